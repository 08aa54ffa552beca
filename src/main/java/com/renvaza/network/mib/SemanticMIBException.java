package com.renvaza.network.mib;

/**
 * Signals a semantic error in a MIB definition.
 */

public class SemanticMIBException extends MibException {
    /**
     * Only the message is kept; no cause is passed to MibException.
     */
    public SemanticMIBException(String msg) {
        super(msg);
    }
}
