/*
 * Builds the interface submodule element. It always holds application relations, and holds media
 * redundancy only when the device supports it. Its fixed attributes place it at subslot 32768, and
 * only DCP_BoundarySupported depends on the device.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

class InterfaceSubmoduleItem extends StandardElement {

	InterfaceSubmoduleItem(GSDMLVersion version, Device device) {
		super();

		addChild(new ApplicationRelations(version, device));

		if (device.supportsMediaRedundancy()) {
			addChild(new MediaRedundancy());
		}

		setAttributes(new String[][] { { "SubslotNumber", Integer.toString(32768) },
				{ "SubmoduleIdentNumber", "0x0001" }, { "SupportedRT_Class", "Class1" },
				{ "SupportedRT_Classes", "RT_CLASS_1" }, { "TextId", "T_PNIO" }, { "IsochroneModeSupported", "false" },
				{ "NetworkComponentDiagnosisSupported", "true" }, { "SupportedProtocols", "LLDP;SNMP" },
				{ "SupportedMibs", "MIB2" }, { "DCP_HelloSupported", "false" }, { "PTP_BoundarySupported", "false" },
				{ "DCP_BoundarySupported", Boolean.toString(device.isBoundarySupported()) } });

	}

}
