package com.renvaza.network.snmp.snmpOverHTTP;

import com.renvaza.network.snmp.ConnectionType;
import com.renvaza.network.snmp.StreamPacketConnection;

import java.io.IOException;

/**
 *
 * This class is the starting point for using snmpOverHTTP SNMPv3 User Based Security Model Msg Version.
 */
public class SNMPoverHTTPConnection extends StreamPacketConnection {
    
    public SNMPoverHTTPConnection(ConnectionType connectionType) {
        if (!connectionType.equals(ConnectionType.SNMP_OVER_HTTP) && !connectionType.equals(ConnectionType.SNMP_OVER_HTTPS))
            throw new IllegalArgumentException();
        setStreamChannel(new HTTPCommandGeneratorChannel2(connectionType) {

            @Override
            protected void connectionClosed(IOException ex) {
                SNMPoverHTTPConnection.this.connectionClosed(ex);
            }
        });
    }

    public ConnectionType getConnectionType() {
        return ((HTTPCommandGeneratorChannel2) getStreamChannel()).getConnectionType();
    }
    
    @Override
    public String toString() {
        return getClass().getName() + "@" + Integer.toHexString(hashCode()) + " with "+ ((HTTPCommandGeneratorChannel2) getStreamChannel()).getConnectionType().toString();
    }
}
