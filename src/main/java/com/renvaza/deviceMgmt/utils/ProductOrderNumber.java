/*
 * Turns a product order number into a typed order-number object. A static table translates numeric
 * ids that start with "9" into textual order numbers, and create() returns an instance of the
 * first subclass whose isOrderNumber accepts the standardized text. The static block fills
 * orderCompare, standardizes its values in place, then builds Compare9th as the reverse map, so
 * getOrderID9th can go from an instance back to its numeric id. Subclasses set the three protected
 * port counters, which the getters read and sum, and the is* methods classify an instance by its
 * runtime type.
 */
package com.renvaza.deviceMgmt.utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public abstract class ProductOrderNumber {

	/**
	 * The text given to the constructor: for a 9-prefixed id this is the standardized table value,
	 * otherwise the caller's text, or whatever a subclass passes up instead.
	 */
	protected String orderNumber;
	
	/**
	 * These counters stay 0 unless a subclass sets them.
	 */
	protected int numberOfFastEthernetPorts = 0;
	protected int numberOfGigabitEthernetPorts = 0;
	protected int numberOf10GigabitEthernetPorts = 0;
	
	/**
	 * Keys are numeric ids written with a space, such as "943 859-101"; after the static block,
	 * every value is in standardized form.
	 */
	private static Map<String,String> orderCompare = new HashMap<String,String>();
	/**
	 * Reverse of orderCompare: standardized textual number to numeric id.
	 */
	private static Map<String,String> Compare9th = new HashMap<String,String>();
	
	static {
		//Mach Plattform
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
		
		//Octopus Plattform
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
		
		//MS
		orderCompare.put("943 009-001", "MS4128-5");
		orderCompare.put("943 009-101", "MS4128-L2P ATEX");
		orderCompare.put("943 009-201", "MS4128-L3E ATEX");
		orderCompare.put("943 009-301", "MS4128-L3P ATEX");
		orderCompare.put("943 009-102", "MS4128-L2P");
		orderCompare.put("943 009-202", "MS4128-L3E");
		orderCompare.put("943 009-302", "MS4128-L3P");
		orderCompare.put("943 009-103", "MS4128-L2P EEC");
		orderCompare.put("943 009-203", "MS4128-L3E EEC");
		orderCompare.put("943 009-303", "MS4128-L3P EEC");
		
		//Neue MACH Root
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
		
		
		// normalize the textual order numbers
		for (String key : orderCompare.keySet()) {
			
			// Replacing the value of an existing key does not change the map's structure, so this
			// does not throw ConcurrentModificationException during keySet iteration; for example,
			// "MS4128-L2P ATEX" becomes "MS4128-L2P-ATEX".
			orderCompare.put(key, convertToStandardizedOrderNumber(orderCompare.get(key)));
			
		}
		
		// reverse lookup: standardized textual order number -> 9xx order id
		for (String key : orderCompare.keySet()) {
			
			// This must run after the normalization loop so that its keys match
			// getStandardizedOrderNumber output; if two ids shared one standardized name, which id
			// is kept would depend on HashMap iteration order.
			Compare9th.put(orderCompare.get(key), key);
			
		}
		
	}
		
	/**
	 * A null argument fails with NullPointerException inside getTextualOrderNumber. The checks run
	 * in a fixed order and the first accepting class wins, so reordering them can change the
	 * returned type for text that several classes accept. Constructors receive the textual string,
	 * not the standardized one.
	 */
	public static ProductOrderNumber create(final String orderNumber) throws IllegalArgumentException {

		final String textualOrderNumber = getTextualOrderNumber(orderNumber);
		
		// Only a 9-prefixed id that is missing from orderCompare yields null here; any other text
		// passes through and is judged by the isOrderNumber checks below.
		if (textualOrderNumber == null)
			throw new IllegalArgumentException("unknown or invalid ordernumber <" + orderNumber + ">");
		
		final String standardizedOrderNumber = convertToStandardizedOrderNumber(textualOrderNumber);
		
		if (MACH100OrderNumber.isOrderNumber(standardizedOrderNumber))
			return new MACH100OrderNumber(textualOrderNumber);
		else if (MACHOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new MACHOrderNumber(textualOrderNumber);
		else if (MACH100GEOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new MACH100GEOrderNumber(textualOrderNumber);
		else if (OctopusOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new OctopusOrderNumber(textualOrderNumber);
		else if (MAROrderNumber.isOrderNumber(standardizedOrderNumber))
			return new MAROrderNumber(textualOrderNumber);
		else if (MARGEOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new MARGEOrderNumber(textualOrderNumber);
		else if (RSRuggedOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new RSRuggedOrderNumber(textualOrderNumber);
		else if (OpenRailOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new OpenRailOrderNumber(textualOrderNumber);
		else if (MICEOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new MICEOrderNumber(textualOrderNumber);
		else if (PowerMICEOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new PowerMICEOrderNumber(textualOrderNumber);
		else if (OctopusOSOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new OctopusOSOrderNumber(textualOrderNumber);
		else if (TCSESMOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new TCSESMOrderNumber(textualOrderNumber);
		else if (TCSESMEOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new TCSESMEOrderNumber(textualOrderNumber);
		else if (ESMOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new ESMOrderNumber(textualOrderNumber);
		else if (BatOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new BatOrderNumber(textualOrderNumber);
		else
			throw new IllegalArgumentException("unknown or invalid ordernumber <" + textualOrderNumber + ">");
	}

	/**
	 * Uppercases the text, then turns each space into a dash: "Octopus-16M-Train" becomes
	 * "OCTOPUS-16M-TRAIN", and "MS4128-L3E EEC" becomes "MS4128-L3E-EEC". A single space is a
	 * literal pattern for replaceAll.
	 */
	protected static String convertToStandardizedOrderNumber(final String orderNumber) {

		return orderNumber.toUpperCase().replaceAll(" ", "-");
	}

	protected String getStandardizedOrderNumber() {

		return convertToStandardizedOrderNumber(orderNumber);
	}

	/**
	 * The lookup needs an exact key, so "943 859-101" is found but "943859-101" returns null.
	 */
	private static String getTextualOrderNumber(final String orderNumber) {

		if (orderNumber.startsWith("9"))
			return orderCompare.get(orderNumber);
		else
			return orderNumber;
	}
		
	/**
	 * Returns null when the standardized number is not a value in orderCompare, which holds for
	 * any order number that has no 9-prefixed table entry.
	 */
	public String getOrderID9th() {
		return Compare9th.get(this.getStandardizedOrderNumber());
	}
	
	protected ProductOrderNumber(final String orderNumber) {

		this.orderNumber = orderNumber;
	}
	
	protected static String read(final StringReader reader, final int length) throws IOException {

		final char[] chars = new char[length];

		reader.read(chars, 0, length);

		return new String(chars);
	}
	
	public boolean isMACH() {

		return this instanceof MACHOrderNumber;
	}
	
	public boolean isBat() {

		return this instanceof BatOrderNumber;
	}
	
	public boolean isMAR() {

		return this instanceof MAROrderNumber;
	}
	
	public boolean isMARGE() {

		return this instanceof MARGEOrderNumber;
	}
	
	/**
	 * Returns false for an instance that is also an RSRuggedOrderNumber, so isTCSESM and
	 * isRS_RUGGED are never both true.
	 */
	public boolean isTCSESM() {

		return this instanceof TCSESMOrderNumber && !isRS_RUGGED();
	}
	
	public boolean isTCSESM_E() {

		return this instanceof TCSESMEOrderNumber;
	}
	
	/**
	 * Excludes RSRuggedOrderNumber instances in the same way as isTCSESM.
	 */
	public boolean isRail() {

		return this instanceof OpenRailOrderNumber && !isRS_RUGGED();
	}
	
	public boolean isPowermice() {

		return this instanceof PowerMICEOrderNumber;
	}
	
	public boolean isMICE() {

		return this instanceof MICEOrderNumber;
	}
	
	public boolean isRS_RUGGED() {

		return this instanceof RSRuggedOrderNumber;
	}	

	public boolean isOctopus() {

		return this instanceof OctopusOrderNumber;
	}	

	public boolean isOctopusOS() {

		return this instanceof OctopusOSOrderNumber;
	}	
	
	public boolean isMACH100() {

		return this instanceof MACH100OrderNumber;
	}	
	
	public boolean isMACH100GE() {

		return this instanceof MACH100GEOrderNumber;
	}	
	
	/**
	 * Gives the same value as getFastEthernetPorts, but as decimal text.
	 */
	public String getNumberOfFastEthernetPorts() {

		return Integer.toString(numberOfFastEthernetPorts);
	}

	/**
	 * Sums all three speeds, for example 24 fast + 4 gigabit + 0 ten-gigabit = 28.
	 */
	public int getNumberOfPorts() {

		return numberOfFastEthernetPorts + numberOfGigabitEthernetPorts + numberOf10GigabitEthernetPorts;
	}
	
	public int getFastEthernetPorts() {
		
		return numberOfFastEthernetPorts;
	}
	
	public int getGigabitEthernetPorts() {
		
		return numberOfGigabitEthernetPorts;
	}
	
	@Override
	public String toString() {

		// Always empty here; a subclass must override it to describe itself.
		return "";
	}
	
	public String getOrderNumber() {
		
		return orderNumber;
	}
	
}
