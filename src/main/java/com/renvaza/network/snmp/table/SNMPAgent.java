package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.SnmpException;

import java.net.InetAddress;

/**
 * An SNMP agent (a device) the tables read from and write to. The agent
 * completes the messages it gets (community, or SNMPv3 user and keys) and
 * sends them over its connection.
 */
public interface SNMPAgent {

	/**
	 * Sends the request with the agent's retries and timeout.
	 *
	 * @return the response, or <code>null</code> if the device did not answer
	 */
	public Message performRequest(Message message) throws SnmpException, InterruptedException;

	/**
	 * @param retries how many times the request is sent at most, <code>null</code> for the agent's value
	 * @param timeout time to wait for the response in 10ths of a second, <code>null</code> for the agent's value
	 * @return the response, or <code>null</code> if the device did not answer
	 */
	public Message performRequest(Message message, Integer retries, Integer timeout)
			throws SnmpException, InterruptedException;

	/**
	 * Makes MibTableUtilities build a MessageV3 instead of a MessageV1.
	 */
	public boolean isSNMPv3Enabled();

	/**
	 * The number of attempts that performRequest uses when no retries value is given.
	 */
	public int getRetries();

	public void setRetries(int retries);

	/**
	 * @return time to wait for a response in 10ths of a second
	 */
	public int getTimeout();

	/**
	 * In 10ths of a second, like getTimeout; for example, 50 means 5 seconds.
	 */
	public void setTimeout(int timeout);

	public InetAddress getInetAddress();

	public int getSnmpPortNo();

	public SnmpConfigurationEntry getSnmpConfig();

	/**
	 * @return the SNMPv3 context engine id of the device, <code>null</code> before the first SNMPv3 request
	 */
	public OctetString getContextEngineID();

	/**
	 * @return whether the device supports the spinlock of hmMgmtSESpinLock
	 */
	public boolean isSpinLockSupported();

	public void setSpinLockSupported(boolean supported);

	public Integer getSpinLock();

	public void setSpinLock(Integer spinLock);

	/**
	 * Notes that the configuration of the device differs from the saved one.
	 */
	public void setSetPerformed();

	/**
	 * Clears the mark set by setSetPerformed.
	 */
	public void resetSetPerformed();
}
