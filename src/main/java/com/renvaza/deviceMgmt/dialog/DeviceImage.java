package com.renvaza.deviceMgmt.dialog;

import java.awt.Component;

/**
 * The picture of a device, drawn by a component.
 */
public interface DeviceImage {

	/**
	 * @return the component that draws the device
	 */
	public Component getComponent();

	/**
	 * Shows the module in a slot.
	 */
	public void showModule( int slotCount, int firstPort, int portCount, boolean isFixed, int color );

	/**
	 * Removes the module of a slot from the picture.
	 */
	public void deleteModule( int slotCount );
}
