package com.renvaza.deviceMgmt.wizard.arc;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel of the ARC wizard before the configuration: tells that Next
 * configures the checked ring.
 */
class ARCConfigPanel extends JPanel {

    /**
     * Instantiates a new ARC config panel.
     */
    public ARCConfigPanel() {
        super(new BorderLayout());
        // NORTH keeps the label at the top at its preferred height.
        add(new JLabel(ARCUtilities.getString("configPanel.text")), BorderLayout.NORTH);
    }
}
