/*
 * Element pairing a text id with a content string, both written as attributes.
 */
package com.renvaza.profinet;

class Assign extends StandardElement {

	Assign(GSDMLVersion version, String textID, String content) {
		super(new String[][] { { "TextId", textID }, { "Content", content } });
	}

}
