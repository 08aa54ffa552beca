/*
 * Shows list items as port IDs. Numeric values are taken as interface indexes and converted
 * through the agent's ifIndex converter, and other values render by their string form. The agent
 * comes from a container when one was given, otherwise from a fixed AgentModel.
 */
package com.renvaza.deviceMgmt.basedialog.renderer;

import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class PortListCellRenderer extends DefaultListCellRenderer
{
	private AgentModel agent;
	private AbstractContainer container;
	
	
	public PortListCellRenderer(AgentModel agent)
	{
		this.agent = agent;
	}
	
	public PortListCellRenderer(AbstractContainer container)
	{
		this.container = container;
	}
	
	@Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus)
	{
		String portID = (value != null) ? value.toString() : null;
		
		if ( value instanceof Number)
		{
			// getAgent is reached only for Number values, so lists of strings render without any
			// agent.
			portID = getAgent().getIfIndexConverter().getPortID(((Number) value).intValue());
		}
		
		return super.getListCellRendererComponent(list, portID, index, isSelected, cellHasFocus);
	}
	
    public AgentModel getAgent()
	{
		// The container is asked on every call rather than cached, so its current agent is used,
		// and it wins over the agent field.
		if ( container != null)
		{
			return container.getAgent();
		}
		if ( agent != null)
		{
			return agent;
		}
		
		throw new IllegalStateException("Agent is not ascertainable");
	}
}
