package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

/**
 * References the device image twice: as DeviceSymbol through id name_bmp, and as DeviceIcon
 * through id name_ico.
 */
class Graphics extends StandardElement {

	Graphics(GSDMLVersion version, Device device) {
		super(new GraphicItemRef(version, device.getImageName() + "_bmp", "DeviceSymbol"), new GraphicItemRef(version,
				device.getImageName() + "_ico", "DeviceIcon"));
	}

}
