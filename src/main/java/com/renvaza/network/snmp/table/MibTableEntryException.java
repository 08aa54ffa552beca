package com.renvaza.network.snmp.table;

/**
 * Thrown when a table has no entry that matches a request.
 */
public class MibTableEntryException extends Exception {

	/**
	 * JoinedMibTableEntry catches this when a master or client row is missing.
	 */
	public MibTableEntryException(String message) {
		super(message);
	}
}
