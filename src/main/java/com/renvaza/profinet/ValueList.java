/*
 * Builds the table of value items that map raw numeric status and parameter codes to text IDs, for
 * example a link status of 2 to T_PortStatus_Up. The constructor creates every candidate item, but
 * the overridden addChild keeps a ValueItem only when its first attribute value is in the static
 * IDS set. IDS must therefore be filled before a ValueList is constructed, and any child that is
 * not a ValueItem passes through unchanged.
 */
package com.renvaza.profinet;

import java.util.HashSet;
import java.util.Set;

public class ValueList extends StandardElement {
	/**
	 * Shared by every ValueList and read in addChild; if it is empty, a new list gets no
	 * ValueItems at all, and later changes do not remove items already added.
	 */
	public final static Set<String> IDS = new HashSet<String>();

	ValueList(final GSDMLVersion version) {
		// The same Assignments object is passed to each ValueItem that uses it;
		// devicestatus_failed, for instance, serves Power1 through Power8, Temp, Fan and Power.
		final Assignments devicestatus = new Assignments(
				version,
				new Assign(version, "T_DevStatus_NotAvailable", "0"),
				new Assign(version, "T_DevStatus_Ok", "1"),
				new Assign(version, "T_DevStatus_Error", "2"));
		// Uses the same codes as devicestatus except that 2 maps to Failed instead of Error.
		final Assignments devicestatus_failed = new Assignments(
				version,
				new Assign(version, "T_DevStatus_NotAvailable", "0"),
				new Assign(version, "T_DevStatus_Ok", "1"),
				new Assign(version, "T_DevStatus_Failed", "2"));
		// For contact outputs, 1 maps to Closed and 2 to Open, with 0 still NotAvailable.
		final Assignments devicestatus_relay = new Assignments(
				version,
				new Assign(version, "T_DevStatus_NotAvailable", "0"),
				new Assign(version, "T_DevStatus_Closed", "1"),
				new Assign(version, "T_DevStatus_Open", "2"));
		final Assignments portstatus = new Assignments(
				version,
				new Assign(version, "T_PortStatus_NotAvailable", "0"),
				new Assign(version, "T_PortStatus_Inactive", "1"),
				new Assign(version, "T_PortStatus_Active", "2"));
		final Assignments portparams = new Assignments(version,
				new Assign(version, "T_PortParams_NotAvailable", "0"),
				new Assign(version, "T_PortParams_Inactive", "1"),
				new Assign(version, "T_PortParams_Active", "2"));
		// This set has only two codes, 0 NotConnected and 1 Connected, and has no NotAvailable
		// entry.
		final Assignments portstatus_connection = new Assignments(
				version,
				new Assign(version, "T_PortStatus_NotConnected", "0"),
				new Assign(version, "T_PortStatus_Connected", "1"));
		// Each ValueItem from here on goes through the filtering addChild and is silently dropped
		// when its ID, such as R_DevParams_Status, is not in IDS.
		addChild(new ValueItem(version, "R_DevParams_Status", new Assignments(
				version,
				new Assign(version, "T_DevParams_NoAlarm", "0"),
				new Assign(version, "T_DevParams_ProcAlarmStatus", "1"))));
		addChild(new ValueItem(version, "R_DevParams_Power", new Assignments(
				version,
				new Assign(version, "T_DevParams_NoAlarm", "0"),
				new Assign(version, "T_DevParams_DiagAlarmPower", "1"))));
		addChild(new ValueItem(version, "R_DevParams_Temp", new Assignments(
				version,
				new Assign(version, "T_DevParams_NoAlarm", "0"),
				new Assign(version, "T_DevParams_DiagAlarmACA", "1"))));
		addChild(new ValueItem(version, "R_DevParams_ACA", new Assignments(
				version,
				new Assign(version, "T_DevParams_NoAlarm", "0"),
				new Assign(version, "T_DevParams_DiagAlarmACA", "1"))));
		addChild(new ValueItem(version, "R_DevParams_Module", new Assignments(
				version,
				new Assign(version, "T_DevParams_NoAlarm", "0"),
				new Assign(version, "T_DevParams_DiagAlarmModule", "1"))));
		// Overall device status uses 0 NotAvailable, 1 Ok and 2 Error.
		addChild(new ValueItem(version, "R_DevStatus_Overall", devicestatus));
		addChild(new ValueItem(version, "R_DevStatus_Power1",
				devicestatus_failed));
		addChild(new ValueItem(version, "R_DevStatus_Power2",
				devicestatus_failed));
		addChild(new ValueItem(version, "R_DevStatus_Power3",
				devicestatus_failed));
		addChild(new ValueItem(version, "R_DevStatus_Power4",
				devicestatus_failed));
		addChild(new ValueItem(version, "R_DevStatus_Power5",
				devicestatus_failed));
		addChild(new ValueItem(version, "R_DevStatus_Power6",
				devicestatus_failed));
		addChild(new ValueItem(version, "R_DevStatus_Power7",
				devicestatus_failed));
		addChild(new ValueItem(version, "R_DevStatus_Power8",
				devicestatus_failed));
		addChild(new ValueItem(version, "R_DevStatus_Contact1",
				devicestatus_relay));
		addChild(new ValueItem(version, "R_DevStatus_Contact2",
				devicestatus_relay));
		addChild(new ValueItem(version, "R_DevStatus_Temp", devicestatus_failed));
		addChild(new ValueItem(version, "R_DevStatus_Fan", devicestatus_failed));
		addChild(new ValueItem(version, "R_DevStatus_Module", devicestatus));
		addChild(new ValueItem(version, "R_DevStatus_ACA", devicestatus));
		addChild(new ValueItem(version, "R_DevStatus_HiperRing", devicestatus));
		addChild(new ValueItem(version, "R_DevStatus_RingCoupling", devicestatus));
		addChild(new ValueItem(version, "R_DevStatus_Connection", devicestatus));
		// Alarm codes here reach 2 for Plugged, on top of the usual 0 off and 1 on.
		addChild(new ValueItem(version, "R_PortParams_Alarms", new Assignments(
				version,
				new Assign(version, "T_PortParams_AlarmsOff", "0"),
				new Assign(version, "T_PortParams_AlarmsOn", "1"),
				new Assign(version, "T_PortParams_AlarmsPlugged", "2"))));
		addChild(new ValueItem(version, "R_PortParams_AlarmLink", new Assignments(
				version,
				new Assign(version, "T_PortParams_NoAlarm", "0"),
				new Assign(version, "T_PortParams_DiagAlarmLinkDown", "1"),
				new Assign(version,
						"T_PortParams_AlarmsPlugged", "2"))));
		addChild(new ValueItem(version, "R_PortParams_AlarmRate", new Assignments(
				version,
				new Assign(version, "T_PortParams_NoAlarm", "0"),
				new Assign(version, "T_PortParams_DiagAlarmUpperLimit", "1"))));
		addChild(new ValueItem(version, "R_PortParams_AdminState", portparams));
		addChild(new ValueItem(version, "R_PortStatus_Port", portstatus));
		addChild(new ValueItem(version, "R_PortStatus_Link", new Assignments(
				version,
				new Assign(version, "T_PortStatus_NotAvailable", "0"),
				new Assign(version, "T_PortStatus_Down", "1"),
				new Assign(version, "T_PortStatus_Up", "2"))));
		// Rate codes run from 0 to 5, so a raw value of 3 resolves to T_PortStatus_100M and 5 to
		// T_PortStatus_10G.
		addChild(new ValueItem(version, "R_PortStatus_Rate", new Assignments(
				version,
				new Assign(version, "T_PortStatus_NotAvailable", "0"),
				new Assign(version, "T_PortStatus_Unknown", "1"),
				new Assign(version, "T_PortStatus_10M", "2"),
				new Assign(version, "T_PortStatus_100M", "3"),
				new Assign(version, "T_PortStatus_1G", "4"),
				new Assign(version, "T_PortStatus_10G", "5"))));
		addChild(new ValueItem(version, "R_PortStatus_Duplex", new Assignments(
				version,
				new Assign(version, "T_PortStatus_NotAvailable", "0"),
				new Assign(version, "T_PortStatus_HD", "1"),
				new Assign(version, "T_PortStatus_FD", "2"))));
		addChild(new ValueItem(version, "R_PortStatus_AutoNeg", new Assignments(
				version,
				new Assign(version, "T_PortStatus_NotAvailable", "0"),
				new Assign(version, "T_PortStatus_No", "1"),
				new Assign(version, "T_PortStatus_Yes", "2"))));
		// AutoMDI, AutoPol and Clients all reuse the three-state portstatus set of NotAvailable,
		// Inactive and Active.
		addChild(new ValueItem(version, "R_PortStatus_AutoMDI", portstatus));
		addChild(new ValueItem(version, "R_PortStatus_AutoPol", portstatus));
		addChild(new ValueItem(version, "R_PortStatus_Clients", portstatus));
		addChild(new ValueItem(version, "R_PortStatus_Connection",
				portstatus_connection));
		addChild(new ValueItem(version, "R_DevStatus_Power", devicestatus_failed));
	}

	/**
	 * The constructor calls this for every item, so the filter already applies during
	 * construction, not only to children added later.
	 */
	@Override
	final void addChild(final StandardElement child) {
		if (child instanceof ValueItem) {
			// ValueItems are added only if an appropriate enum is defined in
			// the gsdml

			final ValueItem vi = (ValueItem) child;
			// The ID is read from attributes[0][1], the value in the first attribute row, and
			// matched exactly against IDS. With IDS holding only "R_PortStatus_Link", that is the
			// single item of this list that is kept.
			if (IDS.contains(vi.attributes[0][1]))
				super.addChild(child);
		} else
			super.addChild(child);
	}
}
