package com.renvaza.deviceMgmt.products.WebIf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.wizard.WizardDriver;
import com.renvaza.products.apps.omL2P.ResourceView;
import com.renvaza.stubs.SwitchStandIn;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The views of redundancy (family K) and diagnosis (family L) as the tree opens them through
 * ResourceView, with the agent of the started program against the switch stand-in.
 */
class RedundancyDiagnosisViewsTest {

    private static final String MRP_DOMAIN = ".255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255";

    private static SwitchStandIn standIn;
    private static Main main;
    private static JFrame frame;

    @BeforeAll
    static void start() throws Exception {
        standIn = new SwitchStandIn();
        int port = standIn.start(0, SwitchStandIn.OCTOPUS);
        main = MainTest.setUp(port, SwitchStandIn.PASSWORD);
        // The access check is made for its effect on the agent; its result isn't checked here.
        main.isAccessPossible(null);
    }

    @AfterAll
    static void stop() {
        // The frame is only the window of the last view opened, because open disposes the one
        // before it.
        frame.dispose();
        main.destroy();
        standIn.stop();
    }

    /** the view opened in a window and loaded from the stand-in */
    private static DataPanel open(final String viewName) throws Exception {
        final DataPanel[] view = new DataPanel[1];
        EventQueue.invokeAndWait(new UncheckedRunnable() {
            public void runUnchecked() throws Exception {
                // The agent is set before the load, and the frame is made visible first. This is
                // needed because shown filters components by isShowing, which is true only inside
                // a visible window.
                view[0] = (DataPanel) new ResourceView().getView(viewName);
                view[0].setAgent(main.agent);
                if (frame != null) {
                    frame.dispose();
                }
                frame = new JFrame(viewName);
                frame.add(view[0]);
                frame.setSize(1100, 900);
                frame.setVisible(true);
                view[0].loadSynchron();
            }
        });
        // Waits again after loadSynchron, because the view may keep working after the call
        // returns.
        waitIdle(view[0]);
        return view[0];
    }

    /**
     * Collects depth first, parent before children, so the index of each found component follows
     * the component tree order that the tests' get(n) calls rely on.
     */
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

    /** the components of a type the view shows now */
    private static <T extends Component> List<T> shown(DataPanel view, Class<T> type) {
        List<T> shown = all(view, type, new ArrayList<T>());
        // Components on hidden tabs or in hidden panels are dropped, so indexes count only what
        // the user sees.
        shown.removeIf(c -> !c.isShowing());
        return shown;
    }

    private static JRadioButton radio(DataPanel view, String text, int n) {
        List<JRadioButton> radios = shown(view, JRadioButton.class);
        radios.removeIf(r -> !text.equals(r.getText()));
        // The index n counts only the visible radio buttons with exactly this text; for example,
        // radio(view, "On", 0) is the first visible "On".
        return radios.get(n);
    }

    /** runs the given code on the event thread */
    private static void edt(final Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    /**
     * Starts what the view does after the given step (an operation, a button) and waits for it;
     * each dialog it opens gets the next input (a text, or "#n" for the n-th list entry), then its
     * OK or Yes button (else its last one).
     * @return the messages of the dialogs
     */
    private static List<String> perform(DataPanel view, Runnable step, final String... inputs) throws Exception {
        final List<String> messages = new ArrayList<String>();
        final int[] next = new int[1];
        // The Timer fires on the event thread. While step is blocked in a modal dialog, the
        // dialog's event loop keeps dispatching, so the Timer can still answer it.
        Timer answering = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && !"answered".equals(w.getName())) {
                    // The name marks a dialog as handled, so a dialog still showing on the next
                    // tick is not answered twice.
                    w.setName("answered");
                    StringBuilder message = new StringBuilder();
                    for (JLabel label : all(w, JLabel.class, new ArrayList<JLabel>())) {
                        // Label texts are joined with no separator, and a null text counts as
                        // empty; the expected messages in the tests depend on this.
                        message.append(label.getText() == null ? "" : label.getText());
                    }
                    messages.add(message.toString());
                    // Inputs are used in the order the dialogs appear; dialogs beyond the inputs
                    // only get a button click.
                    String input = next[0] < inputs.length ? inputs[next[0]++] : null;
                    List<JList> lists = all(w, JList.class, new ArrayList<JList>());
                    List<JTextField> fields = all(w, JTextField.class, new ArrayList<JTextField>());
                    if (input != null && input.startsWith("#")) {
                        // For example, "#1" selects index 1 in the dialog's first list, while any
                        // other input goes into its first text field.
                        lists.get(0).setSelectedIndex(Integer.parseInt(input.substring(1)));
                    } else if (input != null) {
                        fields.get(0).setText(input);
                    }
                    List<JButton> buttons = all(w, JButton.class, new ArrayList<JButton>());
                    // The last button is the default, and an "OK" or "Yes" button overrides it; if
                    // several match, the last match wins.
                    JButton answer = buttons.get(buttons.size() - 1);
                    for (JButton b : buttons) {
                        if ("OK".equals(b.getText()) || "Yes".equals(b.getText())) {
                            answer = b;
                        }
                    }
                    answer.doClick();
                }
            }
        });
        // The Timer starts before the step and stops only after waitIdle, so dialogs opened by
        // asynchronous work are answered too.
        answering.start();
        edt(step);
        waitIdle(view);
        answering.stop();
        return messages;
    }

    /** waits (up to a minute) until the view has done what it does, e.g. the load it starts when shown */
    private static void waitIdle(DataPanel view) throws InterruptedException {
        // Returns after three unlocked polls in a row, 200 ms apart, or after 300 polls, which is
        // a minute, without failing. A locked poll resets the count, so locked, free, free, locked
        // starts over.
        for (int idle = 0, n = 0; idle < 3 && n < 300; n++) {
            Thread.sleep(200);
            idle = view.isLocked() ? 0 : idle + 1;
        }
    }

    private static List<String> perform(final DataPanel view, final Operation operation, String... inputs)
            throws Exception {
        // With an asynchronous operation, doOperation returns at once, and the following waitIdle
        // covers the work.
        return perform(view, () -> view.doOperation(operation, SNMPContainer.Mode.ASYNCHRON), inputs);
    }

    /** clicks the view's button of this name */
    private static void click(final DataPanel view, final String name) throws Exception {
        // The button is matched by component name, not by label, and findFirst().get() throws if
        // no such button exists.
        edt(() -> all(view, AbstractButton.class, new ArrayList<AbstractButton>()).stream()
                .filter(b -> name.equals(b.getName())).findFirst().get().doClick());
    }

    /**
     * Unlike shown, this method includes hidden text components, such as those on other tabs.
     */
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
        // per port (CIST) and the MST instance 1 beside the global values
        assertEquals(8, shown(open("spanningTreePort"), JTable.class).get(0).getRowCount());
        List<String> mstp = texts(open("spanningTreeMstp"));
        assertTrue(mstp.contains("00:80:63:12:a0:00"), mstp.toString());
        // the coupling port 7 waits while its partner port 8 carries the traffic
        List<String> coupling = texts(open("ringCoupling"));
        assertTrue(coupling.containsAll(List.of("redundant", "standby", "primary", "active")), coupling.toString());
    }

    @Test
    void ringPortsMustDifferAndMrpWritesItsOwnRow() throws Exception {
        final DataPanel view = open("hiperring");
        final List<JComboBox> ports = shown(view, JComboBox.class);
        // The second ring port is set to the first port's choice, so the write must be refused
        // with a single message while the device keeps port 2.
        edt(() -> ports.get(1).setSelectedIndex(ports.get(0).getSelectedIndex()));
        assertEquals(List.of("The 2nd ring port must differ from the 1st."), perform(view, Operation.WRITE));
        assertEquals("2", standIn.getValue("hmRingRedRedIfIndex.1.1"));
        // MRP: the ring ports go to the MRP domain's row, the HIPER-Ring stays
        perform(view, Operation.LOAD);
        edt(() -> all(view, AbstractButton.class, new ArrayList<AbstractButton>()).stream()
                .filter(b -> "version2Button".equals(b.getName())).findFirst().get().doClick());
        assertEquals(List.of(), perform(view, Operation.WRITE));
        assertEquals("1", standIn.getValue("hmMrpRingport1IfIndex" + MRP_DOMAIN));
        assertEquals("2", standIn.getValue("hmMrpRingport2IfIndex" + MRP_DOMAIN));
        // rs(4)
        assertEquals("4", standIn.getValue("hmRingRedMode.1.1"));
    }

    @Test
    void hiperRingMovedToOtherPorts() throws Exception {
        final DataPanel view = open("hiperring");
        final List<JComboBox> ports = shown(view, JComboBox.class);
        edt(() -> {
            ports.get(0).setSelectedIndex(2);
            ports.get(1).setSelectedIndex(3);
        });
        assertEquals(List.of(), perform(view, Operation.WRITE));
        perform(view, Operation.LOAD);
        assertTrue(texts(view).containsAll(List.of("3", "4")), texts(view).toString());
        assertEquals(null, standIn.getValue("hmRingRedMode.1.1"));
        // back to ports 1 and 2
        final List<JComboBox> moved = shown(view, JComboBox.class);
        edt(() -> {
            moved.get(0).setSelectedIndex(0);
            moved.get(1).setSelectedIndex(1);
        });
        perform(view, Operation.WRITE);
        assertEquals("2", standIn.getValue("hmRingRedRedIfIndex.1.1"));
    }

    @Test
    void newMrpRingManagerWithoutConfigurationError() throws Exception {
        final DataPanel view = open("hiperring");
        // The version2Button switches the view to MRP, as in the test before.
        click(view, "version2Button");
        final List<JComboBox> ports = shown(view, JComboBox.class);
        edt(() -> {
            ports.get(0).setSelectedIndex(2);
            ports.get(1).setSelectedIndex(3);
        });
        click(view, "redModeOnButton");
        click(view, "funcOnButton");
        // Ports 3 and 4 are chosen with redundancy and the function switched on, then written and
        // reloaded. The view must show the ports with no "Configuration error" label.
        perform(view, Operation.WRITE);
        perform(view, Operation.LOAD);
        assertTrue(texts(view).containsAll(List.of("3", "4")), texts(view).toString());
        assertTrue(shown(view, JLabel.class).stream().noneMatch(l -> "Configuration error".equals(l.getText())));
        // deleted again, the HIPER-Ring remains
        perform(view, WizardDriver.button(view, "Delete ring configuration")::doClick);
        assertEquals(null, standIn.getValue("hmMrpRowStatus" + MRP_DOMAIN));
    }

    @Test
    void ringCouplingMovedToOtherPort() throws Exception {
        final DataPanel view = open("ringCoupling");
        final JComboBox port = shown(view, JComboBox.class).get(0);
        // Index 5 selects port 6, which the reload shows as standby. The row at port 7 is gone.
        edt(() -> port.setSelectedIndex(5));
        assertEquals(List.of(), perform(view, Operation.WRITE));
        assertEquals(null, standIn.getValue("hmRingCplRowStatus.1.7"));
        perform(view, Operation.LOAD);
        assertTrue(texts(view).containsAll(List.of("6", "standby")), texts(view).toString());
    }

    @Test
    void spanningTreeTimersOutOfRangeRefusedAndMstInstancesMade() throws Exception {
        DataPanel global = open("spanningTreeGlobal");
        // max age 40 needs a forward delay of at least 21
        final JTextField maxAge = shown(global, JTextField.class).get(2);
        edt(() -> maxAge.setText("40"));
        List<String> refused = perform(global, Operation.WRITE);
        assertTrue(refused.get(0).startsWith("Max age must lie between"), refused.toString());
        assertEquals("20", standIn.getValue("hmAgentStpCstBridgeMaxAge.0"));
        // an instance made, then deleted (list entry 1: instances 1 and 2 are offered)
        DataPanel mstp = open("spanningTreeMstp");
        perform(mstp, Operation.CREATE, "2");
        assertEquals("1", standIn.getValue("hmAgentStpMstRowStatus.2"));
        // VLAN 10 (list entry 1) assigned to it: a row of its own, indexed by instance and VLAN
        final JTabbedPane tabs = shown(mstp, JTabbedPane.class).get(0);
        // Tab 2 is the third tab, which the titles below show to be "MSTI 2".
        edt(() -> tabs.setSelectedIndex(2));
        final JButton assign = shown(mstp, JButton.class).stream().filter(b -> "Assign".equals(b.getText())).findFirst().get();
        perform(mstp, assign::doClick, "#1");
        assertEquals("1", standIn.getValue("hmAgentStpMstVlanRowStatus.2.10"));
        assertEquals(List.of("Global", "MSTI 1", "MSTI 2"), titles(tabs));
        assertTrue(texts(mstp).contains("10"), texts(mstp).toString());
        // Removing instance 2 also removes its VLAN row, and its tab disappears.
        perform(mstp, Operation.REMOVE, "#1");
        assertEquals(null, standIn.getValue("hmAgentStpMstRowStatus.2"));
        assertEquals(null, standIn.getValue("hmAgentStpMstVlanRowStatus.2.10"));
        assertEquals(List.of("Global", "MSTI 1"), titles(tabs));
    }

    private static List<String> titles(JTabbedPane tabs) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleAt(i));
        }
        return titles;
    }

    @Test
    void diagnosisViewsShowReceiversAndPorts() throws Exception {
        // The trap view shows one receiver with community "public" in column 2. The syslog table's
        // column 2 holds a Number, 514, and the port monitor has one row per port, eight in all.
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
        // The first check box is the authentication trap flag, selected at first. The click and
        // the synchronous write run in one event-thread task, so the write always sees the toggle
        // and the device then holds 2.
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

    @Test
    void trapReceiverCreatedAndDeleted() throws Exception {
        final DataPanel view = open("trap");
        // CREATE adds a second row with no dialog input. Its address, set in column 1, is written
        // under index 2.
        perform(view, Operation.CREATE);
        final JTable receivers = shown(view, JTable.class).get(0);
        assertEquals(2, receivers.getRowCount());
        edt(() -> receivers.setValueAt(InetAddress.getLoopbackAddress(), 1, 1));
        perform(view, Operation.WRITE);
        assertEquals("127.0.0.1", standIn.getValue("hmAgentSnmpTrapReceiverIPAddress.2"));
        edt(() -> receivers.setRowSelectionInterval(1, 1));
        perform(view, Operation.REMOVE);
        assertEquals(null, standIn.getValue("hmAgentSnmpTrapReceiverStatus.2"));
        assertEquals(1, receivers.getRowCount());
    }

    @Test
    void mirroringWithoutDestinationRefused() throws Exception {
        final DataPanel view = open("portMirroring");
        final JComboBox destination = shown(view, JComboBox.class).get(0);
        // Index 0 is the empty destination, which the reset test below shows as 0. The write is
        // refused and the device keeps port 8.
        edt(() -> destination.setSelectedIndex(0));
        assertEquals(List.of("Choose a destination port."), perform(view, Operation.WRITE));
        assertEquals("8", standIn.getValue("hmAgentPortMirrorDestinationPort.1"));
    }

    @Test
    void mirroringResetSwitchesItOff() throws Exception {
        final DataPanel view = open("portMirroring");
        edt(() -> {
            // Turns mirroring on and ticks column 1 of the first table row.
            radio(view, "On", 0).doClick();
            shown(view, JTable.class).get(0).setValueAt(Boolean.TRUE, 0, 1);
        });
        perform(view, Operation.WRITE);
        assertEquals("1", standIn.getValue("hmAgentPortMirrorAdminMode.1"));
        // The reset switches mirroring off, unticks the port and empties the destination. Choosing
        // the last combo item then writes port 8 back, as the other tests expect.
        perform(view, WizardDriver.button(view, "Reset")::doClick);
        assertTrue(radio(view, "Off", 0).isSelected());
        assertEquals(Boolean.FALSE, shown(view, JTable.class).get(0).getValueAt(0, 1));
        // the destination port 8 set again
        final JComboBox destination = shown(view, JComboBox.class).get(0);
        assertEquals(0, ((Number) destination.getSelectedItem()).intValue());
        edt(() -> destination.setSelectedIndex(destination.getItemCount() - 1));
        perform(view, Operation.WRITE);
        assertEquals("8", standIn.getValue("hmAgentPortMirrorDestinationPort.1"));
    }

    @Test
    void cableTestOfPortWithoutLinkFindsItOpen() throws Exception {
        final DataPanel view = open("cableDiagnosis");
        final JComboBox port = shown(view, JComboBox.class).get(0);
        // The port is chosen by its item "4" rather than by index.
        edt(() -> port.setSelectedItem("4"));
        perform(view, Operation.WRITE);
        // open(2), 12 m away
        assertEquals("2", standIn.getValue("hmAgentCableTesterCableStatus.0"));
        assertTrue(texts(view).contains("12"), texts(view).toString());
    }

    @Test
    void senseListsOfRelayAndDeviceState() throws Exception {
        // the signal contact watches what its list says only while it monitors correct operation
        final DataPanel relay = open("relayState.1");
        // Before the relay monitors correct operation, it shows no "monitor" buttons; afterwards
        // it shows eight. Writing then stores mode 2 and sets the ACA removal sense to 1.
        assertTrue(shown(relay, JRadioButton.class).stream().noneMatch(r -> "monitor".equals(r.getText())));
        edt(() -> radio(relay, "Monitoring correct operation", 0).doClick());
        assertEquals(8, shown(relay, JRadioButton.class).stream().filter(r -> "monitor".equals(r.getText())).count());
        // the 4th: removal of the ACA
        edt(() -> radio(relay, "monitor", 3).doClick());
        perform(relay, Operation.WRITE);
        assertEquals("2", standIn.getValue("hmSigConMode.1"));
        assertEquals("1", standIn.getValue("hmSigConSenseACARemoval.1"));
        final DataPanel device = open("deviceState.rs");
        assertTrue(radio(device, "OK", 0).isSelected());
        // Choosing the first "ignore" button writes 2 for the first power supply's sense.
        edt(() -> radio(device, "ignore", 0).doClick());
        perform(device, Operation.WRITE);
        assertEquals("2", standIn.getValue("hmDevMonSensePS1State.1"));
    }

    @Test
    void portMonitorLinkFlapThresholdWritten() throws Exception {
        final DataPanel view = open("portMonitor");
        // Tab 1 holds the link flap count as its first visible text field.
        edt(() -> shown(view, JTabbedPane.class).get(0).setSelectedIndex(1));
        final JTextField flaps = shown(view, JTextField.class).get(0);
        edt(() -> flaps.setText("7"));
        perform(view, Operation.WRITE);
        assertEquals("7", standIn.getValue("hmPortMonitorConditionLinkFlapCount.0"));
    }

    @Test
    void portMonitorConditionsAndReset() throws Exception {
        final DataPanel view = open("portMonitor");
        final JTable ports = shown(view, JTable.class).get(0);
        edt(() -> ports.setValueAt(1, 2, 1));
        perform(view, Operation.WRITE);
        assertEquals("1", standIn.getValue("hmPortMonitorConditionLinkFlapMode.3"));
        // a reset needs the ports chosen
        final AbstractButton reset = WizardDriver.button(view, "Reset");
        // A reset with no row selected is refused, and it is refused again on tab 4, whose table
        // is a plain one.
        assertEquals(List.of("Select the ports to reset."), perform(view, reset::doClick));
        // the speed and duplex tab holds a plain table
        edt(() -> shown(view, JTabbedPane.class).get(0).setSelectedIndex(4));
        assertEquals(List.of("Select the ports to reset."), perform(view, reset::doClick));
        edt(() -> shown(view, JTabbedPane.class).get(0).setSelectedIndex(0));
        // With row 2 selected on tab 0, the reset reaches port 3.
        edt(() -> ports.setRowSelectionInterval(2, 2));
        perform(view, reset::doClick);
        assertEquals("1", standIn.getValue("hmPortMonitorIntfReset.3"));
    }
}
