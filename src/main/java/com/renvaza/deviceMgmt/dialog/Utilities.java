package com.renvaza.deviceMgmt.dialog;

import java.util.MissingResourceException;

/**
 * <b>Beschreibung:</b><br>
 * Die Klasse Utilities enthält allgemeine Hilfsfunktionen.
 */

public abstract class Utilities 
{
    
    /**
     * The result has the same order and length as the input, and an empty array gives an empty
     * array. A key whose lookup throws ends the whole call.
     */
    public static String[] getString(String[] strings) {
        String[] retStrings = new String[strings.length];
        for (int i = 0 ; i < strings.length ; i++)
            retStrings[i] = getString(strings[i]);
        return retStrings;
    }
    
    /**
     *      Get string from default package
     *      @throws MissingResourceException ressource not found
     */
    public static String getString (String key) throws MissingResourceException
    {
        // Every key is looked up in this one bundle.
        return com.renvaza.deviceMgmt.utils.Utilities.getString ( key , "com.renvaza.deviceMgmt.products.WebIf.Texte");
    }
}
