/*
 * Produces a ProfileSource element with fixed organisation text content.
 */
package com.renvaza.profinet;

class ProfileSource extends StandardElement {

	ProfileSource(GSDMLVersion version) {
		super("PROFIBUS Nutzerorganisation e. V. (PNO)");
	}
}
