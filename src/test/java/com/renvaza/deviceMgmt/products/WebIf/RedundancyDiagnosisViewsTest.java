package com.renvaza.deviceMgmt.products.WebIf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.products.apps.omL2P.ResourceView;
import com.renvaza.stubs.SwitchStandIn;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The views of redundancy (family K) and diagnosis (family L) as the tree opens them through
 * ResourceView, with the agent of the started program against the switch stand-in.
 */
class RedundancyDiagnosisViewsTest {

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
        main.destroy();
        standIn.stop();
    }

    /** the view opened and loaded from the stand-in */
    private static DataPanel open(final String viewName) throws Exception {
        final DataPanel[] view = new DataPanel[1];
        EventQueue.invokeAndWait(new UncheckedRunnable() {
            public void runUnchecked() throws Exception {
                view[0] = (DataPanel) new ResourceView().getView(viewName);
                view[0].setAgent(main.agent);
                view[0].loadSynchron();
            }
        });
        return view[0];
    }

    private static <T> List<T> all(Component c, Class<T> type, List<T> found) {
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                all(child, type, found);
            }
        }
        return found;
    }

    private static List<String> texts(DataPanel view) {
        List<String> texts = new ArrayList<String>();
        for (JTextComponent field : all(view, JTextComponent.class, new ArrayList<JTextComponent>())) {
            texts.add(field.getText());
        }
        return texts;
    }

    @Test
    void redundancyViewsShowRingAndSpanningTree() throws Exception {
        // the ring ports 1 and 2 of the HIPER-Ring
        List<String> ring = texts(open("hiperring"));
        assertTrue(ring.containsAll(List.of("1", "2")), ring.toString());
        // the bridge ID: priority / MAC address
        List<String> stp = texts(open("spanningTreeGlobal"));
        assertTrue(stp.contains("32768 / 00 80 63 12 a0 00"), stp.toString());
        assertTrue(stp.contains("15"), stp.toString());
    }

    @Test
    void diagnosisViewsShowReceiversAndPorts() throws Exception {
        JTable receivers = all(open("trap"), JTable.class, new ArrayList<JTable>()).get(0);
        assertEquals(1, receivers.getRowCount());
        assertEquals("public", receivers.getValueAt(0, 2).toString());
        JTable syslog = all(open("syslog"), JTable.class, new ArrayList<JTable>()).get(0);
        assertEquals(514, ((Number) syslog.getValueAt(0, 2)).intValue());
        assertEquals(8, all(open("portMonitor"), JTable.class, new ArrayList<JTable>()).get(0).getRowCount());
    }

    @Test
    void trapFlagSetReachesDevice() throws Exception {
        final DataPanel view = open("trap");
        final JCheckBox authentication = all(view, JCheckBox.class, new ArrayList<JCheckBox>()).get(0);
        assertTrue(authentication.isSelected());
        EventQueue.invokeAndWait(new UncheckedRunnable() {
            public void runUnchecked() throws Exception {
                authentication.doClick();
                view.writeSynchron();
            }
        });
        assertEquals("2", standIn.getValue("hmAgentSnmpAuthenticationTrapFlag.0"));
    }
}
