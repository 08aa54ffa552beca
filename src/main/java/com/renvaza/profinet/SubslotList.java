/*
 * Builds a list of subslot items in one of two ways, through two factories. The port context adds
 * the interface subslot 0x8000, then one per device port. The module context numbers subslots from
 * a count alone.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;
import com.renvaza.profinet.module.Port;

class SubslotList extends StandardElement {
	
	private SubslotList(GSDMLVersion version, Device device) {
		addChild(new SubslotItem(version, 0x8000, "T_Subslot_X1"));
		for (Port port : device.getPortList()) {
			// Port number 2 gives subslot 32770, labelled with the port's name id.
			addChild(new SubslotItem(version, 0x8000 + port.getPortNo(), port.getNameId()));
		}
	}

	static SubslotList createForPortContext(GSDMLVersion version, Device device) {
		return new SubslotList(version, device);
	}

	/**
	 * A number of 2 gives 0x8001 "T_Subslot_X1P1" and 0x8002 "T_Subslot_X1P2". A number of 0 or
	 * less adds nothing.
	 */
	private SubslotList(int number) {
		GSDMLVersion nullVersion = GSDMLVersion.V22;
		for (int i = 1; i <= number;i++) {
			addChild (new SubslotItem(nullVersion, 0x8000 + i, "T_Subslot_X1P" + i));
		}
	}
	
	static SubslotList createForModuleContext(int number) {
		return new SubslotList(number);
	}
}
