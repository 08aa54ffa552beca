/*
 * Builds the device access point element of the generated description for one node of a device.
 * The constructor first attaches module info, the subslot list, I/O configuration, usable modules,
 * the virtual and system-defined submodule lists and graphics as children. It then sets a mostly
 * fixed attribute set, where only the ID, physical slots, module ident number and DNS name come
 * from the device.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

class DeviceAccessPointItem extends StandardElement {

	DeviceAccessPointItem(final GSDMLVersion v, Device d, int nodeNo) {
		// Node 1 gets "DAP"; any other node number, such as 0 or 2, gets "DAP2".
		String apStr = (nodeNo == 1) ? "DAP" : "DAP2";
		String swVersion = d.getSWVersion();
		String cat = d.getCategoryItemName();
		addChild(new ModuleInfo(v, d, swVersion, apStr, cat, nodeNo));
		addChild(SubslotList.createForPortContext(v, d));
		addChild(new IOConfigData(v, d, nodeNo));
		addChild(new UseableModules(v, d, nodeNo));
		addChild(new VirtualSubmoduleList(v, d, nodeNo));
		addChild(new SystemDefinedSubmoduleList(v, d, nodeNo));
		addChild(new Graphics(v, d));
		setAttributes(new String[][] {
			{"DeviceAccessSupported", "true"},
			{"PNIO_Version", "V2.2" },
			{"ID", d.getCategoryItemName(nodeNo)},
			{"FixedInSlots", "0"},
			{"PhysicalSlots", d.getPhysicalSlotsIO(nodeNo)},
			{"MinDeviceInterval", "4096"},
			{"ModuleIdentNumber", d.getModuleNo()},
			{"DNS_CompatibleName", d.getDNSCompatibleName()},
			{"ExtendedAddressAssignmentSupported", "true"},
			{"ObjectUUID_LocalIndex", "1"},
			{"ImplementationType", "Software" },
			{"RequiredSchemaVersion", "V2.2"},
			{"MaxSupportedRecordSize", "4096"},
			{"PowerOnToCommReady", "10000" },
			{"ParameterizationSpeedupSupported", "true"},
			{"NameOfStationNotTransferable", "false"}
		});
	}

}
