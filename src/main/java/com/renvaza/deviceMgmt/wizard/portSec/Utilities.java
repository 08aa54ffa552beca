package com.renvaza.deviceMgmt.wizard.portSec;

import java.text.MessageFormat;

public abstract class Utilities
{
    /**
     * The bundle for this package.
     */
    final static String myBundle = Utilities.class.getPackage().getName() + ".portSec";

    /**
     * Returns string from a bundle of this class.
     */
    public static String getString(String key)
    {
        // The bundle name is the package name plus ".portSec", giving
        // com.renvaza.deviceMgmt.wizard.portSec.portSec.
        return com.renvaza.deviceMgmt.utils.Utilities.getString(key, myBundle);
    }

    /**
     * Returns formatted string which is retrieved from the bundle.
     * 
     * @param key the key
     * @param args the arguments
     * @return the string
     */
    public static String getFormattedString(String key, Object[] args)
    {
        // Placeholders such as {0} take args in order. For example, "Port {0}" with {5} gives
        // "Port 5".
        MessageFormat msg = new MessageFormat(getString(key));
        return msg.format(args);
    }
}
