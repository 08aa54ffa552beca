package com.renvaza.deviceMgmt.dialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** 
* Class TXPort<br>
* This class represents ports of a product. It also defines some values like
* the size of a port.
* <br>
* This port can also be drawn at the top, bottom and left and right side
* of a product.
*/
public class TXPort extends Port implements SwingConstants {
    /** the real size of a port */
    public static final Dimension SIZE = new Dimension(12, 15);
    
    /**
     * Painted at five times the real size: at scale 1 the image is drawn as (60 / 5) x (75 / 5) =
     * 12 x 15, matching SIZE.
     */
    private static final Dimension PSIZE = new Dimension(10 * 6, 10 * 7 + 5); // painted size
    private static final int FRAME_WIDTH = 10;  // width of the frame around the port
    private static final int FRAME_WIDTH_SPRING_POS = 15;
    private static final Dimension LED = new Dimension(5, 15);
    private static final Point LEDPOS = new Point(5, 5); 
    private static final Point SPRING_POS = new Point(5, 30); 
    private static final Dimension SPRING_GAP = new Dimension(10, 15);
    
    /** a dark green color */
    private static final Color DARK_GREEN = new Color(0, 100, 0);
    /** a dark orange color */
    private static final Color DARK_ORANGE = new Color(160, 100, 0);
    /** the grey color of the port frame */
    private static final Color GREY_COLOR = new Color(212, 208, 200);
    private static final Color LED_COLOR = Color.BLACK;
    
    // cached images, indexed by spring position and whether LEDs are drawn
    private static BufferedImage[][] imageCache = new BufferedImage[5][2];
	
	/**
	 * Stays -1 until setSpring runs; every constructor calls it, and paint needs a value from 0 to
	 * 4 because it indexes imageCache.
	 */
	private int springPos = -1;
    
    /**
     * Only TXPort(Point, int) keeps this default; TXPort(int) passes false.
     */
    private boolean withLED = true;
	
	public TXPort(int springPos) {
		this(springPos, false);
	}
    /** this constructor also configures if LEDs shall be drawn beside the spring */
    public TXPort(int springPos, boolean withLED) {
		setSpring(springPos);
        this.withLED = withLED;
	}
    
    /** this constructor also configures if LEDs shall be drawn beside the spring */
    public TXPort(int springPos, boolean withLED, Point pos) {
        super(pos);
		setSpring(springPos);
        this.withLED = withLED;
    }
    
    /** 
     * This constructor defines the position of the TXPort and the
     * SpringPosition.
     */
	public TXPort(Point pos, int springPos) {
		// withLED keeps its default true here.
		setPosition(pos);
		setSpring(springPos);
	}
    
    /**
	 * specify where the spring of this port is located; the value selects
     * the rotation of the drawing
     * <ul>
     * <li>2, the port is drawn without rotation</li>
     * <li>1, the port is rotated by 90 degrees</li>
     * <li>4, the port is rotated by 180 degrees</li>
     * <li>3, the port is rotated by 270 degrees</li>
     * </ul>
	 */
	public void setSpring(int s) {
		springPos = s;
	}

	public void paint(Graphics g, double scale) {}
    
    private BufferedImage getBufferedImageFromCache() {
        // One image is shared by all ports with the same spring position and LED flag. Index 0
        // holds the image with LEDs and index 1 the one without.
        return imageCache[springPos][withLED ? 0 : 1];
    }
    
    private BufferedImage writeImageToCache(BufferedImage img) {
        imageCache[springPos][withLED ? 0 : 1] = img;
        return img;
    }
    
    /**
     * The port image is built once per cache slot and then only stretched, so changes in paintPort
     * show only for slots not yet filled.
     */
    public void paint(Graphics g, double scale, Container c) {
        BufferedImage img = getBufferedImageFromCache();
        // if we aren't using a cached image then create the image
        if (img == null) {
            img = paintPort(c);
            writeImageToCache(img);
        }
        
        // Set only while null, so a later call with another scale keeps this size. At scale 2 it
        // is (60 / 5) * 2 = 24 by (75 / 5) * 2 = 30.
        if (paintedSize == null)
            paintedSize = new Dimension((int) ((PSIZE.width / 5) * scale), 
                                        (int) ((PSIZE.height / 5) * scale));
            
        g.drawImage(img, (int) (pos.x * scale), (int) (pos.y * scale), getPaintedWidth(),
                getPaintedHeight(), c);
    }
    
    /**
     * The component only serves as the image factory. All drawing is done in unscaled PSIZE
     * coordinates.
     */
    public BufferedImage paintPort(Component c) {
        
        // the BufferedImage needs some space for rotation
        Dimension itemSize = new Dimension(PSIZE.width + 1, PSIZE.height + 1);
        
        // swap width and height for the ports rotated by 90 or 270 degrees
        if (springPos == 1 || springPos == 3)
            itemSize = new Dimension(itemSize.height, itemSize.width);
        
        // create the new BufferedImage
        BufferedImage img = (BufferedImage) c.createImage(itemSize.width, itemSize.height);
                
        // Component.createImage returns null for a component that is not displayable, so c must
        // already be shown.
        Graphics2D g2 = img.createGraphics();
        
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        
        // make the rotation for paint the port in the right position to the buffered image
        if (springPos == 2) {
            // nothing todo
        } else if (springPos == 1) {
            // Rotation comes first, then a translate in the rotated space. A source point (x, y)
            // ends at (75 - y, x), so the 60 x 75 drawing fills the swapped 76 x 61 image.
            g2.rotate(Math.toRadians(90));
            g2.translate(0, -PSIZE.height);
        } else if (springPos == 4) {
            g2.rotate(Math.toRadians(180));
            // A source point (x, y) ends at (60 - x, 75 - y).
            g2.translate(-PSIZE.width, -PSIZE.height);
        } else if (springPos == 3) {
            g2.rotate(Math.toRadians(270));
            // A source point (x, y) ends at (y, 60 - x).
            g2.translate(-PSIZE.width, 0);
        }
        
        // draw the frame of the port
        g2.setColor(Color.BLACK);
        // The ten grey rings drawn next cover offsets 0 to 9. This leaves a black opening from
        // (10, 10) to (50, 65), 40 x 55.
        g2.fillRect(0, 0, PSIZE.width, PSIZE.height);
        
        // draw the frame edges
        g2.setColor(GREY_COLOR);
        for (int i = 0 ; i < FRAME_WIDTH ; i++)
            g2.drawRect(i, i, PSIZE.width - (i * 2), PSIZE.height - (i * 2));
        
        // draw a frame around the port
        g2.setColor(Color.gray);
        // Overdraws the outermost grey ring with a darker outline.
        g2.drawRect(0, 0, PSIZE.width, PSIZE.height);
        
        // draw the ethernet port itself
        g2.setColor(GREY_COLOR);
        // Columns 1 to 14 are greyed from top to bottom. This widens the left frame to 15 pixels
        // so the spring notch and LEDs sit on grey.
        for (int i = 1 ; i < FRAME_WIDTH_SPRING_POS ; i++)
            g2.drawLine(i, 1, i, PSIZE.height - 1);
        
        g2.setColor(Color.BLACK);
        // The spring notch is a 10 x 15 block at (5, 30).
        g2.fillRect(SPRING_POS.x, SPRING_POS.y, SPRING_GAP.width, SPRING_GAP.height);
        // Offset by half the gap: x = 5 + 10 / 2 = 10 and y = 30 - 15 / 2 = 23, using integer
        // division.
        g2.fillRect(SPRING_POS.x + SPRING_GAP.width / 2, SPRING_POS.y - SPRING_GAP.height / 2, SPRING_GAP.width, SPRING_GAP.height);
        // The lower step at (10, 45) is 10 x 7.
        g2.fillRect(SPRING_POS.x + SPRING_GAP.width / 2, SPRING_POS.y + SPRING_GAP.height, SPRING_GAP.width, SPRING_GAP.height / 2);
        
        // draw the LEDs beside the spring
        if (withLED) {
            g2.setColor(LED_COLOR);
            // The upper LED is 5 x 15 at (5, 5).
            g2.fillRect(LEDPOS.x, LEDPOS.y, LED.width, LED.height);
            g2.setColor(LED_COLOR);
            // Mirrored at the bottom: y = 75 - 15 - 5 = 55.
            g2.fillRect(LEDPOS.x, PSIZE.height - LED.height - LEDPOS.y, LED.width, LED.height); 
        }
        g2.dispose();
        
        return  img;
    }
    
    /**
     * All three demo ports use slot [2][0]: setSpring(2) replaces the 1 from the constructor, and
     * the LED flag stays true. One cached image is therefore drawn at scales 1, 2 and 4.
     */
    public static void main(String[] args) {
        final JFrame frame = new JFrame();
        
        frame.setContentPane(new JPanel() {
            public void paint(Graphics g) {
                TXPort tp = new TXPort(new Point(10, 10), 1);
                tp.setSpring(2);
                tp.paint(g, 1.0D, frame.getContentPane());
                TXPort tp1 = new TXPort(new Point(50, 10), 1);
                tp1.setSpring(2);
                tp1.paint(g, 2.0D, frame.getContentPane());
                TXPort tp2 = new TXPort(new Point(100, 10), 1);
                tp2.setSpring(2);
                tp2.paint(g, 4.0D, frame.getContentPane());
            }
        });
        
        frame.setSize(800, 200);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }
}
