/*
 * Element binding a graphic file name to the ID that other elements refer to.
 */
package com.renvaza.profinet;

class GraphicItem extends StandardElement {

	GraphicItem(String fileName, String id) {
		super(new String[][] { { "GraphicFile", fileName }, { "ID", id } });
	}

}
