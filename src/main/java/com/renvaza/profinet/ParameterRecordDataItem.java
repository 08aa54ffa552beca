/*
 * Builds parameter record elements. Each holds a Name, a Const, then each Ref in array order, with
 * Index, Length and TransferSequence attributes. Device parameters use index 0 and device status
 * uses index 1, through the static factories. Port records are built by the public constructor
 * with index 0. The private constructor creates an empty element, so every factory must call
 * internBuild afterwards.
 */
package com.renvaza.profinet;

import com.renvaza.common.utils.ClassUtils;
import com.renvaza.profinet.device.Device;
import com.renvaza.profinet.module.Port;

class ParameterRecordDataItem extends StandardElement {

	/**
	 * Takes the const string and Ref array stored under paramReference and tags the record
	 * "DevParams".
	 */
	static ParameterRecordDataItem createDevParams(Device device, GSDMLVersion version) {
		ParameterRecordDataItem parameterRecordDataItem = new ParameterRecordDataItem(version, device);
		parameterRecordDataItem.internBuild(version, device.getRefernceConst(Device.Reference.paramReference), device.getReference(Device.Reference.paramReference), "DevParams", 0);
		return parameterRecordDataItem;
	}

	/**
	 * The record is tagged "PortParam" with index 0, and its const and refs come from the port's
	 * type.
	 */
	ParameterRecordDataItem(GSDMLVersion version, Device device, Port port) {
		if (ClassUtils.isCalledFrom(DeviceAccessPointList.class)) {
			// device access point specific
			internBuild(version, port.getPortType().getConst(), port.getPortType().getRef(), "PortParam", 0);
		} else {
			// see ModuleList:
			internBuild(version, port.getPortType().getConst(), port.getPortType().getRef(), "PortParam", 0);
		}
	}

	static ParameterRecordDataItem createDevStatus(Device device, GSDMLVersion version) {
		ParameterRecordDataItem parameterRecordDataItem = new ParameterRecordDataItem(version, device);
		parameterRecordDataItem.internBuild(version, device.getRefernceConst(Device.Reference.statusReference),
				device.getReference(Device.Reference.statusReference), "DevStatus", 1);
		return parameterRecordDataItem;
	}

	/**
	 * The assert only runs when the JVM has assertions enabled.
	 */
	private ParameterRecordDataItem(GSDMLVersion version, Device device) {
		// only allowed called from DeviceAccessPointItem.class
		assert ClassUtils.isCalledFrom(DeviceAccessPointItem.class);
	}

	/**
	 * Length is the number of refs; three refs give Length "3". A null refs array throws
	 * NullPointerException.
	 */
	private void internBuild(GSDMLVersion version, String cons, Ref[] refs, String tag, int index) {
		// The Name child registers "T_" plus the tag, for example "T_PortParam", in the shared
		// TextId set.
		addChild (new Name(version, tag));
		addChild (new Const(version, 0, cons));
		for (int i = 0; i < refs.length; i++) {
			addChild(refs[i]);
		}
		// Set last, and replaces any attributes set earlier on this element.
		setAttributes(new String[][]{
				{"Index",Integer.toString(index)},
				{"Length",Integer.toString(refs.length)},
				{"TransferSequence","0"}});
	}
}
