package com.renvaza.network.snmp.snmpOverHTTP;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.network.snmp.ConnectionType;
import com.renvaza.network.snmp.LoginException;
import com.renvaza.network.snmp.TAddress;
import com.renvaza.stubs.SwitchStandIn;
import com.renvaza.stubs.SwitchWebFront;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The password change that the 001 Main asks for when the login of SNMP over HTTP requests it,
 * against the stand-in's HTTP front.
 */
class SNMPoverHTTPConnectionTest {

    @Test
    void passwordChangeRequestedThenChanged(@TempDir File folder) throws Exception {
        SwitchStandIn standIn = new SwitchStandIn();
        SwitchWebFront web = new SwitchWebFront(standIn, standIn.start(0, SwitchStandIn.OCTOPUS), folder);
        web.setPasswordChangeRequested(true);
        TAddress target = new TAddress("127.0.0.1", web.start(0));
        try {
            ConnectionInfo info = new SNMPoverHTTPConnection(ConnectionType.SNMP_OVER_HTTP).login(target, SwitchStandIn.USER, SwitchStandIn.PASSWORD);
            assertTrue(info.isPwChangeRequested());
            // the old password wrong: not changed; the new one refused: SET_PASSWORD_FAILED
            assertFalse(new SNMPoverHTTPConnection(ConnectionType.SNMP_OVER_HTTP).changePassword(target, SwitchStandIn.USER, "wrong", "secret99"));
            LoginException e = assertThrows(LoginException.class, () -> new SNMPoverHTTPConnection(ConnectionType.SNMP_OVER_HTTP)
                    .changePassword(target, SwitchStandIn.USER, SwitchStandIn.PASSWORD, ""));
            assertEquals(LoginException.Type.SET_PASSWORD_FAILED, e.getType());
            assertTrue(new SNMPoverHTTPConnection(ConnectionType.SNMP_OVER_HTTP).changePassword(target, SwitchStandIn.USER, SwitchStandIn.PASSWORD, "secret99"));
            assertFalse(new SNMPoverHTTPConnection(ConnectionType.SNMP_OVER_HTTP).login(target, SwitchStandIn.USER, "secret99").isPwChangeRequested());
        } finally {
            web.stop();
            standIn.stop();
        }
    }
}
