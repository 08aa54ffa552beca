/*
 * Maps a device order number to a parsed object of the matching product family. A numeric order id
 * listed in the static table is first replaced by its product name. The name is then upper-cased
 * with spaces turned into dashes, and each family's isOrderNumber test is tried in a fixed
 * sequence until one accepts it. That family's constructor parses the text and fills the shared
 * port counters, and a reverse table lets any parsed object give back its numeric id. The is...
 * methods classify an object only by its runtime class, so subclass relations decide which of them
 * are true.
 */
package com.renvaza.deviceMgmt.utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Class for parse and validate a ordernumber.
 * 
 * 
 */
public abstract class ProductOrderNumber {

	/**
	 * Text as handed to the constructor, not standardized; for a numeric id found in the table it
	 * is the product name from the table instead.
	 */
	protected String orderNumber;

	/**
	 * Set by subclass constructors while parsing; each stays 0 for a family without such ports,
	 * and getNumberOfPorts adds all three.
	 */
	protected int numberOfFastEthernetPorts = 0;
	protected int numberOfGigabitEthernetPorts = 0;
	protected int numberOf10GigabitEthernetPorts = 0;

	/**
	 * Numeric order id (digits with one space, e.g. "943 859-101") to product name; keys are
	 * matched exactly as typed, so a dashed variant of an id is not found.
	 */
	static private Map<String, String> orderCompare = new HashMap<String, String>();

	static {
		// MACH-4002
		orderCompare.put("943 859-101", "MACH4002-48+4G-L2P");
		orderCompare.put("943 859-201", "MACH4002-48+4G-L3E");
		orderCompare.put("943 859-301", "MACH4002-48+4G-L3P");

		orderCompare.put("943 916-101", "MACH4002-24G-L2P");
		orderCompare.put("943 916-201", "MACH4002-24G-L3E");
		orderCompare.put("943 916-301", "MACH4002-24G-L3P");

		orderCompare.put("943 911-101", "MACH4002-48G-L2P");
		orderCompare.put("943 911-201", "MACH4002-48G-L3E");
		orderCompare.put("943 911-301", "MACH4002-48G-L3P");

		orderCompare.put("943 915-101", "MACH4002-24G+3X-L2P");
		orderCompare.put("943 915-201", "MACH4002-24G+3X-L3E");
		orderCompare.put("943 915-301", "MACH4002-24G+3X-L3P");

		orderCompare.put("943 878-101", "MACH4002-48G+3X-L2P");
		orderCompare.put("943 878-201", "MACH4002-48G+3X-L3E");
		orderCompare.put("943 878-301", "MACH4002-48G+3X-L3P");

		// OCTOPUS
		orderCompare.put("943 931-001", "OCTOPUS-8M");
		orderCompare.put("943 983-001", "OCTOPUS-8M-TRAIN");
		orderCompare.put("943 967-001", "OCTOPUS-8M-8PoE");
		orderCompare.put("943 967-101", "OCTOPUS-8M-6PoE");

		orderCompare.put("943 912-001", "OCTOPUS-16M");
		orderCompare.put("943 984-001", "OCTOPUS-16M-Train");
		orderCompare.put("943 960-001", "OCTOPUS-16M-8PoE");
		orderCompare.put("943 912-002", "OCTOPUS-16M-2FX");
		orderCompare.put("943 960-101", "OCTOPUS-16M-8PoE-2FX");

		orderCompare.put("943 923-001", "OCTOPUS-24M");
		orderCompare.put("943 985-001", "OCTOPUS-24M-Train");
		orderCompare.put("943 923-002", "OCTOPUS-24M-2FX");

		orderCompare.put("942 091-001", "OCTOPUS-8M-Train-BP");
		orderCompare.put("942 092-001", "OCTOPUS-16M-Train-BP");
		orderCompare.put("942 093-001", "OCTOPUS-24M-Train-BP");

		// MS4128
		orderCompare.put("943 009-001", "MS4128-5");
		orderCompare.put("943 009-101", "MS4128-L2P");
		orderCompare.put("943 009-201", "MS4128-L3E");
		orderCompare.put("943 009-301", "MS4128-L3P");

		orderCompare.put("943 969-001", "MACH102-8TP");
		orderCompare.put("943 969-101", "MACH102-8TP-R");
		orderCompare.put("943 969-201", "MACH102-8TP-F");
		orderCompare.put("943 969-301", "MACH102-8TP-FR");
		orderCompare.put("943 969-401", "MACH102-24TP-F");
		orderCompare.put("943 969-501", "MACH102-24TP-FR");

		orderCompare.put("942 003-001", "MACH104-20TX-F");
		orderCompare.put("942 003-002", "MACH104-20TX-F-L3P");
		orderCompare.put("942 003-101", "MACH104-20TX-FR");
		orderCompare.put("942 003-102", "MACH104-20TX-FR-L3P");
		orderCompare.put("942 003-201", "MACH104-20TX-F-4POE");
		orderCompare.put("942 003-202", "MACH104-20TX-F-4PoE-L3P");

		orderCompare.put("942 030-001", "MACH104-16TX-POEP");
		orderCompare.put("942 030-002", "MACH104-16TX-PoEP-L3P");

		orderCompare.put("942 026-001", "MACH104-16TX-POEP-R");
		orderCompare.put("942 026-002", "MACH104-16TX-PoEP-R-L3P");

		orderCompare.put("942 027-001", "MACH104-16TX-POEP-E");
		orderCompare.put("942 027-002", "MACH104-16TX-PoEP-E-L3P");

		orderCompare.put("942 031-001", "MACH104-16TX-POEP+2X");
		orderCompare.put("942 031-002", "MACH104-16TX-PoEP+2X-L3P");

		orderCompare.put("942 033-001", "MACH104-16TX-POEP+2X-R");
		orderCompare.put("942 033-002", "MACH104-16TX-PoEP+2X-R-L3P");

		orderCompare.put("942 032-001", "MACH104-16TX-POEP+2X-E");
		orderCompare.put("942 032-002", "MACH104-16TX-PoEP+2X-E-L3P");

		// Replacing the values of keys already present does not change the key set, so calling put
		// while iterating it is allowed; afterwards every value is standardized, e.g.
		// "OCTOPUS-16M-Train" becomes "OCTOPUS-16M-TRAIN".
		for (String s : orderCompare.keySet())
			orderCompare.put(s, convertToStandardizedOrderNumber(orderCompare.get(s)));

	}

	/**
	 * Reverse of orderCompare, keyed by standardized name; static blocks run in textual order, so
	 * it is built only after the values were standardized. If two ids shared one name, only the
	 * last one iterated would be kept.
	 */
	static private Map<String, String> Compare9th = new HashMap<String, String>();
	static {
		for (String s : orderCompare.keySet())
			Compare9th.put(orderCompare.get(s), s);
	}

	/**
	 * Factory method to create an object that represents this device order number. It will fail with an exception, if
	 * the order number is not identified as a valid order number.
	 * 
	 * @param orderNumber
	 * @return
	 */
	public static ProductOrderNumber create(String orderNumber) throws IllegalArgumentException {

		// Worked example: "943 911-201" becomes "MACH4002-48G-L3E", and text that is not a listed
		// id passes through unchanged. A null argument fails here with NullPointerException rather
		// than IllegalArgumentException.
		orderNumber = getTextualOrderNumber(orderNumber);

		// all whitespace must be replaced by dashes
		String pn = convertToStandardizedOrderNumber(orderNumber);

		// Tests run top to bottom and the first that accepts wins, so reordering them can change
		// which class a number matching several prefixes gets; the tests see pn, but each
		// constructor receives orderNumber.
		if (MACH100OrderNumber.isOrderNumber(pn))
			return new MACH100OrderNumber(orderNumber);

		if (MACHOrderNumber.isOrderNumber(pn))
			return new MACHOrderNumber(orderNumber);

		if (MACH100GEOrderNumber.isOrderNumber(pn))
			return new MACH100GEOrderNumber(orderNumber);

		if (OctopusOrderNumber.isOrderNumber(pn))
			return new OctopusOrderNumber(orderNumber);

		if (MAROrderNumber.isOrderNumber(pn))
			return new MAROrderNumber(orderNumber);

		if (MARGEOrderNumber.isOrderNumber(pn))
			return new MARGEOrderNumber(orderNumber);

		if (RSRuggedOrderNumber.isOrderNumber(pn))
			return new RSRuggedOrderNumber(orderNumber);

		if (OpenRailOrderNumber.isOrderNumber(pn))
			return new OpenRailOrderNumber(orderNumber);

		if (MICEOrderNumber.isOrderNumber(pn))
			return new MICEOrderNumber(orderNumber);

		if (PowerMICEOrderNumber.isOrderNumber(pn))
			return new PowerMICEOrderNumber(orderNumber);

		if (OctopusOSOrderNumber.isOrderNumber(pn))
			return new OctopusOSOrderNumber(orderNumber);

		if (TCSESMOrderNumber.isOrderNumber(pn))
			return new TCSESMOrderNumber(orderNumber);

		if (TCSESMEOrderNumber.isOrderNumber(pn))
			return new TCSESMEOrderNumber(orderNumber);

		if (ESMOrderNumber.isOrderNumber(pn))
			return new ESMOrderNumber(orderNumber);

		if (BatOrderNumber.isOrderNumber(pn))
			return new BatOrderNumber(orderNumber);

		// Reached only when no family test accepted the standardized text.
		throw new IllegalArgumentException("unknown or invalid ordernumber <" + orderNumber + ">");

	}

	/**
	 * Converts a given ordernumber to a stadardized orderNumber string.
	 * 
	 * @param orderNumber
	 * @return
	 */
	protected static String convertToStandardizedOrderNumber(String orderNumber) {
        // Only plain spaces become dashes, so tabs stay as they are, and upper-casing uses the
        // default locale; e.g. "ms4128 l2p" gives "MS4128-L2P".
        return orderNumber.toUpperCase().replaceAll(" ", "-");
	}

	/**
	 * Returns a standardized Ordernumber. Its spaces are replaced by dashes and it is upper case.
	 * 
	 * @return
	 */
	protected String getStandardizedOrderNumber() {
        return convertToStandardizedOrderNumber(orderNumber);
	}

	private static String getTextualOrderNumber(String orderNumber) {
		// Every key begins with 9, so the prefix test just skips the map lookup for text that
		// cannot be a listed id.
		if (orderNumber.startsWith("9") && orderCompare.containsKey(orderNumber))
			return orderCompare.get(orderNumber);

		return orderNumber;
	}

	public String getOrderID9th() {
		// Looks up the standardized form in the reverse table, e.g. "MACH4002-48G-L3E" gives "943
		// 911-201"; returns null for a product that is not listed.
		return Compare9th.get(getStandardizedOrderNumber());
	}
	
	protected ProductOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	protected static String read(StringReader sr, int numberOfByte) throws IOException {
		// The result always has exactly numberOfByte chars: one read copies what is left in the
		// reader, and slots past the end of the text stay as the zero char, which trim() removes.
		char[] buf = new char[numberOfByte];

		sr.read(buf, 0, buf.length);
		return new String(buf);
	}

	public boolean isMACH() {
		return (this instanceof MACHOrderNumber);
	}

	public boolean isBat() { return (this instanceof BatOrderNumber); }
	
	public boolean isMAR() {
		return (this instanceof MAROrderNumber);
	}

	public boolean isMARGE() {
		return (this instanceof MARGEOrderNumber);
	}

	public boolean isTCSESM() {
		return (this instanceof TCSESMOrderNumber) && !isRS_RUGGED();
	}

	public boolean isTCSESM_E() {
		return (this instanceof TCSESMEOrderNumber);
	}

	public boolean isRail() {
		// OpenRailOrderNumber is also the base of RSRuggedOrderNumber, TCSESMOrderNumber and,
		// through RSRuggedOrderNumber, TCSESMEOrderNumber; excluding RS rugged makes this true for
		// plain OpenRail and TCSESM numbers but false for RSR and TCSESM-E ones.
		return (this instanceof OpenRailOrderNumber) && !isRS_RUGGED();
	}

	public boolean isPowermice() {
		return (this instanceof PowerMICEOrderNumber);
	}

	public boolean isMICE() {
		return (this instanceof MICEOrderNumber);
	}

	public boolean isRS_RUGGED() {
		// Also true for TCSESM-E numbers, whose class extends RSRuggedOrderNumber.
		return (this instanceof RSRuggedOrderNumber);
	}

	public boolean isOctopus() {
		return (this instanceof OctopusOrderNumber);
	}

	public boolean isOctopusOS() {
		return (this instanceof OctopusOSOrderNumber);
	}

	public boolean isMACH100() { return (this instanceof MACH100OrderNumber); }

	public boolean isMACH100GE() { return (this instanceof MACH100GEOrderNumber); }

	/**
	 * Returns the number of fast ethernet ports.
	 * 
	 * @return
	 */
	public String getNumberOfFastEthernetPorts() {
		// Same value as getFastEthernetPorts, returned as decimal text.
		return Integer.toString(numberOfFastEthernetPorts);
	}

	/**
	 * Returns the number of all ports.
	 * 
	 * @return
	 */
	public int getNumberOfPorts() {
		// Ten-gigabit ports count here although no getter returns them alone; e.g. 24 fast plus 4
		// gigabit plus 0 ten-gigabit gives 28.
		return numberOfFastEthernetPorts + numberOfGigabitEthernetPorts + numberOf10GigabitEthernetPorts;
	}

	/**
	 * Returns the nuber of Fast Ethernet. If orderNumber does not contain Fast Ethernet ports 0 will be
	 * returned.
	 * 
	 * @return
	 */
	public int getFastEthernetPorts() {
		return numberOfFastEthernetPorts;
	}

	/**
	 * Returns the number of Gigabit Ethernet. If orderNumber does not contain Gigabit Ethernet ports, 0 will
	 * be returned.
	 * 
	 * @return
	 */
	public int getGigabitEthernetPorts() {
		return numberOfGigabitEthernetPorts;
	}

	@Override
	public java.lang.String toString() {
		return "";
	}

	public String getOrderNumber() {
		return orderNumber;
	}

}
