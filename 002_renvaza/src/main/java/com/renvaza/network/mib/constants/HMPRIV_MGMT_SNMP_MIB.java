package com.renvaza.network.mib.constants;

/**
 * 
 * this class will serve as a variable that binds to mib constants. This class
 * will define some static members that helps communication between network and
 * api server
 * 
 *
 */
public abstract class HMPRIV_MGMT_SNMP_MIB
{

	/**
	 * Being private, this constructor leaves no way to instantiate the abstract outer class or
	 * subclass it from outside this file. It only groups the nested constant holders.
	 */
	private HMPRIV_MGMT_SNMP_MIB()
	{
		// This class should not be instantiated.
	}

	/**
	 * 
	 * holds the variable for the DIP Switch attributes for the Device.
	 *
	 *
	 */
	public abstract static class DIPSwitchState
	{
		/**
		 * Each value is a distinct object made by new Integer, so compare with equals. == against
		 * another Integer holding the same number is false unless it is this very field.
		 */
		public final static Integer ON = new Integer(1);
		public final static Integer OFF = new Integer(2);
	}

	/**
	 * holds the variable for the actions performed on the Switch.
	 *
	 *
	 */
	public abstract static class HM_ACTION
	{
		/**
		 * Codes 8, 9 and 11 are absent, so the values cannot serve as array indexes or a loop
		 * range. HM_SYS_GROUP_ACTION repeats 1 to 10 but has no counterpart to GBL_RESET.
		 */
		public final static Integer OTHER = new Integer(1);
		public final static Integer RESET = new Integer(2);
		public final static Integer RESET_STATS = new Integer(3);
		public final static Integer RESET_FDB = new Integer(4);
		public final static Integer RESET_ARP = new Integer(5);
		public final static Integer RESET_L3_STATS = new Integer(6);
		public final static Integer RESET_L4_7STATS = new Integer(7);
		public final static Integer HOT_RESTART = new Integer(10);
		public final static Integer GBL_RESET = new Integer(12);
	}

	/**
	 * holds the variable for the various auto disable reasons of the Switch
	 *
	 *
	 */
	public abstract static class HM_AUTO_DISABLE_REASONS
	{
		public final static Integer LINK_FLAP = new Integer(1);
		public final static Integer CRC_ERROR = new Integer(2);
		public final static Integer OVERLOAD_DETECTION = new Integer(3);
	}

	/**
	 * holds the variable for the configuration status of the data in nonvolatile
	 * memory.
	 *
	 */
	public abstract static class HM_CONFIGURATION_STATUS
	{
		/**
		 * These are autoboxed, and boxing 1 or 2 always yields the shared cached instance, so ==
		 * holds against other boxed 1s and 2s. It does not hold against the new Integer fields of
		 * the other classes, so use equals.
		 */
		public static final Integer OK = 1;
		public static final Integer NOT_IN_SYNC = 2;
	}

	/**
	 * holds the variable for the hmFSFwWatchDogAdminStatus of the switch
	 *
	 *
	 */
	public abstract static class HM_CONFIG_WATCHDOG_ADMIN_STATUS
	{
		public final static Integer ENABLE = new Integer(1);
		public final static Integer DISABLE = new Integer(2);
	}

	/**
	 * holds the variable for the Switch Monitoring State.
	 *
	 *
	 */
	public abstract static class HM_DEV_MON_SWITCH_STATE
	{
		public final static Integer ERROR = new Integer(1);
		public final static Integer NO_ERROR = new Integer(2);
	}

	/**
	 * holds the variable for the CAUSE OF TRAP
	 *
	 *
	 */
	public abstract static class HM_DEV_MON_TRAP_CAUSE
	{
		public final static Integer OTHER = new Integer(1);
		public final static Integer LINK_FAILURE = new Integer(2);
		public final static Integer CONTROLLINE = new Integer(3);
		public final static Integer RED_NOT_GUARANTEED = new Integer(4);
		public final static Integer PS_STATE = new Integer(5);
		public final static Integer TEMPERATURE = new Integer(6);
		public final static Integer MODULE_REMOVAL = new Integer(7);
		public final static Integer ACA_REMOVAL = new Integer(8);
		public final static Integer FAN_FAILURE = new Integer(9);
		public final static Integer ACA_NV_NOT_IN_SYNC = new Integer(10);
	}

	/**
	 * holds the variable for the statuses of the Fan
	 *
	 *
	 */
	public abstract static class HM_FAN_STATE
	{
		/**
		 * Plain int compile-time constants are inlined into the code that reads them, so changing
		 * a value here needs those callers recompiled. Unlike the Integer fields, they can serve
		 * as switch case labels.
		 */
		public static final int OK = 1;
		public static final int FAILED = 2;
	}

	/**
	 * holds the variable for the different actions executed on the Switch.
	 *
	 *
	 */
	public abstract static class HM_FS_ACTION
	{
		/**
		 * Codes 11, 14 and 17 to 19 are absent, so treat the set as sparse.
		 */
		public final static Integer OTHER = new Integer(1);
		public final static Integer UPDATE = new Integer(2);
		public final static Integer CONFIG_LOAD = new Integer(3);
		public final static Integer CONFIG_SAVE = new Integer(4);
		public final static Integer CONFIG_LOAD_REMOTE = new Integer(5);
		public final static Integer CONFIG_SAVE_REMOTE = new Integer(6);
		public final static Integer LOG_SAVE = new Integer(7);
		public final static Integer CONFIG_LOAD_DEFAULT = new Integer(8);
		public final static Integer SET_TO_FACTORY = new Integer(9);
		public final static Integer LOG_CLEAR = new Integer(10);
		public final static Integer GBL_UPDATE = new Integer(12);
		public final static Integer CONFIG_LOAD_BACKUP = new Integer(13);
		public final static Integer CONFIG_REMOTE_AND_SAVE = new Integer(15);
		public final static Integer UPDATE_BOOTCODE = new Integer(16);
		public final static Integer TOGGLE_IMAGE = new Integer(20);
		public final static Integer CONFIG_SAVE_REMOTE_SCRIPT = new Integer(21);
	}

	/**
	 * holds the variable for the different action results.
	 *
	 *
	 */
	public abstract static class HM_FS_ACTION_RESULT
	{
		public final static Integer OTHER = new Integer(1);
		public final static Integer PENDING = new Integer(2);
		public final static Integer OK = new Integer(3);
		public final static Integer FAILED = new Integer(4);
	}

	/**
	 * holds the variable for the (hmIfacePhyCableCrossing) state of the Switch
	 *
	 */
	public abstract static class HM_IFACE_CABLE_CROSSING
	{
		/**
		 * UNSUPPORTED (3) is a third state, as in HM_IFACE_PHY_FAST_LINK_DETECTION, so a boolean
		 * view of this field loses it.
		 */
		public final static Integer ENABLE = new Integer(1);
		public final static Integer DISABLE = new Integer(2);
		public final static Integer UNSUPPORTED = new Integer(3);
	}

	/**
	 * holds the variable for the (hmIfaceIngressLimiterMode) state of the Switch
	 *
	 *
	 */
	public abstract static class HM_IFACE_INGRESS_LIMITER_MODE
	{
		public final static Integer ALL = new Integer(1);
		public final static Integer BC = new Integer(2);
		public final static Integer BC_MC = new Integer(3);
		public final static Integer BC_MC_UUC = new Integer(4);
	}

	/**
	 * holds the variable for the FAST Link DETECTION on the Switch
	 *
	 */
	public abstract static class HM_IFACE_PHY_FAST_LINK_DETECTION
	{
		public final static Integer ENABLE = new Integer(1);
		public final static Integer DISABLE = new Integer(2);
		public final static Integer UNSUPPORTED = new Integer(3);
	}

	/**
	 * holds the variable for the IGMP snooping querier to port mask setting.
	 *
	 *
	 */
	public abstract static class HM_IGMP_SNOOP_QUERIER_TO_PORTMASK
	{
		public final static Integer ENABLE = new Integer(1);
		public final static Integer DISABLE = new Integer(2);
	}

	/**
	 * holds the variable for the MAU STATE of the Switch
	 *
	 *
	 */
	public abstract static class HM_MAU_STATE
	{
		public final static Integer OTHER = new Integer(1);
		public final static Integer UNKNOWN = new Integer(2);
		public final static Integer AVAILABLE = new Integer(3);
		public final static Integer NOT_AVAILABLE = new Integer(4);
	}

	/**
	 * holds the variable for the Action on the Network Interface of the Switch
	 *
	 *
	 */
	public abstract static class HM_NET_ACTION
	{
		public final static Integer OTHER = new Integer(1);
		public final static Integer ACTIVATE = new Integer(2);
	}

	/**
	 * holds the variable for the hmNetHIDiscoveryStatus state of the Switch
	 *
	 *
	 */
	public abstract static class HM_NET_HIDISCOVERY_STATUS
	{
		public final static Integer ENABLE = new Integer(1);
		public final static Integer DISABLE = new Integer(2);
		public final static Integer READONLY = new Integer(3);
	}

	/**
	 * This value is the log pdelay request interval used by the node.
	 *
	 */
	public abstract static class HM_NET_PTP2TC_LOG_PDELAY_REQ_INTERVAL
	{
		/**
		 * Each value is the base-2 logarithm of the interval in seconds: 0 gives 2^0 = 1 s and 5
		 * gives 2^5 = 32 s. Because 0 is a real interval here, a zero default cannot mean unset.
		 */
		public final static Integer SEC_1 = new Integer(0);
		public final static Integer SEC_2 = new Integer(1);
		public final static Integer SEC_4 = new Integer(2);
		public final static Integer SEC_8 = new Integer(3);
		public final static Integer SEC_16 = new Integer(4);
		public final static Integer SEC_32 = new Integer(5);
	}

	/**
	 * The Precision Time Protocol (PTP) V2 Delay Mechanism values.
	 *
	 *
	 */
	public abstract static class HM_NET_PTP2_DELAY_MECHANISM
	{
		/**
		 * DISABLED is 254, far above 1 and 2, so a range check such as value <= P2P would reject
		 * it.
		 */
		public final static Integer E2E = new Integer(1);
		public final static Integer P2P = new Integer(2);
		public final static Integer DISABLED = new Integer(254);
	}

	/**
	 * This value is the log pdelay request interval used by the node.
	 *
	 */
	public abstract static class HM_NET_PTP2_LOG_PDELAY_REQ_INTERVAL
	{
		/**
		 * This uses the same base-2 logarithm encoding and the same values as
		 * HM_NET_PTP2TC_LOG_PDELAY_REQ_INTERVAL; SEC_8 is 3 because 2^3 = 8.
		 */
		public final static Integer SEC_1 = new Integer(0);
		public final static Integer SEC_2 = new Integer(1);
		public final static Integer SEC_4 = new Integer(2);
		public final static Integer SEC_8 = new Integer(3);
		public final static Integer SEC_16 = new Integer(4);
		public final static Integer SEC_32 = new Integer(5);
	}

	/**
	 * This value is the log INTERVAL of the time synchronization packets of the
	 * node.
	 *
	 */
	public abstract static class HM_NET_PTP2_LOG_SYNC_INTERVAL
	{
		/**
		 * Negative logarithms give sub-second intervals: -2 is 2^-2 = 0.25 s and -1 is 0.5 s, so
		 * any holder of this value must accept negatives.
		 */
		public final static Integer MSEC_250 = new Integer(-2);
		public final static Integer MSEC_500 = new Integer(-1);
		public final static Integer SEC_1 = new Integer(0);
		public final static Integer SEC_2 = new Integer(1);
	}

	/**
	 * The Network Protocol values of the Precision Time Protocol (PTP) V2.
	 *
	 *
	 */
	public abstract static class HM_NET_PTP2_NETWORK_PROTOCOL
	{
		/**
		 * Value 2 is not defined, so the codes are not contiguous.
		 */
		public final static Integer UDP_IPv4 = new Integer(1);
		public final static Integer IEEE_8023 = new Integer(3);
	}

	/**
	 * The value of this object defines whether the agent should encrypt its SNMPv3
	 * Read-Only responses.
	 *
	 *
	 */
	public abstract static class HM_NET_SNMPv3_ENCRYPTION_READ_ONLY_STATUS
	{
		public final static Integer ENABLE = new Integer(1);
		public final static Integer DISABLE = new Integer(2);
	}

	/**
	 * The value of this object defines whether the agent should encrypt its SNMPv3
	 * Read-Write responses.
	 *
	 *
	 */
	public abstract static class HM_NET_SNMPv3_ENCRYPTION_READ_WRITE_STATUS
	{
		public final static Integer ENABLE = new Integer(1);
		public final static Integer DISABLE = new Integer(2);
	}

	/**
	 * holds the variable for the various states of power supply
	 *
	 *
	 */
	public abstract static class HM_PS_STATE
	{
		public final static Integer OK = new Integer(1);
		public final static Integer FAILED = new Integer(2);
		public final static Integer NOT_INSTALLED = new Integer(3);
		public final static Integer UNKNOWN = new Integer(4);
	}

	/**
	 * holds the variables for Type of Remote Id for Relay Option of the Switch
	 *
	 *
	 */
	public abstract static class HM_RELAY_OPTION_REMOTE_ID_TYPE
	{
		public final static Integer IP = new Integer(1);
		public final static Integer MAC = new Integer(2);
		public final static Integer CLIENTID = new Integer(3);
		public final static Integer OTHER = new Integer(4);
	}

	/**
	 * holds the variable for the states of hmSecNetIpIfProto of the Switch
	 *
	 *
	 */
	public abstract static class HM_SEC_NET_IP_IF_PROTO
	{
		public final static Integer NONE = new Integer(1);
		public final static Integer DHCP = new Integer(2);
	}

	/**
	 * holds the variable for the states of hmSecNetProto of the Switch
	 *
	 *
	 */
	public abstract static class HM_SEC_NET_PROTO
	{
		public final static Integer NONE = new Integer(1);
		public final static Integer DHCP = new Integer(2);
	}

	/**
	 * holds the variables for SYSTEM OEM ID for the Switch
	 *
	 *
	 */
	public abstract static class HM_SYSOEMID
	{
		public final static Integer HITE = new Integer(1);
		public final static Integer PILZ = new Integer(2);
	}

	/**
	 * holds the variable for the States of hmSysBootpEnable of the Switch.
	 *
	 *
	 */
	public abstract static class HM_SYS_BOOTP_ENABLE
	{
		public final static Integer ENABLE = new Integer(1);
		public final static Integer DISABLE = new Integer(2);
	}

	/**
	 * holds the variable for the States of the DHCP enable setting of the Switch.
	 *
	 *
	 */
	public abstract static class HM_SYS_DHCP_ENABLE
	{
		public final static Integer ENABLE = new Integer(1);
		public final static Integer DISABLE = new Integer(2);
	}

	/**
	 * holds the variable for the Actions that can be performed on the entire
	 * devices of a Group
	 *
	 *
	 */
	public abstract static class HM_SYS_GROUP_ACTION
	{
		public final static Integer OTHER = new Integer(1);
		public final static Integer RESET = new Integer(2);
		public final static Integer RESET_STATS = new Integer(3);
		public final static Integer RESET_FDB = new Integer(4);
		public final static Integer RESET_ARP = new Integer(5);
		public final static Integer RESET_L3_STATS = new Integer(6);
		public final static Integer RESET_L4_7STATS = new Integer(7);
		public final static Integer HOT_RESTART = new Integer(10);
	}

	/**
	 * holds the variable for the Options(hmSysHttpsEnable) to enable or Disable
	 * HTTPS.
	 *
	 *
	 */
	public abstract static class HM_SYS_HTTPS_ENABLE
	{
		public final static Integer ENABLE = new Integer(1);
		public final static Integer DISABLE = new Integer(2);
	}

	/**
	 * holds the variable for the (hmSysModAdminState) of the Switch
	 *
	 *
	 */
	public abstract static class HM_SYS_MOD_ADMINSTATE
	{
		/**
		 * These are int constants, while HM_SYS_SWITCH_SERVICE_MODE_OPERSTATE holds the same 1 and
		 * 2 as Integer. Mixing int and Integer in == unboxes the Integer, which throws
		 * NullPointerException when it is null.
		 */
		public final static int ENABLED = 1;
		public final static int DISABLED = 2;
	}

	/**
	 * holds the variable for the status of the Modules of the Switch
	 *
	 *
	 */
	public abstract static class HM_SYS_MOD_STATUS
	{
		public final static int PHYSICAL = 1;
		public final static int CONFIGURABLE = 2;
		public final static int REMOVE = 3;
	}

	/**
	 * holds the variable for the Models of the devices of the Switch
	 *
	 *
	 */
	public abstract static class HM_SYS_MOD_TYPE
	{
		public final static Integer M4_BASE_GIGA_4TP_SFP = new Integer(1600);
		public final static Integer m4_BASE_24G_8TP = new Integer(1613);
		public final static Integer m4_BASE_24G_3XFP = new Integer(1615);
	}

	/**
	 * holds the variable for the hmSys (hmSysSwitchServiceModeOperState) of the
	 * Switch
	 *
	 *
	 */
	public abstract static class HM_SYS_SWITCH_SERVICE_MODE_OPERSTATE
	{
		public final static Integer ENABLED = 1;
		public final static Integer DISABLED = 2;
	}

	/**
	 * holds the variable for the (hmSysSwitchVlanLearningMode) of the Switch
	 *
	 *
	 */
	public abstract static class HM_SYS_SWITCH_VLAN_LEARNING_MODE
	{
		public final static Integer IVL = new Integer(1);
		public final static Integer SVL = new Integer(2);
	}

	/**
	 * holds the variable for the LED states.
	 *
	 *
	 */
	public abstract static class LEDState
	{
		/**
		 * OFF is 1 here, while DIPSwitchState uses 1 for ON, so a value from one set must never be
		 * tested against the other.
		 */
		public final static Integer OFF = new Integer(1);
		public final static Integer GREEN = new Integer(2);
		public final static Integer YELLOW = new Integer(3);
		public final static Integer RED = new Integer(4);

	}

}
