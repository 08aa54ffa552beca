/*
 * Tests IfMauIndicator's drawing by painting it into a 16×16 transparent image and reading single
 * pixels, and tests its tool-tip text. The pixel checks cover the circle filled for the speed, the
 * grey fill without a link, the corner cross when the port is off and the black line for half
 * duplex. The default locale is set to English before each test so the English tool-tip texts
 * match, and it is restored afterwards because it is shared by all Swing components.
 */
package com.renvaza.deviceMgmt.dialog;

import static com.renvaza.deviceMgmt.dialog.IfMauIndicator.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Locale;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The port-state drawing decisions of the indicator: the circles, colours and lines of
 * the second design, and the state text of its tool tip.
 */
class IfMauIndicatorTest {

    private Locale locale;

    @BeforeEach
    void english() {
        locale = JPanel.getDefaultLocale();
        JPanel.setDefaultLocale(Locale.ENGLISH);
    }

    @AfterEach
    void restore() {
        JPanel.setDefaultLocale(locale);
    }

    private static BufferedImage paint(IfMauIndicator indicator) {
        // ARGB makes every pixel the indicator leaves unpainted read as 0, which is what the
        // assertions of 0 check.
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        indicator.paint(g);
        g.dispose();
        return img;
    }

    @Test
    void linkUpFillsTheCircleOfTheSpeedGreenLinkDownTheInnerGrey() {
        BufferedImage s10 = paint(new IfMauIndicator(UP, UP, FDX, S10M, DESIGN2));
        BufferedImage s100 = paint(new IfMauIndicator(UP, UP, FDX, S100M, DESIGN2));
        BufferedImage down = paint(new IfMauIndicator(UP, DOWN, FDX, S100M, DESIGN2));

        // Pixel (8, 8) is the centre and (3, 8) lies in the outer ring: 10 Mbit/s fills only the
        // centre, while 100 Mbit/s also fills the ring.
        assertEquals(Color.green.getRGB(), s10.getRGB(8, 8));
        assertEquals(0, s10.getRGB(3, 8), "10 Mbit/s fills the inner circle only");
        assertEquals(Color.green.getRGB(), s100.getRGB(3, 8));
        assertEquals(Color.lightGray.getRGB(), down.getRGB(8, 8));
        assertEquals(0, down.getRGB(3, 8));
    }

    @Test
    void adminOffIsCrossedAndHalfDuplexGetsAVerticalLine() {
        BufferedImage off = paint(new IfMauIndicator(DOWN, DOWN, FDX, S100M, DESIGN2));
        BufferedImage hdx = paint(new IfMauIndicator(UP, UP, HDX, S100M, DESIGN2));
        BufferedImage fdx = paint(new IfMauIndicator(UP, UP, FDX, S100M, DESIGN2));

        // Corner (1, 1) is painted light grey only for the port that is switched off, so the cross
        // reaches the corner.
        assertEquals(Color.lightGray.getRGB(), off.getRGB(1, 1));
        assertEquals(0, fdx.getRGB(1, 1));
        // With half duplex the centre pixel is black instead of green, because the vertical line
        // passes through it.
        assertEquals(Color.black.getRGB(), hdx.getRGB(8, 8));
        assertEquals(Color.green.getRGB(), fdx.getRGB(8, 8));
    }

    @Test
    void toolTipShowsSpeedAndDuplexOnlyWithLinkAndTheForwardingState() {
        IfMauIndicator up = new IfMauIndicator(UP, UP, HDX, S1G, DESIGN1);
        // The blocking state is reported as the last line of the tool tip.
        up.setBlocking(FORWARDING_STATE_DISCARDING);
        String upText = up.buildToolTipText(new StringBuffer()).toString();
        assertTrue(upText.startsWith("Port on: yes\nCurrent settings: 1 Gbit/s HDX\n"), upText);
        assertTrue(upText.endsWith("Forwarding state: discarding"), upText);

        String downText = new IfMauIndicator(DOWN, DOWN, FDX, S1G, DESIGN1).buildToolTipText(new StringBuffer()).toString();
        // Without a link the current settings show "-", even though the indicator was given FDX
        // and 1 Gbit/s.
        assertTrue(downText.startsWith("Port on: no\nCurrent settings: -\nAutomatic configuration: unknown"), downText);
    }
}
