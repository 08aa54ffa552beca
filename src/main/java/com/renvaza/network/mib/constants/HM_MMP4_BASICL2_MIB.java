package com.renvaza.network.mib.constants;

/**
 * Constants of the private HM-MMP4-BASICL2-MIB.<br>
 * The values are the project's own choice, and the project's module HM-MMP4-BASICL2-MIB.mib
 * uses the same. The whole enumerations there are:
 * <ul>
 * <li>hmAgentCableTesterCableStatus: normal(1), open(2), short(3), unknown(4)</li>
 * <li>hmAgentCableTesterStatus: active(1), success(2), failure(3), uninitialized(4)</li>
 * <li>hmAgentCosQueueSchedulerType: strict(1), weighted(2)</li>
 * <li>hmAgentSwitchIGMPSnoopingAdminMode: enable(1), disable(2)</li>
 * <li>hmAgentSwitchMFDBProtocolType: static(1), gmrp(2), igmp(3), msd(4)</li>
 * </ul>
 */
public abstract class HM_MMP4_BASICL2_MIB
{

	/**
	 * A private constructor on an abstract class allows neither instances nor subclasses outside
	 * this file.
	 */
	private HM_MMP4_BASICL2_MIB()
	{
		// This class should not be instantiated.
	}

	/**
	 * holds the values of hmAgentCableTesterCableStatus
	 */
	public abstract static class HM_AGENT_CABLE_TESTER_CABLE_STATUS
	{
		/**
		 * Boxed Integer constants: these values lie within the range Integer.valueOf caches, -128
		 * to 127, yet only equals stays correct if values grow beyond it.
		 */
		public final static Integer NORMAL = 1;
		public final static Integer OPEN = 2;
		public final static Integer SHORT = 3;
		public final static Integer UNKNOWN = 4;
	}

	/**
	 * holds the values of hmAgentCableTesterStatus
	 */
	public abstract static class HM_AGENT_CABLE_TESTER_STATUS
	{
		public final static Integer ACTIVE = 1;
	}

	/**
	 * holds the values of hmAgentCosQueueSchedulerType
	 */
	public abstract static class HM_AGENT_COS_QUEUE_SCHEDULER_TYPE
	{
		public final static Integer STRICT = 1;
		public final static Integer WEIGHTED = 2;
	}

	/**
	 * holds the values of hmAgentSwitchIGMPSnoopingAdminMode
	 */
	public abstract static class HM_AGENT_SWITCH_IGMP_SNOOPING_ADMIN_MODE
	{
		public final static Integer ENABLE = 1;
		public final static Integer DISABLE = 2;
	}

	/**
	 * holds the values of hmAgentSwitchMFDBProtocolType
	 */
	public abstract static class HM_AGENT_SWITCH_MFDB_PROTOCOL_TYPE
	{
		/**
		 * Must keep the numbers of HM-MMP4-BASICL2-MIB.mib, e.g. igmp(3); a change here alone
		 * breaks the match.
		 */
		public final static Integer GMRP = 2;
		public final static Integer IGMP = 3;
		public final static Integer MSD = 4;
	}
}
