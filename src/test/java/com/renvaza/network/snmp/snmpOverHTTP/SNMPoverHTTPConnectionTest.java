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

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * SNMP over HTTP as Main runs it: a first read, the login (and the forced password change),
 * then table reads through the switch stand-in's HTTP front. A login that waits for its answer hangs
 * without end, hence the timeout.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class SNMPoverHTTPConnectionTest {

    private static SwitchStandIn standIn;
    private static SwitchWebFront web;
    private static int httpPort;

    @BeforeAll
    static void start(@TempDir Path folder) throws Exception {
        Properties p = new Properties();
        p.setProperty("ignoreMultipleDefinitions", "true");
        // Replaces the process-wide Mib that the connection and tables read. OidBuilderTest
        // replaces it as well.
        Mib.setMib(new Mib());
        MIBLoader.loadXML(Mib.getMib(),
                SNMPoverHTTPConnectionTest.class.getResourceAsStream("/com/renvaza/products/apps/omL2P/mib.xml"), p);
        standIn = new SwitchStandIn();
        web = new SwitchWebFront(standIn, standIn.start(0, SwitchStandIn.OCTOPUS), folder.toFile());
        // SNMP and the login both go to this one HTTP port.
        httpPort = web.start(0);
    }

    @AfterAll
    static void stop() throws Exception {
        // Stops in the reverse order of start.
        web.stop();
        standIn.stop();
    }

    /**
     * An agent as Main sets it up for -XdocumentBase http://127.0.0.1:port/ (setConnection); Main reads
     * hmSec2WebLoginTimeoutWeb (initAutomaticLogout) before it logs in.
     */
    private static AgentModel agent(String password) throws Exception {
        return agent(password, new SNMPoverHTTPConnection(ConnectionType.SNMP_OVER_HTTP));
    }

    private static AgentModel agent(String password, SNMPoverHTTPConnection connection) throws Exception {
        AgentModel agent = new AgentModel(InetAddress.getByName("127.0.0.1"));
        // The SNMP port is the HTTP port, because SNMP travels over the web front.
        agent.setSnmpPortNo(httpPort);
        agent.setConnection(connection);
        SnmpConfigurationEntry cfg = agent.getSnmpConfig();
        cfg.setVersion("3");
        cfg.setUsername(SwitchStandIn.USER);
        cfg.setAuthentication("MD5");
        cfg.setAuthenticationPassword(password);
        // Both passwords are the same, so one argument serves the login (privacy password) and
        // SNMP authentication.
        cfg.setPrivacyPassword(password);
        new DefaultMibTable(agent, new String[] { "hmSec2WebLoginTimeoutWeb" }).refreshTable();
        return agent;
    }

    /** Main.login4SnmpOverHTTP */
    private static ConnectionInfo login(AgentModel agent) throws Exception {
        SnmpConfigurationEntry cfg = agent.getSnmpConfig();
        return ((SNMPoverHTTPConnection) agent.getConnection()).login(new TAddress(cfg.getTarget(), httpPort),
                cfg.getUsername(), cfg.getPrivacyPassword());
    }

    @Test
    void readOverHTTP() throws Exception {
        AgentModel agent = agent(SwitchStandIn.PASSWORD);
        ConnectionInfo info = login(agent);
        assertEquals(SwitchStandIn.USER, info.getUsername());
        assertEquals(SnmpSecurityLevel.AUTH_PRIV, info.getSecLevel());
        assertFalse(info.isPwChangeRequested());
        // The login reports authPriv, so reads after it use DES. agent() sets no privacy for its
        // first read.
        agent.getSnmpConfig().setPrivacy("DES");
        MibTable ifTable = new DefaultMibTable(agent, new String[] { "ifIndex", "ifDescr" });
        ifTable.refreshTable();
        assertEquals(8, ifTable.getNoOfEntries());
        assertEquals(new OctetString("Module: 1 Port: 8 - 10/100 Mbit TX"),
                ifTable.getEntry(new Oid(8)).getValue("ifDescr"));
        // the logout after a configuration is loaded (ConfigurationPanel), then a new login on the same connection
        ((SNMPoverHTTPConnection) agent.getConnection()).logout();
        // the reader thread ends with the closed connection
        Thread.sleep(200);
        // A second login on the same connection object after logout must work.
        assertEquals(SwitchStandIn.USER, login(agent).getUsername());
        ifTable.refreshTable();
        assertEquals(8, ifTable.getNoOfEntries());
    }

    /** a refused login closes its connection without reporting it; the next login takes a new one */
    @Test
    void refusedLoginClosesUnreported() throws Exception {
        // A one-element array, because the anonymous class can only capture effectively final
        // locals.
        final boolean[] reported = new boolean[1];
        AgentModel agent = agent(SwitchStandIn.PASSWORD, new SNMPoverHTTPConnection(ConnectionType.SNMP_OVER_HTTP) {
            @Override
            protected void connectionClosed(IOException ex) {
                reported[0] = true;
            }
        });
        // the login sends the privacy password
        agent.getSnmpConfig().setPrivacyPassword("wrongpass");
        // A wrong password shows up as a response that cannot be parsed, not as its own type.
        assertEquals(LoginException.Type.RESPONSE_PARSE_ERROR, assertThrows(LoginException.class, () -> login(agent)).getType());
        agent.getSnmpConfig().setPrivacyPassword(SwitchStandIn.PASSWORD);
        assertEquals(SwitchStandIn.USER, login(agent).getUsername());
        MibTable system = new DefaultMibTable(agent, new String[] { "sysName" });
        system.refreshTable();
        assertEquals(new OctetString("OCTOPUS-8M"), system.getEntry(new Oid(0)).getValue("sysName"));
        // The refused login closed a connection, yet connectionClosed was never called.
        assertFalse(reported[0]);
    }

    /** the device asks for a new password; Main's dialog sets it through changePassword */
    @Test
    void forcedPasswordChange() throws Exception {
        web.setPasswordChangeRequested(true);
        try {
            // refused before any SNMP message
            SNMPoverHTTPConnection connection = new SNMPoverHTTPConnection(ConnectionType.SNMP_OVER_HTTP);
            TAddress target = new TAddress(InetAddress.getByName("127.0.0.1"), httpPort);
            assertTrue(connection.login(target, SwitchStandIn.USER, SwitchStandIn.PASSWORD).isPwChangeRequested());
            LoginException refused = assertThrows(LoginException.class,
                    () -> connection.changePassword(target, SwitchStandIn.USER, SwitchStandIn.PASSWORD, ""));
            assertEquals(LoginException.Type.SET_PASSWORD_FAILED, refused.getType());
            assertFalse(connection.changePassword(target, SwitchStandIn.USER, "wrong", "secret1"));

            // in Main's order, after a first SNMP message
            AgentModel agent = agent(SwitchStandIn.PASSWORD);
            assertTrue(login(agent).isPwChangeRequested());
            final SNMPoverHTTPConnection started = (SNMPoverHTTPConnection) agent.getConnection();
            assertEquals(LoginException.Type.SET_PASSWORD_FAILED, assertThrows(LoginException.class,
                    () -> started.changePassword(target, SwitchStandIn.USER, SwitchStandIn.PASSWORD, "")).getType());
            assertTrue(started.changePassword(target, SwitchStandIn.USER, SwitchStandIn.PASSWORD, "secret1"));

            // the next start logs in with the new password, without the request, and SNMP takes it too
            agent = agent("secret1");
            assertFalse(login(agent).isPwChangeRequested());
            MibTable system = new DefaultMibTable(agent, new String[] { "sysName" });
            system.refreshTable();
            assertEquals(new OctetString("OCTOPUS-8M"), system.getEntry(new Oid(0)).getValue("sysName"));
        } finally {
            // Later tests log in with PASSWORD in whatever order JUnit runs them.
            standIn.setPassword(SwitchStandIn.PASSWORD);
        }
    }
}
