/*
 * Recognizes a fixed list of order numbers and constructs each one as the order number that the
 * static map pairs with it. The inherited parsing and getOrderNumber therefore work on that paired
 * number, not on the input.
 */
package com.renvaza.deviceMgmt.utils;

import java.util.HashMap;

public class TCSESMOrderNumber extends OpenRailOrderNumber {

	// TCSESM order number -> equivalent RS order number
	private static HashMap<String,String> map = new HashMap<String,String>();
	
	static {
		
		map.put("TCSESM043F23F0","RS20-0400T1T1SDAP");
		map.put("TCSESM043F1CU0","RS20-0400M2T1SDAP");
		map.put("TCSESM043F2CU0","RS20-0400M2M2SDAP");		
		map.put("TCSESM043F1CS0","RS20-0400S2T1SDAP");	
		map.put("TCSESM043F2CS0","RS20-0400S2S2SDAP");	
		
		map.put("TCSESM083F23F0","RS20-0800T1T1SDAP");
		map.put("TCSESM083F1CU0","RS20-0800T1M2SDHP");
		map.put("TCSESM083F2CU0","RS20-0800M2M2SDAP");
		map.put("TCSESM083F1CS0","RS20-0800T1S2SDHP");
		map.put("TCSESM083F2CS0","RS20-0800S2S2SDAP");
		map.put("TCSESM083F2CX0","RS20-0800M2S2SDAP");

		map.put("TCSESM103F23G0","RS30-0802T1T1SDAP");
		map.put("TCSESM103F2LG0","RS30-0802O6O6SDAP");
		
		map.put("TCSESM163F23F0","RS20-1600T1T1SDAP");
		map.put("TCSESM163F2CU0","RS20-1600M2M2SDAP");
		map.put("TCSESM163F2CS0","RS20-1600S2S2SDHP");
		
		map.put("TCSESM243F2CU0","RS20-2400M2M2SDAP");
		
	}

	protected TCSESMOrderNumber(final String orderNumber) throws IllegalArgumentException {
		
		// Translates before the parent sees the value, so "TCSESM043F23F0" is stored as
		// "RS20-0400T1T1SDAP". The argument is expected to be a key that isOrderNumber accepted.
		super(map.get(orderNumber));
	}
	
	protected static boolean isOrderNumber(final String orderNumber) {

		// Needs an exact match; the keys are already uppercase with no spaces, so the standardized
		// text from create matches them directly.
		return map.get(orderNumber)!=null;
	}
	
}
