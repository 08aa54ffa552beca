/*
 * Builds the category list. It holds the device's main category, its first sub category and C_IO,
 * then whichever of six fixed categories have ids recorded in CAT_IDS.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

import java.util.HashSet;
import java.util.Set;

class CategoryList extends StandardElement {

	/**
	 * Static set filled by ModuleInfo and cleared by Generator before each file; it is read when
	 * this list is constructed, so ids added later are not listed.
	 */
	final static Set<String> CAT_IDS = new HashSet<String>();

	CategoryList(GSDMLVersion version, Device device) {
		super();

		addChild(new CategoryItem(version, "C_" + device.getCategoryItemName(), "T_" + device.getCategoryItemName()));
		addChild(new CategoryItem(version, "C_" + device.getSubCategory1ItemName(),
				"T_" + device.getSubCategory1ItemName()));

		addChild(new CategoryItem(version, "C_IO", "T_CatIO"));

		String cats[][] = new String[][] { { "C_Mgmt", "T_CatMgmt" }, { "C_Cu", "T_CatCu" }, { "C_Fo", "T_CatFo" },
				{ "C_CuFo", "T_CatCuFo" }, { "C_Giga", "T_CatGiga" }, { "C_Open", "T_CatOpen" } };
		for (int i = 0; i < cats.length; i++) {
			if (CAT_IDS.contains(cats[i][0]))
				addChild(new CategoryItem(version, cats[i][0], cats[i][1]));
		}

	}

}
