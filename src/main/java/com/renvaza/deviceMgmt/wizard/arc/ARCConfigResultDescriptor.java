/*
 * Reports the outcome of ring configuration. Each time the panel appears, it clears its text pane,
 * reads hmArcManagerActionResult from row "0" of the config table, and writes either a success
 * message or a failure message with detailed results drawn from the status table. Back returns to
 * the configuration panel, and an error while reading or printing is shown in an exception dialog
 * on this panel.
 */
package com.renvaza.deviceMgmt.wizard.arc;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.wizard.WizardPanelDescriptor;
import com.renvaza.network.mib.constants.HMRINGARC_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntryException;

import javax.swing.text.BadLocationException;

class ARCConfigResultDescriptor extends WizardPanelDescriptor {

    /** The Constant IDENTIFIER. */
    public static final String IDENTIFIER = "ARCConfigResult";

    public static final String HEADER = "ARCConfigResultHeader";

    private ARCConfigResultPanel arcConfigResultPanel;

    private DefaultMibTable arcManagerConfigTable;

    private DefaultMibTable arcManagerStatusTable;

    /**
     * Instantiates a new ARC config result descriptor.
     */
    public ARCConfigResultDescriptor(DefaultMibTable arcManagerConfigTable,
            DefaultMibTable arcManagerStatusTable) {
        this.arcManagerConfigTable = arcManagerConfigTable;
        this.arcManagerStatusTable = arcManagerStatusTable;
        // The panel receives the config table as well, so it can read values from it directly.
        arcConfigResultPanel = new ARCConfigResultPanel(arcManagerConfigTable);
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(arcConfigResultPanel);
    }

    @Override
    public String getPanelHeader() {
        return ARCUtilities.getString(HEADER);
    }

    @Override
    public Object getBackPanelDescriptor() {
        return ARCConfigDescriptor.IDENTIFIER;
    }

    @Override
    public void aboutToDisplayPanel() {
        // Clearing first keeps text from an earlier visit from piling up under the new result.
        arcConfigResultPanel.cleanResults();
        // Enables the first and third buttons and disables the second.
        getWizard().setButtonsEnabled(true, false, true);
        try {
            checkResults();
        } catch (Exception e) {
            BaseDialogUtilities.showExceptionDialog(arcConfigResultPanel, e,
                    ARCUtilities.getString("resultError"));
        }
    }

    public void checkResults() throws MibTableEntryException, SnmpException,
            InterruptedException, BadLocationException {
        String message = "";
        String details = "";
        // Reads the value with getIntegerValue after the configuration step refreshed this table.
        final Integer result = arcManagerConfigTable.getEntry(new Oid("0")).getIntegerValue("hmArcManagerActionResult");
        // Only CONFIG_FAILED and CONFIG_SUCCESSFUL produce output; any other value leaves the pane
        // empty after cleanResults. details stays an empty string in both branches.
        if (result.equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION_RESULT.CONFIG_FAILED)) {
            message = ARCUtilities.getString("message.configFailed");
            // The failure branch also passes the result and the status table, so the message comes
            // with detailed results; the success branch prints the message alone.
            ARCUtilities.printDetailedResults(result, message, details,
                    arcManagerStatusTable, arcConfigResultPanel.getTextPane());
        } else if (result.equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION_RESULT.CONFIG_SUCCESSFUL)) {
            message = ARCUtilities.getString("message.configSuccessful");
            ARCUtilities.addResults(message, details, arcConfigResultPanel.getTextPane());
        }
    }
}
