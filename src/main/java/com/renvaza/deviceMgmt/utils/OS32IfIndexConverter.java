package com.renvaza.deviceMgmt.utils;

public final class OS32IfIndexConverter extends SingleModuleConverter {
	public static final OS32IfIndexConverter INSTANCE = new OS32IfIndexConverter();

	private OS32IfIndexConverter() {
		endIndexPhysicalPort = 32;
		cpuPortIfIndex = 33;
		startIndexLinkAggregation = cpuPortIfIndex + 1;
		endIndexLinkAggregation = startIndexLinkAggregation + 6;
	}

	public int getIfIndex(int moduleNo, int portNo) {
		if (portNo >= 3 && super.getIfIndex(moduleNo, portNo) > 0
				&& super.getIfIndex(moduleNo, portNo) <= endIndexPhysicalPort) {
			return super.getIfIndex(moduleNo, portNo) + 2;
		} else {
			return super.getIfIndex(moduleNo, portNo);
		}
	}

	public int getPortNo(int ifIndex) {
		if (ifIndex >= 5 && ifIndex <= endIndexPhysicalPort) {
			return super.getPortNo(ifIndex) - 2;
		} else {
			return super.getPortNo(ifIndex);
		}
	}

}
