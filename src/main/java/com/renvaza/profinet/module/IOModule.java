package com.renvaza.profinet.module;

/**
 * The IO data modules (DeviceData, PortData), which carry the cyclic
 * status and link data of the device.
 */
public class IOModule implements HmModule {

    private String name;
    private String moduleIdentNumber;
    private String submoduleNo;
    private boolean inputOnly;
    private int portCount;

    /**
     * @param name DeviceData or PortData
     * @param moduleIdentNumber
     * @param submoduleNo number of the virtual submodule
     * @param inputOnly true if the module has input data only (status of the device)
     * @param portCount
     */
    public IOModule(String name, String moduleIdentNumber, String submoduleNo, boolean inputOnly, int portCount) {
        this.name = name;
        this.moduleIdentNumber = moduleIdentNumber;
        this.submoduleNo = submoduleNo;
        this.inputOnly = inputOnly;
        this.portCount = portCount;
    }

    @Override
    public String getID() {
        // The same string as getNameV22 and getIdName, so the module and IO contexts use one ID.
        return "ID_" + name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameV22() {
        return "ID_" + name;
    }

    @Override
    public String getIdName() {
        return getNameV22();
    }

    @Override
    public String getDisplayText() {
        return name;
    }

    @Override
    public String getType() {
        return "C_IO";
    }

    @Override
    public String getOrderID9th() {
        return "";
    }

    @Override
    public String getModuleIdentNumber() {
        return moduleIdentNumber;
    }

    @Override
    public String getVirtualSubmoduleItemID() {
        return name;
    }

    @Override
    public String getVirtualSubmoduleIdentNumber() {
        // submoduleNo must be a decimal int string: "5" gives "0x00000005" and "-1" gives
        // "0xFFFFFFFF". Any other text throws NumberFormatException.
        return "0x" + String.format("%08X", Integer.parseInt(submoduleNo));
    }

    @Override
    public String getTransmissionRateValues() {
        return "";
    }

    @Override
    public int getPortCount() {
        return portCount;
    }

    @Override
    public Port[] getPortForModule() {
        return new Port[] {};
    }

    @Override
    public boolean isGigabit() {
        return false;
    }

    /**
     * @return true for the module with input data only
     */
    @Override
    public boolean isPort() {
        // Only the flag given to the constructor decides the result. The port count is not used.
        return inputOnly;
    }

    @Override
    public boolean supportsRecordDataList() {
        return false;
    }
}
