/*
 * Container element whose children are the given elements, in argument order.
 */
package com.renvaza.profinet;

class Assignments extends StandardElement {

	Assignments(GSDMLVersion version, StandardElement... children) {
		super(children);
	}

}
