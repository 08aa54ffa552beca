package com.renvaza.profinet;

/**
 * Reference to a graphic by target id and type; the one-argument form uses type DeviceSymbol and
 * target "1".
 */
class GraphicItemRef extends StandardElement {

	GraphicItemRef(GSDMLVersion version) {
		super(new String[][] { { "Type", "DeviceSymbol" }, { "GraphicItemTarget", "1" } });
	}

	GraphicItemRef(GSDMLVersion version, String target, String type) {
		super(new String[][] { { "Type", type }, { "GraphicItemTarget", target } });
	}

}
