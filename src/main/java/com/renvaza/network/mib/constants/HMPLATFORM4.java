/*
 * Holds the integer codes for VLAN clearing, voice VLAN authentication mode and voice VLAN mode as
 * constants in nested holder classes that are never instantiated.
 */
package com.renvaza.network.mib.constants;

public abstract class HMPLATFORM4
{

	private HMPLATFORM4()
	{
		// This class should not be instantiated.
	}

	public abstract static class HM_AGENT_CLEAR_VLAN
	{
		/**
		 * These are distinct boxed objects made by new Integer, so compare them with equals, not
		 * ==.
		 */
		public static final Integer ENABLE = new Integer(1);
		public static final Integer DISABLE = new Integer(2);
	}

	public abstract static class HM_AGENT_PORT_VOICE_VLAN_AUTH_MODE
	{
		/**
		 * Plain int constants here, unlike the Integer ones above, so they compare by value and
		 * need no unboxing.
		 */
		public static final int ENABLE = 1;
		public static final int DISABLE = 2;
	}

	public abstract static class HM_AGENT_PORT_VOICE_VLAN_MODE
	{
		public static final int NONE = 1;
		public static final int VLANID = 2;
		public static final int DOT1P = 3;
		public static final int VLANIDANDDOT1P = 4;
		public static final int UNTAGGED = 5;
		public static final int DISABLE = 6;
	}
}
