package com.renvaza.deviceMgmt.basedialog;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * A {@link JLabel} that can be faded out: its text is painted with the
 * intensity (opacity) last set, from 0 (invisible) to 1 (opaque).
 */
class FadeableLabel extends JLabel {

    /**
     * Starts at 1.0, so the text is fully opaque until an intensity is set.
     */
    private float intensity = 1.0f;

    /**
     * @param intensity opacity of the text, 0.0 to 1.0
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The composite is set on a copy, so the alpha does not carry over to anything painted
        // later with g.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            // AlphaComposite.getInstance throws IllegalArgumentException for an alpha outside 0.0
            // to 1.0.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, intensity));
            super.paintComponent(g2);
        } finally {
            g2.dispose();
        }
    }
}
