/*
 * Fixes the layout of one shared instance: 26 physical ports, CPU port 27 and link aggregation 28
 * to 34, for the inherited single-module conversion.
 */
package com.renvaza.deviceMgmt.utils;

/**
 * Converter for the OCTOPUS switches: one module with 26 ports.
 * 
 */
public final class OctopusIfIndexConverter extends SingleModuleConverter {
	public static final OctopusIfIndexConverter INSTANCE = new OctopusIfIndexConverter();

	private OctopusIfIndexConverter() {
		endIndexPhysicalPort = 26;
		cpuPortIfIndex = endIndexPhysicalPort + 1;
		startIndexLinkAggregation = cpuPortIfIndex + 1;
		endIndexLinkAggregation = startIndexLinkAggregation + 6;
	}
}
