/*
 * Writes the maximum input and output lengths for the given access point, taken from the first and
 * second entries of the device's array.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

class IOConfigData extends StandardElement {

	IOConfigData(GSDMLVersion version, Device device, int number) {
		super();
		int n[] = device.getMaxInputOutputLength(number);
		setAttributes(new String[][] { { "MaxInputLength", Integer.toString(n[0]) },
				{ "MaxOutputLength", Integer.toString(n[1]) } });
	}

}
