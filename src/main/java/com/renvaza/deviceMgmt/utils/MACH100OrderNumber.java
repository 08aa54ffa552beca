/*
 * Models order numbers that start with "MACH102" and sets the Fast Ethernet port count from an
 * exact match of the raw order number.
 */
package com.renvaza.deviceMgmt.utils;

public class MACH100OrderNumber extends ProductOrderNumber {

	protected static boolean isOrderNumber(final String orderNumber) {
		return orderNumber.startsWith("MACH102");
	}

	protected MACH100OrderNumber(final String orderNumber) {
		super(orderNumber);

		getPortNumber();
	}

	public boolean is8TP() {
		// Compares the raw order number exactly, with no standardisation, so spacing or case
		// differences fail.
		return orderNumber.equals("MACH102-8TP");
	}

	public boolean is8TP_R() {
		return orderNumber.equals("MACH102-8TP-R");
	}

	public boolean is8TP_F() {
		return orderNumber.equals("MACH102-8TP-F");
	}

	public boolean is8TP_FR() {
		return orderNumber.equals("MACH102-8TP-FR");
	}

	public boolean is24TP_F() {
		return orderNumber.equals("MACH102-24TP-F");
	}

	public boolean is24TP_FR() {
		return orderNumber.equals("MACH102-24TP-FR");
	}

	/**
	 * Sets 8 ports for the 8TP forms and 24 for the 24TP-F and 24TP-FR forms; an unlisted number
	 * leaves the inherited count untouched.
	 */
	public void getPortNumber() {
		if (is8TP() || is8TP_R())
			numberOfFastEthernetPorts = 8;
		else if (is8TP_F() || is8TP_FR())
			numberOfFastEthernetPorts = 8;
		else if (is24TP_F() || is24TP_FR())
			numberOfFastEthernetPorts = 24;
	}

	public boolean isTP_F() {
		return (is8TP_F() || is24TP_F());
	}

	public boolean isTP_FR() {
		return (is8TP_FR() || is24TP_FR());
	}

	public boolean is24TP_ForFR() {
		return (is24TP_F() || is24TP_FR());
	}

	public boolean is8TP_ForFR() {
		return (is8TP_F() || is8TP_FR());
	}

	public boolean isTP_ForFR() {
		return (isTP_F() || isTP_FR());

	}

	/**
	 * Gives the same result as is24TP_ForFR.
	 */
	public boolean is24() {
		return (is24TP_F() || is24TP_FR());
	}

}
