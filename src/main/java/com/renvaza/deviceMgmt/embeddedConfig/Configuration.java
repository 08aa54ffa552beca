package com.renvaza.deviceMgmt.embeddedConfig;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.io.PrintStream;
import java.io.Reader;
import java.util.List;
import java.util.Observer;

/**
 * A device configuration that is edited without the device: read from and
 * written to a file, loaded from and sent to an agent, and addressed by MIB
 * variable name and index. Observers are told of every change.
 */
public interface Configuration {

	/**
	 * Observers are notified when items change or are removed.
	 */
	public void addObserver(Observer observer);

	/**
	 * Replaces the held configuration with the one read from the reader.
	 */
	public void parseStream(Reader reader) throws ParseException, ValidatorException;

	public void writeConfig(PrintStream stream, String targetConfigMIBVersion) throws ValidatorException;

	/** Extension of the configuration files, without the dot. */
	public String getExtension();

	/** Reads the configuration named by the reference file from the agent. */
	public void download(SNMPAgent agent, String referenceFile) throws Exception;

	/** Writes the configuration to the agent, returns the changes made. */
	public String upload(SNMPAgent agent, String referenceFile, Reader reader) throws Exception;

	/**
	 * The reference file decides which MIBs, tables and attributes the configuration may hold.
	 */
	public void setReferenceConfigFile(String name);

	public void setUniversalNameMapper(UniversalNameMapper mapper);

	public void setIfIndexConverter(IfIndexConverter converter);

	/** Returns the item holding the variable at the index, or null. */
	public ConfigInterface getItem(String varName, Oid index);

	/** Returns all items holding the variable. */
	public List<ConfigInterface> getItemList(String varName);

	/** Returns the item holding the variable at the index, created if needed. */
	public ConfigInterface createObject(String varName, Oid index);

	/**
	 * Removes the given items. An empty list changes nothing.
	 */
	public void remove(List<ConfigInterface> items);
}
