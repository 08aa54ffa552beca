/*
 * Wraps the given children in order, in an element with no attributes.
 */
package com.renvaza.profinet;

class RecordDataList extends StandardElement {

	RecordDataList(GSDMLVersion version, StandardElement... children) {
		super(children);
	}
}
