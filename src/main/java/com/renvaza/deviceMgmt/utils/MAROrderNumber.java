/*
 * Parses a fixed-position MAR order number into a switch type, a gigabit uplink code, twelve
 * two-letter module slots and single-letter option fields. The constructor reads in strict order:
 * 3-character design, 4-character type, one skipped character, 2-character gigabit code, twelve
 * module codes, temperature, two power supply codes, another skipped character and the software
 * code. Order matters because the gigabit check calls isFastEthernet, which needs type, and the
 * port count adds an extra port based on type. Any read failure, unknown code or disallowed
 * combination ends construction with IllegalArgumentException.
 */
package com.renvaza.deviceMgmt.utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Vector;

public class MAROrderNumber extends OpenVariantOrderNumber {
    /**
     * Same text as the empty-slot code that the module and gigabit checks below compare against.
     */
    public static final String INVALID_MODULE = "99";

    /**
     * Read before the gigabit and module fields, since isFastEthernet and the extra-port rule both
     * test it.
     */
    private String type; // Switch Type (1020, 1030, ...)

    /**
     * One two-letter module code per slot, filled in order by getFastEthernetPorts; an allowed
     * code counts two ports and "99" counts none.
     */
    private String[] port = new String[12];

    // "CC" = 2 SFP ports, "4T", "OT" or "4O" = 4 ports, "99" = none
    private String gigabitPort;

    /**
     * Module codes worth two fast-ethernet ports each; any code other than these or "99" makes
     * parsing fail.
     */
    private static final String[] ALLOWED_FAST_ETHERNET_MODULES = { "TT",
            "MM", "JJ", "NN", "VV", "UU", "LL", "GG", "ZZ", "RR", "FF" };

    /**
     * Prefix test only; strings that MARGEOrderNumber.isOrderNumber accepts are left to that class
     * even though they also start with "MAR".
     */
    protected static boolean isOrderNumber(String orderNumber) {
        return orderNumber.startsWith("MAR")
                && !MARGEOrderNumber.isOrderNumber(orderNumber);
    }

    protected MAROrderNumber(String rawOrderNumber) {
        super(rawOrderNumber);
        StringReader sr = new StringReader(rawOrderNumber);

        try {
            design = read(sr, 3);
            type = read(sr, 4);

            // skip one character
            sr.skip(1);

            // Must run after type is read, because the check right after calls isFastEthernet,
            // which compares type.
            numberOfGigabitEthernetPorts = getGigabitPorts(sr);
            if (isFastEthernet() && hasGigabitPorts()) {
                throw new IllegalArgumentException(
                        "FastEthernetSwitch cannot contain Gigabit Ports");
            }

            // For type 1120 with modules TT, MM and ten times 99 this yields 2 + 2 + 1 = 5.
            numberOfFastEthernetPorts = getFastEthernetPorts(sr);

            temperatureRange = read(sr, 1);
            powersuppply = read(sr, 1);
            powersuppply2 = read(sr, 1);
            sr.skip(1);
            swVersion = read(sr, 1);

            // Only the "P" software code is accepted.
            if (!swVersion.equals("P"))
                throw new IllegalArgumentException(
                        "unknown or invalid ordernumber <" + rawOrderNumber
                                + ">");
        } catch (IOException e) {
            // Reader errors surface as IllegalArgumentException with the cause kept.
            throw new IllegalArgumentException(e);
        }
    }

    private int getFastEthernetPorts(StringReader sr)
            throws IllegalArgumentException {
        int ports = 0;

        Vector allowedFastEthernetPorts = new Vector(Arrays
                .asList(ALLOWED_FAST_ETHERNET_MODULES));

        // read the 12 port modules
        for (int i = 0; i < 12; i++) {
            try {
                port[i] = read(sr, 2);
            } catch (IOException e) {
                throw new IllegalArgumentException();
            }

            if (allowedFastEthernetPorts.contains(port[i])) {
                ports += 2;
            } else if (!port[i].equals("99")) {
                throw new IllegalArgumentException("invalid port type <"
                        + port[i] + ">");
            }
        }

        // These four types get one port beyond the modules, the same set hasExtraPort tests.
        if (is1120() || is1122() || is1130() || is1132()) // extra port
            ports += 1;

        return ports;
    }

    private int getGigabitPorts(StringReader sr)
            throws IllegalArgumentException {
        try {
            gigabitPort = read(sr, 2);
        } catch (IOException e) {
            // wird nicht passieren
            throw new IllegalArgumentException();
        }

        // A code of "99" means no gigabit ports and returns 0 before the code table is consulted.
        if (!hasGigabitPorts())
            return 0;

        if (gigabitPort.equals("CC")) // 2 SFP ports
            return 2;
        else if (gigabitPort.equals("4T") || gigabitPort.equals("OT")
                || gigabitPort.equals("4O"))
            return 4;
        else
            throw new IllegalArgumentException("invalid gigabitPort");
    }

    public boolean isFastEthernet() {
        return is1020() || is1022() || is1120() || is1122();
    }

    public boolean is1020() {
        return type.equals("1020");
    }

    public boolean is1030() {
        return type.equals("1030");
    }

    public boolean is1022() {
        return type.equals("1022");
    }

    public boolean is1032() {
        return type.equals("1032");
    }

    public boolean is1120() {
        return type.equals("1120");
    }

    public boolean is1130() {
        return type.equals("1130");
    }

    public boolean is1122() {
        return type.equals("1122");
    }

    public boolean is1132() {
        return type.equals("1132");
    }

    /**
     * Relies on gigabitPort having been read by the constructor.
     */
    public boolean hasGigabitPorts() {
        return !gigabitPort.equals("99");
    }

    public String getGigabitPortId() {
        return gigabitPort;
    }

    /**
     * Extra Port for SFP (iQ), Fiber Optics (FPR) or PoE(FP)
     */
    public boolean hasExtraPort() {
        return is1120() || is1122() || is1130() || is1132();
    }

    public boolean has2GigabitPorts() {
        return gigabitPort.equals("CC");
    }

    public boolean has4G_SFP_RJ45_Ports() {
        return gigabitPort.equals("OT");
    }

    public boolean has4G_SFP_Ports() {
        return gigabitPort.equals("4O");
    }

    public boolean has4G_RJ45_Ports() {
        return gigabitPort.equals("4T");
    }

    /**
     * Hands out the internal array itself, so writes by callers change this object's slot codes.
     */
    public String[] getPort() {
        return port;
    }

    /**
     * Returns the shared static array, so changes by a caller affect every later module check.
     */
    public static String[] getAllowedModules() {
        return ALLOWED_FAST_ETHERNET_MODULES;
    }
}
