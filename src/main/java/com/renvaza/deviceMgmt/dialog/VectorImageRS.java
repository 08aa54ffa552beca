/*
 * Draws a rail switch front panel as vector graphics in a Swing panel, with ports, port numbers,
 * LEDs, power supply, DIP switches, V.24 and USB. The constructor picks a layout from the product
 * id. It fills the parallel ports and portLabels arrays by slot index and places the other parts
 * for a small, medium or large housing. The constructor also sets the panel size from the chosen
 * housing and the scale factor. Painting renders everything once into the cached actImage and then
 * stretches that image over the component. The LED and DIP setters change part state, clear the
 * cache and ask the parent to repaint, so the next paint renders again.
 */
package com.renvaza.deviceMgmt.dialog;

import com.renvaza.common.utils.ViewUtils;
import com.renvaza.deviceMgmt.HmProduct;
import com.renvaza.deviceMgmt.utils.LEDColorMapping;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * VectorImageRS is the rail switch device, drawn as vector graphics.
 * <p>
 * The image is either painted scaled to the component size or,
 * via paintWithoutAutomaticScaling, unscaled into an offscreen image.
 */
public class VectorImageRS
        extends JPanel
        implements DeviceImage {
    /**
     * FX port labels sit 16 px below their port's top and TP labels 8 px below it.
     */
    private static final int FXY_OFFSET = 16; // offset of FX Label vertical
    private static final int TPY_OFFSET = 8; // offset of TP Label vertical
    private static final int X_OFFSET = 4; // offset of Label horizontal
    private static final int X0 = 3;        // border of rail switch picture
    private static final int X2_MODULE = 30;        // X position of the power supply of 8 port devices
    /**
     * These give the layout columns: X1 = 10, X2 = 35 and X3 = 73 px. Small housings use X1,
     * 8-port housings put their block at X2, and 16/24-port housings add a second column at X3.
     */
    private static final int X1 = X0 + 7;   // X position of 1. module
    private static final int X2 = X0 + 32;  // X position of 2.
    private static final int X3 = X0 + 70;
    private static final int Y1 = 2;        // Y Position of 8 line module
    /**
     * Y2 = 63 is the top of the lower band. It is the same value as the literal Y1 + 61 used for
     * the 8-port blocks below.
     */
    private static final int Y2 = Y1 + 61;        // Y Position of 8 line module
    private static final int DEVICE_HEIGHT = 126;
    private static final int PS_Y = 10;          // Y Position of PS
    private static final int LED_Y = 20;
    /**
     * The DIP, USB and V.24 rows stack below the LED row at y 20: RM DIP at 25, standby DIP at 29,
     * USB at 35 and V.24 at 40.
     */
    private static final int RMDIP_Y = PS_Y + 15;
    private static final int STANDBYDIP_Y = RMDIP_Y + 4;
    private static final int USB_Y = STANDBYDIP_Y + 6;
    private static final int V24_Y = USB_Y + 5;
    private static final int PS_OFFSET = 5;      // offset of PS
    /**
     * The three housings are 107 (L), 69 (M) and 45 (S) px wide and all are 126 px high. Each size
     * has its own set of part positions.
     */
    private static final Dimension DEVICESIZE_L = new Dimension(107, DEVICE_HEIGHT);  // device size ps and device
    private static final Point POWERSUPPLY_L_POS = new Point(X3 -5, PS_Y);
    private static final Point LED_L_POS = new Point(X3, LED_Y);
    private static final Point RMDIP_L_POINT = new Point(X3, RMDIP_Y);
    private static final Point STANDBYDIP_L_POINT = new Point(X3, STANDBYDIP_Y);
    private static final Point USB_L_POINT = new Point(X3, USB_Y);
    private static final Point V24_L_POINT = new Point(X3, V24_Y);
    private static final Dimension DEVICESIZE_M = new Dimension(69, DEVICE_HEIGHT); // device size of 8 port devices
    private static final Point POWERSUPPLY_M_POS = new Point(X2_MODULE, PS_Y);
    private static final Point LED_M_POS = new Point(X2 , LED_Y);
    private static final Point RMDIP_M_POINT = new Point(X2 , RMDIP_Y);
    private static final Point STANDBYDIP_M_POINT = new Point(X2 , STANDBYDIP_Y);
    private static final Point USB_M_POINT = new Point(X2 , USB_Y);
    private static final Point V24_M_POINT = new Point(X2 , V24_Y);
    /**
     * These are the y positions of the two single TX ports in the layout for product 780.
     */
    private static final int Y1_CS30 = 53;
    private static final int Y2_CS30 = 73;
    private static final Dimension DEVICESIZE_S = new Dimension(45, DEVICE_HEIGHT);  // device size
    private static final Point POWERSUPPLY_S_POS = new Point(X1 - 5, PS_Y);
    private static final Point LED_S_POS = new Point(X1 , LED_Y);
    private static final Point RMDIP_S_POINT = new Point(X1, RMDIP_Y);
    private static final Point STANDBYDIP_S_POINT = new Point(X1, STANDBYDIP_Y);
    private static final Point USB_S_POINT = new Point(X1, USB_Y);
    private static final Point V24_S_POINT = new Point(X1, V24_Y);
    /**
     * The V.24 port of product 780 moves 15 px right of the small-housing column, to x 25.
     */
    private static final Point V24_CS30_POINT = new Point(X1 + 15, V24_Y);

    /**
     * This is the slot capacity, not a port count. The largest layout, product 725, fills slots 20
     * to 27.
     */
    private static final int MAX_PORT_NO = 28;
    /**
     * Slots are indexed by position, and the label in the same slot carries the displayed number.
     * A null slot is skipped when painting.
     */
    private Port[] ports = new Port[MAX_PORT_NO];
    private PortLabel[] portLabels = new PortLabel[MAX_PORT_NO];
    private int product;
    private Dimension device = null;  // Overall-size of device (in pixel)
    private LEDBlock led = new LEDBlock();
    private Powersupply ps = new Powersupply();
    private DipSwitch rmDip = new DipSwitch();
    private DipSwitch standbyDip = new DipSwitch();
    private Port v24Port = new TXPort(2);
    private USB usb = new USB();
    private boolean showDIPSwitch;
    private boolean showUSB;
    /**
     * A null value means the image must be rendered again on the next paint. Every setter below
     * resets it.
     */
    private BufferedImage actImage; // cached device image
    /**
     * This scales all part coordinates. paintWithoutAutomaticScaling overwrites it with 1.0.
     */
    private double scaleFactor;

    /**
     * Shows product 734 with four FX uplinks at scale 2.6 in a frame, for a quick visual check.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.add(new VectorImageRS(734, "fx_fx_fx_fx", 2.6, false, false));
        frame.pack();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }

    /**
     * Places a left and right TX port side by side in consecutive slots, with consecutive numbers.
     * The right port starts one TXPort width further right.
     */
    private void init2PortsHorizontal(int portIndex, int portLabelNo, int xPos, int yPos, boolean portCombo1, boolean portCombo2) {
        initLeftPortHorizontal(portIndex, portLabelNo, portCombo1, xPos, yPos);
        initRightPortHorizontal(portIndex + 1, portLabelNo + 1, portCombo2, xPos + TXPort.SIZE.width, yPos);

    }

    /**
     * The left label goes 4 px left of the port. Numbers above 9 move 2 more px left so the wider
     * text still ends near the port.
     */
    private void initLeftPortHorizontal(int portIndex, int portLabelNo, boolean portCombo, int xPos, int yPos) {
        ports[portIndex] = new TXPort(2, portCombo, new Point(xPos, yPos));
        int offset = portLabelNo > 9 ? 2 : 0;
        portLabels[portIndex] = new PortLabel(portLabelNo, new Point(xPos - X_OFFSET - offset, yPos + TPY_OFFSET));
    }

    /**
     * The right label starts X_OFFSET / 2 = 2 px past the port's right edge.
     */
    private void initRightPortHorizontal(int portIndex, int portLabelNo, boolean portCombo, int xPos, int yPos) {
        ports[portIndex] = new TXPort(4, portCombo, new Point(xPos, yPos));
        portLabels[portIndex] = new PortLabel(portLabelNo, new Point(xPos + X_OFFSET / 2 + TXPort.SIZE.width, yPos + TPY_OFFSET));
    }

    /**
     * Fills eight slots as four rows of pairs, one TXPort height apart. For example, init8Block(2,
     * 1, X2, 63) fills slots 2 to 9 with numbers 1 to 8. The left ports get 1, 3, 5, 7 and the
     * right ports get 2, 4, 6, 8.
     */
    private void init8Block(int startPortIndex, int portStartNo, int xPos, int yPos) {
        for (int i = 0; i < 4; i++) {
            init2PortsHorizontal(startPortIndex + (i * 2), portStartNo + (i * 2), xPos, yPos + i * TXPort.SIZE.height, false, true);
        }
    }

    /**
     * Puts the label 13 px right of and 9 px below the port origin.
     */
    private final static Point getRightLabelPos(Point portPos) {
        return new Point(portPos.x + 13, portPos.y + 9);
    }

    /**
     * Puts the label 3 px left of and 9 px below the port origin.
     */
    private final static Point getLeftLabelPos(Point portPos) {
        return new Point(portPos.x - 3, portPos.y + 9);
    }

    /**
     * Builds the layout for product 780 in the small housing. Slots 0 and 1 hold single TX ports
     * numbered 1 and 2 at y 53 and 73. Slots 2 and 3 hold a pair numbered 3 and 4 in the bottom
     * row of the lower band.
     */
    private void initCS() {
        initSize(DEVICESIZE_S);
        Point p = new Point(X1, Y2_CS30);
        set(1, new TXPort(p, 2), new PortLabel(2, getLeftLabelPos(p)));
        p = new Point(X1, Y1_CS30);
        set(0, new TXPort(p, 2), new PortLabel(1, getLeftLabelPos(p)));
        initLeftPortHorizontal(2, 3, true, X1, Y2 + 3 * TXPort.SIZE.height);
        initRightPortHorizontal(3, 4, true, X1 + TXPort.SIZE.width, Y2 + 3 * TXPort.SIZE.height);
    }

    /**
     * First stacks four right-hand TX ports, numbered 1 to 4, into slots 2 to 5. Product 701 then
     * adds FX port 1 in slot 0 and drops slot 2, leaving TX ports 2 to 4. Product 702 also adds FX
     * port 2 in slot 1 and drops slot 3, leaving TX ports 3 and 4. Any other id throws
     * IllegalArgumentException.
     */
    private void init4Port(int product) {
        initSize(DEVICESIZE_S);
        initRightPortHorizontal(2, 1, true, X0, Y1 + 61);
        initRightPortHorizontal(3, 2, true, X0, Y1 + 61 + (1) * TXPort.SIZE.height);
        initRightPortHorizontal(4, 3, true, X0, Y1 + 61 + (2) * TXPort.SIZE.height);
        initRightPortHorizontal(5, 4, true, X0, Y1 + 61 + (3) * TXPort.SIZE.height);
        switch (product) {
            case 700:
            case 730:
                // init port 2, 3, 4, 5 already done
                break;

            case 702:
                set(1, new FXPort(new Point(30, 85)), new PortLabel(2, new Point(30 - X_OFFSET, 85 + FXY_OFFSET)));
                // Slot 3 holds TX port number 2, which the FX port just added replaces.
                setToNull(3);
                // second FX port also gets the first one
            case 701:
                set(0, new FXPort(new Point(30, 30)), new PortLabel(1, new Point(30 - X_OFFSET, 30 + FXY_OFFSET)));
                setToNull(2);
                break;
            default:
                throw new IllegalArgumentException("Unknown product: " + product);
        }
    }

    /**
     * If no constructor branch calls this, device stays null and the constructor skips the whole
     * sizing step.
     */
    private void initSize(Dimension deviceSize) {
        device = deviceSize;
    }

    /**
     * Clears exactly the two given slots, not the range between them. For example, setToNull(10,
     * 11) empties slots 10 and 11 only.
     */
    private void setToNull(int startIndex, int endIndex) {
        setToNull(startIndex);
        setToNull(endIndex);
    }

    private void setToNull(int portIndex) {
        ports[portIndex] = null;
        portLabels[portIndex] = null;
    }

    /**
     * Writes both arrays at the same index so port and label stay paired.
     */
    private void set(int portIndex, Port port, PortLabel portLabel) {
        ports[portIndex] = port;
        portLabels[portIndex] = portLabel;
    }

    /**
     * Every variant puts its 8-port block in column X2 of the lower band, and some add uplinks in
     * column X1. Example for 704: the block fills slots 2 to 9 with numbers 1 to 8, and the
     * uplinks take slots 0 and 1 as ports 1 and 2. Slots 2 and 3 are then cleared, and slots 4 to
     * 9 are numbered 3 to 8. Unknown ids throw IllegalArgumentException.
     */
    private void init8Port(int product, String[] portArray) {
        initSize(DEVICESIZE_M);
        switch (product) {
            case 703:
                init8Block(2, 1, X2, Y1 + 61);
                break;
            case 704:
                init8Block(2, 1, X2, Y1 + 61);
                initPorts(portArray);
                setToNull(2, 3);
                changePortNumber(4, 10, -1);
                break;
            case 709:
            case 733:
            case 734:
                // The block starts at slot 3 with number 2. After the three uplinks, clearing
                // slots 3 and 4 leaves TX ports 4 to 9 in slots 5 to 10.
                init8Block(3, 2, X2, Y1 + 61);
                init3Ports(portArray);
                setToNull(3, 4);
                break;
            case 720:
                init8Block(2, 1, X2, Y1 + 61);
                initPorts(portArray);
                // Renumbers slots 2 to 9 as 3 to 10, so the TX ports follow uplinks 1 and 2.
                changePortNumber(2, 10, 1);
                break;
            case 723:
                // After the four uplinks, clearing slots 4 and 5 (numbers 3 and 4) leaves TX ports
                // 5 to 10.
                init8Block(4, 3, X2, Y1 + 61);
                init4Ports(portArray);
                setToNull(4, 5);
                break;
            case 731:
                init8Block(2, 2, X2, Y1 + 61);
                initFXPort(0, 17);
                break;
            case 732:
                init8Block(2, 1, X2, Y1 + 61);
                initPorts(new int[]{50, 84}, portArray);
                setToNull(2, 3);
                changePortNumber(4, 10, -1);
                break;
            case 740:
                init8Block(2, 1, X2, Y1 + 61);
                // Adds a single TX port numbered 9 in slot 10, in the bottom row at column X1.
                initLeftPortHorizontal(10, 9, true, X1, Y2 + 3 * TXPort.SIZE.height);
                break;
            default:
                throw new IllegalArgumentException("Unknown product: " + product);
        }
    }

    /**
     * Sets each label in [startIndex, endIndex) to its slot index plus offset, not its old number
     * plus offset. Every slot in the range must hold a label. A label moves 2 px left when its
     * slot is at most 10 and its new number exceeds 10. For example, with offset 1, slot 10
     * becomes 11 and shifts, while slot 9 becomes 10 and does not shift.
     */
    private void changePortNumber(int startIndex, int endIndex, int offset) {
        for (int i=startIndex; i < endIndex; i++) {
            if (i <= 10  && i + offset > 10) {
                int xOffset = 2;
                Point p = portLabels[i].getPosition();
                portLabels[i].setPosition(new Point(p.x - xOffset, p.y));
            }
            portLabels[i].setNumber(i + offset);
        }
    }

    /**
     * Puts an FX uplink in column X1 and numbers it slot index + 1. The label is 4 px left of and
     * 16 px below the port.
     */
    private void initFXPort(int portIndex, int yPos) {
        set(portIndex, new FXPort(new Point(X1, yPos)), new PortLabel(portIndex + 1, new Point(X1 - X_OFFSET, yPos + FXY_OFFSET)));
    }

    /**
     * Puts a TX uplink in column X1 and numbers it slot index + 1. The label is 3 px left of and 8
     * px below the port.
     */
    private void initTXPort(int portIndex, int yPos) {
        set(portIndex, new TXPort(new Point(X1, yPos), 2),
                new PortLabel(portIndex + 1, new Point(X1 - 3, yPos + TPY_OFFSET)));
    }

    /**
     * Uses the large housing, with a second 8-port block in column X3 of the lower band. Example
     * for 706: the blocks fill slots 2 to 9 and 10 to 17. The uplinks take slots 0 and 1, and
     * slots 10 and 11 are cleared. Renumbering then gives slots 2 to 9 the numbers 3 to 10 and
     * slots 12 to 17 the numbers 11 to 16, for 16 ports in all.
     */
    private void init16Port(int product, String[] portArray) {
        initSize(DEVICESIZE_L);
        switch (product) {
            case 705:
                init8Block(2, 1, X2, Y1 + 61);
                init8Block(10, 9, X3, Y1 + 61);
                break;
            case 706:
                init8Block(2, 1, X2, Y1 + 61);
                init8Block(10, 9, X3, Y1 + 61);
                initPorts(portArray);
                setToNull(10, 11);
                changePortNumber(2, 10, 1);
                changePortNumber(12, 18, -1);
                break;
            case 710:
                // The first block starts at number 4 to follow the three uplinks. Clearing slots
                // 11 and 12 leaves the second block numbered 12 to 17.
                init8Block(3, 4, X2, Y1 + 61);
                init8Block(11, 10, X3, Y1 + 61);
                init3Ports(portArray);
                setToNull(11, 12);
                break;
            case 721:
                init8Block(2, 1, X2, Y1 + 61);
                init8Block(10, 9, X3, Y1 + 61);
                initPorts(portArray);
                // Renumbers both blocks as 3 to 18 behind the two uplinks. Only slot 10 gets the 2
                // px label shift.
                changePortNumber(2, 18, 1);
                break;
            case 724:
                init8Block(4, 5, X2, Y1 + 61);
                init8Block(12, 11, X3, Y1 + 61);
                init4Ports(portArray);
                setToNull(12, 13);
                break;
            default:
                throw new IllegalArgumentException("Unknown product: " + product);
        }
    }

    /**
     * Uplink i goes into slot i at height yPos[i] and is numbered i + 1. Type "tx" or "sfp" gives
     * a TX port and any other text gives an FX port. portArray needs at least yPos.length entries.
     */
    private void initPorts(int[] yPos, String[] portArray) {
        for (int i = 0; i < yPos.length; i++) {
            if (portArray[i].equals("tx") || (portArray[i].equals("sfp"))) {
                initTXPort(i, yPos[i]);
            } else {
                initFXPort(i, yPos[i]);
            }
        }
    }

    private void initPorts(String[] portArray) {
        // Two uplinks at y 16 and 73.
        initPorts(new int[]{16, 73}, portArray);
    }

    private void init3Ports(String[] portArray) {
        // Three uplinks at y 16, 50 and 84.
        initPorts(new int[]{16, 50, 84}, portArray);
    }

    private void init4Ports(String[] portArray) {
        // Four uplinks at y 10, 35, 60 and 85.
        initPorts(new int[]{10, 35, 60, 85}, portArray);
    }

    /**
     * The first 8-port block goes in the upper band of column X2, and the others fill the lower
     * band of X2 and X3. For 708, slots 18 and 19 are cleared. Slots 2 to 17 are then renumbered 3
     * to 18 and slots 20 to 25 become 19 to 24.
     */
    private void init24Port(int product, String[] portArray) {
        initSize(DEVICESIZE_L);
        switch (product) {
            case 707:
                init8Block(2, 1, X2, Y1);
                init8Block(10, 9, X2, Y1 + 61);
                init8Block(18, 17, X3, Y1 + 61);
                break;
            case 708:
                init8Block(2, 1, X2, Y1);
                init8Block(10, 9, X2, Y1 + 61);
                init8Block(18, 17, X3, Y1 + 61);
                initPorts(portArray);
                setToNull(18, 19);
                changePortNumber(2, 18, 1);
                changePortNumber(20, 26, -1);
                break;
            case 711:
                init8Block(3, 4, X2, Y1);
                init8Block(11, 12, X2, Y1 + 61);
                init8Block(19, 18, X3, Y1 + 61);
                init3Ports(portArray);
                setToNull(19, 20);
                break;
            case 722:
                init8Block(2, 1, X2, Y1);
                init8Block(10, 9, X2, Y1 + 61);
                init8Block(18, 17, X3, Y1 + 61);
                initPorts(portArray);
                changePortNumber(2, 26, 1);
                break;
            case 725:
                init8Block(4, 5, X2, Y1);
                init8Block(12, 13, X2, Y1 + 61);
                init8Block(20, 19, X3, Y1 + 61);
                init4Ports(portArray);
                setToNull(20, 21);
                break;
            default:
                throw new IllegalArgumentException("Unknown product: " + product);
        }
    }

    /**
     * Splits the text at '_' into exactly four entries and drops any further segments. With fewer
     * than four segments, substring gets a start past the end and throws
     * StringIndexOutOfBoundsException. For example, "fx_fx" fails on the third entry. The
     * constructor calls this for every product, so the rule always applies.
     */
    private String[] getPortTypes(String portArrangement) {
        String[] portArray = new String[4];
        int startIndex = 0;
        for (int i = 0; i < 4; i++) {
            int endIndex = portArrangement.indexOf('_', startIndex);
            endIndex = (endIndex != -1)? endIndex : portArrangement.length();
            portArray[i] = portArrangement.substring(startIndex, endIndex);
            startIndex = endIndex + 1;
        }
        return portArray;
    }

    /**
     * Constructs a new VectorImageRS.
     *
     * @param product         the product id
     * @param portArrangement the port types, separated by '_'
     * @param scale           scale factor
     */
    public VectorImageRS(int product, String portArrangement, double scale, boolean showDIPSwitch, boolean showUSB) {
        scaleFactor = scale;
        this.product = product;
        this.showDIPSwitch = showDIPSwitch;
        this.showUSB = showUSB;
        this.showDIPSwitch = CompanyDefaults.getBoolean("SHOW_RAILSWITCH_DIPSWITCH");
        String[] portArray = getPortTypes(portArrangement);
        // The branch chosen sets the slot layout and the housing class (S, M or L) for all the
        // fixed parts. An id that matches no branch leaves every slot empty and device null.
        if (HmProduct.isRS_4Port(product)) {
            init4Port(product);
            rmDip.setPosition(RMDIP_S_POINT);
            standbyDip.setPosition(STANDBYDIP_S_POINT);
            v24Port.setPosition(V24_S_POINT);
            usb.setPosition(USB_S_POINT);
            ps.setPosition(POWERSUPPLY_S_POS);
            led.setPosition(LED_S_POS);
        } else if (730 == product) {
            initSize(DEVICESIZE_S);
            init8Block(2, 1, X1, Y1 + 61);
            rmDip.setPosition(RMDIP_S_POINT);
            standbyDip.setPosition(STANDBYDIP_S_POINT);
            v24Port.setPosition(V24_S_POINT);
            usb.setPosition(USB_S_POINT);
            ps.setPosition(POWERSUPPLY_S_POS);
            led.setPosition(LED_S_POS);

        } else if (780 == product) {
            initCS();
            rmDip.setPosition(RMDIP_S_POINT);
            standbyDip.setPosition(STANDBYDIP_S_POINT);
            v24Port.setPosition(V24_CS30_POINT);
            usb.setPosition(USB_S_POINT);
            ps.setPosition(POWERSUPPLY_S_POS);
            led.setPosition(LED_S_POS);
        } else if (HmProduct.isRS_8Plus(product) || HmProduct.isRSB20(product)) {
            init8Port(product, portArray);
            v24Port.setPosition(V24_M_POINT);
            usb.setPosition(USB_M_POINT);
            rmDip.setPosition(RMDIP_M_POINT);
            standbyDip.setPosition(STANDBYDIP_M_POINT);
            ps.setPosition(POWERSUPPLY_M_POS);
            led.setPosition(LED_M_POS);
        } else if (HmProduct.isRS_16Plus(product) || HmProduct.isRS_24Plus(product)) {
            v24Port.setPosition(V24_L_POINT);
            usb.setPosition(USB_L_POINT);
            rmDip.setPosition(RMDIP_L_POINT);
            standbyDip.setPosition(STANDBYDIP_L_POINT);
            ps.setPosition(POWERSUPPLY_L_POS);
            led.setPosition(LED_L_POS);
            if (HmProduct.isRS_16Plus(product)) {
                init16Port(product, portArray);
            } else if (HmProduct.isRS_24Plus(product)) {
                init24Port(product, portArray);
            }
        } else if (HmProduct.isRS40_0009(product)) {
            init8Port(product, portArray);
            v24Port.setPosition(V24_M_POINT);
            usb.setPosition(USB_M_POINT);
            rmDip.setPosition(RMDIP_M_POINT);
            standbyDip.setPosition(STANDBYDIP_M_POINT);
            ps.setPosition(POWERSUPPLY_M_POS);
            led.setPosition(LED_M_POS);
        }
        if (device != null) {
            // Adds a 5 px margin to the housing and scales it when needed. For example, the M
            // housing gives 74 × 131 px, which at scale 2.6 becomes 192 × 340 px, because the cast
            // cuts off the fraction.
            Dimension bounds = new Dimension(device.width + PS_OFFSET, device.height + PS_OFFSET);
            if (scaleFactor != 1.0) {
                Dimension dSize = new Dimension((int) (bounds.width * scaleFactor), (int) (bounds.height * scaleFactor));
                setPreferredSize(dSize);
                setBounds(1, 1, dSize.width, dSize.height);
            } else {
                setPreferredSize(bounds);
                setBounds(1, 1, bounds.width, bounds.height);
            }
            // The four LEDs match the indexes 0 to 3 used by the LED setters.
            led.setXCount(4);
            led.setYCount(1);
            ps.setNumPins(6);
            ps.setDirection(0);
            Color offLedColor = CompanyDefaults.getColor("RAILSWITCH_LED_OFF_COLOR");
            if (offLedColor != null) {
                led.setLEDOffColor(offLedColor);
            }
        }
    }

    /**
     * Paints the device image, rendering it into the cache first if necessary.
     */
    @Override
    public void paint(Graphics g) {
        // Renders only while the cache is empty. Later paints just copy actImage until a setter
        // clears it.
        if (actImage == null) {
            actImage = (BufferedImage) createImage(getWidth(), getHeight());
            Graphics g2 = actImage.createGraphics();
            super.paint(g2);
            // Only the housing is filled. The 5 px margin keeps what super.paint drew.
            Dimension dSize = new Dimension((int) (this.device.width * scaleFactor), (int) (this.device.height * scaleFactor));
            g2.setColor(CompanyDefaults.getColor("DEVICE_COLOR"));
            g2.fillRect(0, 0, dSize.width, dSize.height);

            g2.setColor(CompanyDefaults.getColor("FRAME_DEVICE_COLOR"));
            int frameBorderThickness = 4;
            // Four nested rectangles, each inset 1 px further, form a 4 px frame.
            for(int i=0; i< frameBorderThickness; i++){
                g2.drawRect(i,i,dSize.width - i*2, dSize.height - i*2);
            }
            led.paint(g2,  scaleFactor);

            v24Port.paint(g2,scaleFactor,this);
            // For product 780, the DIP switches, power supply and USB are not drawn.
            if (product != 780) {
                if (showDIPSwitch) {
                    rmDip.paint(g2,scaleFactor);
                    standbyDip.paint(g2,scaleFactor);
                }
                ps.paint(g2,scaleFactor);
                if (this.showUSB) {
                    usb.paint(g2, scaleFactor);
                }
            }
            for (int i = 0; i < ports.length; i++) {
                if (ports[i] != null) {
                        ports[i].paint(g2,scaleFactor,this);
                }
            }
            // Labels are drawn after the ports so the numbers stay on top.
            paintPortLabels(g2,scaleFactor);
            //Add the OEM bitmap in the device image
            String bitmap = CompanyDefaults.getString("OPENRAIL_COMPANY_BITMAP");
            // The logo is drawn only when the bitmap key holds a non-empty value. Its position and
            // size come from the defaults and are not scaled.
            if (null != bitmap && !bitmap.isEmpty()) {
                ImageIcon oemBitmap = ViewUtils.getImage(bitmap);
                Point position = (Point) CompanyDefaults.getOEMObject("OPENRAIL_LOGO_POS");
                Dimension oemImageSize = (Dimension) CompanyDefaults.getOEMObject("OPENRAIL_LOGO_SIZE");
                g2.drawImage(oemBitmap.getImage(), position.x, position.y, oemImageSize.width, oemImageSize.height, this);
            }
        }
        // The cached image is stretched to the current size. If the panel is resized later, the
        // stretched image is shown without rendering again.
        g.drawImage(actImage, 0, 0, getWidth(), getHeight(), this);
    }

    /**
     * Scales only the label positions, not the font. For example, a label at (31, 71) at scale 2.6
     * is drawn at (80, 184).
     */
    public void paintPortLabels(Graphics g, double scaleFactor) {
        g.setColor(CompanyDefaults.getColor("OPENRAIL_PORT_LABEL_COLOR"));
        for (int i=0; i < portLabels.length; i++) {
            if (portLabels[i] != null) {
                g.drawString(Integer.toString(portLabels[i].portNo), (int) (scaleFactor * portLabels[i].position.x), (int) (scaleFactor * portLabels[i].position.y));
            }
        }
    }

    /**
     * No-op.
     */
    @Override
    public void deleteModule(int slot) { }

    /**
     * Inherited from DeviceImage.
     * @return the component, i.e. object which extends java.awt.Component
     */
    @Override
    public Component getComponent() {
        return this;
    }

    /**
     * No-op.
     */
    @Override
    public void showModule(int shelf, int slot, int portType, boolean property, int slotNum) {
    }

    public void setRedundancyManagerDipSwitch(Object value) {
        // OFF gives off side 2, and any other value, including null, gives 4. Clearing the cache
        // makes the next paint show the change.
        rmDip.setDipOffSide((HMPRIV_MGMT_SNMP_MIB.DIPSwitchState.OFF.equals(value))? 2 : 4);
        actImage = null;
        repaintParent();
    }

    public void setRSStandbyDipSwitch(Object value) {
        standbyDip.setDipOffSide((HMPRIV_MGMT_SNMP_MIB.DIPSwitchState.OFF.equals(value))? 2 : 4);
        actImage = null;
        repaintParent();
    }

    public void setLEDPowerSupply(Object value) {
        // The LED indexes are fixed: 0 power supply, 1 standby, 2 redundancy manager and 3 fault.
        // LEDColorMapping turns the value into a color.
        led.setLEDColor(0, LEDColorMapping.getColor(value));
        actImage = null;
        repaintParent();
    }
    public void setLEDStandby(Object value) {
        led.setLEDColor(1, LEDColorMapping.getColor(value));
        actImage = null;
        repaintParent();
    }

    public void setRedundancyManagerLED(Object value) {
        led.setLEDColor(2, LEDColorMapping.getColor(value));
        actImage = null;
        repaintParent();
    }

    public void setFaultLED(Object value) {
        led.setLEDColor(3, LEDColorMapping.getColor(value));
        actImage = null;
        repaintParent();
    }


    /**
     * Repaints the parent within 100 ms. The panel must already be added to a container, or
     * getParent returns null.
     */
    public void repaintParent() {
        getParent().repaint(100);
    }

    /*
     * Paints the device unscaled into an offscreen image and stretches
     * that image to the size of this component.
     */
    public void paintWithoutAutomaticScaling(Graphics g) {
        if (actImage == null) {
            // The cache is sized to the component divided by the scale factor. For example, 192 /
            // 2.6 gives 73 px wide.
            actImage = (BufferedImage) createImage((int) (getWidth() / scaleFactor), (int) (getHeight() / scaleFactor));
            Graphics g2 = actImage.createGraphics();
            super.paint(g2);
            // The field keeps 1.0, so later calls to paint and paintPortLabels also draw unscaled.
            // Both methods share actImage, so the first one to run with an empty cache decides the
            // image.
            scaleFactor = 1.0;
            Dimension dSize = new Dimension((int) (this.device.width * scaleFactor), (int) (this.device.height * scaleFactor));
            g2.setColor(CompanyDefaults.getColor("DEVICE_COLOR"));
            g2.fillRect(0, 0, dSize.width, dSize.height);

            // This path draws a 3 px blue frame. It shows both DIP switches no matter the flags,
            // and it leaves out the LEDs, USB and logo.
            g2.setColor(Color.blue);
            g2.drawRect(0,0,dSize.width, dSize.height);
            g2.drawRect(1,1,dSize.width-2, dSize.height-2);
            g2.drawRect(2,2,dSize.width-4, dSize.height-4);
            ps.paint(g2,scaleFactor);
            rmDip.paint(g2, scaleFactor);
            standbyDip.paint(g2, scaleFactor);
            v24Port.paint(g2,scaleFactor);
            for (int i = 0; i < ports.length; i++) {
                if (ports[i] != null) {
                    ports[i].paint(g2,scaleFactor,this);
                }
            }
            paintPortLabels(g2,scaleFactor);
        }

        g.drawImage(actImage, 0, 0, this.getWidth(), this.getHeight(), this);

    }

    /**
     * The number and position stay mutable so changePortNumber can adjust them after placement.
     * paintPortLabels reads both fields directly.
     */
    static class PortLabel {
        int portNo;
        Point position;

        public PortLabel(int portNo, Point position) {
            setNumber(portNo);
            this.position = position;
        }

        public void setNumber(int num) {
            this.portNo = num;
        }

        public void setPosition(Point position) {
            this.position = position;
        }

        public Point getPosition() {
            return position;
        }
    }

}
