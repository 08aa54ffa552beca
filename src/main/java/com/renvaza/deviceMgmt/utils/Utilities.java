/*
 * Looks up user-visible strings in properties bundles named after a class and replaces company
 * tokens in the result. Two static switches shared by all callers control it: with translation
 * mode off every key is returned as is, and the stack-trace switch only adds diagnostic output
 * before a missing key's exception is rethrown.
 */
package com.renvaza.deviceMgmt.utils;

import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JPanel;

public abstract class Utilities {

    private static boolean TRANSLATION_MODE = true;
    private static boolean PRINT_STACK_TRACE = false;

    public static void setTranslationMode(boolean translationMode) {
        TRANSLATION_MODE = translationMode;
    }

    public static String getString(String key, String classname) throws MissingResourceException {

        // An empty key is returned before any bundle is loaded, so it never throws.
        if (key.equals(""))
            return key;

        if (!TRANSLATION_MODE)
            return key;

        String str = null;
        try {
            // FORMAT_PROPERTIES limits the search to .properties files, so class-based bundles of
            // that name are ignored; the locale is the Swing default, so changing it affects later
            // lookups.
            java.util.ResourceBundle res = java.util.ResourceBundle.getBundle(classname,
                    JPanel.getDefaultLocale(),
                    ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES)
            );
            str = res.getString(key);
            str = CompanyDefaults.replaceTokens(str);

        } catch (MissingResourceException e) {
        	if (isPrintStacktrace()) {
    	        System.err.println("Key: " + e.getKey());
    	        System.err.println("ClassName: " + e.getClassName());
    	        System.err.println("Message: " + e.getMessage());
	            e.printStackTrace();
        	}
            // Rethrown whether or not diagnostics were printed, so callers must handle a missing
            // bundle or key.
            throw e;
        }
        return str;
    }

	public static boolean isPrintStacktrace() {
		return PRINT_STACK_TRACE;
	}

	public static void setPrintStacktrace(boolean printStacktrace) {
		PRINT_STACK_TRACE = printStacktrace;
	}
}
