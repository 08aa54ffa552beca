/*
 * Builds a virtual submodule element and its children for one of three cases: a module context, an
 * I/O context or a device category item. Each path sets the ID and SubmoduleIdentNumber attributes
 * and attaches an IOData and a ModuleInfo child; the category-item path also adds a RecordDataList
 * with the device parameter and status records.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;
import com.renvaza.profinet.module.HmModule;

class VirtualSubmoduleItem extends StandardElement {

	/**
	 * The module-context form builds its children at GSDMLVersion V22, and its IOData gets only
	 * the version, not the device or module.
	 */
	private VirtualSubmoduleItem(final Device device, final HmModule hmModule) {
		final GSDMLVersion version = GSDMLVersion.V22;
		this.setAttributes(new String[][] {
				{ "ID", "ID_" + hmModule.getVirtualSubmoduleItemID() },
				{ "SubmoduleIdentNumber",
						hmModule.getVirtualSubmoduleIdentNumber() } });
		addChild(new IOData(version));
		addChild(new ModuleInfo(version, hmModule));
	}

	static VirtualSubmoduleItem createForModuleContext(final Device device,
			final HmModule hmModule) {
		return new VirtualSubmoduleItem(device, hmModule);
	}

	static VirtualSubmoduleItem createForIOContext(final GSDMLVersion version,
			final Device device, final HmModule hmModule) {
		return new VirtualSubmoduleItem(version, device, hmModule);
	}

	private VirtualSubmoduleItem(final GSDMLVersion version,
			final Device device, final HmModule hmModule) {
		this.setAttributes(new String[][] {
				{ "ID", "ID_" + hmModule.getVirtualSubmoduleItemID() },
				{ "SubmoduleIdentNumber",
						hmModule.getVirtualSubmoduleIdentNumber() } });
		addChild(new IOData(version, device, hmModule));
		addChild(new ModuleInfo(version, hmModule));
	}

	/**
	 * The ID is the category item name at categoryItemIndex and the ident number is fixed at
	 * 0x00000001; children go to the superclass in the order IOData, RecordDataList, ModuleInfo.
	 */
	VirtualSubmoduleItem(GSDMLVersion version, final Device device,
			final int categoryItemIndex) {
		super(new IOData(version), new RecordDataList(version,
				ParameterRecordDataItem.createDevParams(device, version),
				ParameterRecordDataItem.createDevStatus(device, version)),
				new ModuleInfo(version, device.getCategoryItemName(),
						categoryItemIndex));
		this.setAttributes(new String[][] {
				{ "ID", device.getCategoryItemName(categoryItemIndex) },
				{ "SubmoduleIdentNumber", "0x00000001" } });
	}
}
