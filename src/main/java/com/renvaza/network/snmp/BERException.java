package com.renvaza.network.snmp;

/**
 * Thrown when BER coded data can not be parsed.
 */
public class BERException extends SnmpException {

    /**
     * Constructor
     * @param aMessage Exceptionmessage
     */
    public BERException(String aMessage) {
        // Uses the message-only constructor of SnmpException.
        super(aMessage);
    }
}
