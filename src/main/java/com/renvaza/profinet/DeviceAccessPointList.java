package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

/**
 * The device access points: one, or two for devices with an extension backplane.
 */
class DeviceAccessPointList extends StandardElement {

	DeviceAccessPointList(GSDMLVersion version, Device device) {
		addChild(new DeviceAccessPointItem(version, device, 1));
		// The second access point, with nodeNo 2, is only added when the device supports two.
		if (device.supportsTwoDAPs()) {
			addChild(new DeviceAccessPointItem(version, device, 2));
		}
	}
}
