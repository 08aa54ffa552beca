package com.renvaza.deviceMgmt.utils;

/**
 * Converter for the MACH104 gigabit switches: one module with 28 ports.
 * 
 */
public final class MACH100GEIfIndexConverter extends SingleModuleConverter {
	public static final MACH100GEIfIndexConverter INSTANCE = new MACH100GEIfIndexConverter();

	private MACH100GEIfIndexConverter() {
		endIndexPhysicalPort = 28;
		cpuPortIfIndex = endIndexPhysicalPort + 1;
		startIndexLinkAggregation = cpuPortIfIndex + 1;
		// With 28 physical ports, the CPU port is ifIndex 29 and link aggregation covers 30 to 36.
		endIndexLinkAggregation = startIndexLinkAggregation + 6;
	}
}
