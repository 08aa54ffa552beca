package com.renvaza.deviceMgmt.embeddedConfig;

import com.renvaza.common.utils.Oid;

/**
 * One item of a configuration: a scalar group or a table row, holding the
 * values of its MIB variables.
 */
public interface ConfigInterface {

	/** Index of the item as given by the configuration, null for a scalar group. */
	public Oid getIndex();

	/** Index of the item as SNMP uses it. */
	public Oid getInternalIndex();

	/**
	 * Returns the value held for the named variable. Unlike writeValue, no conversion by MIB
	 * syntax is involved.
	 */
	public Object getValue(String attributeName);

	/** Writes the value after converting it according to the MIB syntax of the variable. */
	public void writeValue(String attributeName, Object newValue) throws ValidatorException;

	/** Writes the value as it is, without any conversion or check. */
	public void writeValueForce(String attributeName, Object newValue);
}
