/*
 * Declares the ids name_bmp and name_ico, matching those Graphics refers to, and points both at
 * the device's image name.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

class GraphicsList extends StandardElement {

	GraphicsList(GSDMLVersion version, Device device) {
		super(new GraphicItem(device.getImageName(), device.getImageName() + "_bmp"), new GraphicItem(device
				.getImageName(), device.getImageName() + "_ico"));
	}

}
