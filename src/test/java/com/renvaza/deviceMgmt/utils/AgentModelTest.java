/*
 * Checks reads and writes of MIB tables through an AgentModel against a SwitchStandIn device,
 * using SNMP v1 and v3 with and without privacy, and the errors for a wrong password and for no
 * answer. start() installs a fresh global Mib filled from the omL2P mib.xml resource before any
 * table is built, then starts the device on a free port. agent() sets up an AgentModel for a given
 * security mode, DefaultMibTable reads and writes through it, and the results are compared with
 * standIn.getValue.
 */
package com.renvaza.deviceMgmt.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.TimeoutPduException;
import com.renvaza.stubs.SwitchStandIn;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Table reads and writes from an AgentModel against the switch stand-in.
 */
class AgentModelTest {

    private static SwitchStandIn standIn;
    private static int port;

    @BeforeAll
    static void start() throws Exception {
        Properties p = new Properties();
        // This property is passed to MIBLoader.loadXML together with the MIB resource.
        p.setProperty("ignoreMultipleDefinitions", "true");
        Mib.setMib(new Mib());
        MIBLoader.loadXML(Mib.getMib(),
                AgentModelTest.class.getResourceAsStream("/com/renvaza/products/apps/omL2P/mib.xml"), p);
        standIn = new SwitchStandIn();
        // Port 0 makes start choose a free port; the returned port is kept for agent().
        port = standIn.start(0, SwitchStandIn.OCTOPUS);
    }

    @AfterAll
    static void stop() {
        standIn.stop();
    }

    /** an agent as Main sets it up: v1 with a community, or v3 with user and password */
    private static AgentModel agent(String security, String password) throws Exception {
        AgentModel agent = new AgentModel(InetAddress.getByName("127.0.0.1"));
        agent.setSnmpPortNo(port);
        SnmpConfigurationEntry cfg = agent.getSnmpConfig();
        if (security.equals("v1")) {
            cfg.setGetCommunity(SwitchStandIn.READ_COMMUNITY);
            cfg.setSetCommunity(SwitchStandIn.WRITE_COMMUNITY);
        } else {
            cfg.setVersion("3");
            cfg.setUsername(SwitchStandIn.USER);
            cfg.setAuthentication("MD5");
            cfg.setAuthenticationPassword(password);
            cfg.setPrivacy(security.equals("authPriv") ? "DES" : "");
            cfg.setPrivacyPassword(password);
        }
        return agent;
    }

    /**
     * Runs once for each of the three security modes, and each run must give the same results.
     */
    @ParameterizedTest
    @ValueSource(strings = { "v1", "authNoPriv", "authPriv" })
    void readAndWriteTables(String security) throws Exception {
        AgentModel agent = agent(security, SwitchStandIn.PASSWORD);
        MibTable ifTable = new DefaultMibTable(agent, new String[] { "ifIndex", "ifDescr", "ifType" });
        ifTable.refreshTable();
        // The device reports eight interfaces, and row 8 is read by its index Oid.
        assertEquals(8, ifTable.getNoOfEntries());
        assertEquals(new OctetString("Module: 1 Port: 8 - 10/100 Mbit TX"),
                ifTable.getEntry(new Oid(8)).getValue("ifDescr"));

        MibTable system = new DefaultMibTable(agent, new String[] { "sysContact" });
        // The scalar sysContact is reached as the row with index 0.
        MibTableEntry entry = system.createEntry(new Oid(0));
        List<Object> events = new ArrayList<Object>();
        // The listener is added before the write, so events must hold exactly the one value
        // written.
        agent.addPropertyChangeListener("sysContact", e -> events.add(e.getNewValue()));
        entry.writeValue("sysContact", new OctetString("written over " + security));
        assertEquals("written over " + security, standIn.getValue("sysContact.0"));
        // a written object is announced under its name, as Main expects for hmSec2WebLoginTimeoutWeb
        assertEquals(List.of(new OctetString("written over " + security)), events);
        // reload reads the value back from the device instead of keeping the value written
        // locally.
        entry.reload();
        assertEquals(new OctetString("written over " + security), entry.getValue("sysContact"));
    }

    @Test
    void wrongPasswordAndNoAnswer() throws Exception {
        // The password "wrong!" differs from SwitchStandIn.PASSWORD, so the request is refused.
        MibTable table = new DefaultMibTable(agent("authPriv", "wrong!"), new String[] { "sysName" });
        SnmpException e = assertThrows(SnmpException.class, table::refreshTable);
        // the error the dialogs report as wrong digests (BaseDialogUtilities.showSnmpException)
        assertEquals(SnmpException.ERR_WRONG_DIGESTS, e.getError());

        AgentModel silent = agent("v1", null);
        // Sent to port 1 instead of the device's port, with two retries and a short timeout, the
        // read fails with TimeoutPduException.
        silent.setSnmpPortNo(1);
        silent.setRetries(2);
        silent.setTimeout(1);
        assertThrows(TimeoutPduException.class, new DefaultMibTable(silent, new String[] { "sysName" })::refreshTable);
    }
}
