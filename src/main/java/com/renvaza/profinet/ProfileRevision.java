/*
 * Produces a ProfileRevision element whose text content is "1.00".
 */
package com.renvaza.profinet;

class ProfileRevision extends StandardElement {

	ProfileRevision(GSDMLVersion version) {
		super("1.00");
	}
}
