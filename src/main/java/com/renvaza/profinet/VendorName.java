/*
 * Element whose single Value attribute holds the given vendor name.
 */
package com.renvaza.profinet;

class VendorName extends StandardElement {
	VendorName(final GSDMLVersion version, String name) {
		super(new String[][] { { "Value", name } });
	}
}
