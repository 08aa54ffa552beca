package com.renvaza.deviceMgmt.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.products.WebIf.MainTest;
import com.renvaza.deviceMgmt.products.WebIf.UncheckedRunnable;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.products.apps.omL2P.ResourceView;
import com.renvaza.stubs.SwitchStandIn;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The system view's picture of the OCTOPUS: its front and the state of each port, read
 * from the switch stand-in by the view as the program builds it.
 */
class OctopusImagePanelTest {

    private static final SwitchStandIn STAND_IN = new SwitchStandIn();
    private static AgentModel agent;

    @BeforeAll
    static void start() throws Exception {
        // the program's device, set up as init does it
        agent = MainTest.agent(MainTest.setUp(STAND_IN.start(0, SwitchStandIn.OCTOPUS), SwitchStandIn.PASSWORD));
    }

    @AfterAll
    static void stop() {
        STAND_IN.stop();
    }

    /**
     * Depth-first search that returns the first OctopusImagePanel in the component tree, or null
     * if there is none.
     */
    private static OctopusImagePanel find(Component c) {
        if (c instanceof OctopusImagePanel) {
            return (OctopusImagePanel) c;
        }
        OctopusImagePanel found = null;
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                // Once a panel is found, the remaining children are not searched, so the first
                // match in depth-first order wins.
                found = found != null ? found : find(child);
            }
        }
        return found;
    }

    private static String tip(OctopusImagePanel panel, int port) {
        // Ports are numbered from 1, but the vp array starts at 0.
        return panel.vp[port - 1].superBuildToolTipText(new StringBuffer()).toString();
    }

    @Test
    @Timeout(60)
    void systemViewDrawsTheOctopusFrontWithThePortStatesOfTheDevice() throws Exception {
        final DataPanel[] view = new DataPanel[1];
        // The view is built and loaded on the event dispatch thread, and invokeAndWait blocks
        // until it is done; the array carries the view out of the runnable.
        EventQueue.invokeAndWait(new UncheckedRunnable() {
            public void runUnchecked() throws Exception {
                view[0] = (DataPanel) new ResourceView().getView("system.octopus");
                view[0].setAgent(agent);
                view[0].loadSynchron();
            }
        });
        OctopusImagePanel panel = find(view[0]);
        assertTrue(panel.deviceImage instanceof VectorImageOctopus);
        // Eight port indicators plus one further component sit in the image panel.
        assertEquals(8 + 1, panel.imagePanel.getComponentCount(), "one indicator per port above the front");
        assertTrue(tip(panel, 1).startsWith("Port on: yes\nCurrent settings: 100 Mbit/s FDX"), "port 1 has a link");
        assertTrue(tip(panel, 3).startsWith("Port on: yes\nCurrent settings: -"), "port 3 has none");
        assertTrue(tip(panel, 8).startsWith("Port on: no"), "port 8 is switched off");

        // port 1 switched off on the device, then the view reloads
        new DefaultMibTable(agent, new String[] { "ifAdminStatus" }).createEntry(new Oid(1)).writeValue("ifAdminStatus", 2);
        EventQueue.invokeAndWait(() -> view[0].loadSynchron());
        assertTrue(tip(find(view[0]), 1).startsWith("Port on: no"), "port 1 is switched off");
    }
}
