package com.renvaza.network.mib.constants;

/**
 * Constants of the MAU-MIB.
 */
public abstract class MAU_MIB
{

	private MAU_MIB()
	{
		// This class should not be instantiated.
	}

	/**
	 * holds the values of ifMauMediaAvailable (IANAifMauMediaAvailable)
	 */
	public abstract static class IF_MAU_MEDIA_AVAILABLE
	{
		/**
		 * Compare this with the integer read from ifMauMediaAvailable; it is the only value
		 * defined here.
		 */
		public final static Integer AVAILABLE = 3;
	}
}
