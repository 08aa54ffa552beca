/*
 * Unsigned8 data item used as bits; its text id is T_IO followed by the module name and the type,
 * or by the type alone.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.module.HmModule;

public class DataItem extends StandardElement {

	public DataItem(GSDMLVersion version, HmModule module, String type) {
		super();
		setAttributes(new String[][] { { "TextId", ("T_IO" + module.getName() + type) }, { "DataType", "Unsigned8" },
				{ "UseAsBits", "true" } });
	}

	public DataItem(String type) {
		super();
		setAttributes(new String[][] { { "TextId", ("T_IO" + type) }, { "DataType", "Unsigned8" },
				{ "UseAsBits", "true" } });
	}

}
