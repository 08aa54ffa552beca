/*
 * Sets up a device wizard for ring checks. It builds one table of manager actions and one table of
 * check status from the agent, and refreshes both. It then hands the same two table instances to
 * every panel descriptor, so all panels read and write shared data. The check and result panels
 * are always registered. The two configuration panels are registered only when the wizard was
 * created with withConfig. The tables must exist before performPreView runs, because each
 * descriptor keeps the table references it is given at that moment.
 */
package com.renvaza.deviceMgmt.wizard.arc;

import com.renvaza.deviceMgmt.wizard.AbstractWizard;
import com.renvaza.network.snmp.table.DefaultMibTable;

import java.awt.Component;

public class ARCWizard extends AbstractWizard 
{

	/**
	 * These attribute names serve as the column lists of the two tables and as the keys
	 * ARCUtilities uses to read status rows, so the two sets of names must stay in line.
	 */
	static final String ATTR_ARC_MANAGER_ACTION										= "hmArcManagerAction";
	static final String ATTR_ARC_MANAGER_ACTION_RESULT							= "hmArcManagerActionResult";
	static final String ATTR_ARC_CHECK_STATUS_TYPE									= "hmArcCheckStatusType";
	static final String ATTR_ARC_CHECK_STATUS_CLASSIFICATION				= "hmArcCheckStatusClassification";
	static final String ATTR_ARC_CHECK_STATUS_DEVICE_IP						= "hmArcCheckStatusDeviceIp";
	static final String ATTR_ARC_CHECK_STATUS_INFO			 						= "hmArcCheckStatusInfo";
	
	private DefaultMibTable arcManagerConfigTable;
	private DefaultMibTable arcManagerStatusTable;
	/**
	 * Fixed at construction time. It controls whether the configuration panels are registered and
	 * is also passed to the result panel.
	 */
	private boolean withConfig;
	
	ARCCheckDescriptor   		arcWelcomeDescriptor;
	ARCResultDescriptor  		arcResultDescriptor;
	ARCConfigDescriptor  		arcConfigDescriptor;
	ARCConfigResultDescriptor   arcConfigResultDescriptor;
	
	
	/**
	 * creates a new <code>Wizard</code> object
	 * @param owner
	 */
	public ARCWizard(Component owner, boolean withConfig)
	{
		super(owner);
		this.withConfig =  withConfig;
	}
	
	/**
	 * @see com.renvaza.deviceMgmt.wizard.AbstractWizard#performPreInitialization()
	 */
	protected void performPreInitialization() throws Exception 
	{
        // The config table carries the action and its result, and the status table carries one row
        // per checked device.
        arcManagerConfigTable = new DefaultMibTable(agent, new String[] 
               {ARCWizard.ATTR_ARC_MANAGER_ACTION, ARCWizard.ATTR_ARC_MANAGER_ACTION_RESULT});
        
        arcManagerStatusTable = new DefaultMibTable(agent, new String[] 
               {ARCWizard.ATTR_ARC_CHECK_STATUS_TYPE,         ARCWizard.ATTR_ARC_CHECK_STATUS_CLASSIFICATION, 
        		ARCWizard.ATTR_ARC_CHECK_STATUS_INFO,         ARCWizard.ATTR_ARC_CHECK_STATUS_DEVICE_IP});
        
        // Both tables are refreshed before any panel is created, so the descriptors start from the
        // agent's current values.
        arcManagerConfigTable.refreshTable();
        arcManagerStatusTable.refreshTable();
	}

	/**
	 * @see com.renvaza.deviceMgmt.wizard.AbstractWizard#performPreView()
	 */
	protected boolean performPreView() 
	{
		// Both descriptors receive the same two table objects, so changes made through one panel
		// are visible to the others.
		arcWelcomeDescriptor =  	new ARCCheckDescriptor (arcManagerConfigTable, arcManagerStatusTable);
    	arcResultDescriptor  =		new ARCResultDescriptor(arcManagerConfigTable, arcManagerStatusTable, withConfig);
    	
    	registerWizardPanel("ARCCheck", arcWelcomeDescriptor);
    	registerWizardPanel("ARCResult", arcResultDescriptor);
        
    	// Without withConfig, no panels are registered under "ARCConfig" or "ARCConfigResult", and
    	// the two config descriptor fields stay null.
    	if (withConfig)
    	{
    		arcConfigDescriptor =	   new ARCConfigDescriptor(arcManagerConfigTable, arcManagerStatusTable);
        	arcConfigResultDescriptor= new ARCConfigResultDescriptor(arcManagerConfigTable, arcManagerStatusTable);
        		
        	registerWizardPanel("ARCConfig", arcConfigDescriptor);
        	registerWizardPanel("ARCConfigResult", arcConfigResultDescriptor);
    	}
        
        // The wizard always opens on the check panel, whichever mode it is in.
        setCurrentPanel("ARCCheck");
        
        setTitle(ARCUtilities.getString("wizard.title"));
        
        return true;
	}
	
	/**
	 * Always returns true, for every instance of this wizard.
	 */
	protected boolean writeSynchron()
		{return true;}
}
