/*
 * Draws a scaled picture of a device front panel as a Swing panel, choosing one of several fixed
 * layouts from the product code and the USB flag. The constructor and paint run the same chain of
 * HmProduct checks in the same order. Because product and hasUSB are set once and never changed,
 * the size fixed at construction and the layout painted always come from the same branch.
 * Coordinates are stored unscaled in the constant tables and multiplied by scaleFactor at each
 * draw call, while circle diameters stay at fixed pixel sizes. The systemLED block is created in
 * the constructor, its colours change later through the four LED setters, and each setter asks the
 * parent container to repaint.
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

/**
 * Vector Image for OS-Device
 * 
 */
public class VectorImageOctopus extends JPanel implements DeviceImage, HmProductConstants {
    public static final int SCREW_DIAMETER = 5;

    /**
     * Unscaled body sizes in pixels for each layout. setBoundsAndPrefSize adds 5 px to width and
     * height before scaling, while the paint methods fill exactly these sizes times scaleFactor.
     */
    private static final Dimension SIZE_8 = new Dimension(140, 140);

    private static final Dimension SIZE_8N = new Dimension(140, 165);

    private static final Dimension SIZE_10 = new Dimension(200, 165);

    private static final Dimension SIZE_16 = new Dimension(215, 165);

    private static final Dimension SIZE_18 = new Dimension(230, 165);

    private static final Dimension SIZE_24 = new Dimension(240, 165);

    /**
     * Most paint methods use this value as the x position of a vertical separator line; only
     * paint8M draws it as a horizontal line at this y.
     */
    private static final int Y_POS_SEPARATOR = 60;

    /**
     * Passed as the x of the connector drawings, which subtract 25, so those connectors land at
     * unscaled x 35, left of the separator at 60.
     */
    private static final int X_POS_SEPARATOR = 60;

    /**
     * Grid columns and rows of the plain 8-port layout; PORT_POSITIONS_8 and
     * PORT_LABEL_POSITIONS_8 are built from them.
     */
    public static final int X1 = 40;

    public static final int X2 = 65;

    public static final int X3 = 90;

    public static final int X4 = 115;

    public static final int Y1 = 85;

    public static final int Y2 = 120;

    public static final int X1_24 = 80;

    public static final int X2_24 = 105;

    public static final int X3_24 = 130;

    public static final int X4_24 = 155;

    public static final int X5_24 = 180;

    public static final int X6_24 = 205;

    public static final int Y0_24 = 0;

    public static final int Y1_24 = 35;

    public static final int Y2_24 = 70;

    public static final int Y3_24 = 105;

    public static final int Y4_24 = 140;

    public static final int Y5_24 = 140;

    public static final int Y6_24 = 140;

    /**
     * Read only by init8Port, which is the only place that creates a block at this point.
     */
    public static final Point PORTLED_POSITION = new Point(80, 75);

    public static final Point PORTLED_DESCRIPTION_POSITION = new Point(105, 80);

    public static final Point SYSTEMLED_POSITION = new Point(35, 70);

    /**
     * Used by both OS32 layouts for their system LED block.
     */
    public static final Point SYSTEMLED_POSITION_OS = new Point(90, 30);

    public static final Point SYSTEMLED_DESCRIPTION_POSITION = new Point(33, 67);

    public static final Point SYSTEMLED_DESCRIPTION_POSITION_OS = new Point(90, 27);

    public static final Point SYSTEMLED_POSITION_16 = new Point(25, 30);

    public static final Point SYSTEMLED_DESCRIPTION_POSITION_16 = new Point(23, 27);

    /**
     * Refers to the same Point instance as SYSTEMLED_POSITION_16, and java.awt.Point is mutable,
     * so changing the coordinates of one moves the other as well.
     */
    public static final Point SYSTEMLED_POSITION_24 = SYSTEMLED_POSITION_16;

    public static final Point SYSTEMLED_DESCRIPTION_POSITION_24 = SYSTEMLED_DESCRIPTION_POSITION_16;

    /**
     * Logo and product-label positions in unscaled pixels, all read by paintLogo and multiplied by
     * scaleFactor there.
     */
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
     * Offset added to each grid corner to get the top-left corner of a port circle. For example,
     * X1 40 + 7 and Y1 85 + 7 put port 1 at (47, 92).
     */
    private static final int PO = 7;

    public static final int P1 = 60;

    /**
     * Top-left corners of the 20 px port circles: ports 1 to 4 on row Y1 and ports 5 to 8 on row
     * Y2. Entry i is drawn with the number i + 1.
     */
    private static final Point[] PORT_POSITIONS_8 = { new Point(X1 + PO, Y1 + PO), new Point(X2 + PO, Y1 + PO),
            new Point(X3 + PO, Y1 + PO), new Point(X4 + PO, Y1 + PO), new Point(X1 + PO, Y2 + PO),
            new Point(X2 + PO, Y2 + PO), new Point(X3 + PO, Y2 + PO), new Point(X4 + PO, Y2 + PO), };

    private static final int LOX = 10;

    private static final int LOX_OS = 63;

    private static final int LOX2 = 9;

    private static final int LOX2_OS = 62;

    private static final int LOY1 = 20;

    private static final int LOY2 = 5;

    /**
     * Top-row labels sit 20 px below their row and bottom-row labels only 5 px below it. Port 1's
     * label is at (50, 105) and port 5's label is at (50, 125).
     */
    private static final Point[] PORT_LABEL_POSITIONS_8 = {
            new Point(X1 + LOX, Y1 + LOY1), // port 1
            new Point(X2 + LOX, Y1 + LOY1), // port 2
            new Point(X3 + LOX, Y1 + LOY1), // port 3
            new Point(X4 + LOX, Y1 + LOY1), // port 4

            new Point(X1 + LOX, Y2 + LOY2), // port 5
            new Point(X2 + LOX, Y2 + LOY2), // port 6
            new Point(X3 + LOX, Y2 + LOY2), // port 7
            new Point(X4 + LOX, Y2 + LOY2), // port 8
            };

    /**
     * Two columns (x 87 and 112) of four rows, listed left to right within each row.
     */
    private static final Point[] PORT_POSITIONS_8N = { new Point(87, 42), new Point(112, 42), new Point(87, 77),
            new Point(112, 77), new Point(87, 112), new Point(112, 112), new Point(87, 147), new Point(112, 147) };

    /**
     * Same grid as the 8N table, with one extra circle at (87, 7) placed first, so every later
     * port number moves up by one.
     */
    private static final Point[] PORT_POSITIONS_9M = { new Point(87, 7), new Point(87, 42), new Point(112, 42),
            new Point(87, 77), new Point(112, 77), new Point(87, 112), new Point(112, 112), new Point(87, 147),
            new Point(112, 147) };

    private static final Point[] PORT_LABEL_POSITIONS_9M = { new Point(90, 20), new Point(90, 55), new Point(90, 75),
            new Point(90, 125), new Point(90, 145), new Point(115, 55), new Point(115, 75), new Point(115, 125),
            new Point(115, 145) };

    private static final Point[] PORT_LABEL_POSITIONS_8N = { new Point(90, 55), new Point(90, 75), new Point(90, 125),
            new Point(90, 145), new Point(115, 55), new Point(115, 75), new Point(115, 125), new Point(115, 145) };

    private static final Point[] PORT_POSITIONS_16 = { new Point(87, 42), new Point(112, 42), new Point(137, 42),
            new Point(162, 42), new Point(87, 77), new Point(112, 77), new Point(137, 77), new Point(162, 77),
            new Point(87, 112), new Point(112, 112), new Point(137, 112), new Point(162, 112), new Point(87, 147),
            new Point(112, 147), new Point(137, 147), new Point(162, 147) };

    /**
     * The first two circles sit at x 47, left of the OS separator drawn at x 125. The rest fill
     * four columns starting at x 140.
     */
    private static final Point[] PORT_POSITIONS_18 = { new Point(47, 112), new Point(47, 147), new Point(140, 42),
            new Point(165, 42), new Point(190, 42), new Point(215, 42), new Point(140, 77), new Point(165, 77),
            new Point(190, 77), new Point(215, 77), new Point(140, 112), new Point(165, 112), new Point(190, 112),
            new Point(215, 112), new Point(140, 147), new Point(165, 147), new Point(190, 147), new Point(215, 147) };

    /**
     * Same two left circles as the 18-port table, then two columns at x 140 and 165 listed top to
     * bottom.
     */
    private static final Point[] PORT_POSITIONS_10 = { new Point(47, 112), new Point(47, 147), new Point(140, 42),
            new Point(140, 77), new Point(140, 112), new Point(140, 147), new Point(165, 42), new Point(165, 77),
            new Point(165, 112), new Point(165, 147) };

    private static final Point[] PORT_LABEL_POSITIONS_16 = { new Point(90, 55), new Point(90, 75), new Point(90, 125),
            new Point(90, 145), new Point(115, 55), new Point(115, 75), new Point(115, 125), new Point(115, 145),
            new Point(140, 55), new Point(139, 75), new Point(139, 125), new Point(139, 145), new Point(164, 55),
            new Point(164, 75), new Point(164, 125), new Point(164, 145) };

    private static final Point[] PORT_POSITIONS_24 = { new Point(87, 42), new Point(112, 42), new Point(137, 42),
            new Point(162, 42), new Point(187, 42), new Point(212, 42), new Point(87, 77), new Point(112, 77),
            new Point(137, 77), new Point(162, 77), new Point(187, 77), new Point(212, 77), new Point(87, 112),
            new Point(112, 112), new Point(137, 112), new Point(162, 112), new Point(187, 112), new Point(212, 112),
            new Point(87, 147), new Point(112, 147), new Point(137, 147), new Point(162, 147), new Point(187, 147),
            new Point(212, 147) };

    private static final Point[] PORT_LABEL_POSITIONS_24 = { new Point(90, 55), new Point(90, 75), new Point(90, 125),
            new Point(90, 145), new Point(115, 55), new Point(115, 75), new Point(115, 125), new Point(115, 145),
            new Point(140, 55), new Point(139, 75), new Point(139, 125), new Point(139, 145), new Point(164, 55),
            new Point(164, 75), new Point(164, 125), new Point(164, 145), new Point(190, 55), new Point(189, 75),
            new Point(189, 125), new Point(189, 145), new Point(214, 55), new Point(214, 75), new Point(214, 125),
            new Point(214, 145) };

    private static final Point[] PORT_LABEL_POSITIONS_18 = { new Point(50, 125), new Point(50, 160), new Point(143, 55),
            new Point(143, 75), new Point(143, 125), new Point(143, 145), new Point(168, 55), new Point(168, 75),
            new Point(168, 125), new Point(168, 145), new Point(193, 55), new Point(192, 75), new Point(192, 125),
            new Point(192, 145), new Point(217, 55), new Point(217, 75), new Point(217, 125), new Point(217, 145) };

    private static final Point[] PORT_LABEL_POSITIONS_10 = { new Point(50, 125), new Point(50, 160), new Point(143, 55),
            new Point(143, 75), new Point(143, 125), new Point(143, 145), new Point(168, 55), new Point(168, 75),
            new Point(168, 125), new Point(168, 145) };

    /**
     * Created only by init8Port, and also reassigned on every paint9M call. Other layouts leave it
     * null and never paint it.
     */
    private LEDBlock portLED;

    /**
     * Set by every init branch. It holds the four system LEDs that the setters address by index 0
     * to 3.
     */
    private LEDBlock systemLED;

    private boolean hasUSB;

    /**
     * Multiplier applied to every stored coordinate and to the panel size. It is fixed after
     * construction.
     */
    private double scaleFactor;

    private int product;

    /**
     * Konstruktor
     */
    public VectorImageOctopus(int product, double scaleFactor, boolean hasUSB) {
        // These fields are assigned before any init call because setBoundsAndPrefSize reads
        // scaleFactor. If the order were swapped, the size would be computed with 0.0 and the
        // panel would be 0 by 0.
        this.scaleFactor = scaleFactor;
        this.product = product;
        this.hasUSB = hasUSB;

        // An 8M unit with USB takes the taller 8N size without a port LED block, and OSB units
        // share that size. If no check matches, no size is set and systemLED stays null.
        if (HmProduct.isOctopus8M(product)) {
            if (hasUSB) {
                init8NPort(product);
            } else {
                init8Port(product);
            }
        } else if (HmProduct.isOctopus16M(product)) {
            init16Port(product);
        } else if (HmProduct.isOctopus24M(product)) {
            init24Port(product);
        } else if (HmProduct.isOSB(product)) {
            // Anlehnung eher an Octopus 8 Port, da dadurch ein ähnliches Design sichtbar wird.
            init8NPort(product);
        } else if (HmProduct.isOS32_18(product)) {
            initOS32_18(product);
        } else if (HmProduct.isOS32_10(product)) {
            initOS32_10(product);
        }
    }

    /**
     * The OS32 layouts create only a system LED block, never a port LED block.
     */
    private void initOS32_18(int product) {
        setBoundsAndPrefSize(SIZE_18);
        systemLED = new LEDBlock(SYSTEMLED_POSITION_OS, 4, 1);
    }

    private void initOS32_10(int product) {
        setBoundsAndPrefSize(SIZE_10);
        systemLED = new LEDBlock(SYSTEMLED_POSITION_OS, 4, 1);
    }

    /**
     * This is the only layout that creates the separate port LED block, which paint8M needs.
     */
    private void init8Port(int product) {
        setBoundsAndPrefSize(SIZE_8);
        portLED = new LEDBlock(PORTLED_POSITION, 4, 2);
        systemLED = new LEDBlock(SYSTEMLED_POSITION, 4, 1);
    }

    private void init8NPort(int product) {
        setBoundsAndPrefSize(SIZE_8N);
        systemLED = new LEDBlock(SYSTEMLED_POSITION_16, 4, 1);
    }

    private void init16Port(int product) {
        setBoundsAndPrefSize(SIZE_16);
        systemLED = new LEDBlock(SYSTEMLED_POSITION_16, 4, 1);
    }

    private void init24Port(int product) {
        setBoundsAndPrefSize(SIZE_24);
        systemLED = new LEDBlock(SYSTEMLED_POSITION_24, 4, 1);
    }

    /**
     * Setzt die bevorzugte Größe und die Bounds auf Basis der Skalierung
     * 
     * @param size
     */
    private void setBoundsAndPrefSize(Dimension size) {
        // Example: SIZE_8 at scale 1.5 becomes 145 × 145 and then 217.5 × 217.5. The int casts
        // truncate that to 217 × 217, placed at (1, 1).
        Dimension paintedSize = new Dimension(size.width + 5, size.height + 5);
        // Dieser Boxschnipsel dient dem optischen Ausgleich von 5px der Border
        // des Frames
        Dimension d = new Dimension((int) (paintedSize.width * scaleFactor), (int) (paintedSize.height * scaleFactor));
        // The preferred size serves layout managers; setBounds places the panel directly when its
        // container has no layout manager.
        setPreferredSize(d);
        setBounds(1, 1, d.width, d.height);
    }

    /**
     * @see com.renvaza.deviceMgmt.dialog.DeviceImage#getComponent()
     */
    @Override
    public Component getComponent() {
        // Returns the panel itself so a caller of the DeviceImage interface can add it to a
        // container.
        return this;
    }

    /**
     * @see javax.swing.JComponent#paint(java.awt.Graphics)
     */
    @Override
    public void paint(Graphics g) {
        // super.paint draws the panel background, border and children first, so the device drawing
        // lands on top of them.
        super.paint(g);

        // This chain must stay in the constructor's order so that each painter finds what its init
        // method built. For example, paint8M needs the portLED that only init8Port creates.
        if (HmProduct.isOctopus8M(product)) {
            if (hasUSB) {
                paint8MN(g);
            } else {
                paint8M(g);
            }
        } else if (HmProduct.isOctopus16M(product)) {
            paint16M(g);
        } else if (HmProduct.isOctopus24M(product)) {
            paint24M(g);
        } else if (HmProduct.isOSB(product)) {
            // Anlehnung eher an Octopus 8 Port, da dadurch ein ähnliches Design sichtbar wird.
            paint9M(g);
        } else if (HmProduct.isOS32_18(product)) {
            paintOS32_18(g);
        } else if (HmProduct.isOS32_10(product)) {
            paintOS32_10(g);
        }
    }

    private void paintOS32_18(Graphics g) {

        // Only the scaled base size is filled, without the 5 px that setBoundsAndPrefSize added.
        // At scale 1.0 this is 230 × 165 inside a 235 × 170 panel, leaving a strip of plain panel
        // background on the right and at the bottom.
        Dimension dim = new Dimension((int) (SIZE_18.width * scaleFactor), (int) (SIZE_18.height * scaleFactor));
        // Vertical line at x 125, scaled. It separates the two left circles at x 47 from the port
        // columns starting at x 140.
        int yLine = (int) (125d * scaleFactor);
        g.setColor(new Color(70, 70, 255));
        g.fillRect(0, 0, dim.width, dim.height);

        g.setColor(Color.gray);
        g.drawLine(yLine, 0, yLine, dim.height);

        paintDeviceFrame(g, dim);
        paintSystemLED(g, SYSTEMLED_DESCRIPTION_POSITION_OS);
        paintLogo(g, "");

        g.setColor(Color.black);
        // Only the circle corners and label positions are scaled; the 20 px diameter is not, so at
        // large scale factors the circles stay small relative to their spacing.
        for (int i = 0; i < PORT_LABEL_POSITIONS_18.length; i++) {
            g.fillOval((int) (PORT_POSITIONS_18[i].x * scaleFactor), (int) (PORT_POSITIONS_18[i].y * scaleFactor), 20, 20);
            g.drawString("" + (i + 1), (int) (PORT_LABEL_POSITIONS_18[i].x * scaleFactor), (int) (PORT_LABEL_POSITIONS_18[i].y * scaleFactor));
        }

        // After subtracting 25, these connectors land at unscaled (95, 75), (95, 110) and (95,
        // 145), just left of the separator line.
        paintM12ACoding5PinConnector(g, new Point(120, 70), 5);
        paintM12ACoding4PinSocket(g, new Point(120, 105), 5);
        paintM12ACoding4PinSocket(g, new Point(120, 140), 5);

    }

    private void paintOS32_10(Graphics g) {

        Dimension dim = new Dimension((int) (SIZE_10.width * scaleFactor), (int) (SIZE_10.height * scaleFactor));
        int yLine = (int) (125d * scaleFactor);
        g.setColor(new Color(70, 70, 255));
        g.fillRect(0, 0, dim.width, dim.height);

        g.setColor(Color.gray);
        g.drawLine(yLine, 0, yLine, dim.height);

        paintDeviceFrame(g, dim);
        paintSystemLED(g, SYSTEMLED_DESCRIPTION_POSITION_OS);
        paintLogo(g, "");

        g.setColor(Color.black);
        // Same steps as the 18-port layout, using the 10-entry tables and the narrower SIZE_10
        // fill.
        for (int i = 0; i < PORT_LABEL_POSITIONS_10.length; i++) {
            g.fillOval((int) (PORT_POSITIONS_10[i].x * scaleFactor), (int) (PORT_POSITIONS_10[i].y * scaleFactor), 20, 20);
            g.drawString("" + (i + 1), (int) (PORT_LABEL_POSITIONS_10[i].x * scaleFactor), (int) (PORT_LABEL_POSITIONS_10[i].y * scaleFactor));
        }

        paintM12ACoding5PinConnector(g, new Point(120, 70), 5);
        paintM12ACoding4PinSocket(g, new Point(120, 105), 5);
        paintM12ACoding4PinSocket(g, new Point(120, 140), 5);

    }
    
    private void paint16M(Graphics g) {
        Dimension dim = new Dimension((int) (SIZE_16.width * scaleFactor), (int) (SIZE_16.height * scaleFactor));
        // Despite its name, yLine is used here as an x coordinate for a vertical line at 60 ×
        // scaleFactor.
        int yLine = (int) (Y_POS_SEPARATOR * scaleFactor);
        g.setColor(new Color(70, 70, 255));
        g.fillRect(0, 0, dim.width, dim.height);

        g.setColor(Color.gray);
        g.drawLine(yLine, 0, yLine, dim.height);

        paintDeviceFrame(g, dim);
        paintSystemLED(g, SYSTEMLED_DESCRIPTION_POSITION_24);
        paintLogo(g, "16M");

        g.setColor(Color.black);
        for (int i = 0; i < PORT_LABEL_POSITIONS_16.length; i++) {
            g.fillOval((int) (PORT_POSITIONS_16[i].x * scaleFactor), (int) (PORT_POSITIONS_16[i].y * scaleFactor), 20, 20);
            g.drawString("" + (i + 1), (int) (PORT_LABEL_POSITIONS_16[i].x * scaleFactor), (int) (PORT_LABEL_POSITIONS_16[i].y * scaleFactor));
        }

        // At scale 1.0 these connectors land at (35, 75), (35, 110) and (35, 145). The 5-pin
        // method produces the same drawing as the 4-pin one.
        paintM12ACoding5PinConnector(g, new Point(X_POS_SEPARATOR, 70), 5);
        paintM12ACoding4PinSocket(g, new Point(X_POS_SEPARATOR, 105), 5);
        paintM12ACoding4PinSocket(g, new Point(X_POS_SEPARATOR, 140), 5);
    }

    private void paint8MN(Graphics g) {
        Dimension dim = new Dimension((int) (SIZE_8N.width * scaleFactor), (int) (SIZE_8N.height * scaleFactor));
        int yLine = (int) (Y_POS_SEPARATOR * scaleFactor);
        g.setColor(new Color(70, 70, 255));
        g.fillRect(0, 0, dim.width, dim.height);

        g.setColor(Color.gray);
        g.drawLine(yLine, 0, yLine, dim.height);

        paintDeviceFrame(g, dim);
        paintSystemLED(g, SYSTEMLED_DESCRIPTION_POSITION_24);
        paintLogo(g, "8M");

        g.setColor(Color.black);
        for (int i = 0; i < PORT_LABEL_POSITIONS_8N.length; i++) {
            g.fillOval((int) (PORT_POSITIONS_8N[i].x * scaleFactor), (int) (PORT_POSITIONS_8N[i].y * scaleFactor), 20, 20);
            g.drawString("" + (i + 1), (int) (PORT_LABEL_POSITIONS_8N[i].x * scaleFactor), (int) (PORT_LABEL_POSITIONS_8N[i].y * scaleFactor));
        }

        paintM12ACoding5PinConnector(g, new Point(X_POS_SEPARATOR, 70), 5);
        paintM12ACoding4PinSocket(g, new Point(X_POS_SEPARATOR, 105), 5);
        paintM12ACoding4PinSocket(g, new Point(X_POS_SEPARATOR, 140), 5);
    }

    private void paint9M(Graphics g) {
        Dimension dim = new Dimension((int) (SIZE_8N.width * scaleFactor), (int) (SIZE_8N.height * scaleFactor));
        int yLine = (int) (Y_POS_SEPARATOR * scaleFactor);
        g.setColor(new Color(70, 70, 255));
        g.fillRect(0, 0, dim.width, dim.height);

        g.setColor(Color.gray);
        g.drawLine(yLine, 0, yLine, dim.height);

        paintDeviceFrame(g, dim);

        // New LED blocks are built and painted on every call, so portLED ends up holding only the
        // last block created. Any state set on an earlier instance is replaced on the next paint.
        portLED = new LEDBlock(new Point(25, 38), 1, 5);
        portLED.paint(g, scaleFactor);

        portLED = new LEDBlock(new Point(42, 42), 1, 4);
        portLED.paint(g, scaleFactor);

        // OSB21 comes from HmProductConstants. For that product, two more blocks are drawn 3 px to
        // the right of the first two.
        if (product == OSB21) {
            portLED = new LEDBlock(new Point(28, 42), 1, 4);
            portLED.paint(g, scaleFactor);

            portLED = new LEDBlock(new Point(45, 42), 1, 4);
            portLED.paint(g, scaleFactor);
        }

        paintSystemLED(g, SYSTEMLED_DESCRIPTION_POSITION_24);
        paintLogo(g, "9M");

        g.setColor(Color.black);
        // The loop is bounded by the position table here, while other painters use the label
        // table; both 9M tables have nine entries.
        for (int i = 0; i < PORT_POSITIONS_9M.length; i++) {
            g.fillOval((int) (PORT_POSITIONS_9M[i].x * scaleFactor), (int) (PORT_POSITIONS_9M[i].y * scaleFactor), 20, 20);
            g.drawString("" + (i + 1), (int) (PORT_LABEL_POSITIONS_9M[i].x * scaleFactor),
                    (int) (PORT_LABEL_POSITIONS_9M[i].y * scaleFactor));
        }

        paintM12ACoding4PinSocket(g, new Point(X_POS_SEPARATOR, 70), 5);
        paintM12ACoding4PinSocket(g, new Point(X_POS_SEPARATOR, 105), 5);

    }

    /**
     * The label string is drawn at one point and relies on the current font's spacing to line its
     * four names up with the LEDs.
     */
    private void paintSystemLED(Graphics g, Point ledNamePosition) {
        systemLED.paint(g, scaleFactor);
        g.setColor(Color.black);
        g.drawString("P1 P2 RM Fault", (int) (ledNamePosition.x * scaleFactor), (int) (ledNamePosition.y * scaleFactor));

    }

    /**
     * Graphics.drawRect covers width + 1 by height + 1 pixels, so the outer rectangle reaches one
     * pixel past the filled area. The inner rectangle, inset by one pixel, doubles the frame line.
     */
    private void paintDeviceFrame(Graphics g, Dimension dim) {
        g.setColor(Color.darkGray);
        g.drawRect(0, 0, dim.width, dim.height);
        g.drawRect(1, 1, dim.width - 2, dim.height - 2);
    }

    private void paint24M(Graphics g) {
        Dimension dim = new Dimension((int) (SIZE_24.width * scaleFactor), (int) (SIZE_24.height * scaleFactor));
        int yLine = (int) (Y_POS_SEPARATOR * scaleFactor);
        g.setColor(new Color(70, 70, 255));
        g.fillRect(0, 0, dim.width, dim.height);

        g.setColor(Color.gray);
        g.drawLine(yLine, 0, yLine, dim.height);

        paintDeviceFrame(g, dim);
        paintSystemLED(g, SYSTEMLED_DESCRIPTION_POSITION_24);
        paintLogo(g, "24M");

        g.setColor(Color.black);
        for (int i = 0; i < PORT_LABEL_POSITIONS_24.length; i++) {
            g.fillOval((int) (PORT_POSITIONS_24[i].x * scaleFactor), (int) (PORT_POSITIONS_24[i].y * scaleFactor), 20, 20);
            g.drawString("" + (i + 1), (int) (PORT_LABEL_POSITIONS_24[i].x * scaleFactor), (int) (PORT_LABEL_POSITIONS_24[i].y * scaleFactor));
        }

        paintM12ACoding5PinConnector(g, new Point(X_POS_SEPARATOR, 70), 5);
        paintM12ACoding4PinSocket(g, new Point(X_POS_SEPARATOR, 105), 5);
        paintM12ACoding4PinSocket(g, new Point(X_POS_SEPARATOR, 140), 5);
    }

    private void paint8M(Graphics g) {
        // This is the only layout split horizontally: a lighter band of height yLine is drawn over
        // the base fill.
        Dimension dim = new Dimension((int) (SIZE_8.width * scaleFactor), (int) (SIZE_8.height * scaleFactor));
        int yLine = (int) (Y_POS_SEPARATOR * scaleFactor);

        g.setColor(new Color(70, 70, 255));
        g.fillRect(0, 0, dim.width, dim.height);

        g.setColor(new Color(90, 90, 255));
        g.fillRect(0, 0, dim.width, yLine);

        g.setColor(Color.gray);
        g.drawLine(0, yLine, dim.width, yLine);

        paintDeviceFrame(g, dim);

        // portLED is never null here, because this branch runs only for 8M without USB, which is
        // the init8Port case.
        portLED.paint(g, scaleFactor);

        g.setColor(Color.black);
        g.drawString("LS/DA", (int) (PORTLED_DESCRIPTION_POSITION.x * scaleFactor), (int) (PORTLED_DESCRIPTION_POSITION.y * scaleFactor));

        paintSystemLED(g, SYSTEMLED_DESCRIPTION_POSITION);
        paintLogo(g, "8M");
        paintUSBPort(g, new Point(10, 10));

        g.setColor(Color.black);
        for (int i = 0; i < PORT_LABEL_POSITIONS_8.length; i++) {
            g.fillOval((int) (PORT_POSITIONS_8[i].x * scaleFactor), (int) (PORT_POSITIONS_8[i].y * scaleFactor), 20, 20);
            g.drawString("" + (i + 1), (int) (PORT_LABEL_POSITIONS_8[i].x * scaleFactor), (int) (PORT_LABEL_POSITIONS_8[i].y * scaleFactor));
        }

        // Both connectors are anchored on port 1's corner (47, 92). The offsets 10 and 30 place
        // them at unscaled (22, 102) and (22, 122).
        paintM12ACoding5PinConnector(g, PORT_POSITIONS_8[0], 10);
        paintM12ACoding4PinSocket(g, PORT_POSITIONS_8[0], 30);

        // Asks the parent to repaint within 100 ms, the same request the LED setters make.
        repaintParent();
    }

    /**
     * Draws two 20 px circles 20 unscaled pixels apart vertically, each with four 2 px dots in a
     * square of 5 px pitch. It uses the same geometry as the socket drawing, only in red and
     * yellow.
     */
    private void paintUSBPort(Graphics g, Point p) {
        if (hasUSB) {
            g.setColor(Color.red);
            int x = (int) ((p.x - 25) * scaleFactor);
            int y1 = (int) ((p.y + 10) * scaleFactor);
            int y2 = (int) ((p.y + 30) * scaleFactor);
            g.fillOval(x, y1, 20, 20);
            g.fillOval(x, y2, 20, 20);
            g.setColor(Color.yellow);
            int offset = 7;
            int delta = 5;
            g.fillOval(x + offset, y1 + offset, 2, 2);
            g.fillOval(x + offset + delta, y1 + offset, 2, 2);
            g.fillOval(x + offset, y1 + offset + delta, 2, 2);
            g.fillOval(x + offset + delta, y1 + offset + delta, 2, 2);

            g.fillOval(x + offset, y2 + offset, 2, 2);
            g.fillOval(x + offset + delta, y2 + offset, 2, 2);
            g.fillOval(x + offset, y2 + offset + delta, 2, 2);
            g.fillOval(x + offset + delta, y2 + offset + delta, 2, 2);
        }
    }

    private void paintM12DCoding4PoleSocket(Graphics g, Point p, int offset) {
        paintM12ACoding4PinSocket(g, p, offset);
    }

    private void paintM12ACoding5PinConnector(Graphics g, Point p, int offset) {
        paintM12ACoding4PinSocket(g, p, offset);
    }

    private void paintM12ACoding4PinSocket(Graphics g, Point p, int offset) {
        // Example at scale 1.0 with point (60, 70) and offset 5: the circle's corner is (35, 75).
        int x = (int) ((p.x - 25) * scaleFactor);
        int y = (int) ((p.y + offset) * scaleFactor);
        g.setColor(Color.black);
        g.fillOval(x, y, 20, 20);

        // Pins are inset 7 px and spaced 5 px, both unscaled, so at scale 1.0 and corner (35, 75)
        // they sit at (42, 82), (47, 82), (42, 87) and (47, 87).
        int offset2 = 7;
        int delta = 5;
        g.setColor(Color.darkGray);
        g.fillOval(x + offset2, y + offset2, 2, 2);
        g.fillOval(x + offset2 + delta, y + offset2, 2, 2);
        g.fillOval(x + offset2, y + offset2 + delta, 2, 2);
        g.fillOval(x + offset2 + delta, y + offset2 + delta, 2, 2);
    }

    private void paintLogo(Graphics g, String productName) {
        g.setColor(Color.black);

        g.drawOval((int) (X_LOGO * scaleFactor), (int) (Y_LOGO * scaleFactor), (int) (LOGO_DIAMETER * scaleFactor),
                (int) (LOGO_DIAMETER * scaleFactor));

        Font font = g.getFont();
        // deriveFont(10f) keeps the current font's family and style and changes only its size.
        g.setFont(font.deriveFont(10f));
        g.drawString("h", (int) (X_LOGO_H_STRING * scaleFactor), (int) (Y_LOGO_H_STRING * scaleFactor));
        g.drawString("Renvaza", (int) (X_LOGO_RENVAZA_STRING * scaleFactor), (int) (Y_LOGO_RENVAZA_STRING * scaleFactor));
        // The original font is restored so that the product label and anything drawn later use the
        // panel's normal font rather than the 10-point one.
        if (font != null) {
            g.setFont(font);
        }
        // The OS32 layouts pass an empty name, so their label is only the prefix followed by a
        // space.
        g.drawString("Octopus " + productName, (int) (PRODUCT_X_LABEL * scaleFactor), (int) (PRODUCT_Y_LABEL * scaleFactor));
    }

    /**
     * These overrides have no effect on this image; it keeps no per-module state.
     */
    @Override
    public void showModule(int slotCount, int firstPort, int portCount, boolean isFixed, int color) {
    }

    @Override
    public void deleteModule(int slotCount) {
    }

    /**
     * Indices 0 to 3 follow the order of the label text "P1 P2 RM Fault". LEDColorMapping turns
     * the status object into a colour, and a layout must have created systemLED before any of
     * these setters is called.
     */
    public void setPowerSupply1LED(Object obj) {
        systemLED.setLEDColor(0, LEDColorMapping.getColor(obj));
        repaintParent();
    }

    public void setPowerSupply2LED(Object obj) {
        systemLED.setLEDColor(1, LEDColorMapping.getColor(obj));
        repaintParent();
    }

    public void setRedundancyManagerLED(Object obj) {
        systemLED.setLEDColor(2, LEDColorMapping.getColor(obj));
        repaintParent();
    }

    public void setFaultLED(Object obj) {
        systemLED.setLEDColor(3, LEDColorMapping.getColor(obj));
        repaintParent();
    }

    public void repaintParent() {
        // getParent() returns null until the panel has been added to a container, so this method
        // requires the panel to be added first. The argument asks Swing to repaint within 100 ms.
        getParent().repaint(100L);
    }

}
