package com.renvaza.deviceMgmt.utils;

/**
 * Base of the converters: holds the ifIndex ranges of the physical ports,
 * the CPU port and the link aggregation ports of a device.
 * 
 */
public abstract class AbstractIfIndexConverter implements IfIndexConverter {

	/** separator between module number and port number in a port name. */
	public static final String SEPARATOR = ".";

	/**
	 * These are -1 until a subclass sets them. With endIndexPhysicalPort at -1 no ifIndex is
	 * physical. With both link aggregation bounds at -1 only ifIndex -1 matches.
	 */
	protected int endIndexPhysicalPort = -1;
	protected int cpuPortIfIndex = -1;
	protected int startIndexLinkAggregation = -1;
	protected int endIndexLinkAggregation = -1;

	AbstractIfIndexConverter() {
	}

	public abstract int getIfIndex(int moduleNo, int portNo);

	public abstract int getPortNo(int ifIndex);

	public abstract int getModuleNo(int ifIndex);

	public abstract int getPhysicalModuleCount();

	public abstract int getMaxPortsPerModule();

	/**
	 * @return the module number of all physical ports, or null if the device has several modules
	 */
	public abstract Integer getPhysicalModuleNo();

	/**
	 * @return "module.port" of the given ifIndex
	 */
	public String getPortString(int ifIndex) {
		return getModuleNo(ifIndex) + SEPARATOR + getPortNo(ifIndex);
	}

	public String getPortID(Integer ifIndex) {
		if (isPhysicalPort(ifIndex.intValue()))
			return getPortString(ifIndex.intValue());
		return getModuleNo(ifIndex.intValue()) + SEPARATOR + getPortNo(ifIndex.intValue());
	}

	public Integer getIfIndex(String portID) {
		int ifIndex = 0;
		try {
			int pos = portID.indexOf(SEPARATOR);
			// "2.3" is module 2, port 3, and a bare "3" resolves only on a single-module device.
			// Only the first separator splits the name, so "2.3.1" fails to parse and gives null.
			if (pos >= 0)
				ifIndex = getIfIndex(Integer.parseInt(portID.substring(0, pos).trim()),
						Integer.parseInt(portID.substring(pos + 1).trim()));
			else if (getPhysicalModuleNo() != null)
				ifIndex = getIfIndex(getPhysicalModuleNo().intValue(), Integer.parseInt(portID.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
		// No separator on a multi-module device leaves 0, and any result of 0 or below gives null.
		return ifIndex > 0 ? Integer.valueOf(ifIndex) : null;
	}

	public boolean isPhysicalPort(int ifIndex) {
		return ifIndex >= 1 && ifIndex <= endIndexPhysicalPort;
	}

	public boolean isCPUPort(int ifIndex) {
		return ifIndex == cpuPortIfIndex;
	}

	public boolean isLinkAggregationPort(int ifIndex) {
		return ifIndex >= startIndexLinkAggregation && ifIndex <= endIndexLinkAggregation;
	}

	/**
	 * @return the ifIndex of a port when every module holds portsPerModule ports
	 */
	protected int _getIfIndex(int moduleNo, int portNo, int portsPerModule) {
		// For example, module 2, port 3, 8 per module gives (2-1)*8+3 = 11. The two methods below
		// reverse it: (11-1)/8+1 = 2 and (11-1)%8+1 = 3. portsPerModule must be above zero.
		return (moduleNo - 1) * portsPerModule + portNo;
	}

	protected int _getModuleNo(int ifIndex, int portsPerModule) {
		return (ifIndex - 1) / portsPerModule + 1;
	}

	protected int _getPortNo(int ifIndex, int portsPerModule) {
		return (ifIndex - 1) % portsPerModule + 1;
	}
}
