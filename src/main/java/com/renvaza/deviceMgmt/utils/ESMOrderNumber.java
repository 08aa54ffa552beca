package com.renvaza.deviceMgmt.utils;

/**
 * Class for parse and validate an ESM ordernumber: "ESM 80n-TG",
 * a switch with n blocks of 8 Fast Ethernet ports.
 * 
 */
public class ESMOrderNumber extends ProductOrderNumber {

	protected static boolean isOrderNumber(String orderNumber) {
		return orderNumber.matches("ESM-80[12]-TG");
	}

	protected ESMOrderNumber(String orderNumber) {
		super(orderNumber);

		String standardized = getStandardizedOrderNumber();
		// Character 6 is the block digit, so "ESM-802-TG" gives 8 * 2 = 16 Fast Ethernet ports.
		numberOfFastEthernetPorts = 8 * Integer.parseInt(standardized.substring(6, 7));
	}
}
