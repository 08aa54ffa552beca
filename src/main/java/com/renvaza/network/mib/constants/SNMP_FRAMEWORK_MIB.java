/*
 * Holds two enums that tie textual convention constants to their integer codes. Each constant
 * stores its code and returns it from getValue. fromValue scans values() in order and throws
 * IllegalArgumentException for a code that no constant has.
 */
package com.renvaza.network.mib.constants;

/**
 * Constants of the SNMP-FRAMEWORK-MIB.
 */
public abstract class SNMP_FRAMEWORK_MIB
{

	private SNMP_FRAMEWORK_MIB()
	{
		// This class should not be instantiated.
	}

	/**
	 * the values of the textual convention SnmpSecurityLevel
	 */
	public enum SnmpSecurityLevel
	{
		/**
		 * The codes run from 1 to 3, so fromValue(0) throws.
		 */
		NO_AUTH_NO_PRIV(1), AUTH_NO_PRIV(2), AUTH_PRIV(3);

		private final int value;

		private SnmpSecurityLevel(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}

		public static SnmpSecurityLevel fromValue(int value)
		{
			for (SnmpSecurityLevel level : values())
			{
				if (level.value == value)
					return level;
			}
			throw new IllegalArgumentException("SnmpSecurityLevel " + value);
		}
	}

	/**
	 * the values of the textual convention SnmpMessageProcessingModel
	 */
	public enum SnmpMessageProcessingModel
	{
		/**
		 * These codes start at 0: fromValue(0) gives SNMPv1, and fromValue(4) throws.
		 */
		SNMPv1(0), SNMPv2c(1), SNMPv2u(2), SNMPv3(3);

		private final int value;

		private SnmpMessageProcessingModel(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}

		public static SnmpMessageProcessingModel fromValue(int value)
		{
			for (SnmpMessageProcessingModel model : values())
			{
				if (model.value == value)
					return model;
			}
			throw new IllegalArgumentException("SnmpMessageProcessingModel " + value);
		}
	}
}
