/*
 * Fixes the ifIndex layout of one shared instance: 7 modules of 4 ports give physical ports 1 to
 * 28, CPU port 29, link aggregation 30 to 36, router interfaces from 37.
 */
package com.renvaza.deviceMgmt.utils;

/**
 * Converter for the MICE (MS20/MS30) switches: 7 modules with up to 4 ports each.
 * 
 */
public final class MICEIfIndexConverter extends MultipleModuleConverter {
	public static final MICEIfIndexConverter INSTANCE = new MICEIfIndexConverter();

	private MICEIfIndexConverter() {
		portsPerModule = 4;
		moduleCapacity = 7;
		endIndexPhysicalPort = portsPerModule * moduleCapacity;

		cpuPortIfIndex = endIndexPhysicalPort + 1;
		startIndexLinkAggregation = cpuPortIfIndex + 1;
		endIndexLinkAggregation = startIndexLinkAggregation + 6;
		startIndexRouterInterface = endIndexLinkAggregation + 1;
		routerInterfaceModuleNo = 9;
	}
}
