package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

/**
 * The body of the GSDML file: identity and family of the device and its
 * application process (access points, modules, values, texts).
 */
class ProfileBody extends StandardElement {

	ProfileBody() {
		super();
	}

	/**
	 * Children are added here rather than in the constructor, so the body stays empty until init
	 * is called.
	 */
	void init(GSDMLVersion version, Device device) {
		addChild(new DeviceIdentity(version, device));
		addChild(new DeviceFunction(new Family(device)));
		addChild(new ApplicationProcess(version, device));
	}
}

class DeviceIdentity extends StandardElement {

	DeviceIdentity(GSDMLVersion version, Device device) {
		// VendorID and DeviceID are written as the strings the device returns.
		super(new StandardElement[] { new InfoText(version, device.getCategoryItemName(), 1),
				new VendorName(version, device.getVendorName()) },
				new String[][] { { "VendorID", device.getVendorID() }, { "DeviceID", device.getDeviceID() } });
	}
}

class DeviceFunction extends StandardElement {

	DeviceFunction(Family family) {
		super(family);
	}
}

class Family extends StandardElement {

	Family(Device device) {
		super(new String[][] { { "MainFamily", "Switch" }, { "ProductFamily", device.getProductFamily() } });
	}
}

class ApplicationProcess extends StandardElement {

	ApplicationProcess(GSDMLVersion version, Device device) {
		// the lists further down show only the values, categories and texts
		// the access points and modules have used
		addChild(new DeviceAccessPointList(version, device));
		addChild(new ModuleList(version, device));
		// ValueList takes no device: it writes what the earlier children put into ValueList.IDS,
		// which Generator clears before each file.
		addChild(new ValueList(version));
		addChild(new ChannelDiagList(version, device));
		addChild(new GraphicsList(version, device));
		// The category list is left out entirely for devices without category support.
		if (device.supportsCategoryList()) {
			addChild(new CategoryList(version, device));
		}
		addChild(new ExternalTextList(version, device));
	}
}
