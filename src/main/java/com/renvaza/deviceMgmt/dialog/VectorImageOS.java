/*
 * Draws the front panel of an OS 20 or OS 30 device as a Swing panel, multiplying fixed layout
 * coordinates by a scale factor chosen at construction. The constructor sizes the panel and
 * creates three LEDBlock instances, one for the system LEDs and two for port LEDs. Each paint call
 * then draws, in order, the body polygon, separator, frame, LEDs, logo, numbered port circles and
 * three connector symbols. The four LED setters change one system LED colour through
 * LEDColorMapping and ask the parent to repaint, so the panel must already sit in a container.
 */
package com.renvaza.deviceMgmt.dialog;

import com.renvaza.deviceMgmt.HmProduct;
import com.renvaza.deviceMgmt.HmProductConstants;
import com.renvaza.deviceMgmt.utils.LEDColorMapping;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JPanel;

public class VectorImageOS extends JPanel implements DeviceImage, HmProductConstants
{
    static public final int SCREW_DIAMETER = 5;
    
    /**
     * Unscaled drawing size; setBoundsAndPrefSize adds 5 to each dimension before scaling.
     */
    private static final Dimension SIZE_OS = new Dimension(215, 165);
    
    private static final int X_POS_SEPARATOR = 60;
    
    public static final int X1 = 40;
    public static final int X2 = 65;
    public static final int X3 = 90;
    public static final int X4 = 115;
    public static final int Y1 = 85;
    public static final int Y2 = 120;
    
    public static final int X1_OS = 80;
    public static final int X2_OS = 105;
    public static final int X3_OS = 130;
    public static final int X4_OS = 155;
    public static final int X5_OS = 200;
    public static final int Y1_OS = 35;
    public static final int Y2_OS = 70;
    public static final int Y3_OS = 105;
    public static final int Y4_OS = 140;
    
    public static final Point PORTLED_POSITION = new Point(89, 20);
    public static final Point PORTLED_POSITION2 = new Point(114, 20);
    public static final Point SYSTEMLED_POSITION = new Point(35, 70);
    public static final Point SYSTEMLED_POSITION_OS = new Point(25, 30);
    public static final Point SYSTEMLED_DESCRIPTION_POSITION_OS = new Point(23, 27);
    
    public static final int X_LOGO = 5;
    public static final int Y_LOGO = 5;
    public static final int LOGO_DIAMETER = 4;
    
    public static final int X_LOGO_H_STRING = 6;
    public static final int Y_LOGO_H_STRING = 8;
    public static final int X_LOGO_RENVAZA_STRING = 10;
    public static final int Y_LOGO_RENVAZA_STRING = 8;
    
    public static final int PRODUCT_X_LABEL = 5;
    public static final int PRODUCT_Y_LABEL = 15;
    
    /**
     * Offset added to the base column and row coordinates to place each port circle.
     */
    private static final int PO = 7;
   
    private static final int LOX = 10;
    private static final int LOX2 = 9;
    private static final int LOY1 = 20;
    private static final int LOY2 = 5;
    
    /**
     * Ten port circles, paired by index with PORT_LABEL_POSITIONS_OS; the paint loop runs over the
     * label array's length, so both arrays must keep the same length. For example, index 2 is (80
     * + 7, 35 + 7) = (87, 42).
     */
    private static final Point[] PORT_POSITIONS_OS = { 
        new Point(X5_OS, Y2_OS + PO), new Point(X5_OS, Y3_OS + PO),
        new Point(X1_OS + PO, Y1_OS + PO), new Point(X2_OS + PO, Y1_OS + PO),
        new Point(X1_OS + PO, Y2_OS + PO), new Point(X2_OS + PO, Y2_OS + PO),
        new Point(X1_OS + PO, Y3_OS + PO), new Point(X2_OS + PO, Y3_OS + PO),
        new Point(X1_OS + PO, Y4_OS + PO), new Point(X2_OS + PO, Y4_OS + PO)
    };
    
    /**
     * Label for index i reads i + 1, drawn at this unscaled point.
     */
    private static final Point[] PORT_LABEL_POSITIONS_OS = {
        new Point(200, 75), new Point(200, 112),
        new Point(90, 55), new Point(90, 75),
        new Point(90, 125), new Point(90, 145),
        new Point(115, 55), new Point(115, 75),
        new Point(115, 125), new Point(115, 145)
    };
    
    /**
     * Multiplies every layout coordinate; set once in the constructor.
     */
    private double scaleFactor;
   
    private LEDBlock portLED1;
    private LEDBlock portLED2;
    private LEDBlock systemLED;
    
    /**
     * Read only by paintLogo to choose between "20" and "30".
     */
    private int product;
    
    public VectorImageOS(int product, double scaleFactor)
    {
        this.scaleFactor = scaleFactor;
        this.product = product;
        initOSPort(product);
    }
    
    /**
     * LED positions are kept unscaled here; the scale is passed to each LEDBlock at paint time.
     */
    private void initOSPort(int product)
    {   
        setBoundsAndPrefSize(SIZE_OS);
        systemLED = new LEDBlock(SYSTEMLED_POSITION_OS, 4, 1);
        portLED1 = new LEDBlock(PORTLED_POSITION, 1, 4);
        portLED2 = new LEDBlock(PORTLED_POSITION2, 1, 4);
    }
    
    private void setBoundsAndPrefSize(Dimension d)
    {
        // Example: SIZE_OS 215x165 becomes 220x170, and a scale of 2.0 gives a preferred size of
        // 440x340 with bounds starting at (1, 1).
        Dimension dSize = new Dimension(d.width + 5, d.height + 5);
        Dimension pSize = 
            new Dimension((int) (dSize.width * scaleFactor), (int) (dSize.height * scaleFactor));
        setPreferredSize(pSize);
        setBounds(1, 1, pSize.width, pSize.height);
    }    
    
    public Component getComponent()
    {
        return this;
    }
    
    public void paint(Graphics g)
    {
        // Lets the panel paint itself first, so the device drawing lands on top.
        super.paint(g);
        paintDevice(g);
    }
    
    private void paintDevice(Graphics g)
    {
        // At scale 1.0 this is 215x165; at 2.0 it is 430x330.
        Dimension dSize = new Dimension((int) (SIZE_OS.width * scaleFactor), 
                                        (int) (SIZE_OS.height * scaleFactor));
        // Width and height come from the scaled size, while the 51-pixel inset and the vertical
        // values 46 and 350 are used as fixed pixels.
        int[] x = {0, dSize.width - 51, dSize.width, dSize.width, dSize.width - 51, 0};
        int[] y = {0, 0, 46, 350, dSize.height, dSize.height};
        int xSep = (int) (X_POS_SEPARATOR * scaleFactor);
        
        g.setColor(new Color(70,70,255));
        g.fillPolygon(x, y, 6);
        g.setColor(Color.gray);
        // At scale 1.0 the separator sits at x = 60.
        g.drawLine(xSep, 0, xSep, dSize.height);
        g.setColor(Color.darkGray);
        g.drawLine(466, 0, 466, dSize.height);
        g.drawLine(464, 0, 464, dSize.height);

        // The frame is drawn after the fill so its outline stays visible; LEDs, logo and ports
        // follow on top.
        paintDeviceFrame(g, dSize);
        paintSystemLED(g, SYSTEMLED_DESCRIPTION_POSITION_OS);
        paintPortLED(g);        
        paintLogo(g);
        
        g.setColor(Color.black);
        // Port circles are always 20x20 pixels whatever the scale; only their positions scale.
        for (int i = 0 ; i < PORT_LABEL_POSITIONS_OS.length ; i++) {
            g.fillOval((int) (PORT_POSITIONS_OS[i].x * scaleFactor), (int) (PORT_POSITIONS_OS[i].y * scaleFactor), 
                   20, 20);
            g.drawString(Integer.toString(i + 1),
                     (int) (PORT_LABEL_POSITIONS_OS[i].x * scaleFactor), (int) (PORT_LABEL_POSITIONS_OS[i].y * scaleFactor));
        }
        
        // Each connector method subtracts 25 from x and adds the radius to y before scaling, so
        // (60, 70) with radius 5 at scale 1.0 is drawn at (35, 75).
        paintM12ACoding5PinConnector(g, new Point(60, 70), 5);
        paintM12ACoding4PinSocket(g, new Point(60, 105), 5);
        paintM12ACoding4PinSocket(g, new Point(60, 140), 5);
    }
    
    private void paintSystemLED(Graphics g, Point textPos)
    {
        systemLED.paint(g, scaleFactor);
        
        // add the description of the system LEDs
        g.setColor(Color.black);
        // The text is fixed; only its position scales.
        g.drawString("P1 P2 RM Fault", (int) (textPos.x * scaleFactor), (int) (textPos.y * scaleFactor));
    }
    
    /**
     *  add the two port LEDs
     */
    private void paintPortLED(Graphics g)
    {
        portLED1.paint(g, scaleFactor);
        portLED2.paint(g, scaleFactor);
        // Leaves the colour black for the following steps.
        g.setColor(Color.black);
    }
    
    /**
     *  add the device frame
     */
    private void paintDeviceFrame(Graphics g, Dimension dSize)
    {
        // Repeats the fill outline, then an inner polygon inset by one to two pixels gives a
        // double blue border.
        int[] x = {0, dSize.width - 51, dSize.width, dSize.width, dSize.width - 51, 0};
        int[] y = {0, 0, 46, 350, dSize.height, dSize.height};
        
        int[] xi = {1, dSize.width - 53, dSize.width - 2, dSize.width - 2, dSize.width - 53, 1};
        int[] yi = {1, 1, 44, 348, dSize.height - 2, dSize.height - 2};
        g.setColor(Color.BLUE);
        g.drawPolygon(x, y, 6);
        g.drawPolygon(xi, yi, 6);
    }
    
    /**
     * paints a 4 pin socket with an additional fifth pin in the middle
     */
    private void paintM12ACoding5PinConnector(Graphics g, Point pos, int radius)
    {
        // Draws the four-pin socket first, then a fifth dot at x + 10, y + 10, the centre of the
        // 20-pixel circle, still in the socket's dark grey.
        paintM12ACoding4PinSocket(g, pos, radius);
        int x = (int) ((pos.x - 25) * scaleFactor);
        int y = (int) ((pos.y + radius) * scaleFactor);
        int diameter = 7;
        
        g.fillOval(x +  diameter + 3, y + diameter + 3, 2, 2);
    }
    
    private void paintM12ACoding4PinSocket(Graphics g, Point pos, int radius)
    {
        // The 20-pixel circle and pin offsets are not scaled; pins at offsets 7 and 12 on each
        // axis form a square.
        int x = (int) ((pos.x - 25) * scaleFactor);
        int y = (int) ((pos.y + radius) * scaleFactor);
                
        g.setColor(Color.black);
        g.fillOval(x, y, 20, 20);
        
        int diameter = 7;
        int locRadius = 5;
        g.setColor(Color.darkGray);
        g.fillOval(x +  diameter, y + diameter, 2, 2);
        g.fillOval(x +  diameter + locRadius, y + diameter, 2, 2);
        g.fillOval(x +  diameter, y + diameter + locRadius, 2, 2);
        g.fillOval(x +  diameter + locRadius, y + diameter + locRadius, 2, 2);
    }
    
    /**
     * Paint the logo and the product name 'OS 20' or 'OS 30'
     */
    private void paintLogo(Graphics g)
    {
        g.setColor(Color.black);
        g.drawOval((int) (X_LOGO * scaleFactor), (int) (Y_LOGO * scaleFactor), (int) (LOGO_DIAMETER * scaleFactor), (int) (LOGO_DIAMETER * scaleFactor));
        
        // Keeps the current font so it can be restored after the 10-point logo text.
        Font f = g.getFont();
        g.setFont(f.deriveFont(10f));
        g.drawString("h", (int) (X_LOGO_H_STRING * scaleFactor), (int) (Y_LOGO_H_STRING * scaleFactor));
        g.drawString("Renvaza", (int) (X_LOGO_RENVAZA_STRING * scaleFactor), (int) (Y_LOGO_RENVAZA_STRING * scaleFactor));
        if (f != null)
            g.setFont(f);
        
        // Any product for which HmProduct.isOS20 is false is labelled "30".
        String product_name = (HmProduct.isOS20(product)) ? "20" : "30";
        g.drawString("OS " + product_name, (int) (PRODUCT_X_LABEL * scaleFactor), (int) (PRODUCT_Y_LABEL * scaleFactor));
    }
    
    /**
     * sets the color for power supply 1 LED
     */
    public void setPowerSupply1LED(Object o)
    {
        // Index 0 to 3 follows the label order "P1 P2 RM Fault" drawn by paintSystemLED.
        systemLED.setLEDColor(0, LEDColorMapping.getColor(o));
        repaintParent();
    }
    
    /**
     * sets the color for power supply 2 LED
     */
    public void setPowerSupply2LED(Object o)
    {
        systemLED.setLEDColor(1, LEDColorMapping.getColor(o));
        repaintParent();
    }
    
    /**
     * sets the color for redundancy manager LED
     */
    public void setRedundancyManagerLED(Object o)
    {
        systemLED.setLEDColor(2, LEDColorMapping.getColor(o));
        repaintParent();
    }
    
    /**
     * sets the color for fault LED
     */
    public void setFaultLED(Object o)
    {
        systemLED.setLEDColor(3, LEDColorMapping.getColor(o));
        repaintParent();
    }
    
    /**
     * repaints the parent of the panel
     */
    public void repaintParent()
    {
        // Needs a parent container, otherwise getParent() returns null and this throws a
        // NullPointerException; Swing schedules the repaint within 100 ms.
        getParent().repaint(100L);
    }
    
    /**
     * Both module methods have empty bodies, so calling them changes nothing in the drawing.
     */
    public void showModule(int modnr, int modType, int portCount, boolean isMMR, int snmpProductId)
    {
    }
    
    public void deleteModule(int modnr)
    {
    }
}
