/*
 * Builds IO data with consumer and provider status lengths of one byte each. The plain form has no
 * children, ports get an Input only, and other modules get an Input and an Output.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;
import com.renvaza.profinet.module.HmModule;

class IOData extends StandardElement {

	/**
	 * io data used for submodules
	 * 
	 * @param version
	 *            GSD-Version
	 */
	IOData(GSDMLVersion version) {
		super(new String[][] { { "IOCS_Length", "1" }, { "IOPS_Length", "1" } });
	}

	IOData(GSDMLVersion version, Device device, HmModule module) {
		super(new String[][] { { "IOCS_Length", "1" }, { "IOPS_Length", "1" } });

		if (module.isPort()) {
			addChild(new Input(version, device, module));
		} else {
			addChild(new Input(version, device, module));
			addChild(new Output(version, device, module));
		}
	}
}
