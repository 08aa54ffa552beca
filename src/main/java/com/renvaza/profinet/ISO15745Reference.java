/*
 * Groups the part, edition and technology elements, in that order.
 */
package com.renvaza.profinet;

class ISO15745Reference extends StandardElement {

	ISO15745Reference(GSDMLVersion version) {
		super(new ISO15745Part(version), new ISO15745Edition(version), new ProfileTechnology(version));
	}

}
