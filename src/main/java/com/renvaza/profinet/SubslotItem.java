/*
 * Sets a subslot's TextId and decimal SubslotNumber.
 */
package com.renvaza.profinet;

class SubslotItem extends StandardElement {

	SubslotItem(GSDMLVersion version, int subslotNumber, String textId) {
		setAttributes(new String[][] {
				{"TextId", textId},
				{"SubslotNumber",Integer.toString( subslotNumber)}
		});
	}
}
