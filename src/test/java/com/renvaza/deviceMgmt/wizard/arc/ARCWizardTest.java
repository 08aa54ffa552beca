/*
 * Drives the ARC wizard opened from the hiperring view through WizardDriver, against a
 * SwitchStandIn device that is started before and stopped after each test. open() loads the view,
 * makes it an MRP ring manager, presses Wizard or Diagnostics and answers the question that
 * follows, and only then hands the wizard's dialog to a WizardDriver. Each test clicks Next, Back,
 * Finish or Cancel, then checks the current page descriptor, which of Back, Next, Finish and
 * Cancel are enabled, the result text shown, and the value of hmArcManagerAction on the device.
 */
package com.renvaza.deviceMgmt.wizard.arc;

import static com.renvaza.deviceMgmt.wizard.AbstractWizard.BACK_BUTTON_ACTION_COMMAND;
import static com.renvaza.deviceMgmt.wizard.AbstractWizard.CANCEL_BUTTON_ACTION_COMMAND;
import static com.renvaza.deviceMgmt.wizard.AbstractWizard.FINISH_BUTTON_ACTION_COMMAND;
import static com.renvaza.deviceMgmt.wizard.AbstractWizard.NEXT_BUTTON_ACTION_COMMAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.products.WebIf.Main;
import com.renvaza.deviceMgmt.products.WebIf.MainTest;
import com.renvaza.deviceMgmt.products.WebIf.UncheckedRunnable;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.wizard.WizardDriver;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.products.apps.omL2P.ResourceView;
import com.renvaza.stubs.SwitchStandIn;

import java.awt.EventQueue;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The ARC wizard of the hiperring view against the switch stand-in: check only, or check and
 * configure the ring.
 */
class ARCWizardTest {

    /**
     * One instance is started again for each test; agent is replaced each time as well.
     */
    private static final SwitchStandIn STAND_IN = new SwitchStandIn();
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

    /**
     * opens the hiperring view loaded from the stand-in, makes it an MRP ring manager and presses
     * one of its ARC buttons, Wizard or Diagnostics; the view first asks to switch the ARC manager on
     */
    private WizardDriver open(String button) throws Exception {
        // One-element array so that the runnable on the event thread can hand the view back.
        DataPanel[] view = new DataPanel[1];
        EventQueue.invokeAndWait(new UncheckedRunnable() {
            public void runUnchecked() throws Exception {
                view[0] = (DataPanel) new ResourceView().getView("hiperring");
                view[0].setAgent(agent);
                // Loads synchronously, so the view holds the device values before its buttons are
                // clicked in the listed order.
                view[0].loadSynchron();
                for (String name : List.of("version2Button", "redModeOnButton", "funcOnButton")) {
                    WizardDriver.button(view[0], name).doClick();
                }
            }
        });
        // The button is clicked through WizardDriver.answer, which waits for the question, answers
        // it with OK and returns its text.
        String question = WizardDriver.answer(() -> WizardDriver.button(view[0], button).doClick());
        assertTrue(question.startsWith("The ARC needs the ring manager"), question);
        // Created only after the question is answered, because the driver waits for the wizard's
        // buttons to appear.
        return new WizardDriver();
    }

    private String shownText(WizardDriver wizard) {
        // Takes the text of the first result panel that is showing.
        return wizard.all(ARCResultPanel.class).get(0).getTextPane().getText();
    }

    @Test
    void checkAndConfigureRing() throws Exception {
        WizardDriver wizard = open("Wizard");
        assertInstanceOf(ARCCheckDescriptor.class, wizard.current());
        // On the check page only Next and Cancel are enabled.
        assertEquals(List.of(false, true, false, true), wizard.buttons());

        // Next runs the check, which writes 2 to the manager action, and the result page follows.
        wizard.click(NEXT_BUTTON_ACTION_COMMAND);
        assertEquals("2", STAND_IN.getValue("hmArcManagerAction.0"));
        assertInstanceOf(ARCResultDescriptor.class, wizard.current());
        String result = shownText(wizard);
        assertTrue(result.startsWith("The ring is closed."), result);
        assertTrue(result.contains("Ok IP address 192.0.2.12 ring ports 1.7 and 1.8"), result);
        // After a valid check all four buttons are enabled, so the ring can be configured.
        assertEquals(List.of(true, true, true, true), wizard.buttons());

        wizard.click(NEXT_BUTTON_ACTION_COMMAND);
        assertInstanceOf(ARCConfigDescriptor.class, wizard.current());
        wizard.click(BACK_BUTTON_ACTION_COMMAND);
        assertInstanceOf(ARCResultDescriptor.class, wizard.current());
        // shown once more, not added to what was shown
        assertEquals(result, shownText(wizard));
        wizard.click(NEXT_BUTTON_ACTION_COMMAND);
        // Moving on to the configuration page again writes nothing new; the action is still 2.
        assertEquals("2", STAND_IN.getValue("hmArcManagerAction.0"));

        wizard.click(NEXT_BUTTON_ACTION_COMMAND);
        // This Next configures the ring by writing 3; then Next is disabled and Finish ends the
        // wizard.
        assertEquals("3", STAND_IN.getValue("hmArcManagerAction.0"));
        assertInstanceOf(ARCConfigResultDescriptor.class, wizard.current());
        assertEquals("The ring has been configured.", shownText(wizard));
        assertEquals(List.of(true, false, true, true), wizard.buttons());
        wizard.click(FINISH_BUTTON_ACTION_COMMAND);
        assertEquals(List.of("finished"), wizard.ended());
    }

    @Test
    void checkOnlyEndsWithNext() throws Exception {
        // Diagnostics only checks: the second Next ends the wizard as finished, and the action
        // stays 2 because nothing is configured.
        WizardDriver wizard = open("Diagnostics");
        wizard.click(NEXT_BUTTON_ACTION_COMMAND);
        assertInstanceOf(ARCResultDescriptor.class, wizard.current());
        wizard.click(NEXT_BUTTON_ACTION_COMMAND);
        assertEquals(List.of("finished"), wizard.ended());
        assertEquals("2", STAND_IN.getValue("hmArcManagerAction.0"));
    }

    @Test
    void invalidTopologyIsNotConfigured() throws Exception {
        // the ring manager finds a ring port of the second device down
        MibTableUtilities.setScalarVariable(agent, "hmArcManagerActionResult", 6);
        MibTableEntry device = new DefaultMibTable(agent,
                new String[] { "hmArcCheckStatusClassification", "hmArcCheckStatusType" }).createEntry(new Oid(2));
        device.writeValue(new String[] { "hmArcCheckStatusClassification", "hmArcCheckStatusType" },
                new Object[] { 1, 9 });

        WizardDriver wizard = open("Wizard");
        wizard.click(NEXT_BUTTON_ACTION_COMMAND);
        String result = shownText(wizard);
        assertTrue(result.startsWith("The ring topology is invalid."), result);
        assertTrue(result.contains("Error IP address 192.0.2.12 ring ports 1.7 and 1.8 A ring port is not up."), result);
        // no configuration of an invalid ring
        assertEquals(List.of(true, false, true, true), wizard.buttons());
        wizard.click(CANCEL_BUTTON_ACTION_COMMAND);
        assertEquals(List.of("canceled"), wizard.ended());
    }
}
