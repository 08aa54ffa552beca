/*
 * Element carrying only the text id of a help text.
 */
package com.renvaza.profinet;

class Help extends StandardElement {

	Help(GSDMLVersion version, String textID) {
		super(new String[][] { { "TextId", textID } });
	}

}
