/*
 * Checked exception for failed conversions that can carry the offending value. getInput returns
 * null when a constructor without an input argument was used.
 */
package com.renvaza.network.mib;

public class NotConvertableException extends Exception {

	private Object input;
	public NotConvertableException() {
	}

	

	public Object getInput() {
		return input;
	}



	public NotConvertableException(String message) {
		super(message);
	}

	public NotConvertableException(String message,Object input) {
		super(message);
		this.input = input;
	}

	public NotConvertableException(String message, Throwable cause) {
		super(message, cause);
	}

	public NotConvertableException(String message, Throwable cause,Object input) {
		super(message, cause);
		this.input = input;
	}

}
