package com.renvaza.network.mib.constants;

/**
 * 
 * this class will serve as a variable that binds to Arc mib constants. This
 * class will define some static members for ARC connection. can add more
 * constants on need basis
 * 
 *
 */
public class HMRINGARC_MGMT_SNMP_MIB
{

	/**
	 * Default Constructor for the class {@link HMRINGARC_MGMT_SNMP_MIB}.
	 *
	 */
	private HMRINGARC_MGMT_SNMP_MIB()
	{

	}

	/**
	 * holds the variable for the ARC Check Status Type of the mibValues.
	 *
	 *
	 */
	public abstract static class HM_ARC_CHECK_STATUS_TYPE
	{
		/**
		 * Codes run 1 to 10 without gaps. CONFIG_FAILED is 6 here but 7 in
		 * HM_ARC_MANAGER_ACTION_RESULT, so check statuses and manager results must not share one
		 * lookup.
		 */
		public final static Integer OTHER_RM = new Integer(1);
		public final static Integer LOOP = new Integer(2);
		public final static Integer ALREADY_CONFIGURED = new Integer(3);
		public final static Integer UNSUPPORTED_OPERATION = new Integer(4);
		public final static Integer OPEN_RING = new Integer(5);

		/** Indicates, that the configuration failed. */
		public final static Integer CONFIG_FAILED = new Integer(6);
		public final static Integer DUPLEX_MODE = new Integer(7);

		/** There was no response from devices capable for HIPER-Ring(ARCs) */
		public final static Integer NO_ARC_DEVICES = new Integer(8);

		/** The state of the HIPER-Ring port of one ring is not 'up'. */
		public final static Integer PORT_STATE = new Integer(9);

		/** not used, only to explain the hmArcCheckStatusInfo */
		public final static Integer INFO = new Integer(10);
	}

	/**
	 * holds the variable for the Admin status of the ARC Client.
	 *
	 *
	 */
	public abstract static class HM_ARC_CLIENT_ADMIN_STATUS
	{
		/**
		 * There are three states, so mapping this field to a boolean loses CHECK_ONLY.
		 */
		public final static Integer ENABLED = new Integer(1);
		public final static Integer DISABLED = new Integer(2);

		/**
		 * If check only is set, then the check action can be performed but not the
		 * configuration of the new ring topology..
		 */
		public final static Integer CHECK_ONLY = new Integer(3);
	}

	/**
	 * holds the variable for the actions of the ARC Manager.
	 *
	 *
	 */
	public abstract static class HM_ARC_MANAGER_ACTION
	{
		public final static Integer NO_ACTION = new Integer(1);
		public final static Integer CHECK_TOPOLOGY = new Integer(2);
		public final static Integer CONFIGURE_RING = new Integer(3);
	}

	/**
	 * holds the variable for the action results of the ARC Manager.
	 *
	 *
	 */
	public abstract static class HM_ARC_MANAGER_ACTION_RESULT
	{
		/**
		 * NO_ACTION is 1 here as in HM_ARC_MANAGER_ACTION, but no other result code matches an
		 * action code. OPEN_RING happens to be 5 both here and in HM_ARC_CHECK_STATUS_TYPE.
		 */
		public final static Integer NO_ACTION = new Integer(1);
		public final static Integer PENDING = new Integer(2);
		public final static Integer CLOSED_RING = new Integer(3);
		public final static Integer CONFIGURED_RING = new Integer(4);
		public final static Integer OPEN_RING = new Integer(5);
		public final static Integer INVALID_TOPOLOGY = new Integer(6);
		public final static Integer CONFIG_FAILED = new Integer(7);
		public final static Integer CONFIG_SUCCESSFUL = new Integer(8);
	}

	/**
	 * holds the variable for the Admin status of the ARC Manager.
	 *
	 *
	 */
	public abstract static class HM_ARC_MANAGER_ADMIN_STATUS
	{
		public final static Integer ENABLED = new Integer(1);
		public final static Integer DISABLED = new Integer(2);
	}
}
