/*
 * Recognises BAT order numbers from a fixed set of standardized forms and derives the Fast
 * Ethernet port count from the model. isOrderNumber tests its argument against the set. The
 * constructor passes the raw number to ProductOrderNumber and then reads
 * getStandardizedOrderNumber. Each is method compares that standardized string with one entry of
 * the set.
 */
package com.renvaza.deviceMgmt.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Class for parse and validate a BAT (wireless LAN) ordernumber,
 * e.g. "BAT54-F X2 BG" or "BAT300-Rail FCC".
 * 
 */
public class BatOrderNumber extends ProductOrderNumber {

	// standardized order numbers of the BAT devices
	private static final Set<String> ORDER_NUMBERS = new HashSet<String>(Arrays.asList(
			"BAT54-F", "BAT54-F-BG", "BAT54-F-FCC", "BAT54-F-X2", "BAT54-F-X2-BG", "BAT54-F-X2-FCC",
			"BAT54-RAIL", "BAT54-RAIL-FCC", "BAT54-RAIL-JAPAN", "BAT54-RAIL-BG",
			"BAT54-F-CLIENT", "BAT54-F-CLIENT-BG", "BAT54-F-CLIENT-FCC",
			"BAT54-RAIL-CLIENT", "BAT54-RAIL-CLIENT-FCC", "BAT54-RAIL-CLIENT-BG",
			"BAT54-F-SINGLE", "BAT54-F-SINGLE-BG", "BAT54-F-SINGLE-FCC",
			"BAT54-RAIL-SINGLE", "BAT54-RAIL-SINGLE-FCC", "BAT54-RAIL-SINGLE-BG",
			"BAT300-F", "BAT300-F-BGN", "BAT300-F-FCC", "BAT300-F-X2", "BAT300-F-X2-BGN",
			"BAT300-RAIL", "BAT300-RAIL-FCC", "BAT300-RAIL-BGN"));

	/**
	 * Exact, case-sensitive lookup: "BAT54-F X2 BG" as written is not found, only "BAT54-F-X2-BG"
	 * is.
	 */
	protected static boolean isOrderNumber(String orderNumber) {
		return ORDER_NUMBERS.contains(orderNumber);
	}

	/**
	 * After the superclass has standardized the number, exactly ten BAT54 F and Rail variants get
	 * 5 ports; every other number, including each Client, Single and BAT300 variant, gets 3, e.g.
	 * "BAT300-F-X2" gets 3.
	 */
	protected BatOrderNumber(String orderNumber) {
		super(orderNumber);

		// one LAN port and a WLAN interface (SSID, point-to-point), the devices with
		// a second WLAN interface have two more
		numberOfFastEthernetPorts = (isBAT54F() || isBAT54F_BG() || isBAT54F_FCC() || isBAT54F_X2()
				|| isBAT54F_X2_BG() || isBAT54F_X2_FCC() || isBAT54Rail_plus() || isBAT54Rail_plus_FCC()
				|| isBAT54Rail_plus_JAPAN() || isBAT54Rail_BG()) ? 5 : 3;
	}

	/**
	 * Exact equality, so at most one of the is methods is true for an instance, e.g. "BAT54-F-BG"
	 * makes isBAT54F_BG true and isBAT54F false.
	 */
	private boolean is(String standardizedOrderNumber) {
		return getStandardizedOrderNumber().equals(standardizedOrderNumber);
	}

	public boolean isBAT54F() { return is("BAT54-F"); }
	public boolean isBAT54F_BG() { return is("BAT54-F-BG"); }
	public boolean isBAT54F_FCC() { return is("BAT54-F-FCC"); }
	public boolean isBAT54F_X2() { return is("BAT54-F-X2"); }
	public boolean isBAT54F_X2_BG() { return is("BAT54-F-X2-BG"); }
	public boolean isBAT54F_X2_FCC() { return is("BAT54-F-X2-FCC"); }
	public boolean isBAT54Rail_plus() { return is("BAT54-RAIL"); }
	public boolean isBAT54Rail_plus_FCC() { return is("BAT54-RAIL-FCC"); }
	public boolean isBAT54Rail_plus_JAPAN() { return is("BAT54-RAIL-JAPAN"); }
	public boolean isBAT54Rail_BG() { return is("BAT54-RAIL-BG"); }
	public boolean isBAT54F_Client() { return is("BAT54-F-CLIENT"); }
	public boolean isBAT54F_Client_BG() { return is("BAT54-F-CLIENT-BG"); }
	public boolean isBAT54F_Client_FCC() { return is("BAT54-F-CLIENT-FCC"); }
	public boolean isBAT54Rail_Client_plus() { return is("BAT54-RAIL-CLIENT"); }
	public boolean isBAT54Rail_Client_plus_FCC() { return is("BAT54-RAIL-CLIENT-FCC"); }
	public boolean isBAT54Rail_Client_plus_BG() { return is("BAT54-RAIL-CLIENT-BG"); }
	public boolean isBAT54F_Single() { return is("BAT54-F-SINGLE"); }
	public boolean isBAT54F_Single_BG() { return is("BAT54-F-SINGLE-BG"); }
	public boolean isBAT54F_Single_FCC() { return is("BAT54-F-SINGLE-FCC"); }
	public boolean isBAT54Rail_Single() { return is("BAT54-RAIL-SINGLE"); }
	public boolean isBAT54Rail_Single_FCC() { return is("BAT54-RAIL-SINGLE-FCC"); }
	public boolean isBAT54Rail_Single_BG() { return is("BAT54-RAIL-SINGLE-BG"); }
	public boolean isBAT300F() { return is("BAT300-F"); }
	public boolean isBAT300F_BGN() { return is("BAT300-F-BGN"); }
	public boolean isBAT300F_FCC() { return is("BAT300-F-FCC"); }
	public boolean isBAT300F_X2() { return is("BAT300-F-X2"); }
	public boolean isBAT300F_X2_BGN() { return is("BAT300-F-X2-BGN"); }
	public boolean isBAT300Rail() { return is("BAT300-RAIL"); }
	public boolean isBAT300Rail_FCC() { return is("BAT300-RAIL-FCC"); }
	public boolean isBAT300Rail_BGN() { return is("BAT300-RAIL-BGN"); }
}
