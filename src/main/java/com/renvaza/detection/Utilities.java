/*
 * Looks up localized detection texts in the package's detection bundle, falling back to the key
 * itself when it is missing.
 */
package com.renvaza.detection;

import java.util.MissingResourceException;

public class Utilities {
  static final String myBundle = Utilities.class.getPackage().getName()+".detection";
  public static String getString(String key) {
    try {
      return com.renvaza.deviceMgmt.utils.Utilities.getString(key, myBundle);
    } catch (MissingResourceException ex) {
      return key;
    }
  }
}
