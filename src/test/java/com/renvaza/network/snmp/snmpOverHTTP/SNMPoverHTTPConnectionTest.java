package com.renvaza.network.snmp.snmpOverHTTP;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB.SnmpSecurityLevel;
import com.renvaza.network.snmp.ConnectionType;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.TAddress;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.stubs.SwitchStandIn;
import com.renvaza.stubs.SwitchWebFront;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SNMP over HTTP as the 001 Main runs it: login, then table reads through the switch stand-in's HTTP front.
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
    private static AgentModel login(SNMPoverHTTPConnection connection) throws Exception {
        AgentModel agent = new AgentModel(InetAddress.getByName("127.0.0.1"));
        agent.setSnmpPortNo(httpPort);
        agent.setConnection(connection);
        SnmpConfigurationEntry cfg = agent.getSnmpConfig();
        cfg.setVersion("3");
        cfg.setUsername(SwitchStandIn.USER);
        cfg.setAuthenticationPassword(SwitchStandIn.PASSWORD);
        cfg.setPrivacyPassword(SwitchStandIn.PASSWORD);
        ConnectionInfo info = connection.login(new TAddress(cfg.getTarget(), httpPort), cfg.getUsername(),
                cfg.getPrivacyPassword());
        assertEquals(SwitchStandIn.USER, info.getUsername());
        assertEquals(SnmpSecurityLevel.AUTH_PRIV, info.getSecLevel());
        cfg.setAuthentication("MD5");
        cfg.setPrivacy("DES");
        return agent;
    }

    @Test
    void readOverHTTP() throws Exception {
        AgentModel agent = login(new SNMPoverHTTPConnection(ConnectionType.SNMP_OVER_HTTP));
        MibTable ifTable = new DefaultMibTable(agent, new String[] { "ifIndex", "ifDescr" });
        ifTable.refreshTable();
        assertEquals(8, ifTable.getNoOfEntries());
        assertEquals(new OctetString("Module: 1 Port: 8 - 10/100 Mbit TX"),
                ifTable.getEntry(new Oid(8)).getValue("ifDescr"));
    }
}
