/*
 * Checks that ProductOrderNumber.create returns the subclass that matches an order number's
 * product family, and that it throws IllegalArgumentException for text it does not recognize.
 */
package com.renvaza.deviceMgmt.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ProductOrderNumberTest {

	@Test
	void createRecognisesEachFamily() {
		// LinkedHashMap keeps the listed order, so the families are checked in that order, and
		// each failure message is the order number that was tried.
		Map<String, Class<?>> families = new LinkedHashMap<String, Class<?>>();
		families.put("MACH102-8TP", MACH100OrderNumber.class);
		families.put("MACH4002-48G-L3P", MACHOrderNumber.class);
		// The numeric form is expected to give the same class as the named MACH4002 number above.
		families.put("943 911-301", MACHOrderNumber.class);
		families.put("MACH104-20TX-F", MACH100GEOrderNumber.class);
		families.put("OCTOPUS-8M", OctopusOrderNumber.class);
		families.put("MAR1030-CCTTTTTTTTTTTTMMMMVVVV9999SHH-P", MAROrderNumber.class);
		families.put("MAR1140-4C4C4C4C9999ELLHPHH", MARGEOrderNumber.class);
		families.put("RSR20-0800T1T1T1SCCHPHH-P", RSRuggedOrderNumber.class);
		families.put("RS20-0800T1T1SDAP", OpenRailOrderNumber.class);
		families.put("MS20-0800SAAE", MICEOrderNumber.class);
		families.put("MS4128-L2P", PowerMICEOrderNumber.class);
		families.put("OS20-000800T5T5TBBP", OctopusOSOrderNumber.class);
		families.put("TCSESM083F23F0", TCSESMOrderNumber.class);
		// These two numbers differ only in their last character, yet each must produce its own
		// class.
		families.put("TCSESM083F23F1", TCSESMEOrderNumber.class);
		families.put("ESM 802-TG", ESMOrderNumber.class);
		families.put("BAT54-F X2 BG", BatOrderNumber.class);
		for (Map.Entry<String, Class<?>> family : families.entrySet()) {
			assertEquals(family.getValue(), ProductOrderNumber.create(family.getKey()).getClass(), family.getKey());
		}

		ProductOrderNumber bat = ProductOrderNumber.create("BAT54-F X2 BG");
		assertEquals(true, ((BatOrderNumber) bat).isBAT54F_X2_BG());
		// Beyond choosing the class, create must also fill in the port count of the variant.
		assertEquals(5, bat.getNumberOfPorts());
		assertEquals(16, ProductOrderNumber.create("ESM 802-TG").getNumberOfPorts());
	}

	@Test
	void createRejectsUnknownOrderNumber() {
		assertThrows(IllegalArgumentException.class, () -> ProductOrderNumber.create("XYZ-1"));
		// A known family prefix with a variant the code does not know is also refused.
		assertThrows(IllegalArgumentException.class, () -> ProductOrderNumber.create("BAT54-F X3"));
		// a numeric order number the lookup table does not hold
		assertThrows(IllegalArgumentException.class, () -> ProductOrderNumber.create("943 999-999"));
	}
}
