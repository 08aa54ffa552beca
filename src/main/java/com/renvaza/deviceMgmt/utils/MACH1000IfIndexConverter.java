package com.renvaza.deviceMgmt.utils;

/**
 * Converter for the MACH1000 gigabit switches: one module with 28 ports.
 * 
 */
public final class MACH1000IfIndexConverter extends SingleModuleConverter {
	public static final MACH1000IfIndexConverter INSTANCE = new MACH1000IfIndexConverter();

	private MACH1000IfIndexConverter() {
		endIndexPhysicalPort = 28;
		cpuPortIfIndex = endIndexPhysicalPort + 1;
		startIndexLinkAggregation = cpuPortIfIndex + 1;
		// With 28 physical ports, the CPU port is ifIndex 29 and link aggregation covers 30 to 36.
		endIndexLinkAggregation = startIndexLinkAggregation + 6;
	}
}
