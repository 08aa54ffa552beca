package com.renvaza.detection.rules.xml;

/**
 * A protocol that can be specified in a rule.
 * 
 */
public class Protocol {

    /**
     * Stored as given, with no check, so it may be null.
     */
    private String protocolName;

    /**
     * Generates an object of protocol.
     * 
     * @param protocolName name of protocol
     */
    Protocol(String protocolName) {
        this.protocolName = protocolName;
    }

    /**
     * Sets the name of protocol.
     * 
     * @param protocolName name of protocol
     */
    void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    /**
     * Returns the name of protocol or "null".
     * 
     * @return name of protocol
     */
    String getProtocolName() {
        return protocolName;
    }
}
