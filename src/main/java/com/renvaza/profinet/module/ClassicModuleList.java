/*
 * Holds shared HmModule constants for the media modules and fixed port blocks of several device
 * families, each built once when the class loads. The getters group them per family and return a
 * new list on each call, so callers share the module objects but not the lists. In every constant
 * the int argument equals the sum of the two group counts in the last string, so both must change
 * together.
 */
package com.renvaza.profinet.module;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The media modules and fixed port blocks of the MACH 4002, MACH 100, MICE and
 * PowerMICE devices.
 *
 * Port type: 2 digits port count and 2 characters port type (see PortType),
 * twice; "99" marks an unused second group.
 */
public abstract class ClassicModuleList {

    // MACH 4002 media modules
    public final static HmModule M1501   = new ClassicModule("1501",   "M4_8TP_RJ45",      "C_Cu",   "943 871-001", 8, "08T10099");
    public final static HmModule M1501_G = new ClassicModule("1501_G", "M4_8TP_RJ45_G",    "C_Cu",   "943 871-002", 8, "08T10099");
    public final static HmModule M1502   = new ClassicModule("1502",   "M4_FAST_8SFP",     "C_Fo",   "943 872-001", 8, "08Z60099");
    public final static HmModule M1503   = new ClassicModule("1503",   "M4_FAST_8MM_SC",   "C_Fo",   "943 873-001", 8, "08M20099");
    public final static HmModule M1550   = new ClassicModule("1550",   "M4_GIGA_8SFP",     "C_Giga", "943 874-001", 8, "08O60099");

    // MACH 4002 fixed port blocks
    public final static HmModule M1600   = new ClassicModule("1600",   "MACH4002_4G_P1",   "C_Giga", "", 2, "02T60099");
    public final static HmModule M1601   = new ClassicModule("1601",   "MACH4002_4G_P2",   "C_Giga", "", 2, "02O60099");
    /**
     * "03XX0099" reads as 03 ports of type XX and an unused second group 00 99, matching the port
     * count 3.
     */
    public final static HmModule M1610   = new ClassicModule("1610",   "MACH4002_48X_3X",  "C_Giga", "", 3, "03XX0099");
    public final static HmModule M1611   = new ClassicModule("1611",   "MACH4002_48G_16G", "C_Giga", "", 16, "16T60099");
    public final static HmModule M1612   = new ClassicModule("1612",   "MACH4002_48X_16G", "C_Giga", "", 16, "16T60099");
    public final static HmModule M1613   = new ClassicModule("1613",   "MACH4002_24X_3X",  "C_Giga", "", 3, "03XX0099");
    public final static HmModule M1614   = new ClassicModule("1614",   "MACH4002_24G_8G",  "C_Giga", "", 8, "08T60099");
    public final static HmModule M1615   = new ClassicModule("1615",   "MACH4002_24X_8G",  "C_Giga", "", 8, "08T60099");

    // MACH 100: basic unit and media modules
    public final static HmModule M1701       = new ClassicModule("1701",       "MACH102_8TP",   "C_Cu", "", 8, "08T10099");
    public final static HmModule M1702_fixed = new ClassicModule("1702_fixed", "MACH102_2G",    "C_Giga", "", 2, "02O70099");
    /**
     * These and the MICE constants below are private, so other code reaches them only through the
     * list getters.
     */
    private final static HmModule M1710      = new ClassicModule("1710",       "M1_8TP_RJ45",   "C_Cu", "943 970-001", 8, "08T10099");
    private final static HmModule M1711      = new ClassicModule("1711",       "M1_8MM_SC",     "C_Fo", "943 970-101", 8, "08M20099");
    private final static HmModule M1712      = new ClassicModule("1712",       "M1_8SM_SC",     "C_Fo", "943 970-201", 8, "08S20099");
    private final static HmModule M1713      = new ClassicModule("1713",       "M1_8SFP",       "C_Fo", "943 970-301", 8, "08Z60099");

    // MICE media modules; 1401 and 1402 are the gigabit modules of MS30 and PowerMICE
    private final static HmModule M1001 = new ClassicModule("1001", "MM2_4TX1",        "C_Cu",   "943 722-101", 4, "04T10099");
    /**
     * A mixed module: "02M202T1" is two M2 ports and two T1 ports, four in all, with both groups
     * in use.
     */
    private final static HmModule M1002 = new ClassicModule("1002", "MM3_2FXM2_2TX1",  "C_CuFo", "943 761-101", 4, "02M202T1");
    private final static HmModule M1003 = new ClassicModule("1003", "MM3_4FXM2",       "C_Fo",   "943 764-101", 4, "04M20099");
    private final static HmModule M1004 = new ClassicModule("1004", "MM3_2FXS2_2TX1",  "C_CuFo", "943 762-101", 4, "02S202T1");
    private final static HmModule M1401 = new ClassicModule("1401", "MM4_4TX_SFP",     "C_Giga", "943 610-001", 4, "04O70099");
    private final static HmModule M1402 = new ClassicModule("1402", "MM4_2TX_SFP",     "C_Giga", "943 611-001", 2, "02O70099");

    /**
     * Private and abstract: the class only holds constants and is never instantiated.
     */
    private ClassicModuleList() {}

    /**
     * Holds M1502, M1503 and the eight fixed port blocks; M1501, M1501_G and M1550 are not in it.
     * Arrays.asList gives a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public static List<HmModule> getMACHModules() {
        return Arrays.asList(M1502, M1503, M1600, M1601, M1610, M1611, M1612, M1613, M1614, M1615);
    }

    /**
     * Only the four private media modules; the public M1701 and M1702_fixed are in no list here.
     */
    public static List<HmModule> getMACH100Modules() {
        return Arrays.asList(M1710, M1711, M1712, M1713);
    }

    public static List<HmModule> getMICEModules() {
        // The copy into an ArrayList is needed because the list from getModulesForMS20 is
        // fixed-size; the result is 1001 to 1004 followed by 1401 and 1402.
        List<HmModule> list = new ArrayList<HmModule>(getModulesForMS20());
        list.add(M1401);
        list.add(M1402);
        return list;
    }

    public static List<HmModule> getModulesForMS20() {
        return Arrays.asList(M1001, M1002, M1003, M1004);
    }
}
