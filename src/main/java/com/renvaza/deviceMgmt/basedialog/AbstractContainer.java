/*
 * Runs the pre, do and post phases of SNMP actions, calling the subclass hook for a phase only
 * when the action's operation id is set in a BitSet of enabled operations. It also holds the agent
 * model, a hyperlink listener list and property change support, and shows background exceptions in
 * a dialog placed on the container's component. A static Properties table is shared by every
 * instance of every subclass.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.Container;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.BitSet;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public abstract class AbstractContainer implements SNMPContainer
{

	/**
	 * Starts as Operation.ALL_OPERATIONS and setButtonSet replaces the reference; when an
	 * operation's id bit is clear, all three phases do nothing for this container.
	 */
	private BitSet operationSet = Operation.ALL_OPERATIONS;

	protected PropertyChangeSupport changes = new PropertyChangeSupport(this);

	protected static final Logger LOGGER = LogHelper.getLogger(AbstractContainer.class.getPackage().getName());

	private EventListenerList listenerList = new EventListenerList();

	/**
	 * Static, so a key stored through setProperty is visible to every container; Properties is a
	 * Hashtable, so a null key or value throws NullPointerException.
	 */
	protected static final Properties PROPERTIES = new Properties();

	public static void setProperty(String key, Object value)
	{
		PROPERTIES.put(key, value);
	}

	private AgentModel agent;

	@Override
	public void setAgent(AgentModel agent)
	{
		this.agent = agent;
	}

	public AgentModel getAgent()
	{
		return agent;
	}

	@Override
	public void backgroundExceptionOccured(Action action, Exception exception)
	{
		BaseDialogUtilities.showExceptionDialog(getComponent(), exception);
	}

	protected DataPanel getDataPanel()
	{
		// walk up the parent chain until a DataPanel is found
		Container c = getComponent();
		// Stops at the first DataPanel, which may be the component itself. The method returns null
		// when getComponent is null or no ancestor is a DataPanel.
		while (c != null && !(c instanceof DataPanel))
		{
			c = c.getParent();
		}

		if (c instanceof DataPanel)
		{
			return (DataPanel) c;
		}


		return null;
	}

	Action createAction(Operation operation)
	{
		return new Action(operation);
	}

	public void setButtonSet(BitSet operationSet)
	{
		this.operationSet = operationSet;
	}

	@Override
	public final void preAction(Action action)
	{
		Operation operation = action.getOperation();
		// If the bit is clear the hook is skipped and the action is left exactly as it came in;
		// doAction and postAction gate the same way.
		if (operationSet.get(operation.getId()))
		{
			preAction1(action);
		}
	}

	protected abstract void preAction1(Action action);


	@Override
	public final void doAction(Action action) throws Exception
	{
		Operation operation = action.getOperation();
		if (operationSet.get(operation.getId()))
		{
			doAction1(action);
		}
	}

	protected abstract void doAction1(Action action) throws Exception;

	@Override
	public final void postAction(Action action)
	{
		Operation operation = action.getOperation();
		if (operationSet.get(operation.getId()))
		{
			postAction1(action);
		}
	}

	protected abstract void postAction1(Action action);

	@Override
	public void removeHyperlinkListener(HyperlinkListener l)
	{
		listenerList.remove(HyperlinkListener.class, l);
	}

	@Override
	public void addHyperlinkListener(HyperlinkListener l)
	{
		listenerList.add(HyperlinkListener.class, l);
	}

	protected void fireHyperlinkUpdate(HyperlinkEvent e)
	{

		Object[] listeners = listenerList.getListenerList();

		// EventListenerList stores class/listener pairs in one flat array, so the loop steps by
		// two from the last pair and notifies the most recently added listener first.
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == HyperlinkListener.class)
			{
				((HyperlinkListener) listeners[i + 1]).hyperlinkUpdate(e);
			}
		}
	}

	/**
	 * Empty here; AbstractMultiDataManager overrides it to pass the flag on to each managed
	 * container.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
	}

	public void addPropertyChangeListener(String iName, PropertyChangeListener iListener)
	{
		changes.addPropertyChangeListener(iName, iListener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.beans.PropertyChangeSupport#addPropertyChangeListener(java.beans.PropertyChangeListener)
	 */
	public void addPropertyChangeListener(PropertyChangeListener iListener)
	{
		changes.addPropertyChangeListener(iListener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.beans.PropertyChangeSupport#removePropertyChangeListener(java.beans.PropertyChangeListener)
	 */
	public void removePropertyChangeListener(PropertyChangeListener iListener)
	{
		changes.removePropertyChangeListener(iListener);
	}

}
