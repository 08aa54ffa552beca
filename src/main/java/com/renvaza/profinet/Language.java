/*
 * Language section whose xml:lang attribute is the given code.
 */
package com.renvaza.profinet;

class Language extends StandardElement {

	Language(GSDMLVersion version, String lang) {
		super(new String[][] { { "xml:lang", lang } });
	}

}
