package com.renvaza.network.snmp;

/**
 * A connection that sends an SNMP request and waits for its response.
 */
public interface SNMPSyncConnection {

    /**
     * @param message the request
     * @param address the address of the agent
     * @param retries how many times the request is sent at most
     * @param timeout time to wait for the response in 10ths of a second
     * @return the response, or <code>null</code> if the agent did not answer in time
     */
    public Message performRequest(Message message, TAddress address, int retries, int timeout)
            throws SnmpException, InterruptedException;
}
