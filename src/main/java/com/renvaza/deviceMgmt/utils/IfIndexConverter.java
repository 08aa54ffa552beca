package com.renvaza.deviceMgmt.utils;

/**
 * Converts the interface indexes (ifIndex) of a device into the port names
 * the user sees ("port" or "module.port") and back.
 * 
 */
public interface IfIndexConverter {

	/**
	 * @return the ifIndex of the given port name, or null if the name is no port of the device
	 */
	Integer getIfIndex(String portID);

	/**
	 * @return the port name of the given ifIndex
	 */
	String getPortID(Integer ifIndex);

	int getModuleNo(int ifIndex);

	int getMaxPortsPerModule();

	/**
	 * In the converters here, physical ports end at endIndexPhysicalPort. The CPU port follows,
	 * then seven link aggregation indexes.
	 */
	boolean isPhysicalPort(int ifIndex);

	boolean isLinkAggregationPort(int ifIndex);
}
