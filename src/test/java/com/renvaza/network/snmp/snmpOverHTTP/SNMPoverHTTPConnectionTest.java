package com.renvaza.network.snmp.snmpOverHTTP;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB.SnmpSecurityLevel;
import com.renvaza.network.snmp.ConnectionType;
import com.renvaza.network.snmp.LoginException;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.TAddress;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.stubs.SwitchStandIn;
import com.renvaza.stubs.SwitchWebFront;

import java.net.InetAddress;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SNMP over HTTP as the 001 Main runs it: login (and the forced password change), then table reads
 * through the switch stand-in's HTTP front.
 */
class SNMPoverHTTPConnectionTest {

    private static SwitchStandIn standIn;
    private static SwitchWebFront web;
    private static int httpPort;

    @BeforeAll
    static void start(@TempDir Path folder) throws Exception {
        Properties p = new Properties();
        p.setProperty("ignoreMultipleDefinitions", "true");
        Mib.setMib(new Mib());
        MIBLoader.loadXML(Mib.getMib(),
                SNMPoverHTTPConnectionTest.class.getResourceAsStream("/com/renvaza/products/apps/omL2P/mib.xml"), p);
        standIn = new SwitchStandIn();
        web = new SwitchWebFront(standIn, standIn.start(0, SwitchStandIn.OCTOPUS), folder.toFile());
        httpPort = web.start(0);
    }

    @AfterAll
    static void stop() throws Exception {
        web.stop();
        standIn.stop();
    }

    /** Main.setConnection and login4SnmpOverHTTP for -XdocumentBase http://127.0.0.1:port/ */
    private static AgentModel login(SNMPoverHTTPConnection connection, String password) throws Exception {
        AgentModel agent = new AgentModel(InetAddress.getByName("127.0.0.1"));
        agent.setSnmpPortNo(httpPort);
        agent.setConnection(connection);
        SnmpConfigurationEntry cfg = agent.getSnmpConfig();
        cfg.setVersion("3");
        cfg.setUsername(SwitchStandIn.USER);
        cfg.setAuthenticationPassword(password);
        cfg.setPrivacyPassword(password);
        ConnectionInfo info = connection.login(new TAddress(cfg.getTarget(), httpPort), cfg.getUsername(),
                cfg.getPrivacyPassword());
        assertEquals(SwitchStandIn.USER, info.getUsername());
        assertEquals(SnmpSecurityLevel.AUTH_PRIV, info.getSecLevel());
        assertFalse(info.isPwChangeRequested());
        cfg.setAuthentication("MD5");
        cfg.setPrivacy("DES");
        return agent;
    }

    @Test
    void readOverHTTP() throws Exception {
        AgentModel agent = login(new SNMPoverHTTPConnection(ConnectionType.SNMP_OVER_HTTP), SwitchStandIn.PASSWORD);
        MibTable ifTable = new DefaultMibTable(agent, new String[] { "ifIndex", "ifDescr" });
        ifTable.refreshTable();
        assertEquals(8, ifTable.getNoOfEntries());
        assertEquals(new OctetString("Module: 1 Port: 8 - 10/100 Mbit TX"),
                ifTable.getEntry(new Oid(8)).getValue("ifDescr"));
    }

    /** the device asks for a new password; Main's dialog sets it through changePassword */
    @Test
    void forcedPasswordChange() throws Exception {
        web.setPasswordChangeRequested(true);
        try {
            SNMPoverHTTPConnection connection = new SNMPoverHTTPConnection(ConnectionType.SNMP_OVER_HTTP);
            TAddress target = new TAddress(InetAddress.getByName("127.0.0.1"), httpPort);
            assertTrue(connection.login(target, SwitchStandIn.USER, SwitchStandIn.PASSWORD).isPwChangeRequested());
            LoginException refused = assertThrows(LoginException.class,
                    () -> connection.changePassword(target, SwitchStandIn.USER, SwitchStandIn.PASSWORD, ""));
            assertEquals(LoginException.Type.SET_PASSWORD_FAILED, refused.getType());
            assertFalse(connection.changePassword(target, SwitchStandIn.USER, "wrong", "secret1"));
            assertTrue(connection.changePassword(target, SwitchStandIn.USER, SwitchStandIn.PASSWORD, "secret1"));

            // the next start logs in with the new password, without the request, and SNMP takes it too
            MibTable system = new DefaultMibTable(login(new SNMPoverHTTPConnection(ConnectionType.SNMP_OVER_HTTP),
                    "secret1"), new String[] { "sysName" });
            system.refreshTable();
            assertEquals(new OctetString("OCTOPUS-8M"), system.getEntry(new Oid(0)).getValue("sysName"));
        } finally {
            standIn.setPassword(SwitchStandIn.PASSWORD);
        }
    }
}
