package com.renvaza.network.snmp;

/**
 * The transports an SNMP message can travel over.
 */
public enum ConnectionType {
    /**
     * Plain constants without fields; switch on them rather than on ordinal().
     */
    SNMP_OVER_UDP, SNMP_OVER_HTTP, SNMP_OVER_HTTPS
}
