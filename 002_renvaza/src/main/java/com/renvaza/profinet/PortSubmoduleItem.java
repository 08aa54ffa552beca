/*
 * Builds one port submodule element with fixed delay, deactivation, link-state and ringport
 * attributes, plus a record data list holding the port's parameter record.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;
import com.renvaza.profinet.module.Port;
import com.renvaza.profinet.module.PortType;

class PortSubmoduleItem extends StandardElement {

	PortSubmoduleItem(Device device, Port port, int offset) {
		GSDMLVersion nullVersion = GSDMLVersion.V22;
		PortType portType = port.getPortType();
		setAttributes(new String[][] {
			{"SubslotNumber",Integer.toString(0x8000 + port.getPortNo() + offset)},
			{"SubmoduleIdentNumber", portType.getSubmoduleNoAsHexString()},
			{"MAUTypes", portType.getMauTypes()},
			{"TextId", portType.getTextId() + "_" + port.getPortNo()},
			{"MaxPortRxDelay","333"},
			{"MaxPortTxDelay","1200"},
			{"PortDeactivationSupported","true"},
			{"LinkStateDiagnosisCapability","Up+Down"},
			{"SupportsRingportConfig","true"},
			{"IsDefaultRingport","true"}
		});
		addChild(new RecordDataList(nullVersion, new ParameterRecordDataItem(nullVersion, device, port)));
	}
}
