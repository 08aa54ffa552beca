package com.renvaza.network.mib.constants;

/**
 *  this class will serve as a variable that binds to mib ring constants. This class
 * will define some static members for RM, RS, RC and RP APPLICATIONS. can add
 * more constants on need basis.
 *  
 */
public abstract class HMRING_MGMT_SNMP_MIB
{

	/**
	 * Being private, this constructor keeps the abstract holder from being instantiated, or
	 * subclassed outside this file.
	 */
	private HMRING_MGMT_SNMP_MIB()
	{
		
		//Do nothing
	}

	/**
	 * holds the variable for the Operating state of MRP
	 *
	 *
	 */
	public abstract static class HM_MRP_CONFIG_OPER_STATE
	{
		public final static Integer NO_ERROR = new Integer(1);
		public final static Integer RINGPORT_LINK_ERROR = new Integer(2);
	}

	/**
	 * holds the variable for the Expected roles of MRP at ring port.
	 *
	 *
	 */
	public abstract static class HM_MRP_EXPECTED_ROLE
	{
		public final static Integer CLIENT = new Integer(1);
		public final static Integer MANAGER = new Integer(2);
	}

	/**
	 * holds the variable for the Enable or Disable react On change state of
	 * HM_MRP_REACT_ON_LINK_CHANGE
	 *
	 *
	 */
	public abstract static class HM_MRP_REACT_ON_LINK_CHANGE
	{
		public final static Integer ENABLED = new Integer(1);
		public final static Integer DISABLED = new Integer(2);
	}

	/**
	 * holds the variable for the Real roles State of MRP at ring ports
	 *
	 *
	 */
	public abstract static class HM_MRP_REAL_ROLE_STATE
	{
		/**
		 * Values 1 and 2 match HM_MRP_EXPECTED_ROLE, so a real role can be compared with an
		 * expected one by value. UNDEFINED (3) never matches an expected role.
		 */
		public final static Integer CLIENT = new Integer(1);
		public final static Integer MANAGER = new Integer(2);
		public final static Integer UNDEFINED = new Integer(3);
	}

	/**
	 * holds the variable for Operating State of 2 ring Ports between MRM/MRC.
	 *
	 *
	 */
	public abstract static class HM_MRP_RED_OPER_STATE
	{
		public final static Integer RED_GUARANTEED = new Integer(1);
		public final static Integer RED_NOT_GUARANTEED = new Integer(2);
	}

	/**
	 * holds the variable for the Coupling control mode
	 *
	 *
	 */
	public abstract static class HM_RING_CPL_CONTROL_MODE
	{
		public final static Integer OUTBAND = new Integer(1);
		public final static Integer INBAND = new Integer(2);
		public final static Integer UNKNOWN = new Integer(3);
		public final static Integer LOCAL = new Integer(4);
		public final static Integer DISABLE = new Integer(5);
	}

	/**
	 * holds the variable for the Coupling Redundancy Options
	 *
	 *
	 */
	public abstract static class HM_RING_CPL_COUPLING_LINKS
	{
		public final static Integer BASIC_REDUNDANCY = new Integer(1);
		public final static Integer EXTENDED_REDUNDANCY = new Integer(2);
	}

	/**
	 * holds the variable for the coupling modes
	 *
	 *
	 */
	public abstract static class HM_RING_CPL_MODE
	{
		/**
		 * DISABLE is 3 here but 5 in HM_RING_CPL_CONTROL_MODE, so each coupling field needs its
		 * own constant.
		 */
		public final static Integer SLAVE_OFF = new Integer(1);
		public final static Integer SLAVE_ON = new Integer(2);
		public final static Integer DISABLE = new Integer(3);
	}

	/**
	 * holds the variable for the network type will be Coupling enabled for a ring.
	 *
	 *
	 */
	public abstract static class HM_RING_CPL_NET_COUPLING
	{
		public final static Integer RING_COUPLING = new Integer(1);
		public final static Integer NET_COUPLING = new Integer(2);
	}

	/**
	 * holds the variable for the Operating state of HIPERRING
	 *
	 *
	 */
	public abstract static class HM_RING_RED_CONFIG_OPER_STATE
	{
		public final static Integer NO_ERROR = new Integer(1);
		public final static Integer RM_CONFIG_ERROR = new Integer(2);
		public final static Integer RING_CONFIG_ERROR = new Integer(3);
		public final static Integer ANOTHER_RM = new Integer(4);
	}

	/**
	 * holds the variable for the Ring redundancy mode for the application
	 *
	 *
	 */
	public abstract static class HM_RING_RED_MODE
	{
		/*
		 * these mode represent the modes when user want to perform the operation on
		 * the ring (creating ring, delete ring) at once.
		 * Not used in ring show table output.
		 */
		public final static Integer CREATE = new Integer(1);
		public final static Integer DELETE = new Integer(2);

		/*
		 * these mode represent the current operating modes that
		 * are in ring show table output.
		 * 
		 */
		public final static Integer RM = new Integer(3);
		/**
		 * RM is 3 and RS is 4 here, while HM_RPC_MODE uses 1 for RS and 2 for RM, so the mode
		 * values of the two applications are not interchangeable.
		 */
		public final static Integer RS = new Integer(4);
		public final static Integer DISABLE = new Integer(5);
	}

	/**
	 * holds the variable for the Operating mode for HIPERRING application.
	 *
	 *
	 */
	public abstract static class HM_RING_RED_OPER_STATE
	{
		public final static Integer UNDER_CREATION = new Integer(1);
		public final static Integer RM_ACTIVE = new Integer(2);
		public final static Integer RM_INACTIVE = new Integer(3);
		/**
		 * RS (4) and DISABLE (5) equal the HM_RING_RED_MODE codes, but RM_ACTIVE (2) and
		 * RM_INACTIVE (3) do not line up with RM (3) there, so an operating state cannot be used
		 * as a mode.
		 */
		public final static Integer RS = new Integer(4);
		public final static Integer DISABLE = new Integer(5);
	}

	/**
	 * holds the variable for the Operating state of FAST HIPERRING
	 *
	 *
	 */
	public abstract static class HM_RPC_CONFIG_OPER_STATE
	{
		public final static Integer NO_ERROR = new Integer(1);
		public final static Integer RINGPORT_LINK_ERROR = new Integer(2);
		public final static Integer SINGLE_SIDE_RECEIVE = new Integer(3);
		public final static Integer ANOTHER_RM = new Integer(4);
	}

	/**
	 * holds the variable for the Ring redundancy mode for the application (FAST
	 * HIPERRING)
	 *
	 *
	 */
	public abstract static class HM_RPC_MODE
	{
		/*
		 * These mode represents the modes of Fast hiperRing
		 */
		public final static Integer RS = new Integer(1);
		public final static Integer RM = new Integer(2);
	}

	/**
	 * holds the variable for the Operating mode for FAST HIPERRING application.
	 *
	 *
	 */
	public abstract static class HM_RPC_REDUNDANCY_OPER_STATE
	{
		/**
		 * This uses the same 1 and 2 as HM_MRP_RED_OPER_STATE.
		 */
		public final static Integer RED_GUARANTEED = new Integer(1);
		public final static Integer RED_NOT_GUARANTEED = new Integer(2);
	}

	/**
	 * holds the variable for the Operating state of Ring Ports for FAST HIPERRING
	 *
	 *
	 */
	public abstract static class HM_RPC_RINGPORT_OPER_STATE
	{
		public final static Integer DISABLED = new Integer(1);
		public final static Integer BLOCKED = new Integer(2);
		public final static Integer FORWARDING = new Integer(3);
		public final static Integer NOT_CONNECTED = new Integer(4);
	}

	/**
	 * holds the variable for the Supported FAST HIPERRING Protocol by Device.
	 *
	 *
	 */
	public abstract static class HM_RPC_RING_PROTOCOL
	{
		/**
		 * Only code 3 is defined, so any other value read for this field has no named constant.
		 */
		public final static Integer FAST_HIPERRING = new Integer(3);
	}

	/**
	 * holds the variable for the state of HIPERRING.
	 *
	 *
	 */
	public abstract static class HM_RPC_RING_STATE
	{
		public final static Integer OPEN = new Integer(1);
		public final static Integer CLOSED = new Integer(2);
		public final static Integer UNDEFINED = new Integer(3);
	}

}
