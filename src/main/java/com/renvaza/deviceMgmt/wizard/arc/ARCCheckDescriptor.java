/*
 * Runs the ARC topology check step of the wizard. When the user moves forward, it writes the
 * check-topology action into the first row of the ARC manager config table and, on a
 * ProgressSwingWorker, polls that row's action result until it leaves PENDING. It then refreshes
 * both the config and status tables. Whatever the outcome, the wizard continues to the result
 * panel, which reads the action result left by the check; exceptions raised while starting the
 * check appear in an exception dialog instead of stopping navigation.
 */
package com.renvaza.deviceMgmt.wizard.arc;

import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.ProgressSwingWorker;
import com.renvaza.deviceMgmt.wizard.WizardPanelDescriptor;
import com.renvaza.network.mib.constants.HMRINGARC_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;

class ARCCheckDescriptor extends WizardPanelDescriptor {

    /** The Constant IDENTIFIER. */
    public static final String IDENTIFIER = "ARCCheck";

    /** The Constant HEADER. */
    public static final String HEADER = "ARCCheckHeader";

    /**
     * Built in the constructor with this descriptor passed in; it is the parent for both the
     * progress worker and any error dialog.
     */
    private ARCCheckPanel arcPanel;

    /**
     * Its first row carries hmArcManagerAction, which the check writes, and
     * hmArcManagerActionResult, which it polls.
     */
    private DefaultMibTable arcManagerConfigTable;

    private DefaultMibTable arcManagerStatusTable;

    /**
     * Instantiates a new ARC topology check descriptor.
     * 
     * @param arcManagerConfigTable
     *            the ARC manager config table
     * @param arcManagerStatusTable
     *            the ARC manager status table
     */
    public ARCCheckDescriptor(DefaultMibTable arcManagerConfigTable,
            DefaultMibTable arcManagerStatusTable) {
        this.arcManagerConfigTable = arcManagerConfigTable;
        this.arcManagerStatusTable = arcManagerStatusTable;
        setPanelDescriptorIdentifier(IDENTIFIER);
        arcPanel = new ARCCheckPanel(this);
        setPanelComponent(arcPanel);
    }

    @Override
    public String getPanelHeader() {
        return ARCUtilities.getString(HEADER);
    }

    @Override
    public Object getNextPanelDescriptor() {
        try {
            checkRingTopology();
        } catch (Exception e) {
            BaseDialogUtilities.showExceptionDialog(arcPanel, e,
                    ARCUtilities.getString("topologyCheckError"));
        }
        // Returned even after an exception, so the result panel is reached in both cases and
        // reports whatever result the device last stored.
        return ARCResultDescriptor.IDENTIFIER;
    }

    @Override
    public void aboutToDisplayPanel() {
        // Enables only the second of the three wizard buttons.
        getWizard().setButtonsEnabled(false, true, false);
    }

    private void checkRingTopology() throws InterruptedException,
            AttributeNotDefinedException, SnmpException {

        new ProgressSwingWorker<Void, Void>(arcPanel) {

            @Override
            protected Void doInBackground() throws Exception {
                final MibTableEntry entryAtIndex = arcManagerConfigTable.getEntryAtIndex(0);
                entryAtIndex.writeValue("hmArcManagerAction",
                        HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION.CHECK_TOPOLOGY);
                // Poll until the device has finished the topology check
                Integer result = HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION_RESULT.PENDING;
                // Starting from PENDING guarantees at least one reload. The loop ends on any other
                // value, success or not. Each pass sleeps 500 ms after its reload, so PENDING,
                // PENDING, then CLOSED_RING takes three reloads and about 1.5 s.
                while (result.equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION_RESULT.PENDING)) {
                    result = (Integer) entryAtIndex.reloadValue("hmArcManagerActionResult");
                    Thread.sleep(500);
                }
                // Both tables are refreshed once the action is done, so the result panel works
                // from post-check values, including the status table it uses for detailed output.
                arcManagerConfigTable.refreshTable();
                arcManagerStatusTable.refreshTable();
                return null;
            }
        }.execute();

    }
}
