/*
 * Builds an element with an ID attribute and the given children.
 */
package com.renvaza.profinet;

class ValueItem extends StandardElement {
	
	ValueItem(GSDMLVersion version, String id, StandardElement... children) {
		super(children,new String[][] {
				{"ID",id},
		});
	}
}
