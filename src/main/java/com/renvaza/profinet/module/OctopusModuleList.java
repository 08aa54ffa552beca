/*
 * Defines one shared OctopusModule constant per port group of the OCTOPUS devices, created when
 * the class loads. In each constant the third argument is the first written as eight hex digits,
 * e.g. 11 gives 0x0000000B and 26 gives 0x0000001A, so changing one needs the other changed with
 * it.
 */
package com.renvaza.profinet.module;

/**
 * The port groups of the OCTOPUS and OCTOPUS OS devices: M1 the twisted pair
 * ports, M2 the fibre ports, OS1..OS16 the uplink port types 1M..4D.
 */
public abstract class OctopusModuleList {

    public final static HmModule M1 = new OctopusModule(1, "TX", "0x00000001", 1, "0 1 2 3");
    public final static HmModule M2 = new OctopusModule(2, "FX", "0x00000002", 1, "0 1 2 3");

    /**
     * The uplink numbers run from 11 to 26 without a gap; the types ending in A, B, C or D (OS5 to
     * OS8, OS13 to OS16) take "0 1 2 3 4" as last argument, the others "0 1 2 3".
     */
    public final static HmModule OS1  = new OctopusModule(11, "1M", "0x0000000B", 1, "0 1 2 3");
    public final static HmModule OS2  = new OctopusModule(12, "1S", "0x0000000C", 1, "0 1 2 3");
    public final static HmModule OS3  = new OctopusModule(13, "1P", "0x0000000D", 1, "0 1 2 3");
    public final static HmModule OS4  = new OctopusModule(14, "1L", "0x0000000E", 1, "0 1 2 3");
    public final static HmModule OS5  = new OctopusModule(15, "1A", "0x0000000F", 1, "0 1 2 3 4");
    public final static HmModule OS6  = new OctopusModule(16, "1B", "0x00000010", 1, "0 1 2 3 4");
    public final static HmModule OS7  = new OctopusModule(17, "1C", "0x00000011", 1, "0 1 2 3 4");
    public final static HmModule OS8  = new OctopusModule(18, "1D", "0x00000012", 1, "0 1 2 3 4");
    public final static HmModule OS9  = new OctopusModule(19, "4M", "0x00000013", 1, "0 1 2 3");
    public final static HmModule OS10 = new OctopusModule(20, "4S", "0x00000014", 1, "0 1 2 3");
    public final static HmModule OS11 = new OctopusModule(21, "4P", "0x00000015", 1, "0 1 2 3");
    public final static HmModule OS12 = new OctopusModule(22, "4L", "0x00000016", 1, "0 1 2 3");
    public final static HmModule OS13 = new OctopusModule(23, "4A", "0x00000017", 1, "0 1 2 3 4");
    public final static HmModule OS14 = new OctopusModule(24, "4B", "0x00000018", 1, "0 1 2 3 4");
    public final static HmModule OS15 = new OctopusModule(25, "4C", "0x00000019", 1, "0 1 2 3 4");
    public final static HmModule OS16 = new OctopusModule(26, "4D", "0x0000001A", 1, "0 1 2 3 4");

    /**
     * Private and abstract: no instances, the class only holds the constants.
     */
    private OctopusModuleList() {}
}
