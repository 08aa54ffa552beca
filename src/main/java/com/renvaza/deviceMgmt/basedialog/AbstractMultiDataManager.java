/*
 * Runs each action phase across a list of managed containers. preAction1 gives every child its own
 * Action with the parent's operation and stores those actions as MultiUserData on the parent
 * action. doAction1 and postAction1 then pass action i to container i, so the container list must
 * stay the same between the phases. The agent and the enabled flag are forwarded to the children.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMultiDataManager extends AbstractContainer 
{

	public static class MultiUserData implements UserData 
	{

		private List<Action> actionList;

		/**
		 * Takes over another MultiUserData's list as the same list object. A null argument leaves
		 * the list null, and any other UserData type throws IllegalArgumentException naming its
		 * class.
		 */
		public MultiUserData(UserData userData) 
		{
			if (userData != null) 
			{
				if (!(userData instanceof MultiUserData)) 
				{
					throw new IllegalArgumentException(userData.getClass().getName());
				}
				actionList = ((MultiUserData) userData).actionList;
			}
		}

		protected MultiUserData(List<Action> actionList) 
		{
			this.actionList = actionList;
		}

	}
	
	private List<SNMPContainer> managedContainer = new ArrayList<SNMPContainer>();

	@Override
	public void setAgent(AgentModel agent) {
		super.setAgent(agent);
		// Only containers already in the list get the agent; containers added later keep whatever
		// agent they had.
		for (SNMPContainer pc : managedContainer) {
			pc.setAgent(agent);
		}
	}

	public int getMContainerSize() {
		return managedContainer.size();
	}
	
	
	public void add(SNMPContainer snmpContainer)
	{
		managedContainer.add(snmpContainer);
	}
	
	public void remove(SNMPContainer snmpContainer)
	{
		managedContainer.remove(snmpContainer);
	}

	public SNMPContainer get(int i)
	{
		return managedContainer.get(i);
	}

	void remove(Component component) {
		// Loops over a copy because remove changes managedContainer during the loop, and removes
		// every container whose component is this exact instance.
		for (SNMPContainer pc : new ArrayList<SNMPContainer>(managedContainer)) {
			if (pc.getComponent() == component) {
				remove(pc);
			}
		}
	}


	MultiUserData createUserObject(List<Action> actionList) {
		return new MultiUserData(actionList);
	}

	MultiUserData getUserObject(Action action) {
		return (MultiUserData) action.getUserData();
	}

	void setUserData(Action action, UserData userObject) {
		action.setUserData(userObject);
	}

	@Override
	public void preAction1(Action action) 
	{
		List<Action> preApplyActionList = new ArrayList<Action>();

		for (SNMPContainer managedC : managedContainer) 
		{
			Action a = createAction(action.getOperation());
			managedC.preAction(a);
			// The first child that clears doAction stops the loop. The parent action is cleared as
			// well and gets no user data, so the remaining children never see preAction.
			if (!a.isDoAction()) 
			{
				action.setDoAction(false);
				return;
			}
			preApplyActionList.add(a);
		}

		MultiUserData userObject = createUserObject(preApplyActionList);
		setUserData(action, userObject);
	}

	@Override
	public void doAction1(Action action) throws Exception {

		MultiUserData userObject = getUserObject(action);
		List<Action> preApplyActionList = userObject.actionList;

		for (int i = 0; i < managedContainer.size(); i++) {
			// Pairing is by index. A container added after preAction1 makes get(i) throw
			// IndexOutOfBoundsException.
			Action a = preApplyActionList.get(i);
			managedContainer.get(i).doAction(a);
		}
	}

	@Override
	public void postAction1(Action action) {
		MultiUserData userObject = getUserObject(action);
		List<Action> actionList = userObject.actionList;

		for (int i = 0; i < managedContainer.size(); i++) {
			Action a = actionList.get(i);
			managedContainer.get(i).postAction(a);
		}
	}

	@Override
	public void setEnabled(boolean e) {
		for (int i = 0; i < managedContainer.size(); i++) {
			managedContainer.get(i).setEnabled(e);
		}
	}

}
