package com.renvaza.profinet.module;

/**
 * A port of a device or of a module: its port type and its number.
 */
public class Port {

    private PortType portType;
    private int portNo;

    public Port(PortType portType, int portNo) {
        this.portType = portType;
        this.portNo = portNo;
    }

    public PortType getPortType() {
        return portType;
    }

    public int getPortNo() {
        return portNo;
    }

    /**
     * @return T_Subslot_X1P3 - where 3 is the port number
     */
    public String getNameId() {
        // The number is used as given. Ports from OpenVariantModule start at 0, so the first one
        // gives "T_Subslot_X1P0".
        return "T_Subslot_X1P" + portNo;
    }
}
