/*
 * Part element built from the string "4" for every version.
 */
package com.renvaza.profinet;

class ISO15745Part extends StandardElement {

	ISO15745Part(GSDMLVersion version) {
		super("4");
	}

}
