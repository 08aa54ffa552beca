package com.renvaza.profinet.module;

/**
 * A module of a device as the GSDML file describes it: a media module,
 * a fixed port block or one of the IO data modules.
 */
public interface HmModule {

    /**
     * ModuleInfo.equals compares modules by this value alone.
     */
    String getID();

    String getName();

    /** @return the ID of the ModuleItem in the module context */
    String getNameV22();

    /** @return the ID of the ModuleItem in the IO context */
    String getIdName();

    String getDisplayText();

    /** @return the category of the module (C_Cu, C_Fo, C_Giga ...) */
    String getType();

    /** @return the order id of the module, empty if it has none */
    String getOrderID9th();

    String getModuleIdentNumber();

    String getVirtualSubmoduleItemID();

    String getVirtualSubmoduleIdentNumber();

    String getTransmissionRateValues();

    int getPortCount();

    Port[] getPortForModule();

    boolean isGigabit();

    /**
     * IOModule returns its inputOnly flag here.
     */
    boolean isPort();

    boolean supportsRecordDataList();
}
