/*
 * Reports the outcome of the topology check and decides where the wizard goes next. On each
 * display it clears the text pane, reloads hmArcManagerActionResult from row "0" of the config
 * table, maps it to one of four messages, and prints that with detailed results from the status
 * table. The second button flag is enabled unless the ring is open or the topology invalid. Moving
 * forward leads to the configuration panel only when the descriptor was built with withConfig;
 * otherwise it yields FINISH.
 */
package com.renvaza.deviceMgmt.wizard.arc;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.wizard.WizardPanelDescriptor;
import com.renvaza.network.mib.constants.HMRINGARC_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntryException;

import javax.swing.text.BadLocationException;

class ARCResultDescriptor extends WizardPanelDescriptor {

    /** The Constant IDENTIFIER. */
    public static final String IDENTIFIER = "ARCResult";

    public static final String HEADER = "ARCResultHeader";

    private ARCResultPanel arcPanel;

    private DefaultMibTable arcManagerConfigTable;

    private DefaultMibTable arcManagerStatusTable;

    /**
     * Set once in the constructor and read only by getNextPanelDescriptor.
     */
    private boolean withConfig;

    /**
     * Instantiates a new ARC result descriptor.
     */
    public ARCResultDescriptor(DefaultMibTable arcManagerConfigTable,
            DefaultMibTable arcManagerStatusTable, boolean withConfig) {
        this.arcManagerConfigTable = arcManagerConfigTable;
        this.arcManagerStatusTable = arcManagerStatusTable;
        arcPanel = new ARCResultPanel();
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(arcPanel);
        this.withConfig = withConfig;
    }

    @Override
    public String getPanelHeader() {
        return ARCUtilities.getString(HEADER);
    }

    @Override
    public Object getNextPanelDescriptor() {
        if (withConfig) {
            return ARCConfigDescriptor.IDENTIFIER;
        } else {
            return FINISH;
        }
    }

    @Override
    public Object getBackPanelDescriptor() {
        // Clears the pane before going back, so a repeated check does not show the old text.
        arcPanel.cleanResults();
        return ARCCheckDescriptor.IDENTIFIER;
    }

    @Override
    public void aboutToDisplayPanel() {
        arcPanel.cleanResults();
        try {
            // Sets a default that printResult replaces once the result is read. If anything
            // throws, the catch enables only the first and third buttons, so a failed read cannot
            // move forward.
            getWizard().setButtonsEnabled(true, true, false);
            printResult();
        } catch (Exception e) {
            getWizard().setButtonsEnabled(true, false, true);
            BaseDialogUtilities.showExceptionDialog(arcPanel, e,
                    ARCUtilities.getString("resultError"));
        }
    }

    private void printResult() throws AttributeNotDefinedException, InterruptedException, SnmpException, MibTableEntryException, BadLocationException {
        String message = "";
        String details = "";
        // reloadValue is used here, and the cast requires the stored value to be an Integer.
        final Integer result = (Integer) this.arcManagerConfigTable.getEntry(new Oid("0")).reloadValue("hmArcManagerActionResult");
        // Configuration is only offered for a ring that is closed or already configured
        boolean enableNext = !result.equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION_RESULT.OPEN_RING) && !result.equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION_RESULT.INVALID_TOPOLOGY);
        getWizard().setButtonsEnabled(true, enableNext, true);
        // A value outside the four listed leaves message empty but still prints the details. For
        // example, any other value passes both tests, so enableNext is true and the second button
        // is enabled.
        if (result.equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION_RESULT.CLOSED_RING)) {
            message = ARCUtilities.getString("message.closedRing");
        } else if (result.equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION_RESULT.CONFIGURED_RING)) {
            message = ARCUtilities.getString("message.configuredRing");
        } else if (result.equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION_RESULT.OPEN_RING)) {
            message = ARCUtilities.getString("message.openRing");
        } else if (result.equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION_RESULT.INVALID_TOPOLOGY)){
        	message = ARCUtilities.getString("message.invalidTopology");
        }
        // details is always passed empty; the result code goes along with the message.
        ARCUtilities.printDetailedResults(result, message, details, arcManagerStatusTable, arcPanel.getTextPane());
    }
}
