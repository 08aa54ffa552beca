/*
 * Builds the interface submodule for one access point node: application relations always, a media
 * redundancy child only when the device supports it, and fixed interface attributes.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

class InterfaceSubmoduleItem extends StandardElement {

	InterfaceSubmoduleItem(final GSDMLVersion v, final Device d, final int nodeNo) {
		addChild(new ApplicationRelations(v, d));
		if (d.supportsMediaRedundancy()) {
			addChild(new MediaRedundancy());
		}
		setAttributes(new String[][] {
			{"ID", "IDS_" + d.getCategoryItemName(1) + "I" + nodeNo},
			{"SubslotNumber", Integer.toString(32768)},
			{"SubmoduleIdentNumber", "0x80000002"},
			{"SupportedRT_Class", "Class1"},
			{"SupportedRT_Classes", "RT_CLASS_1"},
			{"TextId", "T_PNIO"},
			{"IsochroneModeSupported", "false" },
			{"NetworkComponentDiagnosisSupported", "true"},
			{"SupportedProtocols", "LLDP;SNMP"},
			{"SupportedMibs", "MIB2"},
			{"DCP_HelloSupported", "false"},
			{"PTP_BoundarySupported", "false"},
			{"DCP_BoundarySupported", Boolean.toString(d.isBoundarySupported())}
		});
	}
	
}
