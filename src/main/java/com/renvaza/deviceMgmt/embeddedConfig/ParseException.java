/*
 * Checked exception whose sole constructor wraps a cause.
 */
package com.renvaza.deviceMgmt.embeddedConfig;

public class ParseException extends Exception {
    public ParseException(Throwable cause) {
        super(cause);
    }
}
