package com.renvaza.deviceMgmt;

/**
 * The product codes a device reports in hmSysProduct.
 * The device images and {@link HmProduct} decide the product family by these codes;
 * the switch stand-in's data uses them too.
 * 
 */
public interface HmProductConstants {

	// RS rail switches: 4, 8, 16 and 24 Fast Ethernet ports, with 2 or 4 uplinks
	int RS20_0400T1T1 = 700;
	int RS20_0400M2T1 = 701;
	int RS20_0400M2M2 = 702;
	int RS20_0800T1T1 = 703;
	int RS20_0800M2M2 = 704;
	int RS20_1600T1T1 = 705;
	int RS20_1600M2M2 = 706;
	int RS20_2400T1T1 = 707;
	int RS20_2400M2M2 = 708;
	int RS30_0802 = 709;
	int RS30_1602 = 710;
	int RS30_2402 = 711;
	int RS22_0800 = 720;
	int RS22_1600 = 721;
	int RS22_2400 = 722;
	int RS30_0802M4 = 723;
	int RS30_1602M4 = 724;
	int RS30_2402M4 = 725;
	int RSB20_0400 = 730;
	int RSB20_0800 = 731;
	int RSB20_0800M2 = 732;
	int RSB20_0802 = 733;
	int RSB20_0802M2 = 734;
	int RS40_0009 = 740;
	/**
	 * RS_CS ends the range used by HmProduct.isRS, so any new code from 700 to 780 counts as RS
	 * unless it is excluded there.
	 */
	int RS_CS = 780;

	// RSR rugged rail switches
	int RSR20 = 760;
	int RSR30 = 761;

	// MICE modular switches and PowerMICE
	int MS20 = 600;
	int MS30 = 601;
	int MS4128 = 610;

	// OCTOPUS switches
	int OCTOPUS_8M = 800;
	int OCTOPUS_8M_POE = 801;
	int OCTOPUS_16M = 802;
	int OCTOPUS_16M_POE = 803;
	/**
	 * OCTOPUS_24M closes the isOctopus range that starts at OCTOPUS_8M.
	 */
	int OCTOPUS_24M = 804;
	int OSB20 = 820;
	int OSB21 = 821;
	int OS20 = 830;
	int OS30 = 831;
	int OS32_10 = 840;
	int OS32_18 = 841;

	// MACH backbone switches
	int MACH4002_48_4G = 910;
	int MACH4002_24G = 911;
	int MACH4002_48G = 912;
	int MACH4002_24G_3X = 913;
	/**
	 * MACH4002_48G_3X ends the isMACH4002 range; keep all MACH4002 codes between 910 and 914.
	 */
	int MACH4002_48G_3X = 914;
	int MACH102 = 920;
	int MACH104 = 921;

	// MAR substation switches: Fast Ethernet and Gigabit Ethernet
	int MAR1020 = 950;
	int MAR1030 = 951;
	int MAR1040 = 960;
	int MAR1140 = 961;
}
