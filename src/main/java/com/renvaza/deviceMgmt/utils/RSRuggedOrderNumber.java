package com.renvaza.deviceMgmt.utils;

import java.io.IOException;
import java.io.StringReader;

/**
 * Class for parse and validate a RS rugged ordernumber.
 * 
 * 
 */
public class RSRuggedOrderNumber extends OpenRailOrderNumber {

    // matches to "RSR20..." or "RSR30..."

    protected static boolean isOrderNumber(String orderNumber) {

	// Prefix only; layout errors surface in the constructor.
	if (orderNumber.startsWith("RSR20") || orderNumber.startsWith("RSR30"))
	    return true;

	return false;
    }

    protected RSRuggedOrderNumber(String orderNumber) throws IllegalArgumentException {
	// Sets the field directly and parses the fixed-width layout here: 5-character design, a
	// separator, 2-digit FE count, then 2-digit GE count.
	this.orderNumber = orderNumber;

	StringReader sr = new StringReader(orderNumber);
	try {
	    // series
	    design = read(sr, 5);

	    // separator
	    sr.skip(1);
	    // Non-numeric digits raise NumberFormatException, which is wrapped below.
	    numberOfFastEthernetPorts = Integer.parseInt(read(sr, 2));
	    
	    numberOfGigabitEthernetPorts = Integer.parseInt(read(sr, 2));
	    
	    // uplink ports
	    readUplinkPorts(sr);

	    rest_Ports = read(sr, 2);

	    // temperature
	    temperatureRange = read(sr, 1);

	    // power supply
	    powersuppply = read(sr, 1);

	    // second power supply
	    powersuppply2 = read(sr, 1);

	    // separator
	    sr.skip(1);

	    // software version (only P is accepted)
	    swVersion = read(sr, 1);

	    // Any software version other than "P" is rejected.
	    if (!swVersion.equals("P"))
		throw new IllegalArgumentException("unknown or invalid ordernumber <" + orderNumber + ">");

	    // When isRS20() holds, any nonzero gigabit count is rejected.
	    if (isRS20() && numberOfGigabitEthernetPorts != 0)
		throw new IllegalArgumentException("FastEthernetSwitch cannot contain Gigabit Ports");

	} catch (IOException ie) {
	    // Both failures are wrapped, so callers only ever see IllegalArgumentException.
	    throw new IllegalArgumentException(ie);
	} catch (NumberFormatException ne) {
	    throw new IllegalArgumentException(ne);
	}
    }

    /**
     * Checks if this is an RSR20 switch.
     * 
     * @return true if this is an rsr20
     */
    public boolean isRSR20() {
	return design.equals("RSR20");
    }

    /**
     * Checks if this is an RSR30 switch.
     * 
     * @return true if this is an rsr30
     */
    public boolean isRSR30() {
	return design.equals("RSR30");
    }

}
