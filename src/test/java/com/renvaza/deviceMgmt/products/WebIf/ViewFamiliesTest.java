package com.renvaza.deviceMgmt.products.WebIf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvaza.common.utils.Gauge;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.products.apps.omL2P.ResourceView;
import com.renvaza.stubs.SwitchStandIn;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The port, VLAN, multicast and DHCP views of omL2P, built by ResourceView and loaded with the real AgentModel from the switch stand-in.
 */
class ViewFamiliesTest {

    private static SwitchStandIn standIn;
    private static Main main;

    @BeforeAll
    static void start() throws Exception {
        standIn = new SwitchStandIn();
        int port = standIn.start(0, SwitchStandIn.OCTOPUS);
        main = MainTest.setUp(port, SwitchStandIn.PASSWORD);
        main.isAccessPossible(null);
    }

    @AfterAll
    static void stop() {
        standIn.stop();
    }

    /** the view's first table after the view has loaded from the stand-in */
    private static JTable load(final String viewName) throws Exception {
        final JTable[] table = new JTable[1];
        EventQueue.invokeAndWait(new UncheckedRunnable() {
            public void runUnchecked() throws Exception {
                DataPanel view = (DataPanel) new ResourceView().getView(viewName);
                view.setAgent(main.agent);
                JFrame frame = new JFrame();
                frame.add(view);
                frame.pack();
                view.loadSynchron();
                table[0] = find(view);
                frame.dispose();
            }
        });
        return table[0];
    }

    private static JTable find(Component c) {
        if (c instanceof JTable) {
            return (JTable) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JTable found = find(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void portStatisticSumsSentPackets() throws Exception {
        JTable table = load("portStatistic");
        assertEquals(8, table.getRowCount());
        // unicast 1000 + multi-/broadcast 100 of port 1
        assertEquals(1100L, table.getValueAt(0, 0));
    }

    @Test
    void vlanStaticShowsMembershipOfEachPort() throws Exception {
        JTable table = load("vlanStatic");
        assertEquals(3, table.getRowCount());
        assertEquals("production", String.valueOf(table.getValueAt(1, 1)));
        // VLAN 10: port 1 untagged, port 2 tagged, port 5 no member
        assertEquals("U", String.valueOf(table.getValueAt(1, 2)));
        assertEquals("T", String.valueOf(table.getValueAt(1, 3)));
        assertEquals("-", String.valueOf(table.getValueAt(1, 6)));
    }

    @Test
    void igmpShowsQueryPortsOfEachPort() throws Exception {
        JTable table = load("igmp");
        assertEquals(8, table.getRowCount());
        // query ports 0x80: port 1 is an automatic and learned query port, port 2 is none
        assertEquals(1, table.getValueAt(0, 3));
        assertEquals(2, table.getValueAt(1, 3));
    }

    @Test
    void dhcpLeaseTableListsLease() throws Exception {
        JTable table = load("dhcpLeaseTable");
        assertEquals(1, table.getRowCount());
        assertEquals("/192.0.2.100", String.valueOf(table.getValueAt(0, 0)));
    }

    @Test
    void vlanPortWritesPortVlanId() throws Exception {
        EventQueue.invokeAndWait(new UncheckedRunnable() {
            public void runUnchecked() throws Exception {
                DataPanel view = (DataPanel) new ResourceView().getView("vlanPort.with_doubleVlanTagging");
                view.setAgent(main.agent);
                JFrame frame = new JFrame();
                frame.add(view);
                frame.pack();
                view.loadSynchron();
                // port 8 into VLAN 20, then Set
                find(view).setValueAt(new Gauge(20), 7, 0);
                view.writeSynchron();
                frame.dispose();
            }
        });
        assertEquals("20", standIn.getValue("dot1qPvid.8"));
    }
}
