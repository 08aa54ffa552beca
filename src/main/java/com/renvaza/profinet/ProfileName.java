/*
 * Produces a ProfileName element with fixed descriptive text content.
 */
package com.renvaza.profinet;

class ProfileName extends StandardElement {

	ProfileName(GSDMLVersion version) {
		super("Device Profile for PROFINET Devices");
	}
}
