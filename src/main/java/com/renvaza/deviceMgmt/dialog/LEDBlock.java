package com.renvaza.deviceMgmt.dialog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.SwingConstants;

/**
 * helper class used to draw LED status
 * 
 */
public class LEDBlock implements SwingConstants {

    /**
     * Colour shown for LEDs with no colour set and for a null colour.
     */
    public static final Color DEFAULT_LEDOFF_COLOR = new Color(0, 64, 64);

    private Color ledOffColor = DEFAULT_LEDOFF_COLOR;

    private int width = 10;
    private int height = 10;

    /**
     * Horizontal step in unscaled units from one LED's left edge to the next. Only the int
     * constructor changes it.
     */
    private int GAPX = 6;
    final private static int GAPY = 4;

    private Point pos;
    private int xcount, ycount;
    private Color[] ledColor;


    public void setPosition(Point newPos) {
        pos = newPos;
    }

    public void setLEDOffColor(Color color) {
        ledOffColor = color;
    }

    public void setXCount(int num) {
        xcount = num;
        initColor();
    }

    public void setYCount(int num) {
        ycount = num;
        initColor();
    }

    private void initColor() {
        // Reallocates and fills every LED with the current off colour, so changing either count
        // discards colours set earlier. A later setLEDOffColor does not recolour existing entries.
        ledColor = new Color[xcount * ycount];
        for (int i = 0; i < xcount * ycount; i++)
            ledColor[i] = ledOffColor;
    }

    public void setLEDColor(int index, Color color) {
        // Index is row-major: index = y * xcount + x. For xcount 4, the LED at x 1, y 2 is 9. A
        // null colour turns the LED off.
        ledColor[index] = color != null ? color : ledOffColor;
    }

    public LEDBlock() {
    }

    /**
     * @param gapx
     *            x distance between leds
     */
    public LEDBlock(int gapx) {
        // Counts stay 0 and position null here. setXCount/setYCount and setPosition are needed
        // before setLEDColor or a visible paint.
        GAPX = gapx;
    }

    /**
     * creates a default size block
     * 
     * @param newPos
     *            left upper position
     * @param wnum
     *            number of leds in x
     * @param hnum
     *            number of leds in y
     */
    public LEDBlock(Point newPos, int wnum, int hnum) {
        setPosition(newPos);
        xcount = wnum;
        ycount = hnum;

        initColor();
    }

    /**
     * creates a block with the given led size
     * 
     * @param newPos
     *            left upper position
     * @param wnum
     *            number of leds in x
     * @param hnum
     *            number of leds in y
     * @param w
     *            led width
     * @param h
     *            led height
     */
    public LEDBlock(Point newPos, int wnum, int hnum, int w, int h) {
        this(newPos, wnum, hnum);
        width = w;
        height = h;
    }

    /**
     * paints leds for this block
     * 
     * @param g
     *            g
     */
    public void paint(Graphics g, double zoom) {
        final int wnum = xcount;
        final int hnum = ycount;
        final int gx = GAPX;
        final int gy = GAPY;

        int ledIndex = 0;
        for (int y = 0; y < hnum; y++)
            for (int x = 0; x < wnum; x++) {
                // draw outer ellipse
                g.setColor(Color.darkGray);
                // Only the position is scaled by zoom, not the LED size. For example pos.x 10, x
                // 2, gap 6 and zoom 1.5 gives (10 + 12) * 1.5 = 33.
                g.fillOval((int) ((pos.x + x * gx) * zoom), (int) ((pos.y + y * gy) * zoom),
                        width, height);
                // draw inner ellipse (LED color)
                g
                        .setColor(ledColor[ledIndex]);
                // Inset by 1 pixel and 2 smaller, so a 1-pixel dark ring stays around the coloured
                // part.
                g.fillOval((int) ((pos.x + x * gx) * zoom) + 1, (int) ((pos.y + y * gy) * zoom) + 1,
                        width - 2, height - 2);
                ledIndex++;
            }
    }
}
