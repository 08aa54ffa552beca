package com.renvaza.network.mib.constants;

/**
 * Constants of the private HM-MMP4-ROUTING-MIB.<br>
 * The values are the project's own choice, and the project's module HM-MMP4-ROUTING-MIB.mib
 * uses the same: hmAgentSwitchIpRoutingMode enable(1), disable(2).
 */
public abstract class HM_MMP4_ROUTING_MIB
{

	private HM_MMP4_ROUTING_MIB()
	{
		// This class should not be instantiated.
	}

	/**
	 * holds the values of hmAgentSwitchIpRoutingMode
	 */
	public abstract static class HM_AGENT_SWITCH_IP_ROUTING_MODE
	{
		/**
		 * Must equal enable(1) in HM-MMP4-ROUTING-MIB.mib; a change here alone breaks the match.
		 */
		public final static Integer ENABLE = 1;
	}
}
