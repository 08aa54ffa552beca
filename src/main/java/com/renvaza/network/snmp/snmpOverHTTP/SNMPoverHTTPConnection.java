package com.renvaza.network.snmp.snmpOverHTTP;

import com.renvaza.network.snmp.ConnectionType;
import com.renvaza.network.snmp.LoginException;
import com.renvaza.network.snmp.StreamPacketConnection;
import com.renvaza.network.snmp.TAddress;

import java.io.IOException;

/**
 *
 * This class is the starting point for using snmpOverHTTP SNMPv3 User Based Security Model Msg Version.
 */
public class SNMPoverHTTPConnection extends StreamPacketConnection {
    
    public SNMPoverHTTPConnection(ConnectionType connectionType) {
        // Any other type is rejected before a channel exists. A null type throws
        // NullPointerException.
        if (!connectionType.equals(ConnectionType.SNMP_OVER_HTTP) && !connectionType.equals(ConnectionType.SNMP_OVER_HTTPS))
            throw new IllegalArgumentException();
        // Forwards the reader thread's closings to this connection's own connectionClosed, so its
        // owner learns of them.
        setStreamChannel(new HTTPCommandGeneratorChannel2(connectionType) {

            @Override
            protected void connectionClosed(IOException ex) {
                SNMPoverHTTPConnection.this.connectionClosed(ex);
            }
        });
    }

    public ConnectionType getConnectionType() {
        // The cast relies on the constructor having set an HTTPCommandGeneratorChannel2.
        return ((HTTPCommandGeneratorChannel2) getStreamChannel()).getConnectionType();
    }
    
    /**
     * Sets a new password for the user on the device (see {@link HTTPCommandGeneratorChannel2#changePassword}).
     * @return true if the device changed the password, false if it did not accept user and old password
     * @throws LoginException SET_PASSWORD_FAILED if the device refused the new password
     */
    public boolean changePassword(TAddress target, String username, String oldPassword, String newPassword) throws LoginException {
        return ((HTTPCommandGeneratorChannel2) getStreamChannel()).changePassword(target, username, oldPassword, newPassword);
    }

    @Override
    public String toString() {
        return getClass().getName() + "@" + Integer.toHexString(hashCode()) + " with "+ ((HTTPCommandGeneratorChannel2) getStreamChannel()).getConnectionType().toString();
    }
}
