package com.renvaza.network.snmp.table;

import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.SnmpException;

/**
 * Thrown when the agent did not answer a request in time.
 */
public class TimeoutPduException extends SnmpException {

	private Message message;

	/**
	 * @param message the request that got no response
	 */
	public TimeoutPduException(Message message) {
		// MibTableUtilities throws this when performRequest returns null.
		super("No response from the agent (timeout)");
		this.message = message;
	}

	/**
	 * @return the request that got no response
	 */
	public Message getSNMPMessage() {
		return message;
	}
}
