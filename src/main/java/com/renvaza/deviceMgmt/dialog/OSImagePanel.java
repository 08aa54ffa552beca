package com.renvaza.deviceMgmt.dialog;

/**
 * The front of an OS device (10 ports, see {@link VectorImageOS}) with the
 * state of each port drawn on it; like an OCTOPUS, it has no modules.
 */
public class OSImagePanel extends OctopusImagePanel {

    /**
     * Index i is port i + 1. Ports 1 and 2 sit alone at x 200. Ports 3 to 10 use the two-column
     * grid of the 8-port tables.
     */
    private static final int[][] PORTPOS_OS = {
        { 200, 77 }, { 200, 112 },
        { 87, 42 }, { 112, 42 }, { 87, 77 }, { 112, 77 },
        { 87, 112 }, { 112, 112 }, { 87, 147 }, { 112, 147 }
    };

    @Override
    protected int getPortCount() {
        return PORTPOS_OS.length;
    }

    @Override
    protected DeviceImage getDeviceImage(int sysProduct, String detail) {
        return new VectorImageOS(sysProduct, zoomfactor);
    }

    @Override
    protected int[][] getPortPosition(int product, int modType, int module) {
        // Every product and module gets the same positions.
        return PORTPOS_OS;
    }
}
