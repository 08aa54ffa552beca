package com.renvaza.network.snmp;

/**
 * Tells a {@link PacketBasedConnection} whether a request may be sent again
 * when no response came in time. A request over a stream is sent once: the
 * stream itself takes care that it arrives.
 */
public class NonRepeatable {

    /**
     * @return <code>true</code> if the request is sent again after a timeout
     */
    public boolean isRepeatable() {
        // Always false: a request is never resent after a timeout.
        return false;
    }
}
