/*
 * Sets the Value attribute to the given software release string.
 */
package com.renvaza.profinet;

class SoftwareRelease extends StandardElement {

	SoftwareRelease(GSDMLVersion version, String swRelease) {
		setAttributes(new String[][] {
				{"Value", swRelease}
		});
	}
}
