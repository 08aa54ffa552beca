/*
 * Checked exception for MIB lookup failures, such as unknown enum values or a missing parent.
 */
package com.renvaza.network.mib;

public class MibException extends Exception {

	public MibException() {
	}

	public MibException(String message, Throwable cause) {
		super(message, cause);
	}

	public MibException(Throwable cause) {
		super(cause);
	}

	public MibException(String message) {
		super(message);
	}
}
