package com.renvaza.network.mib.constants;

/**
 * Constants of the POWER-ETHERNET-MIB.
 */
public abstract class POWER_ETHERNET_MIB
{

	private POWER_ETHERNET_MIB()
	{
		// This class should not be instantiated.
	}

	/**
	 * holds the values of pethPsePortDetectionStatus
	 */
	public abstract static class PethPsePortDetectionStatus
	{
		/**
		 * Compare this with the integer read from pethPsePortDetectionStatus.
		 */
		public final static Integer DELIVERING_POWER = 3;
	}

	/**
	 * holds the values of pethPsePortPowerPriority
	 */
	public abstract static class PethPsePortPowerPriority
	{
		/**
		 * A lower number means a higher priority: CRITICAL (1) comes before LOW (3).
		 */
		public final static Integer CRITICAL = 1;
		public final static Integer HIGH = 2;
		public final static Integer LOW = 3;
	}
}
