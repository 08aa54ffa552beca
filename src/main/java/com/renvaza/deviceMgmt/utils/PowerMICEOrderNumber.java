package com.renvaza.deviceMgmt.utils;

import java.io.IOException;
import java.io.StringReader;

/**
 * Class for parse and validate an PowerMICE ordernumber.
 * 
 * 
 */
public class PowerMICEOrderNumber extends ProductOrderNumber {

    // MS41..-xxx
    // ^^^^   ^^^
    // |      |- variant ( L2P, L3E, L3P, 5 )
    // |- series ( MS41 )

    private String variant;

    /**
     * Only the prefix is checked here; the variant is validated in the constructor.
     */
    protected static boolean isOrderNumber(String orderNumber) {
	return orderNumber.startsWith("MS41");
    }

    protected PowerMICEOrderNumber(String orderNumber) throws IllegalArgumentException {
	super(orderNumber);

	StringReader sr = new StringReader(orderNumber);
	try {
	    // series
	    read(sr, 4);
	    // Skips the fixed "28-" after "MS41". Example: "MS4128-L2P" gives variant "L2P".
	    sr.skip(3);

	    // variant
	    variant = read(sr, 3).trim();

	    // Every accepted variant has 28 Fast Ethernet ports. The count is set before the variant
	    // check.
	    numberOfFastEthernetPorts = 28;
	    if (!(variant.equals("L2P") || variant.equals("L3E") || variant.equals("L3P") || variant.equals("5"))) {
		throw new IllegalArgumentException("unknown or invalid ordernumber <" + orderNumber + ">");
	    }

	} catch (IOException e) {
	    // StringReader throws IOException only when closed, so this path is not expected on a
	    // fresh reader.
	    throw new IllegalArgumentException();
	}
    }

    /**
     * Checks if this is an MS4128 Layer 2 Professional device.
     * 
     * @return true if the variant is an MS4128-L2P
     */
    public boolean isMS4128_L2P() {
	return variant.equals("L2P");
    }

    /**
     * Checks if this is an MS4128 Layer 3 enhanced device.
     * 
     * @return true if the variant is an MS4128-L3E
     */
    public boolean isMS4128_L3E() {
	return variant.equals("L3E");
    }

    /**
     * Checks if this is an MS4128 Layer 3 Professional device.
     * 
     * @return true if the variant is an MS4128-L3P
     */
    public boolean isMS4128_L3P() {
	return variant.equals("L3P");
    }

    /**
     * Checks if this is an MS4128 Legacy device.
     * 
     * @return true if the variant is an MS4128-5
     */
    public boolean isOldHardware() {
	return variant.equals("5");
    }

}
