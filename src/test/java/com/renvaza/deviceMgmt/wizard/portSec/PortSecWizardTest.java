package com.renvaza.deviceMgmt.wizard.portSec;

import static com.renvaza.deviceMgmt.wizard.AbstractWizard.BACK_BUTTON_ACTION_COMMAND;
import static com.renvaza.deviceMgmt.wizard.AbstractWizard.FINISH_BUTTON_ACTION_COMMAND;
import static com.renvaza.deviceMgmt.wizard.AbstractWizard.NEXT_BUTTON_ACTION_COMMAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.products.WebIf.Main;
import com.renvaza.deviceMgmt.products.WebIf.MainTest;
import com.renvaza.deviceMgmt.products.WebIf.UncheckedRunnable;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.wizard.WizardDriver;
import com.renvaza.network.mib.constants.USERGROUP_MIB;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.products.apps.omL2P.ResourceView;
import com.renvaza.stubs.SwitchStandIn;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The port security wizard of the portSecurity view against the switch stand-in: allowed MAC
 * addresses (MAC based mode) or IP addresses (IP based mode) and the action of a port.
 */
class PortSecWizardTest {

    private static final SwitchStandIn STAND_IN = new SwitchStandIn();
    /**
     * The device model taken from the logged-in program; open() hands it to the view, and the IP
     * test writes the security mode through it before opening the wizard.
     */
    private AgentModel agent;

    @BeforeEach
    void start() throws Exception {
        // the program's device, set up as init does it
        Main main = MainTest.setUp(STAND_IN.start(0, SwitchStandIn.OCTOPUS), SwitchStandIn.PASSWORD);
        main.isAccessPossible(null);
        agent = MainTest.agent(main);
    }

    @AfterEach
    void stop() {
        STAND_IN.stop();
    }

    /** opens the portSecurity view loaded from the stand-in, no port selected, and presses its Wizard button */
    private WizardDriver open() throws Exception {
        // A one-element array because the anonymous runnable can only capture effectively final
        // locals, yet must hand the built view back out of the event thread.
        DataPanel[] view = new DataPanel[1];
        // invokeAndWait blocks until the view is created, bound to the agent and loaded, so the
        // button pressed next belongs to a fully loaded view.
        EventQueue.invokeAndWait(new UncheckedRunnable() {
            public void runUnchecked() throws Exception {
                view[0] = (DataPanel) new ResourceView().getView("portSecurity");
                view[0].setAgent(agent);
                view[0].loadSynchron();
            }
        });
        // invokeLater only queues the click and does not wait for it, so the test thread goes on
        // to build the WizardDriver while the wizard opens on the event thread.
        EventQueue.invokeLater(() -> WizardDriver.button(view[0], "Wizard").doClick());
        return new WizardDriver();
    }

    /** selects the port and types the address into the first text field of the panel shown */
    private static void enter(WizardDriver wizard, Integer port, String address) throws Exception {
        // Runs on the event thread and waits, so the Swing components change on their own thread
        // and the change is done before the caller's next click; a null port or address leaves
        // that field untouched.
        EventQueue.invokeAndWait(() -> {
            if (port != null) {
                wizard.all(JComboBox.class).get(0).setSelectedItem(port);
            }
            if (address != null) {
                wizard.all(JTextField.class).get(0).setText(address);
            }
        });
    }

    @Test
    void macAddressesAndActionWrittenOnFinish() throws Exception {
        WizardDriver wizard = open();
        assertInstanceOf(InterfaceSelectionDescr.class, wizard.current());
        // The four enabled flags differ between the first page and the action page: the first and
        // third are off here and on there, and the second is on here and off there.
        assertEquals(List.of(false, true, false, true), wizard.buttons());
        // Port 2 reappears below as the last index of hmPortSecAction and as the first index of
        // the allowed-MAC entries.
        enter(wizard, 2, null);
        wizard.click(NEXT_BUTTON_ACTION_COMMAND);
        assertInstanceOf(MacAddressDescr.class, wizard.current());

        // The hex digit pair zz makes the address invalid; the message shows it with a /48 prefix
        // length, the same 48 later written as the entry's mask, and the list stays empty.
        enter(wizard, null, "00:80:63:zz:00:02");
        assertEquals("Invalid MAC address: 00:80:63:zz:00:02/48", wizard.clickForMessage("Add"));
        assertEquals(0, wizard.all(JList.class).get(0).getModel().getSize());
        enter(wizard, null, "00:80:63:00:00:02");
        wizard.click("Add");
        assertEquals(1, wizard.all(JList.class).get(0).getModel().getSize());

        wizard.click(NEXT_BUTTON_ACTION_COMMAND);
        assertInstanceOf(ActionDescr.class, wizard.current());
        assertEquals(List.of(true, false, true, true), wizard.buttons());
        EventQueue.invokeAndWait(() -> wizard.all(RadioButtonEditor.class).get(0)
                .setValue(USERGROUP_MIB.HM_PORT_SEC_ACTION.PORT_DISABLE));
        // Going Back and then Next again before Finish checks that the action chosen on the last
        // page survives leaving it.
        wizard.click(BACK_BUTTON_ACTION_COMMAND);
        assertInstanceOf(MacAddressDescr.class, wizard.current());
        wizard.click(NEXT_BUTTON_ACTION_COMMAND);
        wizard.click(FINISH_BUTTON_ACTION_COMMAND);
        assertEquals(List.of("finished"), wizard.ended());

        assertEquals("3", STAND_IN.getValue("hmPortSecAction.1.2"));
        assertEquals("00:80:63:00:00:02", STAND_IN.getValue("hmPortSecMAAllowedUserIDs.2.1"));
        assertEquals("48", STAND_IN.getValue("hmPortSecMAAllowedUserIDMask.2.1"));
        // The unused second entry of port 2 reads as all zeros.
        assertEquals("00:00:00:00:00:00", STAND_IN.getValue("hmPortSecMAAllowedUserIDs.2.2"));
    }

    @Test
    void ipAddressesWrittenOnFinish() throws Exception {
        // Switching the device to IP based mode before opening makes the wizard show the IP
        // address page after interface selection.
        MibTableUtilities.setScalarVariable(agent, "hmUserGroupPortSecurityMode",
                USERGROUP_MIB.HM_USER_GROUP_PORT_SECURITY_MODE.IP_ADDRESS_BASE);
        WizardDriver wizard = open();
        // No port is chosen here, so the values land under index 1 in the checks at the end.
        wizard.click(NEXT_BUTTON_ACTION_COMMAND);
        assertInstanceOf(IPAddressDescr.class, wizard.current());

        // 300 is outside the 0 to 255 range of an IPv4 octet, so Add refuses it with a message.
        enter(wizard, null, "192.0.2.300");
        assertEquals("Invalid IP address: 192.0.2.300", wizard.clickForMessage("Add"));
        enter(wizard, null, "192.0.2.7");
        wizard.click("Add");
        wizard.click(NEXT_BUTTON_ACTION_COMMAND);
        assertInstanceOf(ActionDescr.class, wizard.current());
        // Two Backs reach the first page and two Nexts return to the action page, so Finish writes
        // the address entered before the round trip.
        wizard.click(BACK_BUTTON_ACTION_COMMAND);
        assertInstanceOf(IPAddressDescr.class, wizard.current());
        wizard.click(BACK_BUTTON_ACTION_COMMAND);
        assertInstanceOf(InterfaceSelectionDescr.class, wizard.current());
        wizard.click(NEXT_BUTTON_ACTION_COMMAND);
        wizard.click(NEXT_BUTTON_ACTION_COMMAND);
        wizard.click(FINISH_BUTTON_ACTION_COMMAND);
        assertEquals(List.of("finished"), wizard.ended());

        assertEquals("192.0.2.7", STAND_IN.getValue("hmPortSecMAAllowedUserIPIDs.1.1"));
        assertEquals("0.0.0.0", STAND_IN.getValue("hmPortSecMAAllowedUserIPIDs.1.2"));
        assertEquals("1", STAND_IN.getValue("hmPortSecAction.1.1"));
    }
}
