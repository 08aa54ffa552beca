package com.renvaza.deviceMgmt.products.WebIf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.products.apps.omL2P.ResourceView;
import com.renvaza.stubs.SwitchStandIn;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The port, VLAN, multicast and DHCP views of omL2P, built by ResourceView and loaded with the real AgentModel from the switch stand-in.
 */
class ViewFamiliesTest {

    /**
     * Shared by all tests; its values are read back as strings under an object name with an index
     * suffix.
     */
    private static SwitchStandIn standIn;
    private static Main main;

    @BeforeAll
    static void start() throws Exception {
        standIn = new SwitchStandIn();
        // The port that start returns is the one MainTest.setUp connects to, so the tests need no
        // fixed port.
        int port = standIn.start(0, SwitchStandIn.OCTOPUS);
        // The agent of this Main is handed to every view and to MibTableUtilities.
        main = MainTest.setUp(port, SwitchStandIn.PASSWORD);
        main.isAccessPossible(null);
    }

    @AfterAll
    static void stop() {
        standIn.stop();
    }

    /** the view, loaded from the stand-in, in a frame of its own (on the event thread) */
    private static DataPanel open(String viewName) {
        // The cast throws ClassCastException if the named view is not a DataPanel.
        DataPanel view = (DataPanel) new ResourceView().getView(viewName);
        view.setAgent(main.agent);
        // The frame is packed but never shown; it only gives the view a window ancestor, which
        // callers use to dispose of it.
        JFrame frame = new JFrame();
        frame.add(view);
        frame.pack();
        // Runs last, after the agent is set and the view sits in its frame.
        view.loadSynchron();
        return view;
    }

    /** the view's first table after the view has loaded from the stand-in */
    private static JTable load(final String viewName) throws Exception {
        // A one-element array carries the table out of the lambda, because captured locals must be
        // effectively final.
        final JTable[] table = new JTable[1];
        EventQueue.invokeAndWait(() -> {
            DataPanel view = open(viewName);
            table[0] = find(view, JTable.class);
            // Only the frame is disposed; the table stays reachable, and the tests read it
            // afterwards from the test thread.
            SwingUtilities.getWindowAncestor(view).dispose();
        });
        return table[0];
    }

    /**
     * Pre-order, depth first: c is added before its children, so find returns the outermost,
     * first-added match; the list passed in is filled and returned.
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

    private static <T> T find(Component c, Class<T> type) {
        List<T> found = all(c, type, new ArrayList<T>());
        // Null when nothing of that type is in the tree.
        return found.isEmpty() ? null : found.get(0);
    }

    /** the first button of the view with this text that shows when the view does */
    private static AbstractButton button(Component view, String text) {
        // Buttons are checked in tree order, and the first one that passes wins.
        for (AbstractButton b : all(view, AbstractButton.class, new ArrayList<AbstractButton>())) {
            // A button with other text starts as not visible, so its parent walk is skipped.
            boolean visible = text.equals(b.getText());
            // The walk stops below the view because the frame is never shown, so the view's own
            // ancestors would report not visible; a hidden button or any hidden container in
            // between rules the button out.
            for (Component c = b; visible && c != view; c = c.getParent()) {
                visible = c.isVisible();
            }
            if (visible) {
                return b;
            }
        }
        return null;
    }

    /** edits a cell as the user does: a text, the item of a combo box, a click on a check box (on the event thread) */
    private static void edit(JTable table, int row, int column, String value) {
        table.editCellAt(row, column);
        Component editor = table.getEditorComponent();
        if (editor instanceof JTextComponent) {
            ((JTextComponent) editor).setText(value);
        } else if (editor instanceof JComboBox) {
            JComboBox<?> box = (JComboBox<?>) editor;
            // Each item is compared by String.valueOf; when several match, the last match stays
            // selected.
            for (int i = 0; i < box.getItemCount(); i++) {
                if (value.equals(String.valueOf(box.getItemAt(i)))) {
                    box.setSelectedIndex(i);
                }
            }
        } else {
            ((AbstractButton) editor).doClick();
        }
        // Stopping the edit commits the editor's value to the model; the null check covers an
        // editor that has already ended on its own.
        if (table.getCellEditor() != null) {
            table.getCellEditor().stopCellEditing();
        }
    }

    /** runs the operation as its button does and waits until it has ended */
    private static void operate(final DataPanel view, final Operation operation) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // The callback counts the latch down when the operation has ended; invokeAndWait returns
        // as soon as the operation has started.
        EventQueue.invokeAndWait(() -> view.doOperation(operation, SNMPContainer.Mode.ASYNCHRON, done::countDown));
        // The test fails if the operation has not ended within 30 seconds.
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    /**
     * Runs the step on the event thread, lets fill answer the dialog it shows, chooses the option of
     * this index and waits until the step has ended.
     * @return the dialog's message
     */
    private static Object answer(final Runnable step, final int option, final Consumer<JOptionPane> fill) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // invokeLater rather than invokeAndWait: the step blocks inside the modal dialog until it
        // is answered, so waiting here would leave no thread to answer it.
        EventQueue.invokeLater(() -> {
            try {
                step.run();
            } finally {
                // Counted down even if the step throws, so the final await never hangs on a failed
                // step.
                done.countDown();
            }
        });
        JOptionPane shown = null;
        // Polls every 50 ms for up to 30 seconds; if several showing windows hold a pane, the last
        // one found is taken.
        for (long end = System.currentTimeMillis() + 30000; shown == null; Thread.sleep(50)) {
            assertTrue(System.currentTimeMillis() < end, "no dialog");
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && find(w, JOptionPane.class) != null) {
                    shown = find(w, JOptionPane.class);
                }
            }
        }
        final JOptionPane pane = shown;
        EventQueue.invokeAndWait(() -> {
            if (fill != null) {
                fill.accept(pane);
            }
            // Setting the value closes the dialog; without custom options the value is the Integer
            // index itself (for example 1 in the priority test), otherwise it is the option object
            // at that index.
            pane.setValue(pane.getOptions() == null ? Integer.valueOf(option) : pane.getOptions()[option]);
        });
        // Waits for the step to return once its dialog has closed.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return pane.getMessage();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Checked on the test thread every 50 ms; the test fails after 30 seconds.
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue(System.currentTimeMillis() < end, "not in time");
        }
    }

    @Test
    void portStatisticSumsSentPackets() throws Exception {
        JTable table = load("portStatistic");
        // One row per port; row 0 is port 1.
        assertEquals(8, table.getRowCount());
        // unicast 1000 + multi-/broadcast 100 of port 1
        assertEquals(1100L, table.getValueAt(0, 0));
    }

    @Test
    void vlanStaticShowsMembershipOfEachPort() throws Exception {
        JTable table = load("vlanStatic");
        assertEquals(3, table.getRowCount());
        // Row 1 is VLAN 10 and column 1 is its name; each port has column port number + 1, so port
        // 1 is column 2, port 2 is column 3 and port 5 is column 6.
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
        EventQueue.invokeAndWait(() -> {
            DataPanel view = open("vlanPort.with_doubleVlanTagging");
            // port 8 into VLAN 20, then Set
            find(view, JTable.class).setValueAt(new Gauge(20), 7, 0);
            view.writeSynchron();
            SwingUtilities.getWindowAncestor(view).dispose();
        });
        assertEquals("20", standIn.getValue("dot1qPvid.8"));
    }

    @Test
    void portConfigShowsMauTypeOfPortsWithMedium() throws Exception {
        JTable table = load("portConfig");
        // port 1: 100 Mbit/s full duplex, port 3: no medium
        assertEquals(new Oid("1.3.6.1.2.1.26.4.16"), table.getValueAt(0, 5));
        // Row 2 is port 3.
        assertEquals(Converter.MauTypeConverter.MAU_NOTAVAILABLE_OID, table.getValueAt(2, 5));
        // its MAU negotiates, so automatic configuration can be switched
        assertTrue(table.isCellEditable(0, 3));
    }

    @Test
    void staticAddressTableCreatesAddressForPortsAndDeletesIt() throws Exception {
        final DataPanel[] view = new DataPanel[1];
        EventQueue.invokeAndWait(() -> view[0] = open("staticAddressTable"));
        final JTable table = find(view[0], JTable.class);
        // learned, IGMP and static entries; the switch's own address is left out
        assertEquals(3, table.getRowCount());
        // 00:80:63:aa:bb:03 in VLAN 10 on ports 3 and 4
        answer(() -> button(view[0], "Create").doClick(), 0, pane -> {
            List<JTextField> fields = all(pane, JTextField.class, new ArrayList<JTextField>());
            fields.get(0).setText("10");
            fields.get(1).setText("00:80:63:aa:bb:03");
            find(pane, JList.class).setSelectedIndices(new int[] { 2, 3 });
        });
        // Create runs in the background, so the test polls; the index is VLAN 10 followed by the
        // MAC in decimal: 00, 0x80=128, 0x63=99, 0xaa=170, 0xbb=187, 03.
        await(() -> standIn.getValue("hmAgentSwitchStaticMacFilteringStatus.10.0.128.99.170.187.3") != null);
        // The table only shows the new address after a reload; it becomes row 3, after the three
        // existing rows.
        EventQueue.invokeAndWait(() -> view[0].loadSynchron());
        // The expected text matches exactly, including the space before each comma and the
        // trailing space.
        assertEquals("3 (unicast static) , 4 (unicast static) ", table.getValueAt(3, 3));
        // the status invalid deletes it
        EventQueue.invokeAndWait(() -> {
            // Column 1 is the entry's status.
            edit(table, 3, 1, "invalid");
            view[0].writeSynchron();
            SwingUtilities.getWindowAncestor(view[0]).dispose();
        });
        assertNull(standIn.getValue("hmAgentSwitchStaticMacFilteringStatus.10.0.128.99.170.187.3"));
    }

    @Test
    void qosPriorityPortRefusesPriorityAboveSeven() throws Exception {
        final JTable table = load("qosPriorityPort.SoHo");
        // The range check shows its dialog while the edit is being committed; the cell keeps its
        // old value 0.
        Object message = answer(() -> edit(table, 3, 0, "8"), 1, null);
        assertEquals("Port Default User Priority: the value is outside the range 0..7.", message);
        assertEquals(0, table.getValueAt(3, 0));
    }

    @Test
    void vlanStaticCreatesVlanWithItsPortsAndDeletesIt() throws Exception {
        final DataPanel[] view = new DataPanel[1];
        EventQueue.invokeAndWait(() -> view[0] = open("vlanStatic"));
        final CountDownLatch created = new CountDownLatch(1);
        // Create asks for the VLAN ID
        answer(() -> view[0].doOperation(Operation.CREATE, SNMPContainer.Mode.ASYNCHRON, created::countDown), 0,
                pane -> find(pane, JTextField.class).setText("30"));
        assertTrue(created.await(30, TimeUnit.SECONDS));
        final JTable table = find(view[0], JTable.class);
        EventQueue.invokeAndWait(() -> {
            // port 7 untagged, port 8 tagged
            edit(table, 3, 8, "U");
            edit(table, 3, 9, "T");
            view[0].writeSynchron();
            // Write and reload run in one event-thread task, so the asserts below see the stored
            // state.
            view[0].loadSynchron();
        });
        assertEquals("30", String.valueOf(table.getValueAt(3, 0)));
        // Ports 7 and 8 are columns 8 and 9, following the port number + 1 rule.
        assertEquals("U", table.getValueAt(3, 8));
        assertEquals("T", table.getValueAt(3, 9));
        // Port 1 is not a member of the new VLAN.
        assertEquals("-", table.getValueAt(3, 2));
        // REMOVE acts on the selected row, here the new VLAN 30.
        EventQueue.invokeAndWait(() -> table.setRowSelectionInterval(3, 3));
        operate(view[0], Operation.REMOVE);
        assertNull(standIn.getValue("dot1qVlanStaticRowStatus.30"));
        // After the removal the table is back to its three rows.
        assertEquals(3, table.getRowCount());
    }

    @Test
    void vlanStaticRefusesVlanIdOutsideItsRange() throws Exception {
        final DataPanel[] view = new DataPanel[1];
        EventQueue.invokeAndWait(() -> view[0] = open("vlanStatic"));
        // The first answer only confirms the ID; the error dialog comes later, out of the
        // background create.
        answer(() -> view[0].doOperation(Operation.CREATE, SNMPContainer.Mode.ASYNCHRON), 0,
                pane -> find(pane, JTextField.class).setText("5000"));
        // VLAN IDs go up to 4094: the device refuses the row
        assertEquals("The device answered with an error.", answer(() -> { }, 1, null));
        assertNull(standIn.getValue("dot1qVlanStaticRowStatus.5000"));
    }

    @Test
    void linkAggregationDeletedOffersItsPortsAgain() throws Exception {
        final DataPanel[] view = new DataPanel[1];
        EventQueue.invokeAndWait(() -> view[0] = open("linkAggregation.RS_MICE"));
        final JTable table = find(view[0], JTable.class);
        // the aggregation of ports 7 and 8 deleted, a new one made
        EventQueue.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        operate(view[0], Operation.REMOVE);
        operate(view[0], Operation.CREATE);
        EventQueue.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        final List<Object> offered = new ArrayList<Object>();
        // Only the lists are read; option 1 closes the dialog.
        answer(() -> button(view[0], "Add Ports").doClick(), 1, pane -> {
            for (JList<?> ports : all(pane, JList.class, new ArrayList<JList>())) {
                for (int i = 0; i < ports.getModel().getSize(); i++) {
                    offered.add(ports.getModel().getElementAt(i));
                }
            }
        });
        // The list of offered ports is the failure message.
        assertTrue(offered.containsAll(List.of(7, 8)), offered.toString());
    }

    @Test
    void igmpStaysOffWhileGmrpIsOn() throws Exception {
        // GMRP is switched on through the agent before the view loads.
        MibTableUtilities.setScalarVariable(main.agent, "dot1dGmrpStatus", Integer.valueOf(1));
        final DataPanel[] view = new DataPanel[1];
        EventQueue.invokeAndWait(() -> view[0] = open("igmp"));
        Object message = answer(() -> {
            button(view[0], "On").doClick();
            view[0].writeSynchron();
        }, 0, null);
        // Reset before the asserts, so a failed assert does not leave GMRP on for later tests.
        MibTableUtilities.setScalarVariable(main.agent, "dot1dGmrpStatus", Integer.valueOf(2));
        assertEquals("GMRP is enabled, IGMP can not be enabled", message);
        assertEquals("2", standIn.getValue("hmAgentSwitchIGMPSnoopingAdminMode.0"));
    }

    @Test
    void dhcpServerPoolCreatesPoolSwitchesItOnAndDeletesIt() throws Exception {
        final DataPanel[] view = new DataPanel[1];
        EventQueue.invokeAndWait(() -> view[0] = open("dhcpServerPool"));
        operate(view[0], Operation.CREATE);
        final JTable table = find(view[0], JTable.class);
        EventQueue.invokeAndWait(() -> {
            edit(table, 1, 1, "192.0.2.200");
            edit(table, 1, 2, "192.0.2.210");
            // the pool's state
            edit(table, 1, 0, "");
            view[0].writeSynchron();
        });
        assertEquals("1", standIn.getValue("hmDHCPServerPoolRowStatus.2"));
        assertEquals("192.0.2.200", standIn.getValue("hmDHCPServerPoolStartIpAddress.2"));
        EventQueue.invokeAndWait(() -> table.setRowSelectionInterval(1, 1));
        operate(view[0], Operation.REMOVE);
        assertNull(standIn.getValue("hmDHCPServerPoolRowStatus.2"));
    }

    @Test
    void dhcpRelayAgentServerTakesFourServers() throws Exception {
        final DataPanel[] view = new DataPanel[1];
        EventQueue.invokeAndWait(() -> view[0] = open("dhcpRelayAgentServer"));
        final AbstractButton create = button(view[0], "Create");
        final JTable table = find(view[0], JTable.class);
        // the stand-in has server 1
        for (int server = 2; server <= 4; server++) {
            final int servers = server;
            EventQueue.invokeAndWait(create::doClick);
            await(() -> table.getRowCount() == servers && !view[0].isLocked());
        }
        // A fifth create is refused with a message, and option 0 closes it.
        assertEquals("No more servers can be added.", answer(create::doClick, 0, null));
    }
}
