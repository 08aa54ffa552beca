package com.renvaza.network.snmp;

/**
 * Thrown when the fingerprint of a received SNMPv3 message does not match,
 * e.g. because the message was made with another password.
 */
public class AuthenticationFailedException extends SnmpException {

    /**
     * Constructor
     * @param aMessage Exceptionmessage
     */
    public AuthenticationFailedException(String aMessage) {
        // Passes ERR_WRONG_DIGESTS as the error code, so a digest mismatch can be told apart from
        // other SnmpExceptions.
        super(aMessage, ERR_WRONG_DIGESTS);
    }
}
