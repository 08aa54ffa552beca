/*
 * Builds the element for one device access point. It adds children in a fixed order: module info,
 * port subslots, IO length limits, usable modules, virtual and system-defined submodules, and
 * graphics. It then sets fixed attributes mixed with values read from the Device.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

class DeviceAccessPointItem extends StandardElement {

	DeviceAccessPointItem(GSDMLVersion version, Device device, int number) {
		super();

		// Number 1 gives the name "DAP", and any other number, such as 2, gives "DAP2".
		String dapName = number == 1 ? "DAP" : "DAP2";
		String swVersion = device.getSWVersion();
		String categoryItemName = device.getCategoryItemName();

		addChild(new ModuleInfo(version, device, swVersion, dapName, categoryItemName, number));

		addChild(SubslotList.createForPortContext(version, device));
		addChild(new IOConfigData(version, device, number));
		addChild(new UseableModules(version, device, number));

		addChild(new VirtualSubmoduleList(version, device, number));

		addChild(new SystemDefinedSubmoduleList(version, device));
		addChild(new Graphics(version, device));

		// ID and PhysicalSlots are looked up by number, so a second access point of the same
		// device gets its own values.
		setAttributes(new String[][] { { "ID", device.getCategoryItemName(number) }, { "FixedInSlots", "0" },
				{ "PhysicalSlots", device.getPhysicalSlotsIO(number) }, { "MinDeviceInterval", "4096" },
				{ "ModuleIdentNumber", device.getModuleNo() }, { "DNS_CompatibleName", device.getDNSCompatibleName() },
				{ "ExtendedAddressAssignmentSupported", "true" }, { "ObjectUUID_LocalIndex", "1" },
				{ "ImplementationType", "Software" }, { "RequiredSchemaVersion", "V2.2" },
				{ "MaxSupportedRecordSize", "4096" }, { "PowerOnToCommReady", "10000" },
				{ "ParameterizationSpeedupSupported", "true" }, { "NameOfStationNotTransferable", "false" } });
	}

}
