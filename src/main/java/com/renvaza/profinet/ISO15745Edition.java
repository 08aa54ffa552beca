/*
 * Edition element built from the string "1" for every version.
 */
package com.renvaza.profinet;

class ISO15745Edition extends StandardElement {

	ISO15745Edition(GSDMLVersion version) {
		super("1");
	}

}
