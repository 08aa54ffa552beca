/*
 * Builds the text list from a primary language, filled from the root locale, and a German
 * language. Each holds only the texts whose id StandardElement.containsTextId accepts.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

import java.util.HashMap;
import java.util.Locale;
import java.util.TreeMap;

class ExternalTextList extends StandardElement {

	ExternalTextList(GSDMLVersion version, Device device) {
		super();

		PrimaryLanguage primary = new PrimaryLanguage(version);
		Language german = new Language(version, "de");

		get(primary, new Locale("", "", ""), device);
		get(german, Locale.GERMAN, device);

		addChild(primary);
		addChild(german);
	}

	private void get(StandardElement language, Locale loc, Device device) {
		HashMap<String, String> map = device.getTextMap(loc);
		// Copying into a TreeMap sorts the keys, so texts are written in id order rather than hash
		// order.
		for (String key : new TreeMap<String, String>(map).keySet()) {
			if (StandardElement.containsTextId(key))
				language.addChild(new Text(key, map.get(key)));
		}
	}
}
