/*
 * Lists the module references that may or must occupy the given slot. It adds an AllowedInSlots
 * entry for each module returned by getAllowedInSlot, then a FixedInSlots entry for each module
 * from getFixedInSlot, all targeting getNameV22.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

class UseableModules extends StandardElement {

	UseableModules(GSDMLVersion version, Device device, int slotNr) {
		for (Device.ModuleInfo module : device.getAllowedInSlot(slotNr)) {
			addChild(ModuleItemRef.createAllowedInSlots(version, module.module.getNameV22(), module.getSlot()));
		}
		for (Device.ModuleInfo module : device.getFixedInSlot(true, slotNr)) {
			addChild(ModuleItemRef.createFixedInSlots(version, module.module.getNameV22(), module.getSlot()));
		}
	}
}
