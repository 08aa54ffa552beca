/*
 * Parses MAR1040, MAR1042, MAR1140 and MAR1142 order numbers field by field from fixed positions
 * into design, type, six module port codes, temperature range, power supplies and software
 * version. The module codes set the Gigabit port count, and the 11x types add one Fast Ethernet
 * port.
 */
package com.renvaza.deviceMgmt.utils;

import java.io.IOException;
import java.io.StringReader;

public class MARGEOrderNumber extends OpenVariantOrderNumber {
	/**
	 * Port code of a module slot that contributes no Gigabit ports.
	 */
	public static final String INVALID_MODULE = "99";

	private String type;
	private String gigabitPort;
	/**
	 * Sized for 12 entries, but only indexes 0 to 5 are filled and the rest stay null.
	 */
	private String[] port = new String[12];

	protected static boolean isOrderNumber(final String orderNumber) {
		return (orderNumber.startsWith("MAR1040")
				|| orderNumber.startsWith("MAR1042")
				|| orderNumber.startsWith("MAR1140") || orderNumber.startsWith("MAR1142"));
	}

	protected MARGEOrderNumber(final String orderNumber) {
		super(orderNumber);

		StringReader reader = new StringReader(orderNumber);

		try {
			// Fields are read in order: a 3-character design, the 4-character type, "-", six
			// 2-character module codes, one character each for temperature and two power supplies,
			// "-", then the version.
			design = read(reader, 3);
			type = read(reader, 4);
			reader.skip(1); // "-"
					// Initialize Gigabit and Fast Ethernet Ports
			numberOfGigabitEthernetPorts = getGigabitPorts(reader);
			// Depends on type, which is set a few lines above.
			numberOfFastEthernetPorts = is11X() ? 1 : 0;
			temperatureRange = read(reader, 1);
			powersuppply = read(reader, 1);
			powersuppply2 = read(reader, 1);
			reader.skip(1); // "-"
			swVersion = read(reader, 1);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}

	}

	/**
	 * Each "4C" slot adds 4 and each "99" slot adds 0, e.g. "4C4C99999999" gives 8; any other code
	 * throws and names the bad code.
	 */
	private int getGigabitPorts(final StringReader reader)
			throws IllegalArgumentException {

		int numberOfGigabitPorts = 0;

		for (int i = 0; i < 6; i++) {
			try {
				port[i] = read(reader, 2);
			} catch (IOException ex) {
				throw new IllegalArgumentException();
			}

			if (port[i].equals("4C"))
				numberOfGigabitPorts += 4;
			else if (!port[i].equals(INVALID_MODULE))
				throw new IllegalArgumentException("invalid port type <"
						+ port[i] + ">");
		}

		return numberOfGigabitPorts;
	}

	public boolean is1040() {
		return type.equals("1040");
	}

	public boolean is1042() {
		return type.equals("1042");
	}

	public boolean is1140() {
		return type.equals("1140");
	}

	public boolean is1142() {
		return type.equals("1142");
	}

	public boolean is11X() {
		// True for both 11x types; the constructor uses it to add one Fast Ethernet port.
		return (type.equals("1140") || type.equals("1142"));
	}

	/**
	 * Returns the internal array itself, so changes made by a caller are visible in this object.
	 */
	public String[] getPort() {
		return port;
	}

}
