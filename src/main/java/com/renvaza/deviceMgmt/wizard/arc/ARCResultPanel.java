package com.renvaza.deviceMgmt.wizard.arc;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * Shows the result of the ring topology check in a text pane, which
 * {@link ARCUtilities} fills.
 */
class ARCResultPanel extends JPanel {

    private JTextPane textPane;

    /**
     * Instantiates a new ARC result panel.
     */
    public ARCResultPanel() {
        super(new BorderLayout());
        textPane = new JTextPane();
        textPane.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(textPane);
        scrollPane.setPreferredSize(new Dimension(450, 250));
        add(scrollPane, BorderLayout.CENTER);
    }

    public JTextPane getTextPane() {
        return textPane;
    }

    /**
     * Removes the results shown.
     */
    public void cleanResults() {
        textPane.setText("");
    }
}
