package com.renvaza.deviceMgmt.products.WebIf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.products.WebIf.Main.AccessState;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.products.apps.omL2P.ResourceView;
import com.renvaza.products.apps.omL2P.omL2P_Main;
import com.renvaza.stubs.SwitchStandIn;
import com.renvaza.stubs.SwitchWebFront;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start of the omL2P Web Interface as a host joins it (setup, access check, createComponent)
 * against the switch stand-in, the offline configuration and the options of the command line.
 */
public class MainTest {

    private static SwitchStandIn standIn;
    private static int port;

    @BeforeAll
    static void start() throws Exception {
        standIn = new SwitchStandIn();
        port = standIn.start(0, SwitchStandIn.OCTOPUS);
    }

    @AfterAll
    static void stop() {
        standIn.stop();
    }

    /** an omL2P Main for the stand-in, set up as init does it */
    private static Main setUp(String password) throws Exception {
        return setUp(port, password);
    }

    /** an omL2P Main for the stand-in on the given SNMP port, set up as init does it */
    public static Main setUp(int port, String password) throws Exception {
        // The same steps, in the same order, as init: OEM version, host, password, port, resource
        // bundle, then setup on the event thread.
        final Main main = new omL2P_Main();
        main.initOemVersion();
        main.host = InetAddress.getByName("127.0.0.1");
        // The community field carries the SNMPv3 password.
        main.community = password;
        main.setPort(port);
        // Locale.ROOT selects the base resource bundle.
        main.initResourceBundle(Locale.ROOT);
        EventQueue.invokeAndWait(new UncheckedRunnable() {
            public void runUnchecked() throws Exception {
                main.setup();
            }
        });
        return main;
    }

    /** the device of a Main, for the views of other packages */
    public static AgentModel agent(Main main) {
        return main.agent;
    }

    /**
     * Depth-first search, returning the first match in component order, or null.
     */
    static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void startReachesTreeAndSystemPage() throws Exception {
        final Main main = setUp(SwitchStandIn.PASSWORD);
        // authNoPriv first, then DES: the stand-in's user takes both
        assertEquals(AccessState.allowed, main.isAccessPossible(null));
        // Marks a change as unsaved; the watchdog started below must clear it.
        main.agent.setSetPerformed();
        final Component[] content = new Component[1];
        EventQueue.invokeAndWait(new UncheckedRunnable() {
            public void runUnchecked() throws Exception {
                content[0] = main.createComponent();
            }
        });
        IdaTreeBook book = find(content[0], IdaTreeBook.class);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) book.getModel().getRootEntry();
        assertEquals(8, root.getChildCount());
        assertEquals("general", book.getNameOfNode(root.getChildAt(0)));
        // the start page is the system page
        assertEquals("system", book.getNameOfNode((DefaultMutableTreeNode) book.getActivePage().getLastPathComponent()));
        // its loads ended before destroy lets the device's tables go
        DataPanel system = find(content[0], DataPanel.class);
        // Waits at most 300 × 100 ms = 30 s for the system page's loads.
        for (int i = 0; i < 300 && system.isLocked(); i++) {
            Thread.sleep(100);
        }
        // the host starts the pages; their configuration watchdog reads the device's status: in sync, nothing left to save
        EventQueue.invokeAndWait(() -> main.start(null));
        // Waits at most 10 s for the watchdog to clear the flag.
        for (int i = 0; i < 100 && main.agent.isSetPerformed(); i++) {
            Thread.sleep(100);
        }
        assertFalse(main.agent.isSetPerformed());
        // The pages are stopped before destroy releases the device's tables.
        main.stop(null);
        main.destroy();
    }

    @Test
    void wrongPasswordDeniesAccess() throws Exception {
        Main main = setUp("wrongPassword");
        assertEquals(AccessState.denied, main.isAccessPossible(null));
        main.destroy();
    }

    /** the offline tree over the default configuration, as Main shows it with -Xoffline */
    static OfflineWebPanel offline(final Main main) throws Exception {
        final OfflineWebPanel panel = main.getOfflinePanel();
        // No text and no path: the default configuration, as the frame title shows.
        panel.setConfig(null, null);
        EventQueue.invokeAndWait(new UncheckedRunnable() {
            public void runUnchecked() throws Exception {
                panel.setAgent(main.agent);
                panel.setResourceView(new ResourceView());
                panel.createComponent(main.agent.getInetAddress());
            }
        });
        return panel;
    }

    @Test
    void offlineConfigurationSavedAndOpenedAgain(@TempDir File dir) throws Exception {
        final Main main = setUp(SwitchStandIn.PASSWORD);
        final OfflineWebPanel panel = offline(main);
        assertEquals("Octopus <default configuration> - Offline Management", panel.getFrameTitle());
        String saved = config(panel);
        File file = new File(dir, "Config.ocf");
        // UTF-8 both ways, so the reopened text can be compared exactly with the saved one.
        Files.write(file.toPath(), saved.getBytes("UTF-8"));

        panel.setConfig(new String(Files.readAllBytes(file.toPath()), "UTF-8"), file.getPath());
        assertEquals("Octopus File: Config.ocf - Offline Management", panel.getFrameTitle());
        // Saving the reopened configuration gives the same text.
        assertEquals(saved, config(panel));
    }

    /** the configuration, taken on the event thread as the menu does (the open page is written first) */
    private static String config(final OfflineWebPanel panel) throws Exception {
        final String[] config = new String[1];
        EventQueue.invokeAndWait(new UncheckedRunnable() {
            public void runUnchecked() throws Exception {
                config[0] = panel.getConfig();
            }
        });
        return config[0];
    }

    /** the text field that shows the given text */
    private static JTextField field(Component c, String text) {
        // Matches the exact text; "" finds the first empty field in component order.
        if (c instanceof JTextField && text.equals(((JTextField) c).getText())) {
            return (JTextField) c;
        }
        JTextField found = null;
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                found = found != null ? found : field(child, text);
            }
        }
        return found;
    }

    /** starts the program as main does and waits for a page of the given type in its window */
    private static <T> T start(Main main, Class<T> page, String... args) throws Exception {
        // The frame appears only after init returns, so the window is polled until it is there.
        main.init(args);
        T found = null;
        // Up to 30 s; returns null if no page of that type appears.
        for (int i = 0; i < 300 && (found = main.frame == null ? null : find(main.frame.getContentPane(), page)) == null; i++) {
            Thread.sleep(100);
        }
        return found;
    }

    @Test
    @Timeout(60)
    void contentTargetNameShowsOneViewOfTheOfflineConfiguration() throws Exception {
        Main main = new omL2P_Main();
        DataPanel view = start(main, DataPanel.class, "-Xoffline", "-XignoreIniFile", "-XmetalLF", "-XcontentTargetName", "o_system");
        for (int i = 0; i < 300 && view.isLocked(); i++) {
            Thread.sleep(100);
        }
        // no tree, the view alone, read from the default configuration (EmptyConfig.ocf)
        assertNull(find(main.frame.getContentPane(), IdaTreeBook.class));
        // 70 is the value in EmptyConfig.ocf, the same one the offline bridge answers.
        assertEquals(70, ((RecordContainer) view.getModel(RecordContainer.class)).getEntry().getValue("hmTempUprLimit"));
        main.frame.dispose();
    }

    @Test
    @Timeout(60)
    void contentTargetNameSavesTheChangedViewIntoTheFile(@TempDir File dir) throws Exception {
        File file = new File(dir, "Config.ocf");
        // A copy, so saving writes into the temporary file and not into the resource.
        Files.copy(omL2P_Main.class.getResourceAsStream("EmptyConfig.ocf"), file.toPath());
        Main main = new omL2P_Main();
        DataPanel view = start(main, DataPanel.class, "-Xoffline", "-XignoreIniFile", "-XmetalLF", "-XcontentTargetName", "o_system",
                "-XscriptPath", file.getPath());
        for (int i = 0; i < 300 && view.isLocked(); i++) {
            Thread.sleep(100);
        }
        // the system name typed into the view alone, then File - Save configuration
        final JTextField name = field(view, "");
        // The first item of the first menu is File - Save configuration.
        final JMenuItem save = main.frame.getJMenuBar().getMenu(0).getItem(0);
        // Typing and saving run in one event-thread task, so the save sees the new text.
        EventQueue.invokeAndWait(() -> {
            name.setText("sw-one");
            save.doClick();
        });
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("name=\"sysName\" value=\"sw-one\""));
        main.frame.dispose();
    }

    @Test
    @Timeout(120)
    void onOfflineModeTakesTheConfigurationOfflineAndWritesItBack() throws Exception {
        Main main = new omL2P_Main();
        DataPanel system = start(main, DataPanel.class, "-a", "127.0.0.1", "-Xport", String.valueOf(port), "-XignoreIniFile", "-XmetalLF",
                "-XonOfflineMode");
        for (int i = 0; i < 300 && system.isLocked(); i++) {
            Thread.sleep(100);
        }
        // its pages stopped as an applet host stops them: none reloads from the stand-in after the test
        main.stop(null);
        // The first radio button in the window is "online"; "offline" is its parent's second
        // child.
        final JRadioButton online = find(main.frame.getContentPane(), JRadioButton.class);
        final JRadioButton offline = (JRadioButton) online.getParent().getComponent(1);
        EventQueue.invokeAndWait(() -> offline.doClick());
        // the device's configuration, changed offline on the system page
        final JTextField location = field(main.frame.getContentPane(), "Test bench");
        // The text must be a value the offline page shows from the device.
        EventQueue.invokeAndWait(() -> location.setText("Bench 2"));
        // Not waited on: going online leads to the upload's message window, which is closed only
        // at the end; the test polls the device instead.
        EventQueue.invokeLater(() -> online.doClick());
        for (int i = 0; i < 300 && !"Bench 2".equals(standIn.getValue("sysLocation.0")); i++) {
            Thread.sleep(100);
        }
        assertEquals("Bench 2", standIn.getValue("sysLocation.0"));
        // the new online system page loaded, as above
        DataPanel onlineSystem = find(main.frame.getContentPane(), DataPanel.class);
        // The old page was replaced, so the new one is looked up and waited for.
        for (int i = 0; i < 300 && onlineSystem.isLocked(); i++) {
            Thread.sleep(100);
        }
        // the online pages stopped too, then the frame and the upload's message
        main.stop(null);
        main.destroy();
        // Disposes every window, the upload's message included.
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    @Timeout(120)
    void retryOverHttpLogsInAfterARefusedLogin(@TempDir File folder) throws Exception {
        SwitchWebFront web = new SwitchWebFront(standIn, port, folder);
        Main main = new omL2P_Main();
        try {
            // A refused login leaves a Retry button in the window instead of the tree.
            JButton retry = start(main, JButton.class, "-a", "127.0.0.1", "-XdocumentBase", "http://127.0.0.1:" + web.start(0) + "/",
                    "-c", "wrongpass", "-XignoreIniFile", "-XmetalLF");
            assertEquals("Retry", retry.getText());
            // the device takes the password now: Retry logs in on a new connection
            standIn.setPassword("wrongpass");
            // Not waited on; the tree is polled for instead.
            EventQueue.invokeLater(() -> retry.doClick());
            IdaTreeBook book = null;
            for (int i = 0; i < 300 && (book = find(main.frame.getContentPane(), IdaTreeBook.class)) == null; i++) {
                Thread.sleep(100);
            }
            assertNotNull(book);
            main.stop(null);
            main.destroy();
            main.frame.dispose();
        } finally {
            standIn.setPassword(SwitchStandIn.PASSWORD);
            web.stop();
        }
    }

    @Test
    @Timeout(120)
    void snmpLoggingWindowClosesWhileTheEventThreadWaits() throws Exception {
        Main main = new omL2P_Main();
        start(main, DataPanel.class, "-a", "127.0.0.1", "-Xport", String.valueOf(port), "-XignoreIniFile", "-XmetalLF", "-XsnmpLogging");
        main.stop(null);
        final Logger log = Logger.getLogger("com.renvaza.snmp.msglogger");
        final boolean[] waiting = new boolean[1];
        // File - Exit: System.exit on the event thread waits for the logging's shutdown hook, which closes the handlers
        EventQueue.invokeAndWait(new UncheckedRunnable() {
            public void runUnchecked() throws Exception {
                // Closes the handlers on another thread, as the logging's shutdown hook does,
                // while the event thread waits for it.
                Thread hook = new Thread(() -> {
                    for (Handler h : log.getHandlers()) {
                        h.close();
                    }
                });
                hook.start();
                // If closing needs the event thread, the hook is still alive after 10 s and the
                // test fails.
                hook.join(10000);
                waiting[0] = hook.isAlive();
            }
        });
        assertFalse(waiting[0]);
        // The closed handlers are removed so nothing later logs into them.
        for (Handler h : log.getHandlers()) {
            log.removeHandler(h);
        }
        main.destroy();
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    void unknownOptionPrintsUsage() throws Exception {
        // A separate headless JVM, since the program exits after printing the usage.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true",
                "-cp", System.getProperty("java.class.path"), omL2P_Main.class.getName(), "-unknown")
                .redirectErrorStream(true).start();
        // Reading to the end before waitFor keeps the child from blocking on a full pipe; the
        // merged error stream catches the usage on either stream.
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        // An unknown option prints the usage and still exits with 0.
        assertEquals(0, p.exitValue());
        assertTrue(out.contains("Program-Options"), out);
    }
}
