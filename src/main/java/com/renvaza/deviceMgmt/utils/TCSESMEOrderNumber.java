/*
 * Accepts only the listed TCSESM-E codes, with or without a trailing C, and parses each as one of
 * three RSR20 numbers through RSRuggedOrderNumber, which supplies the port counts and its own
 * validity checks.
 */
package com.renvaza.deviceMgmt.utils;

import java.util.HashMap;

/**
 * Class for parse and validate a TCSESM-E ordernumber.
 * 
 * 
 */
public class TCSESMEOrderNumber extends RSRuggedOrderNumber {

	private static HashMap<String, String> map = new HashMap<String, String>();
    /**
     * RSRuggedOrderNumber reads the "08" and "00" after the dash as 8 fast and 0 gigabit ports.
     */
    private static final String RSR20_T1 = "RSR20-0800T1T1T1SCCHPHHXX.X.";
    private static final String RSR20_M2 = "RSR20-0800M2M2T1SCCHPHHXX.X.";
    private static final String RSR20_S2 = "RSR20-0800S2S2T1SCCHPHHXX.X.";
	
    // maps TCSESM-E order numbers to the matching RSR20 order numbers
    static {
        
        map.put("TCSESM083F23F1", RSR20_T1);
        map.put("TCSESM063F2CU1", RSR20_M2);
        map.put("TCSESM063F2CS1", RSR20_S2);

        map.put("TCSESM083F23F1C", RSR20_T1);
        map.put("TCSESM063F2CU1C", RSR20_M2);
        map.put("TCSESM063F2CS1C", RSR20_S2);
    }
    

	protected TCSESMEOrderNumber(String orderNumber) throws IllegalArgumentException {
		    super(map.get(orderNumber));
	}

	protected static boolean isOrderNumber(String orderNumber) {
	    // Exact-key test against the standardized text that create passes in.
	    if (map.get(orderNumber) == null)
	        return false;
	    
	    return true;
	}
}
