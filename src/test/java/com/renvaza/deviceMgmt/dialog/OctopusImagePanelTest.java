package com.renvaza.deviceMgmt.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.stubs.SwitchStandIn;

import java.awt.Component;
import java.net.InetAddress;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The system view's picture of the OCTOPUS: its front and the state of each port, read
 * from the switch stand-in with the tables the system view loads.
 */
class OctopusImagePanelTest {

    /** the table groups of the system view (OverviewPanel) the picture reads */
    private static final String[][] TABLES = {
        { "hmSysProduct" }, { "hmSysGroupID", "hmSysGroupDescription" },
        { "hmSysModType", "hmSysModStatus", "hmSysModAdminState", "hmSysModNumOfPorts" },
        { "ifIndex", "ifAdminStatus", "ifSpeed" }, { "ifHighSpeed" },
        { "ifMauType", "ifMauMediaAvailable" }, { "ifMauAutoNegAdminStatus" },
        { "hmAgentStpMstPortForwardingState" },
        { "hmAgentSwitchIpInterfaceIfIndex", "hmAgentSwitchIpInterfaceIpAddress", "hmAgentSwitchIpInterfaceRoutingMode" },
        { "hmAgentLagDetailedLagIndex", "hmAgentLagDetailedIfIndex", "hmAgentLagDetailedPortSpeed" }
    };

    private static SwitchStandIn standIn;
    private static AgentModel agent;
    private static Locale locale;

    @BeforeAll
    static void start() throws Exception {
        locale = JPanel.getDefaultLocale();
        JPanel.setDefaultLocale(Locale.ENGLISH);
        Properties p = new Properties();
        p.setProperty("ignoreMultipleDefinitions", "true");
        Mib.setMib(new Mib());
        MIBLoader.loadXML(Mib.getMib(),
                OctopusImagePanelTest.class.getResourceAsStream("/com/renvaza/products/apps/omL2P/mib.xml"), p);
        standIn = new SwitchStandIn();
        agent = new AgentModel(InetAddress.getByName("127.0.0.1"));
        agent.setSnmpPortNo(standIn.start(0, SwitchStandIn.OCTOPUS));
        agent.getSnmpConfig().setGetCommunity(SwitchStandIn.READ_COMMUNITY);
        for (String[] attributes : TABLES) {
            MibTable table = new DefaultMibTable(agent, attributes);
            agent.addTable(table);
            table.refreshTable();
        }
    }

    @AfterAll
    static void stop() {
        standIn.stop();
        JPanel.setDefaultLocale(locale);
    }

    @Test
    void drawsTheOctopusFrontWithThePortStatesOfTheDevice() {
        OctopusImagePanel panel = new OctopusImagePanel();
        panel.setAgent(agent);
        panel.showValues();

        assertTrue(panel.deviceImage instanceof VectorImageOctopus);
        Component front = panel.deviceImage.getComponent();
        assertEquals(front, panel.imagePanel.getComponent(panel.imagePanel.getComponentCount() - 1));
        assertEquals(8 + 1, panel.imagePanel.getComponentCount(), "one indicator per port above the front");

        assertTrue(panel.vp[0].superBuildToolTipText(new StringBuffer()).toString()
                .startsWith("Port on: yes\nCurrent settings: 100 Mbit/s FDX"), "port 1 has a link");
        assertTrue(panel.vp[2].superBuildToolTipText(new StringBuffer()).toString()
                .startsWith("Port on: yes\nCurrent settings: -"), "port 3 has none");
        assertTrue(panel.vp[7].superBuildToolTipText(new StringBuffer()).toString()
                .startsWith("Port on: no"), "port 8 is switched off");
    }
}
