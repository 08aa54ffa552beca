/*
 * Draws the front view of a device family and lays one clickable port view over each port at
 * coordinates read from fixed position tables. checkImage drives it: it reads the device's product
 * code and the port kinds of interfaces 1 to 4 from the agent, then clears the panel. It then
 * creates and places the port views from the table that getPortPosition picks, and builds a vector
 * image keyed by product code and the four port kinds. Last it copies DIP switch and LED values
 * onto that image. Coordinates in the tables are unscaled and are multiplied by zoomfactor only
 * when a port view is positioned.
 */
package com.renvaza.deviceMgmt.dialog;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.HmProduct;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;

import java.awt.EventQueue;
import java.util.BitSet;

public class RSImagePanel extends AbstractImagePanel {

    /**
     * Port kind strings that checkImage joins with underscores into the image key passed to
     * VectorImageRS, for example "tx_tx_fx_fx".
     */
    static final String TX_PORT = "tx";
    static final String FX_PORT = "fx";
    static final String SFP_PORT = "sfp";

    /**
     * Column used only by the two RS20-0400 module tables for their left-hand entries at rows
     * Y1_2TP and Y2_2TP.
     */
    private static final int X_M4 = 33;
    /**
     * Column x positions in unscaled units. X0 holds the single column of the four-port tables, X1
     * the left column, and X2 and X3 the left edges of the two-port-wide grids.
     */
    public static final int X0 = 6;
    public static final int X1 = 14;
    public static final int X2 = 39;
    public static final int X3 = 76;


    /**
     * Left-column rows spaced 25 units apart (14, 39, 64, 89), used by the tables that start with
     * four X1 entries.
     */
    private static final int Y1_4SFP = 14;
    private static final int Y2_4SFP = 39;
    private static final int Y3_4SFP = 64;
    private static final int Y4_4SFP = 89;
    /**
     * Left-column rows for the tables with three X1 entries; the first one, 21, also serves as the
     * upper row of RS20_0800M2.
     */
    private static final int Y1_3SFP = 21;
    private static final int Y2_3SFP = 55;
    private static final int Y3_3SFP = 88;
    /**
     * Rows of the two X_M4 ports in the RS20-0400 module tables.
     */
    private static final int Y1_2TP = 43;
    private static final int Y2_2TP = 98;

    /**
     * The two single-port rows at the top of CS30_PORTPOS, above its bottom pair.
     */
    public static final int Y1_CS30 = 58;
    public static final int Y2_CS30 = 78;

    /**
     * Y0_1 and Y0_2 are the two left-column rows of the tables with two X1 entries. Y1 is the top
     * of the upper grid in the 24-port layouts, and Y2 is the top of the lower grid in every grid
     * layout.
     */
    public static final int Y0_1 = 21;
    public static final int Y0_2 = 78;
    public static final int Y1 = 7;
    public static final int Y2 = 68;

    /**
     * Grid steps come from the TX port size, so neighbouring entries such as {X2, Y2} and {X2 +
     * PORT_WIDTH, Y2} sit edge to edge. Changing the size of TXPort moves every grid port.
     */
    private static final int PORT_HEIGHT = TXPort.SIZE.height;
    private static final int PORT_WIDTH = TXPort.SIZE.width;


    /**
     * Entry k of every table places port k+1 of a module. These tables hold 2 left ports, then an
     * 8-port grid at X2 and another 8-port grid at X3, both from Y2 down: 18 entries.
     */
    private static final int RS30_1602_PORTPOS[][] = {
        { X1, Y0_1 }, // RS30-1602
        { X1, Y0_2 },
        { X2, Y2 },
        { X2 + PORT_WIDTH, Y2 },
        { X2, Y2 + PORT_HEIGHT },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X2, Y2 + PORT_HEIGHT * 2 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X2, Y2 + PORT_HEIGHT * 3 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 },
        { X3, Y2 },
        { X3 + PORT_WIDTH, Y2 },
        { X3, Y2 + PORT_HEIGHT },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X3, Y2 + PORT_HEIGHT * 2 },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X3, Y2 + PORT_HEIGHT * 3 },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 }
    };

    /**
     * 4 left ports, an 8-port X2 grid, and an X3 grid that starts one row down, so its top row is
     * empty: 18 entries.
     */
    private static final int RS30_1602M4_PORTPOS[][] = {
        { X1, Y1_4SFP}, { X1, Y2_4SFP }, { X1, Y3_4SFP }, {X1, Y4_4SFP }, // RS30-1602M4
        { X2, Y2 },
        { X2 + PORT_WIDTH, Y2 },
        { X2, Y2 + PORT_HEIGHT },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X2, Y2 + PORT_HEIGHT * 2 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X2, Y2 + PORT_HEIGHT * 3 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 },
        { X3, Y2 + PORT_HEIGHT },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X3, Y2 + PORT_HEIGHT * 2 },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X3, Y2 + PORT_HEIGHT * 3 },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 }
    };

    /**
     * Two full 8-port grids with no left ports: 16 entries.
     */
    private static final int RS20_1600_PORTPOS[][] = {
        { X2, Y2 }, // RS20-1600
        { X2 + PORT_WIDTH, Y2 },
        { X2, Y2 + PORT_HEIGHT },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X2, Y2 + PORT_HEIGHT * 2 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X2, Y2 + PORT_HEIGHT * 3 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 },
        { X3, Y2 },
        { X3 + PORT_WIDTH, Y2 },
        { X3, Y2 + PORT_HEIGHT },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X3, Y2 + PORT_HEIGHT * 2 },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X3, Y2 + PORT_HEIGHT * 3 },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 }
    };

    /**
     * 2 left ports plus 8 at X2 and 6 at X3: 16 entries, the same count as the layout without the
     * module.
     */
    private static final int RS20_1600M2_PORTPOS[][] = {
        { X1, Y0_1 }, { X1, Y0_2 }, // RS20-1600M2
        { X2, Y2 },
        { X2 + PORT_WIDTH, Y2 },
        { X2, Y2 + PORT_HEIGHT },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X2, Y2 + PORT_HEIGHT * 2 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X2, Y2 + PORT_HEIGHT * 3 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 },
        { X3, Y2 + PORT_HEIGHT },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X3, Y2 + PORT_HEIGHT * 2 },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X3, Y2 + PORT_HEIGHT * 3 },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 }
    };

    /**
     * 3 left ports plus 8 at X2 and 6 at X3: 17 entries.
     */
    private static final int RS20_1700M3_PORTPOS[][] = {
        { X1, Y1_3SFP }, { X1, Y2_3SFP }, { X1, Y3_3SFP }, // RS20-1700M3
        { X2, Y2 },
        { X2 + PORT_WIDTH, Y2 },
        { X2, Y2 + PORT_HEIGHT },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X2, Y2 + PORT_HEIGHT * 2 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X2, Y2 + PORT_HEIGHT * 3 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 },
        { X3, Y2 + PORT_HEIGHT },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X3, Y2 + PORT_HEIGHT * 2 },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X3, Y2 + PORT_HEIGHT * 3 },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 }
    };
    
    /**
     * 2 left ports, two stacked X2 grids from Y1 and Y2, and a full X3 grid: 26 entries, one of
     * the two largest tables, whose size matches getPortCount.
     */
    private static final int RS30_2402_PORTPOS[][] = {
        { X1, Y0_1 }, // RS30-2402
        { X1, Y0_2 },
        { X2, Y1 },
        { X2 + PORT_WIDTH, Y1 },
        { X2, Y1 + PORT_HEIGHT },
        { X2 + PORT_WIDTH, Y1 + PORT_HEIGHT },
        { X2, Y1 + PORT_HEIGHT * 2 },
        { X2 + PORT_WIDTH, Y1 + PORT_HEIGHT * 2 },
        { X2, Y1 + PORT_HEIGHT * 3 },
        { X2 + PORT_WIDTH, Y1 + PORT_HEIGHT * 3 },
        { X2, Y2 },
        { X2 + PORT_WIDTH, Y2 },
        { X2, Y2 + PORT_HEIGHT },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X2, Y2 + PORT_HEIGHT * 2 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X2, Y2 + PORT_HEIGHT * 3 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 },
        { X3, Y2 },
        { X3 + PORT_WIDTH, Y2 },
        { X3, Y2 + PORT_HEIGHT },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X3, Y2 + PORT_HEIGHT * 2 },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X3, Y2 + PORT_HEIGHT * 3 },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 }
    };

    /**
     * 4 left ports, two stacked X2 grids, and 6 at X3: 26 entries.
     */
    private static final int RS30_2402M4_PORTPOS[][] = {
        { X1, Y1_4SFP}, { X1, Y2_4SFP }, { X1, Y3_4SFP }, {X1, Y4_4SFP }, // RS30-2402M4
        { X2, Y1},
        { X2 + PORT_WIDTH, Y1 },
        { X2, Y1 + PORT_HEIGHT },
        { X2 + PORT_WIDTH, Y1 + PORT_HEIGHT },
        { X2, Y1 + PORT_HEIGHT * 2 },
        { X2 + PORT_WIDTH, Y1 + PORT_HEIGHT * 2 },
        { X2, Y1 + PORT_HEIGHT * 3 },
        { X2 + PORT_WIDTH, Y1 + PORT_HEIGHT * 3 },
        { X2, Y2 },
        { X2 + PORT_WIDTH, Y2 },
        { X2, Y2 + PORT_HEIGHT },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X2, Y2 + PORT_HEIGHT * 2 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X2, Y2 + PORT_HEIGHT * 3 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 },
        { X3, Y2 + PORT_HEIGHT },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X3, Y2 + PORT_HEIGHT * 2 },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X3, Y2 + PORT_HEIGHT * 3 },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 }
    };

    /**
     * 2 left ports and one 8-port X2 grid: 10 entries.
     */
    private static final int RS30_0802_PORTPOS[][] = {
        { X1, Y0_1 }, // RS30-0802
        { X1, Y0_2 },
        { X2, Y2 },
        { X2 + PORT_WIDTH, Y2 },
        { X2, Y2 + PORT_HEIGHT },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X2, Y2 + PORT_HEIGHT * 2 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X2, Y2 + PORT_HEIGHT * 3 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 }
    };
    /**
     * 2 left ports at the CS30 rows, then a pair on the bottom grid row starting at X1: 4 entries.
     */
    private static final int CS30_PORTPOS[][] = {
        { X1, Y1_CS30 }, { X1, Y2_CS30 }, { X1, Y2 + PORT_HEIGHT * 3 }, {X1 + PORT_WIDTH * 1, Y2 + PORT_HEIGHT * 3 }, // CS30
    };
    /**
     * 4 left ports and a 6-port X2 grid that starts one row down: 10 entries.
     */
    private static final int RS30_0802M4_PORTPOS[][] = {
        { X1, Y1_4SFP}, { X1, Y2_4SFP }, { X1, Y3_4SFP }, {X1, Y4_4SFP}, // RS30-0802M4
        { X2, Y2 + PORT_HEIGHT},
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X2, Y2 + PORT_HEIGHT * 2 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X2, Y2 + PORT_HEIGHT * 3 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 }
    };

    private static final int RS20_0800_PORTPOS[][] = {
        { X2, Y2 }, // RS20-0800
        { X2 + PORT_WIDTH, Y2 },
        { X2, Y2 + PORT_HEIGHT },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X2, Y2 + PORT_HEIGHT * 2 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X2, Y2 + PORT_HEIGHT * 3 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 }
    };

    /**
     * A full 8-port X2 grid, then a ninth port on the bottom row at X1, so index 9 is listed last
     * although it sits leftmost.
     */
    private static final int RS40_0009_PORTPOS[][] = {
        { X2, Y2 }, // RS40-0009
        { X2 + PORT_WIDTH, Y2 },
        { X2, Y2 + PORT_HEIGHT },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X2, Y2 + PORT_HEIGHT * 2 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X2, Y2 + PORT_HEIGHT * 3 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 },
        { X1, Y2 + PORT_HEIGHT * 3 }
    };

    /**
     * Its two left rows come from different constant sets (21 and 78), followed by 6 ports at X2:
     * 8 entries.
     */
    private static final int RS20_0800M2_PORTPOS[][] = {
        { X1, Y1_3SFP }, { X1, Y0_2 }, // RS20-0800M2
        { X2, Y2 + PORT_HEIGHT },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X2, Y2 + PORT_HEIGHT * 2 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X2, Y2 + PORT_HEIGHT * 3 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 }
    };

    private static final int RS20_0900M3_PORTPOS[][] = {
        { X1, Y1_3SFP }, { X1, Y2_3SFP }, { X1, Y3_3SFP }, // RS20-0900M3
        { X2, Y2 + PORT_HEIGHT },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X2, Y2 + PORT_HEIGHT * 2 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X2, Y2 + PORT_HEIGHT * 3 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 }
    };

    /**
     * 4 ports stacked in the X0 column from Y2 down.
     */
    private static final int RS20_0400_PORTPOS[][] = {
        { X0, Y2 }, // RS20-0400
        { X0, Y2 + PORT_HEIGHT * 1 },
        { X0, Y2 + PORT_HEIGHT * 2 },
        { X0, Y2 + PORT_HEIGHT * 3 }
    };

    /**
     * The first X0 slot is replaced by one port at X_M4; the other three stay in X0.
     */
    private static final int RS20_0400M1_PORTPOS[][] = {
        { X_M4, Y1_2TP }, // RS20-0400M1
        { X0, Y2 + PORT_HEIGHT * 1 },
        { X0, Y2 + PORT_HEIGHT * 2 },
        { X0, Y2 + PORT_HEIGHT * 3 }
    };

    /**
     * The first two X0 slots are replaced by two ports at X_M4, leaving the bottom two in X0.
     */
    private static final int RS20_0400M2_PORTPOS[][] = {
        { X_M4, Y1_2TP }, { X_M4, Y2_2TP }, // RS20-0400M2
        { X0, Y2 + PORT_HEIGHT * 2 },
        { X0, Y2 + PORT_HEIGHT * 3 }
    };

    /**
     * Two stacked X2 grids and a full X3 grid: 24 entries.
     */
    private static final int RS20_2400_PORTPOS[][] = {
        { X2, Y1 }, // RS20-2400
        { X2 + PORT_WIDTH, Y1 },
        { X2, Y1 + PORT_HEIGHT },
        { X2 + PORT_WIDTH, Y1 + PORT_HEIGHT },
        { X2, Y1 + PORT_HEIGHT * 2 },
        { X2 + PORT_WIDTH, Y1 + PORT_HEIGHT * 2 },
        { X2, Y1 + PORT_HEIGHT * 3 },
        { X2 + PORT_WIDTH, Y1 + PORT_HEIGHT * 3 },
        { X2, Y2 },
        { X2 + PORT_WIDTH, Y2 },
        { X2, Y2 + PORT_HEIGHT },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X2, Y2 + PORT_HEIGHT * 2 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X2, Y2 + PORT_HEIGHT * 3 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 },
        { X3, Y2 },
        { X3 + PORT_WIDTH, Y2 },
        { X3, Y2 + PORT_HEIGHT },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X3, Y2 + PORT_HEIGHT * 2 },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X3, Y2 + PORT_HEIGHT * 3 },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 }
    };

    /**
     * 3 left ports, two stacked X2 grids and 6 at X3: 25 entries.
     */
    private static final int RS20_2500M3_PORTPOS[][] = {
        { X1, Y1_3SFP }, { X1, Y2_3SFP }, { X1, Y3_3SFP }, // RS20-2500M3
        { X2, Y1 },
        { X2 + PORT_WIDTH, Y1 },
        { X2, Y1 + PORT_HEIGHT },
        { X2 + PORT_WIDTH, Y1 + PORT_HEIGHT },
        { X2, Y1 + PORT_HEIGHT * 2 },
        { X2 + PORT_WIDTH, Y1 + PORT_HEIGHT * 2 },
        { X2, Y1 + PORT_HEIGHT * 3 },
        { X2 + PORT_WIDTH, Y1 + PORT_HEIGHT * 3 },
        { X2, Y2 },
        { X2 + PORT_WIDTH, Y2 },
        { X2, Y2 + PORT_HEIGHT },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X2, Y2 + PORT_HEIGHT * 2 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X2, Y2 + PORT_HEIGHT * 3 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 },
        { X3, Y2 + PORT_HEIGHT },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X3, Y2 + PORT_HEIGHT * 2 },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X3, Y2 + PORT_HEIGHT * 3 },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 }
    };

    /**
     * 2 left ports, two stacked X2 grids and 6 at X3: 24 entries.
     */
    private static final int RS20_2400M2_PORTPOS[][] = {
        { X1, Y0_1 }, { X1, Y0_2 }, // RS20-2400M2
        { X2, Y1 },
        { X2 + PORT_WIDTH, Y1 },
        { X2, Y1 + PORT_HEIGHT },
        { X2 + PORT_WIDTH, Y1 + PORT_HEIGHT },
        { X2, Y1 + PORT_HEIGHT * 2 },
        { X2 + PORT_WIDTH, Y1 + PORT_HEIGHT * 2 },
        { X2, Y1 + PORT_HEIGHT * 3 },
        { X2 + PORT_WIDTH, Y1 + PORT_HEIGHT * 3 },
        { X2, Y2 },
        { X2 + PORT_WIDTH, Y2 },
        { X2, Y2 + PORT_HEIGHT },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X2, Y2 + PORT_HEIGHT * 2 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X2, Y2 + PORT_HEIGHT * 3 },
        { X2 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 },
        { X3, Y2 + PORT_HEIGHT },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT },
        { X3, Y2 + PORT_HEIGHT * 2 },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT * 2 },
        { X3, Y2 + PORT_HEIGHT * 3 },
        { X3 + PORT_WIDTH, Y2 + PORT_HEIGHT * 3 }
    };

    /**
     * Set once by the constructor and handed to every VectorImageRS that getDeviceImage builds.
     */
    private boolean showDIPSwitch;
    private boolean showUSB;

    @Override
    public void showValues() {
        // Must run on the Swing event thread, because checkImage removes and adds components.
        assert EventQueue.isDispatchThread();
        checkImage();
    }

    /**
     * zoomfactor 2.6 scales every table coordinate. The vp array has 28 slots, which leaves room
     * beyond the 26 that getPortCount reports.
     */
    public RSImagePanel(boolean showDIPSwitch, boolean showUSB) {
        super();
        this.zoomfactor = 2.6;
        vp = new IfMauViewPanel[28];
        this.showDIPSwitch = showDIPSwitch;
        this.showUSB = showUSB;
    }

    @Override
    protected DeviceImage getDeviceImage(int hmType, String portImage) {
        // Builds a new image on every call with the current zoom and the two display flags. The
        // caller supplies the product code and the underscore-joined port kinds.
        return new VectorImageRS(hmType, portImage, zoomfactor, showDIPSwitch, showUSB);
    }

    @Override
    protected int getPortCount() {
        // Used as the upper bound of the placement loop in checkImage. It equals the entry count
        // of the two largest position tables.
        return 26;
    }

    /**
     * Classifies one interface from its ifMauTypeListBits. It returns "tx" if any of bits 25, 26,
     * 10, 11, 15, 16, 29 or 30 is set, and "fx" otherwise, including for an empty bit set. It
     * returns null when the value is missing or the table lookup throws. It never returns "sfp".
     */
    private String getPortType(MibTable ifMauTable, int ifIndex) {
        try {
            OctetString ifMauTypeListBit;
            // The row is addressed as "<ifIndex>.1", for example "3.1" for interface 3. The cast
            // is outside the catch, so a value of another type is not turned into null.
            ifMauTypeListBit = (OctetString) ifMauTable.getEntry(new Oid(ifIndex + ".1")).getValue("ifMauTypeListBits");
            if (ifMauTypeListBit == null) {
                return null;
            }
            final BitSet bits = ifMauTypeListBit.toBitSet();
            // For example, a bit set holding only bit 25 gives "tx", while one holding only bit 12
            // falls through to "fx".
            if (bits.get(25) || bits.get(26)) {
                return TX_PORT;
            }
            if (bits.get(10) || bits.get(11) || bits.get(15) || bits.get(16) || bits.get(29) || bits.get(30)) {
                return TX_PORT;
            }
        }
        catch (MibTableEntryException e) {
            return null;
        }
        return FX_PORT;
    }

    @Override
    protected void checkImage() {
        // The product code picks both the position table and the image. The four port kinds only
        // affect the image key.
        final Integer sysProduct = getSysProduct();
        final MibTable ifMauTable = agent.getTable("ifMauEntry");
        String ifMau1 = getPortType(ifMauTable, 1);
        String ifMau2 = getPortType(ifMauTable, 2);
        String ifMau3 = getPortType(ifMauTable, 3);
        String ifMau4 = getPortType(ifMauTable, 4);
        // For the three M4 products all four kinds are forced to "sfp" before the null check
        // below. These products therefore reach the drawing step even when getPortType returned
        // null.
        if (sysProduct != null && (HmProduct.isRS30_0802M4(sysProduct) || HmProduct.isRS30_1602M4(sysProduct) || HmProduct.isRS30_2402M4(sysProduct))) {
            ifMau1 = SFP_PORT;
            ifMau2 = SFP_PORT;
            ifMau3 = SFP_PORT;
            ifMau4 = SFP_PORT;
        }

        // Nothing is redrawn unless the product code and all four port kinds are known. Otherwise
        // the previous ports and image stay in place.
        if (sysProduct != null && ifMau1 != null && ifMau2 != null && ifMau3 != null && ifMau4 != null) {
            // Alte Objekte entfernen
            imagePanel.removeAll();

            // Steps through port indices one module at a time. getMaxPortsPerModule must be
            // positive for the loop to advance. If it is 26 or more, there is a single pass at
            // offset 0.
            for (int offset = 0; offset < getPortCount(); offset += agent.getIfIndexConverter().getMaxPortsPerModule()) {
                final int unit = agent.getIfIndexConverter().getModuleNo(offset + 1);
                // getPortPosition here ignores its module and unit arguments, so every pass
                // receives the same table for the product.
                final int position[][] = getPortPosition(sysProduct, 0, unit);

                // A null table, returned for an unknown product code, adds no port views, but the
                // image below is still drawn.
                if (position != null) {
                    // Each pass fills vp[offset] through vp[offset + table length - 1], and entry
                    // i-offset gives port number i+1.
                    for (int i = offset; i - offset < position.length; i++) {
                        vp[i] = createIfMauViewPanel();
                        vp[i].setIndex(i + 1, 1);
                        vp[i].setAgent(agent);
                        imagePanel.add(vp[i]);
                        // Coordinates are scaled and truncated. For example, {X1, Y0_1} = {14, 21}
                        // becomes (36, 54), since 36.4 and 54.6 cut down. The 16 by 16 size is not
                        // scaled.
                        vp[i].setBounds((int) (position[i - offset][0] * zoomfactor), (int) (position[i - offset][1] * zoomfactor), 16, 16);
                    }
                }
            }

            // For an M4 product the key is "sfp_sfp_sfp_sfp". Otherwise it is built from the
            // measured kinds, such as "tx_fx_tx_tx".
            setDrawingArea(getDeviceImage(sysProduct, ifMau1 + "_" + ifMau2 + "_" + ifMau3 + "_" + ifMau4));
            revalidate();
            // The cast relies on deviceImage holding the VectorImageRS that getDeviceImage just
            // returned through setDrawingArea.
            final VectorImageRS img = (VectorImageRS) this.deviceImage;
            try {
                // Scalar group values live at instance 0. A lookup exception skips the rest of
                // this block only, so the LED block below still runs.
                final MibTable table = agent.getTable("hmDIPSwitchRSGroup");
                final MibTableEntry entry = table.getEntry(new Oid(0));
                img.setRedundancyManagerDipSwitch(entry.getValue("hmDIPSwitchRSRedundancyManager"));
                img.setRSStandbyDipSwitch(entry.getValue("hmDIPSwitchRSStandby"));
            }
            catch (MibTableEntryException ex) {
            }

            try {
                // Same pattern for the LEDs. If the entry cannot be read, none of the four LED
                // setters run, and the panel is still repainted.
                final MibTable table = agent.getTable("hmLEDRSGroup");
                final MibTableEntry entry = table.getEntry(new Oid(0));
                img.setLEDPowerSupply(entry.getValue("hmLEDRSPowerSupply"));
                img.setLEDStandby(entry.getValue("hmLEDRStandby"));
                img.setRedundancyManagerLED(entry.getValue("hmLEDRSRedundancyManager"));
                img.setFaultLED(entry.getValue("hmLEDRSFault"));
            }
            catch (MibTableEntryException ex) {
            }
            repaint();
        }
    }

    /**
     * Maps a numeric product code to its position table. Several codes share one table, such as
     * 700 and 730, or 709, 733 and 734. The module and unit arguments are not used.
     */
    @Override
    protected int[][] getPortPosition(int hmProduct, int module, int unit) {
        int portPosition[][] = null;
        switch (hmProduct) {
        case 700:
        case 730:
            portPosition = RS20_0400_PORTPOS;
            break;
        case 701:
            portPosition = RS20_0400M1_PORTPOS;
            break;
        case 702:
            portPosition = RS20_0400M2_PORTPOS;
            break;
        case 703:
            portPosition = RS20_0800_PORTPOS;
            break;
        case 704:
        case 732:
            portPosition = RS20_0800M2_PORTPOS;
            break;
        case 705:
            portPosition = RS20_1600_PORTPOS;
            break;
        case 706:
            portPosition = RS20_1600M2_PORTPOS;
            break;
        case 707:
            portPosition = RS20_2400_PORTPOS;
            break;
        case 708:
            portPosition = RS20_2400M2_PORTPOS;
            break;
        case 709:
        case 733:
        case 734:
            portPosition = RS20_0900M3_PORTPOS;
            break;
        case 710:
            portPosition = RS20_1700M3_PORTPOS;
            break;
        case 711:
            portPosition = RS20_2500M3_PORTPOS;
            break;
        case 720:
            portPosition = RS30_0802_PORTPOS;
            break;
        case 721:
            portPosition = RS30_1602_PORTPOS;
            break;
        case 722:
            portPosition = RS30_2402_PORTPOS;
            break;
        case 723:
            portPosition = RS30_0802M4_PORTPOS;
            break;
        case 724:
            portPosition = RS30_1602M4_PORTPOS;
            break;
        case 725:
            portPosition = RS30_2402M4_PORTPOS;
            break;
        case 731:
        case 740:
            portPosition = RS40_0009_PORTPOS;
            break;
        case 780:
            portPosition = CS30_PORTPOS;
            break;
        // Any other code leaves portPosition null, and checkImage then places no port views.
        default:
            break;
        }
        return portPosition;
    }
}
