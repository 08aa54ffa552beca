/*
 * Produces a ProfileClassID element whose text content is "Device".
 */
package com.renvaza.profinet;

class ProfileClassID extends StandardElement {

	ProfileClassID(GSDMLVersion version) {
		super("Device");
	}
}
