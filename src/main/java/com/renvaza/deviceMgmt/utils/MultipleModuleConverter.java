/*
 * Converts between interface indexes and module/port pairs for devices with several physical
 * modules. Subclasses fill in the module layout fields; getIfIndex maps physical, link aggregation
 * (module 8) and router interface ports forward, while getPortNo and getModuleNo classify an index
 * as CPU, physical, link aggregation or router interface and map it back.
 */
package com.renvaza.deviceMgmt.utils;

public abstract class MultipleModuleConverter extends AbstractIfIndexConverter {
    /**
     * -1 marks these as unset until a subclass constructor assigns them.
     */
    protected int portsPerModule = -1;

    protected int moduleCapacity = -1;

    protected int startIndexRouterInterface = -1;

    protected int routerInterfaceModuleNo = -1;

    MultipleModuleConverter() {
    }

    public Integer getPhysicalModuleNo() {
        return null;
    }

    public int getMaxPortsPerModule() {
        return portsPerModule;
    }

    public int getPhysicalModuleCount() {
        return moduleCapacity;
    }

    public int getIfIndex(int moduleNo, int portNo) {
        int ifIndex = 0;

        // Physical range is tested first, so module 8 means link aggregation only when
        // moduleCapacity is below 8; a port above portsPerModule leaves 0.
        if (moduleNo <= moduleCapacity) // physical Port
        {
            if (portNo <= portsPerModule)
                ifIndex = _getIfIndex(moduleNo, portNo, portsPerModule);
        }
        // Link Aggregation Port
        else if (moduleNo == 8)
            ifIndex = startIndexLinkAggregation - 1 + portNo;
        // Router Interface
        else if (moduleNo == routerInterfaceModuleNo)
            ifIndex = startIndexRouterInterface - 1 + portNo;

        // 0 means no mapping; e.g. with startIndexLinkAggregation 34, module 8 port 2 yields 35.
        return ifIndex;
    }

    public int getPortNo(int ifIndex) {
        int portNo = 0;

        // Indexes below 1 give 0; otherwise the tests run CPU, physical, link aggregation, and
        // anything left is a router interface, e.g. with endIndexLinkAggregation 40, ifIndex 41 is
        // router port 1.
        if (ifIndex >= 1) {
            // CPU Port
            if (isCPUPort(ifIndex))
                portNo = 0;
            // Physical Port
            else if (isPhysicalPort(ifIndex))
                portNo = _getPortNo(ifIndex, portsPerModule);
            // Link Aggregation Port
            else if (isLinkAggregationPort(ifIndex))
                portNo = ifIndex - startIndexLinkAggregation + 1;
            else
                // Router Interface
                portNo = ifIndex - endIndexLinkAggregation;
        }
        return portNo;
    }

    public int getModuleNo(int ifIndex) {
        int moduleNo = 0;

        // Same classification order as getPortNo; the CPU port reports module 10.
        if (ifIndex >= 1) {
            // CPU Port
            if (isCPUPort(ifIndex))
                moduleNo = 10;
            // Physical Port
            else if (isPhysicalPort(ifIndex))
                moduleNo = _getModuleNo(ifIndex, portsPerModule);
            // Link Aggregation Port
            else if (isLinkAggregationPort(ifIndex))
                moduleNo = 8;
            else
                // Router Interface
                moduleNo = routerInterfaceModuleNo;
        }
        return moduleNo;
    }
}
