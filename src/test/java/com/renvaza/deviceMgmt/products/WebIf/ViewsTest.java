/*
 * Checks that omL2P views built by ResourceView show values loaded from a SwitchStandIn device,
 * and that edits, row creation and removal, and restarts reach that device. One device and one
 * logged-in Main are started in start() and shared by every test method, so values one method
 * writes are still there for the next. Each test builds and loads a view with open(), edits it on
 * the event thread, and then polls standIn.getValue until the device holds the expected value.
 * Messages a write opens are found among the showing windows and closed through answer().
 */
package com.renvaza.deviceMgmt.products.WebIf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.utils.OctetString;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.dialog.AgentModelViewer;
import com.renvaza.network.utils.WebIfEncryption;
import com.renvaza.products.apps.omL2P.ResourceView;
import com.renvaza.stubs.SwitchStandIn;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The overview, system, access/security and time views of omL2P opened through ResourceView
 * with the real AgentModel against the switch stand-in.
 */
class ViewsTest {

    /**
     * Started once for the whole class; its values therefore carry over between test methods.
     */
    private static SwitchStandIn standIn;
    /**
     * Logged in by MainTest.setUp; its agent is handed to every view that open() builds.
     */
    private static Main main;

    /**
     * Port 0 lets standIn.start choose a free port and return it. If access is not allowed, the
     * assertion fails here and every test in the class fails with it.
     */
    @BeforeAll
    static void start() throws Exception {
        standIn = new SwitchStandIn();
        int port = standIn.start(0, SwitchStandIn.OCTOPUS);
        main = MainTest.setUp(port, SwitchStandIn.PASSWORD);
        assertEquals(Main.AccessState.allowed, main.isAccessPossible(null));
    }

    /**
     * Main is destroyed before the device it talks to is stopped.
     */
    @AfterAll
    static void stop() {
        main.destroy();
        standIn.stop();
    }

    /**
     * Searches depth first and returns the first text component whose current text equals text
     * exactly, or null. Tests find an input by the value it shows, so this only works after load
     * has filled the field.
     */
    private static JTextComponent field(Component c, String text) {
        if (c instanceof JTextComponent && text.equals(((JTextComponent) c).getText())) {
            return (JTextComponent) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JTextComponent found = field(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Adds c itself and then its descendants in depth-first order, so index 0 is the first match
     * in tree order. It returns out so that a call can be chained.
     */
    private static <T> List<T> all(Component c, Class<T> type, List<T> out) {
        if (type.isInstance(c)) {
            out.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                all(child, type, out);
            }
        }
        return out;
    }

    /**
     * Polls at most 100 times with 100 ms between polls, about 10 s, then checks once more so that
     * a condition still false fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** runs the action on the event thread, answers the message it opens with the value and returns the message */
    private static String answer(Runnable action, final Object value) throws Exception {
        // invokeLater rather than invokeAndWait: the action stays inside its modal message until
        // this thread answers it, so waiting for it here would never return.
        EventQueue.invokeLater(action);
        // The list is never cleared between polls, so get(0) is the first pane found on the first
        // poll that found any.
        final List<JOptionPane> panes = new ArrayList<JOptionPane>();
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // Only showing windows are searched, which skips dialogs already closed by an
                // earlier answer.
                if (w.isShowing()) {
                    all(w, JOptionPane.class, panes);
                }
            }
            return !panes.isEmpty();
        });
        // Setting the value on the event thread closes the pane's dialog and gives the value to
        // the code that showed it.
        EventQueue.invokeAndWait(() -> panes.get(0).setValue(value));
        // String.valueOf also covers a message that is not a String.
        return String.valueOf(panes.get(0).getMessage());
    }

    /**
     * A component's own text is added before its children's, depth first.
     */
    private static void texts(Component c, List<String> out) {
        if (c instanceof JLabel) {
            out.add(((JLabel) c).getText());
        } else if (c instanceof JTextComponent) {
            out.add(((JTextComponent) c).getText());
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                texts(child, out);
            }
        }
    }

    /** opens a view as the tree does, loads it and waits until it shows the text */
    private static Component open(final String view, String expected) throws Exception {
        // One-element array so that the runnable on the event thread can hand the view back to the
        // test thread.
        final Component[] c = new Component[1];
        EventQueue.invokeAndWait(new UncheckedRunnable() {
            public void runUnchecked() throws Exception {
                c[0] = new ResourceView().getView(view);
                // Only views that are AgentModelViewers get the agent, and only DataPanels are
                // loaded; any other view is checked just as it was built.
                if (c[0] instanceof AgentModelViewer) {
                    ((AgentModelViewer) c[0]).setAgent(main.agent);
                }
                if (c[0] instanceof DataPanel) {
                    ((DataPanel) c[0]).load();
                }
            }
        });
        // Loading can fill fields after invokeAndWait returns, so each pass clears the list and
        // reads all texts again on the event thread, for at most 100 passes 100 ms apart.
        final List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 100 && !shown.contains(expected); i++) {
            Thread.sleep(100);
            EventQueue.invokeAndWait(new UncheckedRunnable() {
                public void runUnchecked() throws Exception {
                    shown.clear();
                    texts(c[0], shown);
                }
            });
        }
        // The message lists every text shown, so a failure shows what the view displayed instead.
        assertTrue(shown.contains(expected), view + ": " + shown);
        return c[0];
    }

    @Test
    void overviewAndSupportPagesOpen() throws Exception {
        // These pages only have to show their heading text.
        open("general", "Basic Settings");
        open("o_technicalSupport", "Technical Support");
        open("about", "About");
    }

    @Test
    void systemViewsShowTheDevice() throws Exception {
        // Each expected text is a value the view can only show once it has loaded it from the
        // device.
        open("o_system", "Test bench");
        open("network", "255.0.0.0");
        open("loginBanner", "Renvaza OCTOPUS");
    }

    @Test
    void accessViewsShowTheDevice() throws Exception {
        open("radiusGlobal", "4");
        open("authenticationWeb", "443");
    }

    @Test
    void radiusTimeoutWrittenToDevice() throws Exception {
        // field(view, "5") takes the first text component that shows 5, so the view must be loaded
        // first. write may finish after invokeAndWait returns, which is why the device value is
        // polled.
        final DataPanel view = (DataPanel) open("radiusGlobal", "5");
        EventQueue.invokeAndWait(new UncheckedRunnable() {
            public void runUnchecked() throws Exception {
                field(view, "5").setText("7");
                view.write();
            }
        });
        for (int i = 0; i < 100 && !"7".equals(standIn.getValue("hmAgentRadiusTimeout.0")); i++) {
            Thread.sleep(100);
        }
        assertEquals("7", standIn.getValue("hmAgentRadiusTimeout.0"));
    }

    @Test
    void timeViewsShowTheDevice() throws Exception {
        open("sntp", "127.0.0.1");
        open("o_timeGlobal", "60");
    }

    @Test
    void valueOutOfRangeRefusedWithItsRange() throws Exception {
        // The current timeout is read from the shared device instead of being assumed, because
        // another test method may have written it.
        final DataPanel view = (DataPanel) open("radiusGlobal", "4");
        String timeout = standIn.getValue("hmAgentRadiusTimeout.0");
        EventQueue.invokeAndWait(() -> field(view, timeout).setText("31"));
        // 31 is one above the range 1..30 named in the message; the message is closed with
        // "Close".
        assertEquals("Timeout (s): the value is outside the range 1..30.", answer(view::write, "Close"));
        // Waits until the view is no longer locked, so the refused write is over before the device
        // value is compared.
        waitFor(() -> !view.isLocked());
        assertEquals(timeout, standIn.getValue("hmAgentRadiusTimeout.0"));
    }

    @Test
    void invalidGatewayRefusedAndViewGoesOn() throws Exception {
        final DataPanel view = (DataPanel) open("network", "255.0.0.0");
        EventQueue.invokeAndWait(() -> field(view, "0.0.0.0").setText("300.1.2.3"));
        assertEquals("300.1.2.3 is no valid IP address.", answer(view::write, JOptionPane.OK_OPTION));
        waitFor(() -> !view.isLocked());
        // Reloading must replace the refused text and leave the view usable; the device keeps the
        // old gateway.
        EventQueue.invokeAndWait(view::load);
        waitFor(() -> field(view, "300.1.2.3") == null && !view.isLocked());
        assertEquals("0.0.0.0", standIn.getValue("hmNetGatewayIPAddr.0"));
    }

    @Test
    void passwordsCheckedThenWrittenEncrypted() throws Exception {
        // Field 1 gets a three-character password, which is refused, and the null value shows that
        // nothing reached the device.
        final DataPanel view = (DataPanel) open("password", "Read-Write");
        final List<JPasswordField> fields = all(view, JPasswordField.class, new ArrayList<JPasswordField>());
        EventQueue.invokeAndWait(() -> fields.get(1).setText("abc"));
        assertEquals("The password is too short.", answer(view::write, JOptionPane.OK_OPTION));
        waitFor(() -> !view.isLocked());
        assertEquals(null, standIn.getValue("snmpCommunityName.97.100.109.105.110"));

        // the read-only user is the one logged in: the connection goes on with the new password
        EventQueue.invokeAndWait(() -> {
            fields.get(0).setText("newpass1");
            fields.get(1).setText("secret12");
            view.write();
        });
        // Each password reaches the device as WebIfEncryption.encrypt of its text, not as plain
        // text.
        waitFor(() -> WebIfEncryption.encrypt("secret12".toCharArray())
                .equals(standIn.getValue("snmpCommunityName.97.100.109.105.110")));
        assertEquals(WebIfEncryption.encrypt("newpass1".toCharArray()), standIn.getValue("snmpCommunityName.117.115.101.114"));
        // Opening another view afterwards proves that the connection still works after the
        // password change.
        open("radiusGlobal", "4");
    }

    @Test
    void rowsCreatedChangedAndDeleted() throws Exception {
        // a community: the create object names it "<new>" in the state config(3); written, it is active
        final DataPanel community = (DataPanel) open("v1SNMPAccess", "SNMPv1");
        // The first table in the view holds the communities; two rows must be loaded before create
        // is called.
        final JTable table = all(community, JTable.class, new ArrayList<JTable>()).get(0);
        waitFor(() -> table.getRowCount() == 2 && !community.isLocked());
        EventQueue.invokeAndWait(community::create);
        waitFor(() -> "<new>".equals(standIn.getValue("hmAgentSnmpCommunityName.3")));
        assertEquals("3", standIn.getValue("hmAgentSnmpCommunityStatus.3"));
        waitFor(() -> table.getRowCount() == 3 && !community.isLocked());
        EventQueue.invokeAndWait(() -> {
            // Row 2 is the third, newly created row; column 1 receives the name and column 5 the
            // value 1, which the device then shows as status 1.
            table.setValueAt(new OctetString("plant"), 2, 1);
            table.setValueAt(Integer.valueOf(1), 2, 5);
            community.write();
        });
        waitFor(() -> "1".equals(standIn.getValue("hmAgentSnmpCommunityStatus.3")));
        assertEquals("plant", standIn.getValue("hmAgentSnmpCommunityName.3"));
        waitFor(() -> !community.isLocked());
        EventQueue.invokeAndWait(() -> {
            table.setRowSelectionInterval(2, 2);
            // remove acts on the selected row, so row 2 is selected first; a null value means the
            // device deleted index 3.
            community.remove();
        });
        waitFor(() -> standIn.getValue("hmAgentSnmpCommunityName.3") == null);

        // a restricted management access entry: RowStatus createAndGo at the next free index, destroy
        final DataPanel access = (DataPanel) open("managementAccess", "Management Access");
        final JTable rows = all(access, JTable.class, new ArrayList<JTable>()).get(0);
        // One existing entry means create must use index 2 on the device.
        waitFor(() -> rows.getRowCount() == 1);
        EventQueue.invokeAndWait(access::create);
        waitFor(() -> "1".equals(standIn.getValue("hmRMARowStatus.2")));
        waitFor(() -> rows.getRowCount() == 2 && !access.isLocked());
        EventQueue.invokeAndWait(() -> {
            // Row 1 is the entry just created; it must be selected before remove.
            rows.setRowSelectionInterval(1, 1);
            access.remove();
        });
        waitFor(() -> standIn.getValue("hmRMARowStatus.2") == null);
    }

    @Test
    void restartOnlyWhenConfirmed() throws Exception {
        final DataPanel view = (DataPanel) open("reboot", "-");
        // The view goes into a frame that is never shown, giving it a top-level ancestor while its
        // button opens the confirmation; the frame is disposed at the end.
        final JFrame frame = new JFrame();
        EventQueue.invokeAndWait(() -> frame.add(view));
        // get() throws if no button has the text Cold Start, so the test fails right there.
        final AbstractButton coldStart = all(view, AbstractButton.class, new ArrayList<AbstractButton>()).stream()
                .filter(b -> "Cold Start".equals(b.getText())).findFirst().get();
        // closed without an answer
        answer(coldStart::doClick, null);
        // The pause gives a write that should not happen time to arrive before the device is
        // checked.
        Thread.sleep(500);
        assertEquals(null, standIn.getValue("hmSysGroupAction.1"));
        answer(coldStart::doClick, JOptionPane.OK_OPTION);
        // reset(2), at once
        waitFor(() -> "2".equals(standIn.getValue("hmSysGroupAction.1")));
        assertEquals("0", standIn.getValue("hmSysGroupActionDelayPreset.1"));
        EventQueue.invokeAndWait(frame::dispose);
    }
}
