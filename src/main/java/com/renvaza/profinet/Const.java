/*
 * Element holding constant data at a byte offset, both written as attributes.
 */
package com.renvaza.profinet;

class Const extends StandardElement {

	Const(GSDMLVersion version, int offset, String data) {
		super(new String[][] { { "ByteOffset", Integer.toString(offset) }, { "Data", data } });
	}

}
