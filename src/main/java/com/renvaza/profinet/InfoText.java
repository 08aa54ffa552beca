/*
 * Builds an info text reference whose text id is I_ plus a name. Variants use the id unprefixed,
 * strip a trailing _2, or append _DAP2 for any access point number other than 1.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

class InfoText extends StandardElement {

	InfoText(GSDMLVersion version, String itString) {
		super();
		int l = itString.length();
		// Needs at least two characters; for example "ABC_2" gives "I_ABC", while "ABC" gives
		// "I_ABC" unchanged.
		String itString2 = itString.substring(0, l - 2);
		String str = itString.substring(l - 2, l);
		if (str.equals("_2"))
			setAttributes(new String[][] { { "TextId", "I_" + itString2 } });
		else
			setAttributes(new String[][] { { "TextId", "I_" + itString } });
	}

	InfoText(String itString) {
		super(new String[][] { { "TextId", itString } });
	}

	InfoText(GSDMLVersion version, Device.ModuleInfo modInfo) {
		super(new String[][] { { "TextId", "I_" + modInfo.module.getID() } });
	}

	InfoText(GSDMLVersion version, String itString, int number) {
		super();
		if (number == 1)
			setAttributes(new String[][] { { "TextId", "I_" + itString } });
		else
			setAttributes(new String[][] { { "TextId", "I_" + itString + "_DAP2" } });
	}

}
