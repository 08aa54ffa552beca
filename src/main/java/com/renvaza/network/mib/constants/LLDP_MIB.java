package com.renvaza.network.mib.constants;

/**
 * Constants of the LLDP-MIB (IEEE 802.1AB).
 */
public abstract class LLDP_MIB
{

	private LLDP_MIB()
	{
		// This class should not be instantiated.
	}

	/**
	 * holds the values of the textual convention LldpChassisIdSubtype
	 */
	public abstract static class LldpChassisIdSubtype
	{
		/**
		 * The values are the enumeration numbers carried on the wire, so the gaps between them
		 * must stay.
		 */
		public final static Integer INTERFACE_ALIAS = 2;
		public final static Integer MAC_ADDRESS = 4;
		public final static Integer INTERFACE_NAME = 6;
		public final static Integer LOCAL = 7;
	}
}
