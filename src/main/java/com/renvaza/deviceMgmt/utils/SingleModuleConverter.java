/*
 * Converts between interface indexes and module/port pairs for devices whose physical ports all
 * sit on module 1, with link aggregations on module 8, the CPU port on module 10 and router
 * interfaces on a module chosen by subclasses. The index ranges and range tests come from
 * AbstractIfIndexConverter; getIfIndex maps forward and getPortNo with getModuleNo map back over
 * those ranges.
 */
package com.renvaza.deviceMgmt.utils;

/**
 * This class is the converter for devices with ONE logical module.
 * 
 */
public abstract class SingleModuleConverter extends AbstractIfIndexConverter {

	/** the modulenumber for all physical ports. */
	public static final int MODULE_NO_PHYSICAL_PORT = 1;
	
	/**
	 * Both stay -1 until a subclass sets them; getIfIndex adds portNo to startIndexRouterInterface
	 * - 1 while getPortNo subtracts endIndexLinkAggregation, so they round-trip only when
	 * startIndexRouterInterface equals endIndexLinkAggregation + 1.
	 */
	protected int startIndexRouterInterface = -1;
	protected int routerInterfaceModuleNo = -1;
	
	SingleModuleConverter() {
		super();
	}

	@Override
    public int getIfIndex(int moduleNo, int portNo) {

		// 0 means no mapping; e.g. with startIndexLinkAggregation 25, module 8 port 3 gives 25 - 1
		// + 3 = 27.
		int ifIndex = 0;

		if (moduleNo == MODULE_NO_PHYSICAL_PORT) {
			// A port past endIndexPhysicalPort leaves ifIndex at 0, the same value as for an
			// unknown module.
			if (portNo <= endIndexPhysicalPort)
				ifIndex = portNo;
		}
		else if (moduleNo == 8) {
			// link aggregation module
			ifIndex = startIndexLinkAggregation - 1 + portNo;
		}
		else if (moduleNo == routerInterfaceModuleNo) {
			ifIndex = startIndexRouterInterface - 1 + portNo;
		}

		return ifIndex;
	}

	@Override
    public int getPortNo(int ifIndex) {

		int portNo = 0;

		if (ifIndex >= 1) {
			// The CPU test runs first, so an index counted as CPU reports port 0 even if it also
			// lies in the physical range.
			if (isCPUPort(ifIndex)) {
				portNo = 0;
			}
			else if (isPhysicalPort(ifIndex)) {
				portNo = _getPortNo(ifIndex, endIndexPhysicalPort);
			} else if (isLinkAggregationPort(ifIndex)) {
				portNo = ifIndex - startIndexLinkAggregation + 1;
			} else {
				// Any index past the physical and aggregation ranges counts as a router interface
				// numbered from the end of the aggregation range, e.g. endIndexLinkAggregation 32
				// and ifIndex 34 give port 2.
				portNo = ifIndex - endIndexLinkAggregation;				
			}
		}
		return portNo;
	}

	@Override
    public int getModuleNo(int ifIndex) {

		int moduleNo = 0;

		if (ifIndex >= 1) {
			if (isCPUPort(ifIndex)) {
				moduleNo = 10;
			}
			else if (isPhysicalPort(ifIndex)) {
				moduleNo = MODULE_NO_PHYSICAL_PORT;
			}
			else if (isLinkAggregationPort(ifIndex)) {
				moduleNo = 8;
			} else {
				// Falls back to routerInterfaceModuleNo, which is -1 if no subclass set it.
				moduleNo = routerInterfaceModuleNo;
			}
		}
		
		return moduleNo;
	}

	@Override
	public final int getPhysicalModuleCount() {
		return 1;
	}

	@Override
	public int getMaxPortsPerModule() {
		// the physical ports are the logical ports
		return endIndexPhysicalPort;
	}

	@Override
    public String getPortString(int ifIndex) {
		return Integer.toString(getPortNo(ifIndex));
	}

	@Override
    public Integer getPhysicalModuleNo() {
		return new Integer(MODULE_NO_PHYSICAL_PORT);
	}
}
