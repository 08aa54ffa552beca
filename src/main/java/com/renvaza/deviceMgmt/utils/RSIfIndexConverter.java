package com.renvaza.deviceMgmt.utils;

/**
 * Converter for the RS rail switches (RS20/RS30/RS40, RSB20, RSR): one module with 28 ports.
 * 
 */
public final class RSIfIndexConverter extends SingleModuleConverter {
	public static final RSIfIndexConverter INSTANCE = new RSIfIndexConverter();

	private RSIfIndexConverter() {
		// Worked numbers: ports 1 to 28, CPU port 29, link aggregations 30 to 36, each derived
		// from the one before.
		endIndexPhysicalPort = 28;
		cpuPortIfIndex = endIndexPhysicalPort + 1;
		startIndexLinkAggregation = cpuPortIfIndex + 1;
		endIndexLinkAggregation = startIndexLinkAggregation + 6;
	}
}
