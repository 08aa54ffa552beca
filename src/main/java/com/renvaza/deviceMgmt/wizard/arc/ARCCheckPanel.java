package com.renvaza.deviceMgmt.wizard.arc;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The first panel of the ARC wizard: tells that Next checks the ring
 * topology.
 */
class ARCCheckPanel extends JPanel {

    /**
     * Instantiates a new ARC check panel.
     * 
     * @param descriptor
     *            the descriptor of the panel, whose header heads it
     */
    public ARCCheckPanel(ARCCheckDescriptor descriptor) {
        super(new BorderLayout());
        // One column with 10 pixels between rows, and as many rows as labels are added.
        JPanel texts = new JPanel(new GridLayout(0, 1, 0, 10));
        JLabel header = new JLabel(descriptor.getPanelHeader());
        header.setFont(header.getFont().deriveFont(Font.BOLD));
        texts.add(header);
        texts.add(new JLabel(ARCUtilities.getString("checkPanel.text")));
        // NORTH keeps the texts at their preferred height instead of stretching them over the
        // panel.
        add(texts, BorderLayout.NORTH);
    }
}
