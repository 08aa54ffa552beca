/*
 * Lists module-context items for modular devices, then IO-context items for every IO module. Order
 * is kept.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

class ModuleList extends StandardElement {

	ModuleList(GSDMLVersion version, Device device) {
		for (Device.ModuleInfo module: device.getModuleList(version)) {
			// The check sits inside the loop, so a non-modular device adds nothing from the first
			// list.
			if (device.isModular()) {
				addChild(ModuleItem.createForModuleContext(device, module));
			}
		}
		for (Device.ModuleInfo module: device.getModuleListIO(version)) {
			addChild(ModuleItem.createForIOContext(version, device, module));
		}
	}
}
