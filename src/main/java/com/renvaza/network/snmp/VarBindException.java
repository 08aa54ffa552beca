/*
 * Unchecked exception thrown when a marker value has no string form.
 */
package com.renvaza.network.snmp;

public class VarBindException extends RuntimeException {

    public VarBindException(String message) {
        super(message);
    }
}
