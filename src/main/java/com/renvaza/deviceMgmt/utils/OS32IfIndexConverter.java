/*
 * Single shared converter for 32 physical indexes, CPU at 33 and link aggregation at 34 to 40,
 * which shifts physical ports from 3 upward by two each way.
 */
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
		final int ifIndex = super.getIfIndex(moduleNo, portNo);
		// E.g. a base index of 3 becomes 5; getPortNo takes the 2 back off for indexes 5 to 32.
		if (portNo >= 3 && ifIndex > 0 && ifIndex <= endIndexPhysicalPort) {
			return ifIndex + 2;
		} else {
			return ifIndex;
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
