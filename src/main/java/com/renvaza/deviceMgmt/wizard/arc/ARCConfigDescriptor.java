/*
 * Runs the ring configuration step of the wizard. Moving forward writes the configure-ring action
 * into the first row of the ARC manager config table and, on a ProgressSwingWorker, polls that
 * row's action result until it is no longer PENDING. It then refreshes the config and status
 * tables for the configuration result panel that follows. Back returns to the topology check
 * result panel, and an exception while starting the work shows an exception dialog but does not
 * block navigation.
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

class ARCConfigDescriptor extends WizardPanelDescriptor {

    /** The Constant IDENTIFIER. */
    public static final String IDENTIFIER = "ARCConfig";

    public static final String HEADER = "ARCConfigHeader";

    private ARCConfigPanel arcPanel;

    /**
     * Shared with the check and result descriptors. Row 0 holds the action to run and the result
     * the device reports.
     */
    private DefaultMibTable arcManagerConfigTable;

    private DefaultMibTable arcManagerStatusTable;

    /**
     * Instantiates a new ARC config descriptor.
     */
    public ARCConfigDescriptor(DefaultMibTable arcManagerConfigTable,
            DefaultMibTable arcManagerStatusTable) {
        this.arcManagerConfigTable = arcManagerConfigTable;
        this.arcManagerStatusTable = arcManagerStatusTable;
        arcPanel = new ARCConfigPanel();
        setPanelDescriptorIdentifier(IDENTIFIER);
        setPanelComponent(arcPanel);
    }

    @Override
    public String getPanelHeader() {
        return ARCUtilities.getString(HEADER);
    }

    @Override
    public Object getBackPanelDescriptor() {
        return ARCResultDescriptor.IDENTIFIER;
    }

    @Override
    public void aboutToDisplayPanel() {
        // Enables the first two of the three wizard buttons.
        getWizard().setButtonsEnabled(true, true, false);
    }

    @Override
    public Object getNextPanelDescriptor() {
        try {
            configureRing();
        } catch (Exception e) {
            BaseDialogUtilities.showExceptionDialog(arcPanel, e,
                    ARCUtilities.getString("configurationError"));
        }
        // The configuration result panel is always next, even after an exception, because it
        // reports the stored action result itself.
        return ARCConfigResultDescriptor.IDENTIFIER;
    }

    private void configureRing() throws InterruptedException, AttributeNotDefinedException,
            SnmpException {
        new ProgressSwingWorker<Void, Void>(arcPanel) {

            @Override
            protected Void doInBackground() throws Exception {
                final MibTableEntry entryAtIndex = arcManagerConfigTable.getEntryAtIndex(0);
                entryAtIndex.writeValue("hmArcManagerAction",
                        HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION.CONFIGURE_RING);
                // Poll until the device has finished the ring configuration
                Integer result = HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION_RESULT.PENDING;
                // Any non-PENDING value ends the loop, whether CONFIG_SUCCESSFUL, CONFIG_FAILED or
                // something else. With a 500 ms sleep after each reload, a single PENDING before
                // completion costs two reloads and about 1 s.
                while (result.equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION_RESULT.PENDING)) {
                    result = (Integer) entryAtIndex.reloadValue("hmArcManagerActionResult");
                    Thread.sleep(500);
                }
                // Refreshed after the loop so the next panel's getIntegerValue read and detailed
                // output reflect the finished configuration.
                arcManagerConfigTable.refreshTable();
                arcManagerStatusTable.refreshTable();
                return null;
            }
        }.execute();
    }
}
