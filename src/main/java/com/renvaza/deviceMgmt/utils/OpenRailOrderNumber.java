/*
 * Parses RS20, RS22, RS30, RS32 and RS40 order numbers at fixed positions: 4-character design, one
 * skipped character, two-digit fast-ethernet and gigabit counts, two uplink codes, then
 * temperature, power supply, approvals and software code. Each uplink code must be in one of two
 * sets, which also decide whether it counts as one or two ports. Uplink ports are numbered before
 * the others, so the uplink count decides which port numbers are uplinks. The software code must
 * be P, E, U or B, and RS20 may not report gigabit ports.
 */
package com.renvaza.deviceMgmt.utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Set;

public class OpenRailOrderNumber extends OpenVariantOrderNumber {

	/**
	 * Uplink codes counted as one port each.
	 */
	private static Set<String> onePorts = new HashSet<String>();
	static {
		onePorts.add("T1");
		onePorts.add("M2");
		onePorts.add("M4");
		onePorts.add("S2");
		onePorts.add("S4");
		onePorts.add("L2");
		onePorts.add("G2");
		onePorts.add("O6");
		onePorts.add("Z6");
		onePorts.add("O7");
		onePorts.add("T5");
		onePorts.add("M5");
		onePorts.add("M3");
		onePorts.add("P4");
		onePorts.add("Q6");
		onePorts.add("Q7");
		onePorts.add("P9");
		onePorts.add("A8");
		onePorts.add("F4");
		onePorts.add("E2");
	}

	/**
	 * Uplink codes counted as two ports each; a code in neither set is rejected during parsing.
	 */
	private static Set<String> twoPorts = new HashSet<String>();
	static {
		twoPorts.add("TT");
		twoPorts.add("MM");
		twoPorts.add("NN");
		twoPorts.add("VV");
		twoPorts.add("UU");
		twoPorts.add("LL");
		twoPorts.add("GG");
		twoPorts.add("OO");
		twoPorts.add("ZZ");
		twoPorts.add("CC");
		twoPorts.add("RR");
		twoPorts.add("JJ");
		twoPorts.add("PP");
		twoPorts.add("QQ");
		twoPorts.add("BB");
		twoPorts.add("EE");
	}

	private String type1UplinkPort;

	private String type2UplinkPort;

	protected static boolean isOrderNumber(String orderNumber) {
		return orderNumber.startsWith("RS20") || orderNumber.startsWith("RS30")
				|| orderNumber.startsWith("RS40")
				|| orderNumber.startsWith("RS22")
				|| orderNumber.startsWith("RS32");
	}

	/**
	 * Passes an empty string to the base and skips all parsing, leaving design and the uplink
	 * codes null, so predicates that compare them need a parsed instance.
	 */
	protected OpenRailOrderNumber() throws IllegalArgumentException {
		super("");
	}

	protected OpenRailOrderNumber(String rawOrderNumber)
			throws IllegalArgumentException {
		super(rawOrderNumber);

		StringReader sr = new StringReader(rawOrderNumber);
		try {
			design = read(sr, 4);

			// skip one character
			sr.skip(1);
			// Counts are two decimal digits each; a non-numeric field is wrapped below as
			// IllegalArgumentException.
			numberOfFastEthernetPorts = Integer.parseInt(read(sr, 2));
			numberOfGigabitEthernetPorts = Integer
					.parseInt(read(sr, 2));
			readUplinkPorts(sr);
			temperatureRange = read(sr, 1);
			powersuppply = read(sr, 1);
			approvals = read(sr, 1);
			swVersion = read(sr, 1);

			// The software code is checked before the RS20 gigabit rule, so a bad code reports the
			// order-number message first.
			if (!swVersion.equals("P") && !swVersion.equals("E")
					&& !swVersion.equals("U") && !swVersion.equals("B"))
				throw new IllegalArgumentException(
						"unknown or invalid ordernumber <" + rawOrderNumber
								+ ">");

			if (isRS20() && numberOfGigabitEthernetPorts != 0)
				throw new IllegalArgumentException(
						"FastEthernetSwitch cannot contain Gigabit Ports");
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		} catch (NumberFormatException nfe) {
			throw new IllegalArgumentException(nfe);
		}
	}

	/**
	 * Protected so a subclass can change how uplinks are read; this version rejects any code found
	 * in neither set.
	 */
	protected void readUplinkPorts(StringReader sr) throws IOException {
		type1UplinkPort = read(sr, 2);
		type2UplinkPort = read(sr, 2);

		if (!onePorts.contains(type1UplinkPort)
				&& !twoPorts.contains(type1UplinkPort))
			throw new IllegalArgumentException("Invalid uplink port <"
					+ type1UplinkPort + ">");

		if (!onePorts.contains(type2UplinkPort)
				&& !twoPorts.contains(type2UplinkPort))
			throw new IllegalArgumentException("Invalid uplink port <"
					+ type2UplinkPort + ">");
	}

	/**
	 * Unknown codes, including null, count 0.
	 */
	public static int getNumberOfPorts(String uplinkPort) {
		int numberOfPorts = 0;

		if (onePorts.contains(uplinkPort))
			numberOfPorts = 1;
		else if (twoPorts.contains(uplinkPort))
			numberOfPorts = 2;

		return numberOfPorts;
	}

	/**
	 * E.g. M2 plus TT gives 1 + 2 = 3 uplink ports.
	 */
	public int getNumberOfUplinkPorts() {
		return getNumberOfPorts(type1UplinkPort)
				+ getNumberOfPorts(type2UplinkPort);
	}

	public boolean isDoublePort(int uplinkIndex)
			throws IllegalArgumentException {
		if (uplinkIndex < 1 || uplinkIndex > 2)
			throw new IllegalArgumentException(
					"typeUplinkPort is only valid for 1 or 2");

		return twoPorts.contains(uplinkIndex == 1 ? type1UplinkPort
				: type2UplinkPort);
	}

	/**
	 * With three uplinks, ports 1 to 3 are uplinks and port 4 is not.
	 */
	public boolean isUplinkPort(int portNo) throws IllegalArgumentException {
		if (portNo < 1)
			throw new IllegalArgumentException("PortNo < 1");

		return portNo <= getNumberOfUplinkPorts();
	}

	public String getType1UplinkPort() {
		return type1UplinkPort;
	}

	public String getType2UplinkPort() {
		return type2UplinkPort;
	}

	/**
	 * Size classes split by fast-ethernet count at 4 and 16, and RS40 is always medium; for other
	 * designs 8 ports is medium and 16 is large.
	 */
	public boolean isSmallDeviceSize() {
		return getFastEthernetPorts() <= 4 && !isRS40();
	}

	public boolean isMediumDeviceSize() {
		return (getFastEthernetPorts() > 4 && getFastEthernetPorts() < 16)
				|| isRS40();
	}

	public boolean isLargeDeviceSize() {
		return getFastEthernetPorts() >= 16 && !isRS40();
	}

	public boolean isRS20() {
		return design.equals("RS20");
	}

	public boolean isRS30() {
		return design.equals("RS30");
	}

	public boolean isRS22() {
		return design.equals("RS22");
	}

	public boolean isRS32() {
		return design.equals("RS32");
	}

	public boolean isRS40() {
		return design.equals("RS40");
	}
}
