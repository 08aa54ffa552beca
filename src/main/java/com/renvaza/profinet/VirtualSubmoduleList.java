/*
 * Wraps one VirtualSubmoduleItem as the sole child and picks the item's build path by constructor:
 * a category item index, an I/O context with a version, or a module context without one.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;
import com.renvaza.profinet.module.HmModule;

class VirtualSubmoduleList extends StandardElement {

	VirtualSubmoduleList(final GSDMLVersion version, final Device device,
			final int categoryItemIndex) {
		super(new VirtualSubmoduleItem(version, device, categoryItemIndex));
	}

	VirtualSubmoduleList(final GSDMLVersion version, final Device device,
			final HmModule hmModule) {
		super(VirtualSubmoduleItem.createForIOContext(version, device, hmModule));
	}

	VirtualSubmoduleList(final Device device, final HmModule hmModule) {
		super(VirtualSubmoduleItem.createForModuleContext(device, hmModule));
	}
}
