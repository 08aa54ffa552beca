/*
 * Builds input data. A port always gets a General item, plus Power and HiperRing items when the
 * device supports them, all named after the module. Other modules take the device's data items
 * instead.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;
import com.renvaza.profinet.module.HmModule;

class Input extends StandardElement {

	Input(GSDMLVersion version, Device device, HmModule module) {
		super();
		if (module.isPort()) {
			addChild(new DataItem(version, module, "General"));

			if (device.isIODeviceDataPowerSupported()) {
				addChild(new DataItem(version, module, "Power"));
			}

			if (device.isIODeviceDataHiperRingSupported()) {

				addChild(new DataItem(version, module, "HiperRing"));
			}
		} else {
			for (DataItem dataItem : device.getDataItems()) {
				addChild(dataItem);
			}
		}
	}

}
