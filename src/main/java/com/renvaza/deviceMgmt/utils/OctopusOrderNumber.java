/*
 * Recognizes OCTOPUS devices by name from a fixed list instead of by parsing positions. A static
 * block keeps each display name and its standardized form in two parallel lists; isOrderNumber
 * searches the standardized one. The constructor derives the fast-ethernet count (8, 16 or 24)
 * and, for the 2FX variants, a second port code of M5, by comparing the standardized number
 * against literal names. The predicates and family groupings all compare that same standardized
 * string, and getOrderNumbers exposes the display names for the device selection list.
 */
package com.renvaza.deviceMgmt.utils;

import java.util.ArrayList;
import java.util.List;

public class OctopusOrderNumber extends ProductOrderNumber {
	private String type2Port; // "M5" if FX exists at this slot

	/**
	 * Display names, also returned by getOrderNumbers for the device list.
	 */
	private static List<String> orderNumbers = new ArrayList<String>();
	
	/**
	 * Standardized form of each entry above, in the same order; isOrderNumber searches this list.
	 */
	private static List<String> standarizedOrderNumbers = new ArrayList<String>();

	static {
		orderNumbers.add("OCTOPUS 8M");
		orderNumbers.add("OCTOPUS 8M-6POE");
		orderNumbers.add("OCTOPUS 8M-8POE");
		orderNumbers.add("OCTOPUS 8M-TRAIN");
		orderNumbers.add("OCTOPUS 16M");
		orderNumbers.add("OCTOPUS 16M-2FX");
		orderNumbers.add("OCTOPUS 16M-8POE");
		orderNumbers.add("OCTOPUS 16M-8POE-2FX");
		orderNumbers.add("OCTOPUS 16M-TRAIN");
		orderNumbers.add("OCTOPUS 24M");
		orderNumbers.add("OCTOPUS 24M-2FX");
		orderNumbers.add("OCTOPUS 24M-TRAIN");
		orderNumbers.add("OCTOPUS 24M-8POE");
		orderNumbers.add("OCTOPUS 16M-8POE-2G");
		orderNumbers.add("OCTOPUS 8M-Train-BP");
		orderNumbers.add("OCTOPUS 16M-Train-BP");
		orderNumbers.add("OCTOPUS 24M-Train-BP");

		// Runs after both list initializers because they appear earlier in the class, so both
		// lists exist when it starts.
		for (String orderNumber : orderNumbers) {
			standarizedOrderNumbers.add(convertToStandardizedOrderNumber(orderNumber));
		}
	}

	/**
	 * Exact match, so callers must pass an already standardized string, not the display name.
	 */
	protected static boolean isOrderNumber(String orderNumber) {
		return standarizedOrderNumbers.contains(orderNumber);
	}

	protected OctopusOrderNumber(String rawOrderNumber) {
		super(rawOrderNumber);

		// Each predicate compares the standardized number to a fixed literal; if none matches, the
		// port count and type2Port are left unchanged.
		if (is8M() || is8M_PoE() || is8M_Train() || is8M_6PoE() || is8M_Train_BP())
			numberOfFastEthernetPorts = 8;
		else if (is16M() || is16M_FX() || is16M_PoE() || is16M_PoE_FX()
				|| is16M_Train() || is16M_POE_2G() || is16M_Train_BP()){
			numberOfFastEthernetPorts = 16;
			// Only the 2FX variants get an M5 second port; the other 16M and 24M variants keep
			// type2Port null.
			if(is16M_FX() || is16M_PoE_FX()){
				type2Port = "M5";
			}
		}
		else if (is24M() || is24M_FX() || is24M_Train() || is24M_PoE() || is24M_Train_BP()){
			numberOfFastEthernetPorts = 24;
			if(is24M_FX()){
				type2Port = "M5";	
			}
		}
		
	}

	public boolean is8M() {
		return getStandardizedOrderNumber().equals("OCTOPUS-8M");
	}

	public boolean is16M() {
		return getStandardizedOrderNumber().equals("OCTOPUS-16M");
	}

	public boolean is24M() {
		return getStandardizedOrderNumber().equals("OCTOPUS-24M");
	}

	public boolean is16M_FX() {
		return getStandardizedOrderNumber().equals("OCTOPUS-16M-2FX");
	}

	public boolean is24M_FX() {
		return getStandardizedOrderNumber().equals("OCTOPUS-24M-2FX");
	}

	public boolean is8M_PoE() {
		return getStandardizedOrderNumber().equals("OCTOPUS-8M-8POE");
	}

	public boolean is16M_PoE() {
		return getStandardizedOrderNumber().equals("OCTOPUS-16M-8POE");
	}

	public boolean is16M_PoE_FX() {
		return getStandardizedOrderNumber().equals("OCTOPUS-16M-8POE-2FX");
	}

	public boolean is16M_POE_2G() {
		return getStandardizedOrderNumber().equals("OCTOPUS-16M-8POE-2G");
	}

	public boolean is8M_Train() {
		return getStandardizedOrderNumber().equals("OCTOPUS-8M-TRAIN");
	}

	public boolean is8M_Train_BP() {
		return getStandardizedOrderNumber().equals("OCTOPUS-8M-TRAIN-BP");
	}

	public boolean is16M_Train() {
		return getStandardizedOrderNumber().equals("OCTOPUS-16M-TRAIN");
	}

	public boolean is16M_Train_BP() {
		return getStandardizedOrderNumber().equals("OCTOPUS-16M-TRAIN-BP");
	}

	public boolean is24M_Train() {
		return getStandardizedOrderNumber().equals("OCTOPUS-24M-TRAIN");
	}

	public boolean is24M_Train_BP() {
		return getStandardizedOrderNumber().equals("OCTOPUS-24M-TRAIN-BP");
	}

	public boolean is8M_6PoE() {
		return getStandardizedOrderNumber().equals("OCTOPUS-8M-6POE");
	}

	public boolean is24M_PoE() {
		return getStandardizedOrderNumber().equals("OCTOPUS-24M-8POE");
	}

	/**
	 * Substring test, so OCTOPUS-16M-2FX and OCTOPUS-16M-8POE-2FX both count.
	 */
	public boolean hasFX() {
		return getStandardizedOrderNumber().contains("FX");
	}

	public String getType2Port() {
		return type2Port;
	}
	
	/**
	 * The 8M family leaves out the PoE variants, which is8M_PoE_Family covers.
	 */
	public boolean is8M_Family() {
		return (is8M() || is8M_Train() || is8M_Train_BP());
	}
	
	public boolean is8M_PoE_Family() {
		return (is8M_6PoE() || is8M_PoE()); 
	}
	
	public boolean is16M_Family() {
		return (is16M() || is16M_FX() || is16M_PoE_FX() || is16M_Train() ||
				is16M_POE_2G() || is16M_Train_BP());
	}
	
	public boolean is24M_Family() {
		return (is24M() || is24M_FX() || is24M_Train() || is24M_PoE() || is24M_Train_BP()); 
	}

	/**
	 * Returns the live static list, which fixedDevices iterates.
	 */
	public static List getOrderNumbers() {
		return orderNumbers;
	}

}
