/*
 * Builds module info elements holding a Name and an InfoText plus, depending on the constructor,
 * category refs, vendor, order number and software release. The form taking Device.ModuleInfo may
 * record the module type in CategoryList.CAT_IDS, which decides which optional categories
 * CategoryList later emits.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;
import com.renvaza.profinet.module.HmModule;

class ModuleInfo extends StandardElement {

	ModuleInfo(GSDMLVersion version, HmModule module) {
		super();
		addChild(new Name(version, module.getName()));
		addChild(new InfoText(version, module.getName()));
	}

	ModuleInfo(GSDMLVersion version, Device device, String swVersion, String dapName, String categoryItemName,
			int number) {
		super();
		setAttributes(new String[][] { { "CategoryRef", "C_" + device.getCategoryItemName() },
				{ "SubCategory1Ref", "C_" + device.getSubCategory1ItemName() } });

		addChild(new Name(dapName));
		addChild(new InfoText(version, categoryItemName, number));
		addChild(new VendorName(version, device.getVendorName()));
		// Exactly one OrderNumber child is added: from getOrderID9th when the device requires it,
		// otherwise from the full order number.
		if (device.is9erOrderNumberRequired()) {
			String _9erOrderID = device.getOrderID9th();
			addChild(new OrderNumber(_9erOrderID));
		} else {
			addChild(new OrderNumber(device.getOrderNumber()));
		}
		addChild(new SoftwareRelease(version, device.getSWVersion()));
	}

	ModuleInfo(GSDMLVersion version, Device device, Device.ModuleInfo info) {
		super();

		addChild(new Name(version, getTextId(info.module.getName())));
		addChild(new InfoText(version, getInfoTextId(info.module.getName())));

		// Modular devices get an order number only when the module's value is non-empty.
		if (device.isModular() && info.module.getOrderID9th().length() != 0) {
			addChild(new OrderNumber(info.module.getOrderID9th()));
		}

		// For non-MACH order numbers only, the module type becomes the CategoryRef and is added to
		// CAT_IDS so the category list includes it.
		if (info.categoryRef) {
			if (!device.getOrderNumber().isMACH()) {
				String ref = info.module.getType();
				setAttributes(new String[][] { { "CategoryRef", ref } });
				CategoryList.CAT_IDS.add(ref);
			}
		}
	}

	/**
	 * Both helpers return the module name unchanged, so it serves directly as the name and info
	 * text id.
	 */
	private static String getInfoTextId(String moduleName) {
		return moduleName;
	}

	private static String getTextId(String moduleName) {
		return moduleName;
	}

	ModuleInfo(GSDMLVersion version, String shortID, int number) {
		super();
		addChild(new Name(version, getTextId(shortID), number));
		addChild(new InfoText(version, getInfoTextId(shortID), number));
	}

	ModuleInfo(GSDMLVersion version, Device.ModuleInfo modInfo) {
		super();
		setAttributes(new String[][] { { "CategoryRef", "C_IO" } });
		addChild(new Name(version, getTextId(modInfo.module.getName())));
		addChild(new InfoText(version, getInfoTextId(modInfo.module.getName())));
	}
}
