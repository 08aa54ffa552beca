package com.renvaza.network.mib.constants;

/**
 *  this class will serve as a variable that binds to mib constants. This class
 * will define some static members for different applications for security
 * managers.
 *  
 *
 */
public class HMSECURITY2_MIB
{

	/**
	 * The class is not abstract, but this private constructor still prevents instances; the nested
	 * holders are reached statically.
	 */
	private HMSECURITY2_MIB()
	{
		//Do nothing
	}

	/**
	 * enumeration for Active flag of the default Password for the CLI Login for the
	 * Switch
	 *
	 *
	 */
	public abstract static class HM_SEC2_CLI_LOGIN_DEFAULT_PASSWORD_ACTIVE
	{
		/**
		 * These are autoboxed, so 1 and 2 are the shared cached Integer instances. == against new
		 * Integer fields such as those in HM_SEC2_FWL3PFOUT_PROTO is false even for equal numbers.
		 */
		public final static Integer ENABLE = 1;
		public final static Integer DISABLE = 2;
	}

	/**
	 * holds the variable for the FLow Monitor Actions.
	 *
	 */
	public abstract static class HM_SEC2_FLM_ACTION
	{
		/**
		 * These int compile-time constants are inlined into callers, so changing a value needs
		 * those callers recompiled. They can be used as switch case labels.
		 */
		public final static int OTHER = 1;
		public final static int START = 2;
		public final static int STOP = 3;
		public final static int CLEAR = 4;
	}

	/**
	 * holds the variable for the Admin state of Flow Monitor.
	 *
	 *
	 */
	public abstract static class HM_SEC2_FLM_ADMINSTATE
	{
		public final static int ENABLED = 1;
		public final static int DISABLED = 2;
	}

	/**
	 * holds the variable for the Automatic or manual ANy Rule Change Variable of
	 * the Flow Monitor.
	 *
	 */
	public abstract static class HM_SEC2_FLM_ANYRULECHANGE
	{
		public final static int AUTOMATIC = 1;
		public final static int MANUAL = 2;
	}

	/**
	 * holds the variable for different application state of Flow Monitor
	 *
	 */
	public abstract static class HM_SEC2_FLM_APPSTATE
	{
		/**
		 * States 2 and 3 both mean stopped and differ only in whether data is present, so a test
		 * for stopped must check both.
		 */
		public final static int OFF = 1;
		public final static int STOPPED_DATA_NOT_PRESENT = 2;
		public final static int STOPPED_DATA_PRESENT = 3;
		public final static int LEARNING = 4;
		public final static int TESTING = 5;
		public final static int PENDING = 6;
	}

	/**
	 * Holds the variable for the different circumstances reported by the Flow
	 * Monitor.
	 *
	 */
	public abstract static class HM_SEC2_FLM_INFOENUM
	{
		public final static int OTHER = 1;
		public final static int NORMAL = 2;
		public final static int RAMLOW = 3;
		public final static int RAMEMPTY = 4;
		public final static int CONNDROP = 5;
	}

	/**
	 * holds the variable for the Interfaces of the Flow Monitor
	 *
	 */
	public abstract static class HM_SEC2_FLM_INTERFACES
	{
		public final static int BOTH = 1;
		public final static int INTERNAL = 2;
		public final static int EXTERNAL = 3;
	}

	/**
	 * holds the variable for the Types of the Flow Monitor
	 *
	 */
	public abstract static class HM_SEC2_FLM_TYPE
	{
		public final static int LEARN = 1;
		public final static int TEST = 2;
	}

	/**
	 * holds the variable for the statuses of the DEVICE - Return Value will be OK
	 * or Out of sync.
	 *
	 */
	public abstract static class HM_SEC2_FMNV_STATE
	{
		public final static Integer OK = 1;
		public final static Integer OUT_OF_SYNC = 2;
	}

	/**
	 * holds the variable for the activate Action.
	 *
	 */
	public abstract static class HM_SEC2_FM_ACTION_ACTIVATE
	{
		public final static int OTHER = 1;
		public final static int ACTIVATE = 2;
	}

	/**
	 * holds the variable for the results returned by the activate Action.
	 *
	 */
	public abstract static class HM_SEC2_FM_ACTION_ACTIVATE_RESULT
	{
		/**
		 * OK is 1 here, while HM_FS_ACTION_RESULT uses 1 for OTHER and 3 for OK, so the results of
		 * the two actions are not read with the same constants.
		 */
		public final static int OK = 1;
		public final static int PARAM_ERROR = 2;
		public final static int BUSY = 3;
	}

	/**
	 * holds the variable for destination of type - into the server.
	 *
	 */
	public abstract static class HM_SEC2_FM_ACTION_DESTINATION_TYPE
	{
		/**
		 * This uses the same 1 to 3 as HM_SEC2_FM_ACTION_SOURCE_TYPE. SYSTEM (4) exists only as a
		 * source and has no destination counterpart.
		 */
		public final static int NV = 1;
		public final static int ACA = 2;
		public final static int RUNNINGCONFIG = 3;
	}

	/**
	 * holds the variable for the type of item the action is performed on.
	 *
	 */
	public abstract static class HM_SEC2_FM_ACTION_ITEM_TYPE
	{
		public final static int CONFIG = 1;
		public final static int FIRMWARE = 2;
		public final static int EVENTLOG = 3;
		public final static int CERTS = 4;
		public final static int SYSINFO = 5;
	}

	/**
	 * enumeration for the source of type - from the server.
	 *
	 */
	public abstract static class HM_SEC2_FM_ACTION_SOURCE_TYPE
	{
		public final static int NV = 1;
		public final static int ACA = 2;
		public final static int RUNNINGCONFIG = 3;
		public final static int SYSTEM = 4;
	}

	/**
	 * enumeration Action to be performed HM_SEC2_FM_ACTION_TYPE
	 *
	 */
	public abstract static class HM_SEC2_FM_ACTION_TYPE
	{
		public final static int OTHER = 1;
		public final static int COPY = 2;
		public final static int CLEAR = 3;
	}

	/**
	 * holds the variable for the type of Proto of the outgoing firewall rules
	 *
	 */
	public abstract static class HM_SEC2_FWL3PFOUT_PROTO
	{
		public final static Integer ANY = new Integer(1);
		public final static Integer TCP = new Integer(2);
		public final static Integer UDP = new Integer(3);
		public final static Integer ICMP = new Integer(4);
	}

	/**
	 * holds the variable for the Action taken when packet matches to firewall rule.
	 *
	 */
	public abstract static class HM_SEC2_FWL3PF_ACTION
	{
		public final static int ACCEPT = 1;
		public final static int DROP = 2;
		public final static int REJECT = 3;
	}

	/**
	 * holds the variable for the type of logging while the Packet for the Rule
	 * occurs.
	 *
	 */
	public abstract static class HM_SEC2_FWL3PF_LOG
	{
		/**
		 * LOG_AND_TRAP (3) is a third state, so a boolean view of this field loses it.
		 */
		public final static int ENABLE = 1;
		public final static int DISABLE = 2;
		public final static int LOG_AND_TRAP = 3;
	}

	/**
	 * holds the variable for the Log in for Firewall.
	 *
	 */
	public abstract static class HM_SEC2_FW_USER_LOGINSTATUS
	{
		public final static int LOGOUT = 1;
		public final static int LOGIN = 2;
	}

	/**
	 * holds the variable for Network Interface Action that can be performed on
	 * Switch.
	 *
	 */
	public abstract static class HM_SEC2_NET_ACTION
	{
		public final static int OTHER = 1;
		public final static int ACTIVATE = 2;
		public final static int FLUSHSTATES = 3;
	}

	/**
	 * holds the variable for the Ping Result for the Switch
	 *
	 */
	public abstract static class HM_SEC2_NET_PING_RESULT
	{
		public final static int ACTIVATE = 2;
		public final static int REACHABLE = 2;
		public final static int UNREACHABLE = 3;
		public final static int PINGING = 4;
	}

	/**
	 * holds the variable for the states of HM_SEC2_NET_PROTO of the Switch
	 *
	 *
	 */
	public abstract static class HM_SEC2_NET_PROTO
	{
		public final static Integer NONE = new Integer(1);
		public final static Integer DHCP = new Integer(2);
	}

	/**
	 * holds the variable for the HM_SEC2_WEB_LOGIN_ACCESS_WEB with respect to
	 * Security2 Application.
	 *
	 */
	public abstract static class HM_SEC2_WEB_LOGIN_ACCESS_WEB
	{
		public final static Integer ENABLE = 1;
		public final static Integer DISABLE = 2;
	}
}
