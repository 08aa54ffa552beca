package com.renvaza.network.mib.constants;

/**
 * Constants of the P-BRIDGE-MIB.
 */
public abstract class P_BRIDGE_MIB
{

	private P_BRIDGE_MIB()
	{
		// This class should not be instantiated.
	}

	/**
	 * holds the values of dot1dGmrpStatus (EnabledStatus)
	 */
	public abstract static class DOT1_D_GMRP_STATUS
	{
		/**
		 * EnabledStatus uses 2, not 0, for disabled, so do not test the value against zero.
		 */
		public final static Integer ENABLED = 1;
		public final static Integer DISABLED = 2;
	}
}
