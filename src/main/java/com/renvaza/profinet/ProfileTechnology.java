/*
 * Produces a ProfileTechnology element whose text content is "GSDML".
 */
package com.renvaza.profinet;

class ProfileTechnology extends StandardElement {

	ProfileTechnology(GSDMLVersion version) {
		super("GSDML");
	}
}
