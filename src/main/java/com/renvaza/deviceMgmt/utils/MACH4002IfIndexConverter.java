/*
 * Single instance that sets the index layout fields of MultipleModuleConverter for a six-slot
 * chassis with 16 indexes per slot, and restricts which indexes count as physical ports.
 */
package com.renvaza.deviceMgmt.utils;

/**
 * Converts specified interface indexes into user related numeration.
 * 
 */
public class MACH4002IfIndexConverter extends MultipleModuleConverter {
    public static final MACH4002IfIndexConverter INSTANCE = new MACH4002IfIndexConverter();

    private MACH4002IfIndexConverter() {
        portsPerModule = 16;
        moduleCapacity = 6;
        // 16 × 6 gives 96 as the last physical port index.
        endIndexPhysicalPort = portsPerModule * moduleCapacity;

        cpuPortIfIndex = 129;
        // Link aggregations take indexes 130 to 136, and router interfaces start at 137.
        startIndexLinkAggregation = cpuPortIfIndex + 1;
        endIndexLinkAggregation = startIndexLinkAggregation + 6;
        startIndexRouterInterface = endIndexLinkAggregation + 1;
        routerInterfaceModuleNo = 9;
    }
    
    @Override
    public boolean isPhysicalPort(int ifIndex) {
        // Rejects 9–16, 25–32, 41–48, 57–64 and 73–80, so in the first five slots only the first 8
        // of each 16 indexes pass; e.g. 12 fails while 20 and 90 pass, and 81–96 all pass.
        return ( (ifIndex <= endIndexPhysicalPort) && 
        		( (ifIndex <= 8) || (ifIndex > 16) ) &&
        		( (ifIndex <= 24) || (ifIndex > 32) ) &&
        		( (ifIndex <= 40) || (ifIndex > 48) ) &&
        		( (ifIndex <= 56) || (ifIndex > 64) ) &&
        		( (ifIndex <= 72) || (ifIndex > 80) ) );
      }  
    
}
