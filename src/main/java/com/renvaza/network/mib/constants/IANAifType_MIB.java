package com.renvaza.network.mib.constants;

/**
 * Constants of the IANAifType-MIB.
 */
public abstract class IANAifType_MIB
{

	private IANAifType_MIB()
	{
		// This class should not be instantiated.
	}

	/**
	 * holds values of the textual convention IANAifType
	 */
	public abstract static class IANAifType
	{
		public final static Integer OTHER = 1;
		public final static Integer L2VLAN = 135;
		/**
		 * 161 lies outside the Integer cache of -128 to 127, so compare with equals, not ==.
		 */
		public final static Integer IEEE8023_ADLAG = 161;
	}
}
