package com.renvaza.deviceMgmt.dialog;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * The picture shown while the device is not known yet: an empty panel.
 */
public class NullDeviceImage extends JPanel implements DeviceImage {

	public Component getComponent() {
		return this;
	}

	/**
	 * There are no modules on the empty picture, so both calls do nothing.
	 */
	public void showModule( int slotCount, int firstPort, int portCount, boolean isFixed, int color ) {
	}

	public void deleteModule( int slotCount ) {
	}
}
