/*
 * Element with a category ID and the text id used to label it.
 */
package com.renvaza.profinet;

class CategoryItem extends StandardElement {

	CategoryItem(GSDMLVersion version, String id, String textID) {
		super(new String[][] { { "ID", id }, { "TextId", textID } });
	}

}
