package com.renvaza.deviceMgmt.utils;

/**
 * Converter for the OCTOPUS OS20/OS30 switches: one module with 26 ports.
 * 
 */
public final class OctopusOSIfIndexConverter extends SingleModuleConverter {
	public static final OctopusOSIfIndexConverter INSTANCE = new OctopusOSIfIndexConverter();

	private OctopusOSIfIndexConverter() {
		endIndexPhysicalPort = 26;
		cpuPortIfIndex = endIndexPhysicalPort + 1;
		startIndexLinkAggregation = cpuPortIfIndex + 1;
		// With 26 physical ports, the CPU port is ifIndex 27 and link aggregation covers 28 to 34.
		endIndexLinkAggregation = startIndexLinkAggregation + 6;
	}
}
