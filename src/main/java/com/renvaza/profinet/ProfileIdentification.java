/*
 * Produces a ProfileIdentification element with fixed text content.
 */
package com.renvaza.profinet;

class ProfileIdentification extends StandardElement {
	
	ProfileIdentification(GSDMLVersion version) {
		super("PROFINET Device Profile");
	}
}
