/*
 * Parses an MS20 or MS30 order number at fixed positions: 4-character design, one skipped
 * character, two-digit fast-ethernet and gigabit counts, then temperature, power supply, approvals
 * and software code. MS20 must have no gigabit ports, and only software codes "P" and "E" are
 * accepted.
 */
package com.renvaza.deviceMgmt.utils;

import java.io.IOException;
import java.io.StringReader;

public class MICEOrderNumber extends OpenVariantOrderNumber {
    protected static boolean isOrderNumber(String orderNumber) {
        return orderNumber.startsWith("MS20") || orderNumber.startsWith("MS30");
    }

    protected MICEOrderNumber(String rawOrderNumber) throws IllegalArgumentException {
        super(rawOrderNumber);

        try {
            StringReader sr = new StringReader(rawOrderNumber);

            design = read(sr, 4);

            // skip one character
            sr.skip(1);

            // parseInt failures throw NumberFormatException, which is itself an
            // IllegalArgumentException and reaches the caller unwrapped.
            numberOfFastEthernetPorts = Integer.parseInt(read(sr, 2));
            numberOfGigabitEthernetPorts = Integer.parseInt(read(sr, 2));

            temperatureRange = read(sr, 1);
            powersuppply = read(sr, 1);
            approvals = read(sr, 1);
            swVersion = read(sr, 1);

            // A gigabit field of 02 on an MS20 is rejected here; only 00 passes.
            if (isMS20() && numberOfGigabitEthernetPorts != 0)
                throw new IllegalArgumentException(
                        "FastEthernetSwitch cannot contain Gigabit Ports");

            if (!swVersion.equals("P") && !swVersion.equals("E"))
                throw new IllegalArgumentException(
                        "unknown or invalid ordernumber <" + rawOrderNumber
                                + ">");
        } catch (IOException e) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * True only for a count of 16 on an MS20 or MS30 design.
     */
    public boolean isExtensionBackplanePossible() {
        return getFastEthernetPorts() == 16 && (isMS20() || isMS30());
    }

    /**
     * The slot methods map counts 8, 16 and 24 to 2, 4 and 6 slots, four ports per slot; any other
     * count gives false for all three.
     */
    public boolean has2FastEthernetSlots() {
        return getFastEthernetPorts() == 8;
    }

    public boolean has4FastEthernetSlots() {
        return getFastEthernetPorts() == 16;
    }

    public boolean has6FastEthernetSlots() {
        return getFastEthernetPorts() == 24;
    }

    public boolean isMS20() {
        return design.equals("MS20");
    }

    public boolean isMS30() {
        return design.equals("MS30");
    }
}
