/*
 * Describes a module that reports itself as a port, and whose HmModule values mostly come straight
 * from the constructor. The name feeds the item ID and the V22 name, and getID and getIdName both
 * return "ID_Port_" plus the name. The port count feeds getPortCount, getPortNo and getNameId.
 * Display text, type, ninth order ID and the port list throw UnsupportedOperationException, so
 * callers must not ask this class for them.
 */
package com.renvaza.profinet.module;

public class OctopusModule implements HmModule {

    private int portCount;
    private String name;
    private String moduleIdentNumber;
    private String transmissionRate;

    @Override
    public String getID() {
        return "ID_Port_" + name;
    }

    public int getPortNo() {
        return this.portCount;
    }

    @Override
    public String getVirtualSubmoduleIdentNumber() {
        return "0x00000000";
    }

    @Override
    public boolean supportsRecordDataList() {
        return true;
    }

    @Override
    public String getTransmissionRateValues() {
        return this.transmissionRate;
    }

    @Override
    public String getVirtualSubmoduleItemID() {
        return name;
    }

    /**
     * moduleIdentNumber and transmissionRate are kept as given and returned unchanged, so they
     * must already be in the form the caller writes out.
     */
    public OctopusModule(int id, String name, String moduleIdentNumber, int portCount, String transmissionRate) {
        this.moduleIdentNumber = moduleIdentNumber;
        this.name = name;
        this.portCount = portCount;
        this.transmissionRate = transmissionRate;
    }

    /**
     * BatModule and ClassicModule both return false here.
     */
    @Override
    public boolean isPort() {
        return true;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getModuleIdentNumber() {
        return moduleIdentNumber;
    }

    @Override
    public String getDisplayText() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getType() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getOrderID9th() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getPortCount() {
        return this.portCount;
    }

    @Override
    public boolean isGigabit() {
        return false;
    }
    
    /**
     * 
     * @return T_Subslot_X1P8 - where 8 is the port count
     */
    public String getNameId() {
        return "T_Subslot_X1P" + portCount;
    }

    //PROFINET V22 tags
    @Override
    public String getNameV22() {
        // Returns the bare name, without the "ID_" prefix that BatModule and ClassicModule add.
        return name;
    }
    
    @Override
    public String getIdName() {
        return "ID_Port_" + name;
    }

    @Override
    public Port[] getPortForModule() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
