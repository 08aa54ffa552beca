package com.renvaza.deviceMgmt.wizard.arc;

import com.renvaza.network.snmp.table.DefaultMibTable;

/**
 * Shows the result of the ring configuration, as the
 * {@link ARCConfigResultDescriptor} reads it from the ARC manager table.
 */
class ARCConfigResultPanel extends ARCResultPanel {

    /**
     * Instantiates a new ARC config result panel.
     * 
     * @param arcManagerConfigTable
     *            the ARC manager config table the descriptor reads the result from
     */
    public ARCConfigResultPanel(DefaultMibTable arcManagerConfigTable) {
        // The table argument is not stored; this panel only offers the inherited text pane.
        super();
    }
}
