/*
 * Holds one text entry as a TextId and Value pair.
 */
package com.renvaza.profinet;

class Text extends StandardElement {

	Text(String textId, String value) {
		setAttributes(new String[][] {
				{"TextId",textId},
				{"Value",value}
		});
	}
}
