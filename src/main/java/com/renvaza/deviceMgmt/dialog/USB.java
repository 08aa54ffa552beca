package com.renvaza.deviceMgmt.dialog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.SwingConstants;

/**
 * This class will be used to draw a USB port into a specified graphics object.
 * <p>
 * The USB port itself is a black rectangle. The height and width of the 
 * rectangle can not be changed.
 */
public class USB implements SwingConstants {
   /** the BACKGROUND_COLOR is the color used to fill the rectangle */
    private static final Color BACKGROUND_COLOR = Color.BLACK;
    /** the WIDTH of the USB port drawn in pixels, this value will not be changed */
    private final static int WIDTH = 12;
    /** the HEIGHT of the USB port in pixels, the height can not be changed here */
    private final static int HEIGHT  = 4;
    
    /**
     * Null until setPosition is called; paint dereferences it.
     */
    private Point pos;
    
    /**
     * This is the method used to define the position of the USB port on
     * an image or somewhere else. This position is usually the top left corner
     * of where the port can be drawn.
     * 
     * @param pos the Point where the USB port will be drawn
     */
    public void setPosition(Point pos) {
        // The reference is kept, so later changes to the same Point object move the port.
        this.pos = pos;
    }
    
    /**
     * Returns the point which defines the position where this USB port 
     * was drawn or will be drawn.
     * 
     * @return the position as a Point instance.
     */
    public Point getPosition() {
        return pos;
    }
    
    /**
     * Use this method to draw the USB port into a Graphics object.
     * The USB port is a simple black rectangle. To customize this rectangle
     * the global constants of this class can be changed.
     * <p>
     * The scale factor can be used to stretch the rectangle to a desired size.
     * 
     * @param g the Graphics used for drawing
     * @param scale the scale factor used for drawing the rectangle
     */
    public void paint(Graphics g, double scale) {
        // Position and size use the same factor and are truncated. At scale 1.5, position (3, 5)
        // becomes (4, 7) and the size becomes 18 x 6.
        int x = (int) (pos.x * scale);
        int y = (int) (pos.y * scale);
        
        g.setColor(BACKGROUND_COLOR);
        // The color stays black on g after this call.
        g.fillRect(x, y, (int) (WIDTH * scale), (int) (HEIGHT * scale));
    }
}
