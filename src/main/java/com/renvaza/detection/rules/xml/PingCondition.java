/*
 * Reports TRUE when the configured host did not answer a reachability check. processSynchronized
 * runs the check with a 4000 ms timeout and stores the outcome. isTrue only returns that stored
 * outcome, so it stays FALSE until the check has run.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Checks whether a host is unreachable.
 * 
 * 
 */
public class PingCondition extends NoMibCondition {

    private static final int TIMEOUT = 4000;

    private InetAddress address;
    private boolean result = false;

    public InetAddress getAddress() {
        return address;
    }

    public void setAddress(String address) {
        try {
            this.address = InetAddressUtility.getFromHostAddress(address);
        } catch (UnknownHostException e) {
            throw new RuntimeException("Host " + address + " not known");
        }
    }

    @Override
    public void setSynchronValues() {
    }

    @Override
    public void processSynchronized(SNMPAgent table) throws Exception {
        // Without an address the previous outcome is kept; an IOException from the check
        // propagates to the caller.
        if (address != null) {
            result = !address.isReachable(TIMEOUT);
        }
    }

    @Override
    public State isTrue(Object addressToCheck, MibTableEntry table) {
        return result ? State.TRUE : State.FALSE;
    }
}
