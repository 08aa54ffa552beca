package com.renvaza.deviceMgmt.dialog;

/**
 * The front of an OS device (10 ports, see {@link VectorImageOS}) with the
 * state of each port drawn on it.
 */
public class OSImagePanel extends AbstractImagePanel {

    private static final double ZOOM = 1.5;

    /** offset of an indicator (16 points) in the port circle (20 points) */
    private static final int IO = 2;

    private static final int[][] PORTPOS_OS = {
        { 200, 77 }, { 200, 112 },
        { 87, 42 }, { 112, 42 }, { 87, 77 }, { 112, 77 },
        { 87, 112 }, { 112, 112 }, { 87, 147 }, { 112, 147 }
    };

    public OSImagePanel() {
        super();
        this.zoomfactor = ZOOM;
        vp = new IfMauViewPanel[getPortCount()];
    }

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
        return PORTPOS_OS;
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
        if (sysProduct == null)
            return;

        imagePanel.removeAll();
        int[][] position = getPortPosition(sysProduct, 0, 1);
        for (int i = 0; i < position.length; i++) {
            vp[i] = createIfMauViewPanel();
            vp[i].setIndex(i + 1, 1);
            vp[i].setAgent(agent);
            imagePanel.add(vp[i]);
            vp[i].setBounds((int) (position[i][0] * zoomfactor) + IO, (int) (position[i][1] * zoomfactor) + IO, 16, 16);
        }
        setDrawingArea(getDeviceImage(sysProduct, null));
        revalidate();
        repaint();
    }
}
