/*
 * Root profile element, left empty by the constructor. start adds the header, then attaches and
 * initialises the body, then sets the namespace and schema location attributes.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

class ISO15745Profile extends StandardElement {

	ISO15745Profile() {
		super();
	}

	void start(GSDMLVersion version, Device device) {

		addChild(new ProfileHeader(version));

		ProfileBody body = new ProfileBody();
		addChild(body);
		body.init(version, device);

		setAttributes(new String[][] { { "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance" },
				{ "xsi:schemaLocation",
						"http://www.profibus.com/GSDML/2003/11/DeviceProfile ..\\XSD\\GSDML-DeviceProfile-v2.2.xsd" },
				{ "xmlns", "http://www.profibus.com/GSDML/2003/11/DeviceProfile" } });
	}

}
