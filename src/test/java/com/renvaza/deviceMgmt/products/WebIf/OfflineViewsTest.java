/*
 * Opens the o_* offline views through the tree of one OfflineWebPanel and checks the texts each
 * page shows. The panel is built once in @BeforeAll and shared by all tests. Tests that change the
 * configuration therefore put the default back with setConfig(null, null). Texts are gathered
 * recursively from labels, text components and table cells. Every access to the tree and the panel
 * runs on the event thread through invokeAndWait. The text "Loading ok" marks a page whose load
 * finished.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.utils.OctetString;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The o_* views of omL2P opened from the offline tree over omL2P's EmptyConfig.ocf, as Main shows
 * them with -Xoffline, and a change saved to a file and opened again.
 */
class OfflineViewsTest {

    private static Main main;
    private static OfflineWebPanel panel;

    @BeforeAll
    static void start() throws Exception {
        main = MainTest.setUp(161, "public");
        panel = MainTest.offline(main);
    }

    @AfterAll
    static void stop() {
        main.destroy();
    }

    /**
     * A matched component is still searched as a container, so texts inside tables and text
     * components count as well. Table cells are added row by row through String.valueOf, so a null
     * cell becomes "null".
     */
    private static void texts(Component c, List<String> out) {
        if (c instanceof JLabel) {
            out.add(((JLabel) c).getText());
        } else if (c instanceof JTextComponent) {
            out.add(((JTextComponent) c).getText());
        } else if (c instanceof JTable) {
            JTable table = (JTable) c;
            for (int row = 0; row < table.getRowCount(); row++) {
                for (int column = 0; column < table.getColumnCount(); column++) {
                    out.add(String.valueOf(table.getValueAt(row, column)));
                }
            }
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                texts(child, out);
            }
        }
    }

    /** shows the page of the tree (its offline view, loaded from the configuration) and returns what it shows */
    private static List<String> show(final String page) throws Exception {
        final List<String> shown = new ArrayList<String>();
        EventQueue.invokeAndWait(new UncheckedRunnable() {
            public void runUnchecked() throws Exception {
                // Showing the page and reading it in one event-thread task ensures the texts come
                // from the page just shown.
                panel.getTreeBook().showPage(page);
                texts(panel.getTreeBook().getCurrentPage(), shown);
            }
        });
        return shown;
    }

    /** each page opens with its title, loads, and shows the value */
    private static void open(String... pagesTitlesValues) throws Exception {
        // Arguments come in triples of page, title and value. For example, "system", "System",
        // "70" shows the system page and expects "System", "Loading ok" and "70" among its texts.
        // A length that isn't a multiple of three fails on the missing element.
        for (int i = 0; i < pagesTitlesValues.length; i += 3) {
            List<String> shown = show(pagesTitlesValues[i]);
            assertTrue(shown.contains(pagesTitlesValues[i + 1]), pagesTitlesValues[i] + ": " + shown);
            assertTrue(shown.contains("Loading ok"), pagesTitlesValues[i] + ": " + shown);
            // Where the third element is "Loading ok", the value check only repeats the load
            // check.
            assertTrue(shown.contains(pagesTitlesValues[i + 2]), pagesTitlesValues[i] + ": " + shown);
        }
    }

    @Test
    void systemAccessAndTimeViews() throws Exception {
        open("system", "System", "70",
                "network", "Network", "0.0.0.0",
                "authenticationWeb", "Web Access", "443",
                "v1SNMPAccess", "SNMPv1/v2 Access Settings", "private",
                "timeGlobal", "Time Basic Settings", "0",
                "sntp", "SNTP", "0.0.0.0");
        // These three pages are checked for their titles only, not for a finished load.
        assertTrue(show("technicalSupport").contains("Technical Support"));
        assertTrue(show("about").contains("About"));
        assertTrue(show("index").contains("Index"));
    }

    @Test
    void qosVlanAndMulticastViews() throws Exception {
        open("qosPriorityPort", "QoS/Priority Port Configuration", "0",
                "vlanGlobal", "VLAN Global", "Loading ok",
                "vlanStatic", "VLAN Static", "default",
                "vlanPort", "VLAN Port", "1",
                "igmp", "IGMP", "Loading ok",
                "gmrp", "GMRP", "Loading ok");
    }

    @Test
    void redundancyAndTrapViews() throws Exception {
        open("hiperring", "Ring Redundancy", "Loading ok",
                "ringCoupling", "Ring/Network Coupling", "Loading ok",
                "spanningTreeGlobal", "Spanning Tree Global", "20",
                "trap", "Alarms (Traps)", "Loading ok");
    }

    @Test
    void changeSavedAndOpenedAgain(@TempDir File dir) throws Exception {
        EventQueue.invokeAndWait(new UncheckedRunnable() {
            public void runUnchecked() throws Exception {
                // The first editable text field of the page gets the new value; the assertion
                // below shows that this field is the bridge max age.
                panel.getTreeBook().showPage("spanningTreeGlobal");
                List<JTextComponent> fields = new ArrayList<JTextComponent>();
                find(panel.getTreeBook().getCurrentPage(), fields);
                fields.get(0).setText("25");
                // leaving the page writes it to the configuration
                panel.getTreeBook().showPage("system");
            }
        });
        final String[] config = new String[1];
        EventQueue.invokeAndWait(new UncheckedRunnable() {
            public void runUnchecked() throws Exception {
                // The configuration is read on the event thread, as the menu reads it.
                config[0] = panel.getConfig();
            }
        });
        String saved = config[0];
        // The changed field lands in the configuration as the hmAgentStpCstBridgeMaxAge attribute
        // with value 25.
        assertTrue(saved.contains("<Attribute name=\"hmAgentStpCstBridgeMaxAge\" value=\"25\""), saved);
        File file = new File(dir, "Config.ocf");
        Files.write(file.toPath(), saved.getBytes("UTF-8"));

        // Reopening the saved text with its path switches the frame title to the file's name, and
        // the view shows the stored 25.
        panel.setConfig(new String(Files.readAllBytes(file.toPath()), "UTF-8"), file.getPath());
        assertEquals("Octopus File: Config.ocf - Offline Management", panel.getFrameTitle());
        assertTrue(show("spanningTreeGlobal").contains("25"));
        // The default configuration is restored, because the panel is shared with the other tests.
        panel.setConfig(null, null);
    }

    @Test
    void statusAndNameOfTwoRowsWrittenOnOneVisit() throws Exception {
        final String[] saved = new String[1];
        EventQueue.invokeAndWait(new UncheckedRunnable() {
            public void runUnchecked() throws Exception {
                panel.getTreeBook().showPage("v1SNMPAccess");
                JTable table = MainTest.find(panel.getTreeBook().getCurrentPage(), JTable.class);
                // Active unticked on the second row before the first row is renamed
                table.setValueAt(Integer.valueOf(2), 1, 5);
                // Both edits are made before the page is left, so a single write must keep the
                // status of row 1 and the new name of row 0.
                table.setValueAt(new OctetString("pubB2"), 0, 1);
                panel.getTreeBook().showPage("system");
                saved[0] = panel.getConfig();
            }
        });
        assertTrue(saved[0].contains("<Value>pubB2</Value>"), saved[0]);
        assertTrue(saved[0].contains("<Value>notInService</Value>"), saved[0]);
        panel.setConfig(null, null);
    }

    /**
     * Collects only editable text components, depth first, in the order the containers hold them.
     */
    private static void find(Component c, List<JTextComponent> out) {
        if (c instanceof JTextComponent && ((JTextComponent) c).isEditable()) {
            out.add((JTextComponent) c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                find(child, out);
            }
        }
    }
}
