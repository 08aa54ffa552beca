package com.renvaza.products.apps.omL2P;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.utils.DataLoader;
import com.renvaza.detection.DetectionCLI;
import com.renvaza.detection.ErrorTablePanel;
import com.renvaza.detection.rules.HiRulesFacade;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.products.WebIf.MainTest;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.stubs.SwitchStandIn;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.Timer;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The configurationErrors, ethernetIPProtocol and profinetIO views as the tree builds them
 * (ResourceView), loaded through the AgentModel from the switch stand-in.
 */
class DetectionAndIndustrialViewsTest {

    private final SwitchStandIn standIn = new SwitchStandIn();

    @AfterEach
    void stop() {
        standIn.stop();
    }

    /** the named views for the stand-in with the given data, each loaded as the tree shows it */
    private DataPanel[] views(String data, final String... names) throws Exception {
        final AgentModel agent = MainTest.agent(MainTest.setUp(standIn.start(0, data), SwitchStandIn.PASSWORD));
        final DataPanel[] views = new DataPanel[names.length];
        // Views are created and loaded on the event dispatch thread. invokeAndWait makes sure the
        // array is filled before it is returned.
        EventQueue.invokeAndWait(() -> {
            for (int i = 0; i < names.length; i++) {
                views[i] = (DataPanel) new ResourceView().getView(names[i]);
                views[i].setAgent(agent);
                views[i].loadSynchron();
            }
        });
        return views;
    }

    /**
     * A depth-first search that returns the first component of the type whose name matches. A null
     * name accepts any name, and null is returned when nothing is found.
     */
    private static <T extends Component> T find(Component c, Class<T> type, String name) {
        if (type.isInstance(c) && (name == null || name.equals(c.getName()))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** clicks the named button, chooses the folder in the file chooser it opens and waits for the files */
    private static void save(DataPanel view, String button, final File dir) throws Exception {
        final JButton b = find(view, JButton.class, button);
        // The timer is started before the click because, with a modal chooser, doClick inside
        // invokeAndWait does not return until the chooser closes. The timer fires on the event
        // thread, sets the folder in the showing chooser, approves it and stops itself.
        final Timer chooser = new Timer(100, null);
        chooser.addActionListener(e -> {
            for (Window w : Window.getWindows()) {
                JFileChooser fc = w.isShowing() ? find(w, JFileChooser.class, null) : null;
                if (fc != null) {
                    chooser.stop();
                    fc.setSelectedFile(dir);
                    fc.approveSelection();
                }
            }
        });
        chooser.start();
        EventQueue.invokeAndWait(() -> b.doClick());
        // Saving keeps the view locked, so the loop waits up to 300 times 100 ms, 30 seconds in
        // all, and then requires it to be unlocked.
        for (int i = 0; i < 300 && view.isLocked(); i++) {
            Thread.sleep(100);
        }
        assertFalse(view.isLocked());
    }

    @Test
    void configurationErrorsListsTheHitsOfDetectionCLI() throws Exception {
        // two pages of the view, as after the tree cleared its pages (new language or agent settings)
        for (DataPanel view : views("detection-errors.txt", "configurationErrors", "configurationErrors")) {
            // The same name is given twice, so two separately built pages must list the same hits.
            TableModel rows = find(view, ErrorTablePanel.class, null).getTableModel();
            List<String> hits = new ArrayList<String>();
            for (int r = 0; r < rows.getRowCount(); r++) {
                Object level = rows.getValueAt(r, 1);
                // The level column holds an icon, compared by identity with the loaded images to
                // turn it into a word, with any other value appended as text. This needs
                // DataLoader.getImage to return the same instance for a path.
                hits.add(rows.getValueAt(r, 0) + (level == DataLoader.getImage("/data/image/warning.png") ? " warning"
                        : level == DataLoader.getImage("/data/image/check.png") ? " information" : " " + level));
            }
            // Sorting makes the comparison independent of row order.
            Collections.sort(hits);
            // DetectionCLI's lines for this data (README), LLDP neighbours at 127.0.0.1 answer
            assertEquals(List.of("contactMissing information", "gatewayMissing warning", "ingressFilteringOff information",
                    "noFullDuplexMau information", "portLinkDown warning", "rstpNeighbour warning", "vlanNeighbour warning"), hits);
        }
        // the rules keep the LLDP tables they read per address until a run clears them, as the view does first
        HiRulesFacade facade = new HiRulesFacade(DetectionCLI.class.getResourceAsStream(DetectionCLI.DEFAULT_RULES_PATH));
        // The rule cycle is run once more and ended with clearRules, so no per-address data is
        // left behind for later tests.
        facade.setParseables();
        facade.parse();
        facade.clearRules(facade.assembleRules());
        facade.returnParser();
    }

    @Test
    void ethernetIPShowsTheDeviceAndSavesItsEDS(@TempDir File dir) throws Exception {
        DataPanel view = views(SwitchStandIn.OCTOPUS, "ethernetIPProtocol")[0];
        RecordContainer rc = (RecordContainer) view.getModel(RecordContainer.class);
        assertEquals(1, rc.getEntry().getValue("hmEtherNetIPAdminStatus"));
        save(view, "generateEthernetIP", dir);
        // The EDS file is named after the device and read as ISO-8859-1. The assertion message is
        // the whole file text, so a failure shows it.
        String eds = new String(Files.readAllBytes(new File(dir, "OCTOPUS-8M.eds").toPath()), "ISO-8859-1");
        assertTrue(eds.contains("ProdCode = 800;") && eds.contains("MajRev = 1;") && eds.contains("MinRev = 2;")
                && eds.contains("ProdName = \"Renvaza OCTOPUS 8M\";") && eds.contains("Icon = \"Octopus8.ico\";"), eds);
        // The icon file named in the EDS is written into the same folder.
        assertTrue(new File(dir, "Octopus8.ico").isFile());
    }

    @Test
    void profinetIOShowsThePortsAndSavesTheGSDMLOfTheDevice(@TempDir File dir) throws Exception {
        DataPanel view = views(SwitchStandIn.OCTOPUS, "profinetIO")[0];
        TableModel ports = ((TableContainer) view.getModel(TableContainer.class)).getTable().getModel();
        assertEquals(8, ports.getRowCount());
        // Column 2 of the port table reads 1 for the first port and 2 for the eighth in this data.
        assertEquals(1, ports.getValueAt(0, 2));
        assertEquals(2, ports.getValueAt(7, 2));
        // the order number the device reports ("Current device" is chosen)
        save(view, "generateButton", dir);
        List<String> files = new ArrayList<String>();
        for (File f : dir.listFiles()) {
            // A dash and eight digits before .xml are removed from each name, so a varying suffix
            // does not affect the comparison.
            files.add(f.getName().replaceAll("-\\d{8}\\.xml$", ".xml"));
        }
        Collections.sort(files);
        assertEquals(List.of("GSDML-V2.3-Renvaza-OCTOPUS_8M-V80.xml", "OCTOPUS_8M.bmp"), files);
    }
}
