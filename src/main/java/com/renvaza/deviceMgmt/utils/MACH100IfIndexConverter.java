/*
 * Fixes the ifIndex layout of one shared instance: 4 modules of 8 ports give physical ports 1 to
 * 32, CPU port 33, link aggregation 34 to 40 and router interfaces from 41.
 */
package com.renvaza.deviceMgmt.utils;

/**
 * Converter for the MACH102 switches: 4 modules with up to 8 ports each.
 * 
 */
public final class MACH100IfIndexConverter extends MultipleModuleConverter {
	public static final MACH100IfIndexConverter INSTANCE = new MACH100IfIndexConverter();

	private MACH100IfIndexConverter() {
		portsPerModule = 8;
		moduleCapacity = 4;
		endIndexPhysicalPort = portsPerModule * moduleCapacity;

		cpuPortIfIndex = endIndexPhysicalPort + 1;
		startIndexLinkAggregation = cpuPortIfIndex + 1;
		endIndexLinkAggregation = startIndexLinkAggregation + 6;
		startIndexRouterInterface = endIndexLinkAggregation + 1;
		routerInterfaceModuleNo = 9;
	}
}
