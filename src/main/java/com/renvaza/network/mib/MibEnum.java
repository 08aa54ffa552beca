/*
 * Holds an ordered list of integer/name pairs. Lookups scan it linearly and return the first
 * match, and a missing value throws MibException.
 */
package com.renvaza.network.mib;

import java.util.Arrays;
import java.util.Vector;

public class MibEnum {

	public static class Entry {
		private int intValue;

		private String stringValue;

		public Entry(int value, String name) {
			intValue = value;
			stringValue = name;
		}

		public String toString() {
			return (intValue + " " + "\"" + stringValue + "\"");
		}

		public int getIntValue() {
			return intValue;
		}

		public String getStringValue() {
			return stringValue;
		}

	}

	/**
	 * Duplicates are allowed, and lookups return the first match; getEnumList returns this live
	 * vector.
	 */
	private Vector<Entry> entryList = new Vector<Entry>();

	public MibEnum() {
	}

	public MibEnum(Entry... entryList) {
		this();
		this.entryList.addAll(Arrays.asList(entryList));
	}

	public void addEntry(Entry entry) {

		entryList.addElement(entry);
	}

	/**
	 * Example: with entries (1, "up") and (2, "down"), "down" gives 2, while "Down" throws because
	 * matching is case-sensitive.
	 */
	public int getEnumInt(String enumValue) throws MibException {
		int i;
		Entry enumEntry;

		for (i = 0; i < entryList.size(); i++) {
			enumEntry = entryList.elementAt(i);
			if (enumEntry.stringValue.equals(enumValue)) {
				return (enumEntry.intValue);
			}
		}
		throw new MibException("Mib-EnumValue not found, Value is <"
				+ enumValue + ">");
	}

	public Vector<Entry> getEnumList() {
		return entryList;
	}

	/**
	 * Builds a new vector of the names in entry order.
	 */
	public Vector<String> getEnumStringsAsList() {
		Vector list=new Vector();
		int i;
		for (i = 0; i < entryList.size(); i++) {
			list.addElement(entryList.elementAt(i).stringValue);
		}
		return list;
	}
	/**
	 * Example: with (1, "up"), index 1 gives "up" and index 3 throws.
	 */
	public String getEnumString(int enumIndex) throws MibException {
		int i;
		Entry enumEntry;
		for (i = 0; i < entryList.size(); i++) {
			enumEntry = entryList.elementAt(i);
			if (enumEntry.intValue == enumIndex) {
				return (enumEntry.stringValue);
			}
		}

		throw new MibException("Mib-EnumValue not found Index is "
				+ enumIndex);
	}
	public int size() {return( entryList.size());	}
	
	public String toString() {
		return entryList.toString();
	}
}
