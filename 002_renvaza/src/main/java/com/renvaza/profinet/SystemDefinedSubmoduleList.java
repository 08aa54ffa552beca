/*
 * Builds the list of system-defined submodules, either for the device access point or for one
 * module.
 */
package com.renvaza.profinet;

import com.renvaza.common.utils.ClassUtils;
import com.renvaza.profinet.device.Device;
import com.renvaza.profinet.module.Port;

class SystemDefinedSubmoduleList extends StandardElement {

	/**
	 * Adds the interface submodule, then every device port with subslot offset 0.
	 */
	SystemDefinedSubmoduleList(GSDMLVersion nullVersion, Device device) {
		// only allowed called from DeviceAccessPointItem.class
		assert ClassUtils.isCalledFrom(DeviceAccessPointItem.class);
		addChild(new InterfaceSubmoduleItem(nullVersion, device));
		for (Port port : device.getPortList()) {
			addChild(new PortSubmoduleItem(device, port, 0));
		}
	}

	SystemDefinedSubmoduleList(Device device, Device.ModuleInfo moduleInfo) {
		// only allowed called from ModuleItem.class
		assert ClassUtils.isCalledFrom(ModuleItem.class);

		// cnt caps how many of the module's ports are added.
		int cnt = device.getPortCount(moduleInfo.module);

		int portNo = 1;
		for (Port port : moduleInfo.module.getPortForModule()) {
			addChild(new PortSubmoduleItem(device, port, 1));

			// Text ids and reference names are registered before the cap check, so the last port
			// added still has its ids recorded in the shared static sets.
			StandardElement.TEXT_ID_SET.add(port.getPortType().getTextId());	
			for (Ref ref : port.getPortType().getRef()) {
				ValueList.IDS.add(ref.getReferenceName());
				StandardElement.TEXT_ID_SET.add(ref.getTextId());
			}

			// With cnt of 0 or less this never matches, and every port of the module is added.
			if (portNo == cnt) {
				break;
			}

			portNo++;	
		}
	}
}
