/*
 * Adds every DataItem from device.getDataItems() as a child, in order, and sets no attributes.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;
import com.renvaza.profinet.module.HmModule;

class Output extends StandardElement {

	Output(GSDMLVersion version, Device device, HmModule hmModule) {
		for (DataItem dataItem : device.getDataItems()) {
			addChild(dataItem);
		}
	}
}
