/*
 * Parses OS20, OS30 and OS32 order numbers at fixed positions: 4-character design, one skipped
 * character, a 2-character special port code, two-digit fast-ethernet and gigabit counts, two
 * uplink codes, three skipped characters and a software code that must be "P". OS20 may not report
 * gigabit ports. Reader and number format errors both become IllegalArgumentException.
 */
package com.renvaza.deviceMgmt.utils;

import java.io.IOException;
import java.io.StringReader;

public class OctopusOSOrderNumber extends ProductOrderNumber {
	private String design;

	private String spezPort; // "CC" wenn 1*FX, "MM" wenn 2*FX,"TT" wenn nur
								// RJ45 vorhanden

	// Art des Uplinks: GG, NN, CC, ...
	private String type1UplinkPort;

	// Art des Uplinks: GG, NN, CC, ...
	private String type2UplinkPort;

	/** L2P, SPR, RPR, ... */
	private String swVersion;

	protected static boolean isOrderNumber(String orderNumber) {
		return orderNumber.startsWith("OS20") || orderNumber.startsWith("OS30")
				|| orderNumber.startsWith("OS32");
	}

	protected OctopusOSOrderNumber(String rawOrderNumber) {
		super(rawOrderNumber);
		StringReader sr = new StringReader(rawOrderNumber);

		try {
			// design and swVersion here are this class's own fields, because it extends
			// ProductOrderNumber directly.
			design = read(sr, 4);

			// 5
			sr.skip(1);

			/* 6 */spezPort = read(sr, 2);

			numberOfFastEthernetPorts = Integer.parseInt(read(sr, 2));
			numberOfGigabitEthernetPorts = Integer.parseInt(read(sr, 2));

			// Placed after the gigabit count is parsed, since hasGigabitPorts reads it.
			if (isOS20() && hasGigabitPorts())
				throw new IllegalArgumentException(
						"FastEthernetSwitch cannot contain Gigabit Ports");

			/* 12 */readUplinkPorts(sr);

			/* 16 */sr.skip(3);

			/* 19 */swVersion = read(sr, 1);

			if (!swVersion.equals("P"))
				throw new IllegalArgumentException(
						"unknown or invalid ordernumber <" + rawOrderNumber
								+ ">");
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		} catch (NumberFormatException nfe) {
			// Non-numeric count fields are wrapped in IllegalArgumentException like reader errors.
			throw new IllegalArgumentException(nfe);
		}
	}

	/**
	 * Takes the next four characters as two uplink codes without checking them against any list.
	 */
	protected void readUplinkPorts(StringReader sr) throws IOException {
		type1UplinkPort = read(sr, 2);
		type2UplinkPort = read(sr, 2);
	}

	public String getType1UplinkPort() {
		return type1UplinkPort;
	}

	public String getType2UplinkPort() {
		return type2UplinkPort;
	}

	public boolean hasGigabitPorts() {
		return numberOfGigabitEthernetPorts != 0;
	}

	public boolean isOS20() {
		return design.equals("OS20");
	}

	public boolean isOS30() {
		return design.equals("OS30");
	}

	public boolean isOS32() {
		return design.equals("OS32");
	}

	public boolean isL2P() {
		return swVersion.equals("P");
	}
}
