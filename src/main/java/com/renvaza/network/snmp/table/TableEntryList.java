package com.renvaza.network.snmp.table;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered list of attribute names with their values, e.g. the values of a
 * table entry to write in one request.
 */
public class TableEntryList {

	/**
	 * Keeps insertion order. Names may repeat, but lookups by name see only the first.
	 */
	private final List<Entry> entries = new ArrayList<Entry>();

	/**
	 * One attribute name with its value.
	 */
	public static class Entry {

		public final String name;

		/**
		 * Not final, so a value can be replaced in place after get.
		 */
		public Object value;

		Entry(String name, Object value) {
			this.name = name;
			this.value = value;
		}
	}

	public void add(String name, Object value) {
		entries.add(new Entry(name, value));
	}

	public void add(TableEntryList list) {
		// The Entry objects are shared, so a value changed through one list shows in the other.
		entries.addAll(list.entries);
	}

	/**
	 * @return the first entry with this name, or <code>null</code>
	 */
	public Entry get(String name) {
		for (Entry entry : entries) {
			if (entry.name.equals(name)) {
				return entry;
			}
		}
		return null;
	}

	public void remove(String name) {
		// Removes only the first entry with the name, and does nothing if it is absent.
		entries.remove(get(name));
	}

	public void moveToStart(String name) {
		Entry entry = get(name);
		if (entry != null) {
			entries.remove(entry);
			entries.add(0, entry);
		}
	}

	public void moveToEnd(String name) {
		Entry entry = get(name);
		if (entry != null) {
			entries.remove(entry);
			entries.add(entry);
		}
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	/**
	 * Same order as getValueList, so the two lists pair up by position.
	 */
	public List<String> getNameList() {
		List<String> names = new ArrayList<String>();
		for (Entry entry : entries) {
			names.add(entry.name);
		}
		return names;
	}

	public List<Object> getValueList() {
		List<Object> values = new ArrayList<Object>();
		for (Entry entry : entries) {
			values.add(entry.value);
		}
		return values;
	}
}
