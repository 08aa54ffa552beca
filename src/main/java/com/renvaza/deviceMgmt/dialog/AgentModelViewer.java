package com.renvaza.deviceMgmt.dialog;

import com.renvaza.deviceMgmt.utils.AgentModel;

/**
 * A view of the data of an agent: it is given the agent, loads its data from
 * the agent, shows the values loaded and is destroyed when it is not needed
 * any more.
 */
public interface AgentModelViewer {

	/**
	 * Must come before showValues, which reads tables taken from this agent.
	 */
	public void setAgent( AgentModel agent );

	public void load();

	public void showValues();

	public void destroy();
}
