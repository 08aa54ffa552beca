package com.renvaza.deviceMgmt.utils;

/**
 * Converter for the EAGLE security devices: one module with 2 ports.
 * 
 */
public final class EagleIfIndexConverter extends SingleModuleConverter {
	public static final EagleIfIndexConverter INSTANCE = new EagleIfIndexConverter();

	private EagleIfIndexConverter() {
		endIndexPhysicalPort = 2;
		cpuPortIfIndex = endIndexPhysicalPort + 1;
		startIndexLinkAggregation = cpuPortIfIndex + 1;
		// With 2 physical ports, the CPU port is ifIndex 3 and link aggregation covers 4 to 10.
		endIndexLinkAggregation = startIndexLinkAggregation + 6;
	}
}
