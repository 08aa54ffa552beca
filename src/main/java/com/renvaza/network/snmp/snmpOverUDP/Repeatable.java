package com.renvaza.network.snmp.snmpOverUDP;

import com.renvaza.network.snmp.NonRepeatable;

/**
 * A datagram may get lost: the request is sent again after a timeout,
 * each time waiting twice as long.
 */
public class Repeatable extends NonRepeatable {

    /**
     * Always true, so senders may resend requests of this type after a timeout.
     */
    @Override
    public boolean isRepeatable() {
        return true;
    }
}
