/*
 * Wraps the device's channel diagnosis items for the given version, in the order the device
 * returns them.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

class ChannelDiagList extends StandardElement {

	ChannelDiagList(GSDMLVersion version, Device device) {
		super();

		for (ChannelDiagItem item : device.getChannelDiagItem(version)) {
			addChild(item);
		}
	}

}
