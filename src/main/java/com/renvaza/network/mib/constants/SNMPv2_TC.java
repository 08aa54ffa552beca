package com.renvaza.network.mib.constants;

import com.renvaza.network.mib.ObjectName;

/**
 * Constants of the SNMPv2-TC MIB: the names of its textual conventions
 * and the values of RowStatus and TruthValue.
 */
public abstract class SNMPv2_TC
{
	public final static ObjectName ROW_STATUS = new ObjectName("RowStatus", "SNMPv2-TC");
	public final static ObjectName TRUTH_VALUE = new ObjectName("TruthValue", "SNMPv2-TC");

	private SNMPv2_TC()
	{
		// This class should not be instantiated.
	}

	/**
	 * holds the values of the textual convention RowStatus
	 */
	public abstract static class RowStatus
	{
		public final static Integer ACTIVE = 1;
		public final static Integer NOT_IN_SERVICE = 2;
		public final static Integer NOT_READY = 3;
		/**
		 * CREATE_AND_GO and CREATE_AND_WAIT are only written; a row read back shows ACTIVE,
		 * NOT_IN_SERVICE or NOT_READY.
		 */
		public final static Integer CREATE_AND_GO = 4;
		public final static Integer CREATE_AND_WAIT = 5;
		public final static Integer DESTROY = 6;
	}

	/**
	 * holds the values of the textual convention TruthValue
	 */
	public abstract static class TruthValue
	{
		/**
		 * FALSE is 2, not 0, so a read value of 0 is neither TRUE nor FALSE.
		 */
		public final static Integer TRUE = 1;
		public final static Integer FALSE = 2;
	}
}
