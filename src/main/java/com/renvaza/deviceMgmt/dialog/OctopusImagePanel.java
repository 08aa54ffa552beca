/*
 * Draws the front of an OCTOPUS device and lays one 16-point port indicator over each port, at
 * positions chosen by the product code. The constructor sizes the indicator array, and
 * checkImage() fills it from the position table, so no table may be longer than getPortCount().
 */
package com.renvaza.deviceMgmt.dialog;

import com.renvaza.deviceMgmt.HmProduct;

/**
 * The front of an OCTOPUS device (8, 16 or 24 ports, see
 * {@link VectorImageOctopus}) with the state of each port drawn on it.
 */
public class OctopusImagePanel extends AbstractImagePanel {

    private static final double ZOOM = 1.5;

    /** offset of an indicator (16 points) in the port circle (20 points) */
    private static final int IO = 2;

    private static final int[][] PORTPOS_8 = {
        { 47, 92 }, { 72, 92 }, { 97, 92 }, { 122, 92 },
        { 47, 127 }, { 72, 127 }, { 97, 127 }, { 122, 127 }
    };

    private static final int[][] PORTPOS_16 = {
        { 87, 42 }, { 112, 42 }, { 137, 42 }, { 162, 42 },
        { 87, 77 }, { 112, 77 }, { 137, 77 }, { 162, 77 },
        { 87, 112 }, { 112, 112 }, { 137, 112 }, { 162, 112 },
        { 87, 147 }, { 112, 147 }, { 137, 147 }, { 162, 147 }
    };

    private static final int[][] PORTPOS_24 = {
        { 87, 42 }, { 112, 42 }, { 137, 42 }, { 162, 42 }, { 187, 42 }, { 212, 42 },
        { 87, 77 }, { 112, 77 }, { 137, 77 }, { 162, 77 }, { 187, 77 }, { 212, 77 },
        { 87, 112 }, { 112, 112 }, { 137, 112 }, { 162, 112 }, { 187, 112 }, { 212, 112 },
        { 87, 147 }, { 112, 147 }, { 137, 147 }, { 162, 147 }, { 187, 147 }, { 212, 147 }
    };

    public OctopusImagePanel() {
        super();
        this.zoomfactor = ZOOM;
        // getPortCount() may be overridden and is called here, so the array holds 24 indicators in
        // this class and 10 in the OS subclass.
        vp = new IfMauViewPanel[getPortCount()];
    }

    @Override
    protected int getPortCount() {
        return 24;
    }

    @Override
    protected DeviceImage getDeviceImage(int sysProduct, String detail) {
        return new VectorImageOctopus(sysProduct, zoomfactor, false);
    }

    @Override
    protected int[][] getPortPosition(int product, int modType, int module) {
        if (HmProduct.isOctopus8M(product))
            return PORTPOS_8;
        if (HmProduct.isOctopus16M(product))
            return PORTPOS_16;
        if (HmProduct.isOctopus24M(product))
            return PORTPOS_24;
        // For codes of other families, checkImage places no indicators but still sets the picture.
        return null;
    }

    /**
     * The device has no modules: the picture and one indicator per port.
     */
    @Override
    public void showValues() {
        checkImage();
    }

    @Override
    protected void checkImage() {
        Integer sysProduct = getSysProduct();
        // Until the product code is known, the panel is left as it is.
        if (sysProduct == null)
            return;

        imagePanel.removeAll();
        int[][] position = getPortPosition(sysProduct, 0, 1);
        if (position != null) {
            for (int i = 0; i < position.length; i++) {
                vp[i] = createIfMauViewPanel();
                vp[i].setIndex(i + 1, 1);
                vp[i].setAgent(agent);
                imagePanel.add(vp[i]);
                // For port 1 of an 8-port device, 47*1.5 = 70.5 truncates to 70, and adding IO
                // gives x = 72; likewise 92*1.5 = 138, so y = 140.
                vp[i].setBounds((int) (position[i][0] * zoomfactor) + IO, (int) (position[i][1] * zoomfactor) + IO, 16, 16);
            }
        }
        setDrawingArea(getDeviceImage(sysProduct, null));
        // Components were removed and added, so the layout is redone.
        revalidate();
        repaint();
    }
}
