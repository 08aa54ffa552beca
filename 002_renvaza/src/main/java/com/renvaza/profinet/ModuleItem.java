/*
 * Builds one module element in one of two shapes, chosen by the factory used. The IO-context form
 * uses the caller's version and adds module info plus virtual submodules. The module-context form
 * fixes the version at V22 and adds module info, port subslots, virtual submodules and
 * system-defined submodules, in that order. getElement emits children in list order, so the
 * addChild order here is the XML order.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

class ModuleItem extends StandardElement {

	private ModuleItem(GSDMLVersion version, Device device, Device.ModuleInfo module) {
		// ID, ModuleIdentNumber and RequiredSchemaVersion are set only when withID is true;
		// otherwise the element has no attributes. The ID here comes from getIdName, not from
		// getNameV22 as in the module-context form.
		if (module.withID) {
			setAttributes(new String[][] {
					{"ID",module.module.getIdName()},
					{"ModuleIdentNumber",module.module.getModuleIdentNumber()},
					{"RequiredSchemaVersion","V2.2"}
			});
		}

		addChild(new ModuleInfo(version, module));
		addChild(new VirtualSubmoduleList(version, device, module.module));
	}

	static ModuleItem createForModuleContext(Device device, Device.ModuleInfo module) {
		// see ModuleList: only called for modular devices
		return new ModuleItem(device, module);
	}

	static ModuleItem createForIOContext(GSDMLVersion version, Device device, Device.ModuleInfo module) {		
		return new ModuleItem(version, device, module);
	}

	private ModuleItem(Device device, Device.ModuleInfo module) {
		// The version passed to children is always V22 in this form.
		GSDMLVersion version = GSDMLVersion.V22; // hard coded

		if (module.withID) {
			setAttributes(new String[][] {
					{"ID",module.module.getNameV22()},
					{"ModuleIdentNumber",module.module.getModuleIdentNumber()},
					{"RequiredSchemaVersion","V2.2"}
			});
		}

		addChild(new ModuleInfo(version, device, module));
		// Creates one subslot per port counted for this module, numbered from 0x8001.
		addChild(SubslotList.createForModuleContext(device.getPortCount(module.module)));
		addChild(new VirtualSubmoduleList(device, module.module));
		// Modular devices list this module's own ports; other devices fall back to the list of the
		// interface plus all device ports.
		if (device.isModular()) {
			addChild(new SystemDefinedSubmoduleList(device, module));
		} else {
			addChild(new SystemDefinedSubmoduleList(version, device));
		}
	}
}
