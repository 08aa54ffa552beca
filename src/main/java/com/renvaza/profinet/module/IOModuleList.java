/*
 * Holds two shared HmModule constants built as IOModule instances; the private constructor blocks
 * creating instances.
 */
package com.renvaza.profinet.module;

public abstract class IOModuleList {

    public final static HmModule IO_DEVICE = new IOModule("DeviceData", "0x00000001", "1", true, 1);
    public final static HmModule IO_PORT   = new IOModule("PortData"  , "0x00000001", "2", false, 1);

    private IOModuleList() {}
}
