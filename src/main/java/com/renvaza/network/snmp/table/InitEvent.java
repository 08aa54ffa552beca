package com.renvaza.network.snmp.table;

import java.util.EventObject;

/**
 * Class InitEvent is used to notify the finishing of the initialization phase
 * of a SNMP Table.
 * 
 */
public class InitEvent extends EventObject {

	/**
	 * Stays 0 unless the int constructor sets it, so events built from only a source or an
	 * exception report code 0. TIMEOUT (-1) marks a failure that carries no exception.
	 */
	private int errorCode = 0;

	/**
	 * Caused exception by initialization
	 */
	private Throwable exception;

	/**
	 * Create a InitEvent instance
	 * 
	 * @param source
	 *            the source of this Event object.
	 */
	public InitEvent(Object source) {
		super(source);
	}

	/**
	 * Create a InitEvent instance
	 * 
	 * @param source
	 *            the source of this Event object.
	 * @param exception
	 *            caused exception by init failure
	 */
	public InitEvent(Object source, Throwable exception) {
		this(source);
		this.exception = exception;
	}

	/**
	 * Code for Init failure
	 */
	public static final int TIMEOUT = -1;

	/**
	 * Create a InitEvent instance
	 * 
	 * @param source
	 *            the source of this Event object.
	 * @param errorCode to detect an error cause by other action than by a runtime exception
	 */
	public InitEvent(Object source, int errorCode) {
		this(source);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
