/*
 * Static predicates sort a hmSysProduct code into product families, each by an inclusive range of
 * codes or by a list checked with in(). getModuleCapacity builds on these predicates to give the
 * number of module slots. The class keeps no state and cannot be instantiated, so every method is
 * called statically.
 */
package com.renvaza.deviceMgmt;

/**
 * Decides the product family of a device by its product code (hmSysProduct),
 * see {@link HmProductConstants}.
 * 
 */
public final class HmProduct implements HmProductConstants {

	private HmProduct() {
	}

	/**
	 * Linear search of the listed codes; with no codes given the answer is false.
	 */
	private static boolean in(int product, int... codes) {
		for (int code : codes) {
			if (product == code)
				return true;
		}
		return false;
	}

	/**
	 * @return the number of module slots of the device, 1 for devices without modules
	 * @throws IllegalArgumentException if the product code is unknown
	 */
	public static int getModuleCapacity(Integer product) throws IllegalArgumentException {
		// Unboxing makes a null product throw a NullPointerException before any check, so the
		// product must not be null.
		int code = product.intValue();
		// Families are tried in this order and the first match wins; for example 921 fails the 6,
		// 7 and 4 slot tests and reaches the MACH104 comparison, giving 1.
		if (isMACH4002(product))
			return 6;
		if (isMS(product) || isPowerMICE(code) || isSubstation(code) || isSubstationGE(code))
			return 7;
		if (code == MACH102)
			return 4;
		if (isRS(code) || isRSR(code) || isOctopus(code) || isOSB(code) || isOS20(code) || isOS30(code)
				|| isOS32_10(code) || isOS32_18(code) || code == MACH104)
			return 1;
		// Any code outside the families above, such as 805 or 0, ends here.
		throw new IllegalArgumentException("unknown product " + product);
	}

	public static boolean isRS(int product) {
		// The range 700 to 780 also covers the RSB20 codes 730 to 734, RS40_0009 and RS_CS; only
		// RSR20 and RSR30 (760, 761) are taken out, so 731 counts as RS while 760 does not.
		return product >= RS20_0400T1T1 && product <= RS_CS && !isRSR(product);
	}

	public static boolean isRS_4Port(int product) {
		return in(product, RS20_0400T1T1, RS20_0400M2T1, RS20_0400M2M2);
	}

	public static boolean isRS_8Plus(int product) {
		return in(product, RS20_0800T1T1, RS20_0800M2M2, RS30_0802, RS22_0800, RS30_0802M4);
	}

	public static boolean isRS_16Plus(int product) {
		return in(product, RS20_1600T1T1, RS20_1600M2M2, RS30_1602, RS22_1600, RS30_1602M4);
	}

	public static boolean isRS_24Plus(int product) {
		return in(product, RS20_2400T1T1, RS20_2400M2M2, RS30_2402, RS22_2400, RS30_2402M4);
	}

	public static boolean isRS30_0802M4(Integer product) {
		return product.intValue() == RS30_0802M4;
	}

	public static boolean isRS30_1602M4(Integer product) {
		return product.intValue() == RS30_1602M4;
	}

	public static boolean isRS30_2402M4(Integer product) {
		return product.intValue() == RS30_2402M4;
	}

	public static boolean isRSB20(int product) {
		return product >= RSB20_0400 && product <= RSB20_0802M2;
	}

	public static boolean isRS40_0009(int product) {
		return product == RS40_0009;
	}

	public static boolean isRSR(int product) {
		return in(product, RSR20, RSR30);
	}

	public static boolean isMS(Integer product) {
		return in(product.intValue(), MS20, MS30);
	}

	public static boolean isMS20(Integer product) {
		return product.intValue() == MS20;
	}

	public static boolean isPowerMICE(int product) {
		return product == MS4128;
	}

	public static boolean isOctopus(int product) {
		// The inclusive range 800 to 804 takes in the PoE variants, while OSB20 at 820 is not an
		// OCTOPUS here.
		return product >= OCTOPUS_8M && product <= OCTOPUS_24M;
	}

	public static boolean isOctopus8M(int product) {
		return in(product, OCTOPUS_8M, OCTOPUS_8M_POE);
	}

	public static boolean isOctopus16M(int product) {
		return in(product, OCTOPUS_16M, OCTOPUS_16M_POE);
	}

	public static boolean isOctopus24M(int product) {
		return product == OCTOPUS_24M;
	}

	public static boolean isOSB(int product) {
		return in(product, OSB20, OSB21);
	}

	public static boolean isOS20(int product) {
		return product == OS20;
	}

	public static boolean isOS30(int product) {
		return product == OS30;
	}

	public static boolean isOS32_10(int product) {
		return product == OS32_10;
	}

	public static boolean isOS32_18(int product) {
		return product == OS32_18;
	}

	/**
	 * Only the MACH4002 range 910 to 914 counts, so MACH102 and MACH104 give false; the int is
	 * boxed for isMACH4002.
	 */
	public static boolean isMACH(int product) {
		return isMACH4002(product);
	}

	public static boolean isMACH4002(Integer product) {
		return product.intValue() >= MACH4002_48_4G && product.intValue() <= MACH4002_48G_3X;
	}

	public static boolean isMACH100(int product) {
		return in(product, MACH102, MACH104);
	}

	public static boolean isSubstation(int product) {
		return in(product, MAR1020, MAR1030);
	}

	public static boolean isSubstationGE(int product) {
		return in(product, MAR1040, MAR1140);
	}
}
