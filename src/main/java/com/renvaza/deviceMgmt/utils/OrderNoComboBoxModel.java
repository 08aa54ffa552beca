/*
 * Builds the fixed list of device order numbers for a selection list: a blank entry, an OCTOPUS
 * header and names, then a MACH4000 header and names.
 */
package com.renvaza.deviceMgmt.utils;

public abstract class OrderNoComboBoxModel {

	/**
	 * No instances are possible; only the static method is used.
	 */
	private OrderNoComboBoxModel() {
	}

	/**
	 * With the 17 OCTOPUS names at indexes 2 to 18, the MACH4000 header takes 19 and its names
	 * start at 20; slots past the last name stay null.
	 */
	public static String[] fixedDevices() {
		// two leading entries, two family headers... at least 30 slots
		String[] orderNumbers = new String[Math.max(30, 3
				+ OctopusOrderNumber.getOrderNumbers().size()
				+ MACHOrderNumber.getOrderNumbers().size())];
		int i = 0;
		orderNumbers[i] = "";
		i++;
		orderNumbers[i] = "--OCTOPUS Device Family--";
		i++;
		for (int j = 0; j < OctopusOrderNumber.getOrderNumbers().size(); j++) {
			orderNumbers[i + j] = OctopusOrderNumber.getOrderNumbers().get(j)
					.toString();
		}
		// The inner loop does not advance i, so it is moved past the OCTOPUS names here.
		i += OctopusOrderNumber.getOrderNumbers().size();
		orderNumbers[i] = "--MACH4000 Device Family--";
		i++;
		for (int j = 0; j < MACHOrderNumber.getOrderNumbers().size(); j++) {
			orderNumbers[i + j] = MACHOrderNumber.getOrderNumbers().get(j)
					.toString();
		}
		return orderNumbers;
	}
}
