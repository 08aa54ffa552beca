/*
 * Builds the application relations element with a TimingProperties child, and attributes that
 * declare zero additional input, output and multicast communication relations.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

class ApplicationRelations extends StandardElement {

	ApplicationRelations(GSDMLVersion version, Device device) {
		super(new TimingProperties(version));
		// The device flag is written as the literal string "true" or "false".
		String pullModuleAlarmSupported = "";
		if (device.isPullModuleAlarmSupported()) {
			pullModuleAlarmSupported = "true";
		} else {
			pullModuleAlarmSupported = "false";
		}

		setAttributes(new String[][] { { "PullModuleAlarmSupported", pullModuleAlarmSupported },
				{ "NumberOfAdditionalInputCR", "0" }, { "NumberOfAdditionalMulticastProviderCR", "0" },
				{ "NumberOfAdditionalOutputCR", "0" }, { "NumberOfMulticastConsumerCR", "0" } });
	}

}
