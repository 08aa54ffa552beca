/*
 * Builds an overview screen from an alarm panel, a device image panel and a system-data panel, all
 * inside one scroll pane, and registers a set of MIB tables with the agent. The alarm panel sits
 * on top; below it the image and system data are either stacked (displayDeviceInMiddle) or placed
 * side by side. On LOAD, doAction1 records the service mode in the action's user data and
 * refreshes every table, and postAction1 writes that mode back to the agent and updates the image.
 * Pre, do and post calls are also forwarded to the child containers. setAgent must precede a LOAD,
 * since it creates the tables.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.StartStopable;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.UserData;
import com.renvaza.deviceMgmt.dialog.AgentModelViewer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class OverviewPanel extends AbstractContainer implements StartStopable {
	
	/**
	 * Each inner array becomes one DefaultMibTable in setAgent, so mibTable has exactly one slot
	 * per row here.
	 */
	private static final String[][] ATTRIBUTES = new String[][] {
		  { "sysDescr", "sysUpTime", "sysContact", "sysName","sysLocation"}
		, { "hmSysProduct", "hmSysVersion", "hmSysGroupModuleCapacity","hmSysModulePortCapacity", "hmSysChassisName", "hmSystemTime", "hmSystemTimeSource"}
		, { "hmTemperature", "hmTempUprLimit", "hmTempLwrLimit" }
		, { "hmSysGroupID", "hmSysGroupDescription", "hmSysGroupHwVersion", "hmSysGroupSwVersion"}
		, { "hmRingRedOperState" }
		, { "hmPSState" }
		, { "hmSysModType", "hmSysModDescription", "hmSysModVersion","hmSysModNumOfPorts", "hmSysModStatus", "hmSysModAdminState" }
		, { "ifIndex", "ifAdminStatus", "ifType", "ifPhysAddress", "ifOutUcastPkts", "ifSpeed" }
		, { "ifMauType", "ifMauStatus", "ifMauMediaAvailable","ifMauTypeListBits", "ifMauDefaultType", "ifMauAutoNegSupported"}
		, { "ifMauAutoNegAdminStatus", "ifMauAutoNegConfig" }
		, { "hmAgentStpMstPortForwardingState" }
		, { "hmNetLocalIPAddr", "hmNetLocalPhysAddr", "hmNetGatewayIPAddr", "hmNetMask", "hmNetAction", "hmNetVlanID"}
		, {"hmDevMonTrapCause", "hmDevMonTrapCauseIndex", "hmDevMonSwitchState"}
		, {"hmAgentSwitchIpInterfaceIfIndex", "hmAgentSwitchIpInterfaceIpAddress", "hmAgentSwitchIpInterfaceNetMask", "hmAgentSwitchIpInterfaceRoutingMode", "hmAgentSwitchIpInterfaceProxyARPMode", "hmAgentSwitchIpInterfaceClearIp"}
		, { "hmFanState"}
		, { "hmDIPSwitchRSRedundancyManager", "hmDIPSwitchRSStandby"}
		, { "hmLEDRSPowerSupply", "hmLEDRStandby", "hmLEDRSRedundancyManager", "hmLEDRSFault"}
		, { "hmLEDOctPowerSupply1", "hmLEDOctPowerSupply2", "hmLEDOctRedundancyManager", "hmLEDOctFault"}
		, { "ifHighSpeed" }
		, { "hmAgentLagDetailedLagIndex", "hmAgentLagDetailedIfIndex", "hmAgentLagDetailedPortSpeed" }
		, { "hmLEDRSRPowerSupply", "hmLEDRSRStandby", "hmLEDRSRRedundancyManager", "hmLEDRSRFault", "hmLEDRSRRelay1", "hmLEDRSRRelay2"}
		, { "hmSysMaxUSBPorts" }
	};
	
	/** Das Panel mit den Alarmen */
    private AbstractContainer alarmPanel1;
    
	/** Panel mit der Agentenansicht */
    private JPanel imagePanel;
    
    /** Panel mit den Systeminformationen */
    private AbstractContainer hotNewsPanel;
    
    /**
     * Slots are filled in setAgent and refreshed on each LOAD.
     */
    private MibTable[] mibTable;
    
    private JComponent mainPanel;
    
    /** soll das Geraet in der Mitte angezeigt werden */
    private final boolean displayDeviceInMiddle;
    
    private AgentModel agent;
	
	public OverviewPanel(AbstractContainer alarmPanel1,
						 JPanel imagePanel,
						 AbstractContainer hotNewsPanel,
						 boolean displayDeviceInMiddle)
	{
		this.displayDeviceInMiddle = displayDeviceInMiddle;
		this.alarmPanel1 = alarmPanel1;
		this.imagePanel = imagePanel;
		this.hotNewsPanel = hotNewsPanel;
		
		mibTable = new MibTable[ATTRIBUTES.length];
		
		initGui();
	}
	
	private void initGui() {
		GridBagLayout layout;
		JPanel panel;
		// mainPanel is the scroll pane, and getComponent returns it; children go into the inner
		// grid panel.
		mainPanel = new JScrollPane(panel = new JPanel(layout = new GridBagLayout()));
		
		imagePanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.system.frame.deviceView")));
		((JPanel)alarmPanel1.getComponent()).setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.system.deviceStatusPanel.frame.label")));
		((JPanel)hotNewsPanel.getComponent()).setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.system.frame.systemData")));
		
		GridBagConstraints constraints = new GridBagConstraints();
        
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.anchor = GridBagConstraints.NORTH;
		// This later fill replaces HORIZONTAL, so the alarm panel fills both directions across
		// both columns of row 0.
		constraints.fill = GridBagConstraints.BOTH;

        layout.setConstraints(alarmPanel1.getComponent(), constraints);
        panel.add(alarmPanel1.getComponent());
        
        if (displayDeviceInMiddle) {
            // Stacked layout: the image in row 1, then system data in row 2 taking all spare width
            // and height.
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.gridx = 0;
            constraints.gridy = 1;
            constraints.gridwidth = 2;
            constraints.gridheight = 1;
            constraints.weightx = 0;
            constraints.weighty = 0;

            layout.setConstraints(imagePanel, constraints);
            panel.add(imagePanel);
            
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.gridx = 0;
            constraints.gridy = 2;
            constraints.gridwidth = 2;
            constraints.gridheight = 1;
            constraints.weightx = 1;
            constraints.weighty = 1;

            layout.setConstraints(hotNewsPanel.getComponent(), constraints);
            panel.add(hotNewsPanel.getComponent());
        } else {
            // Side-by-side layout: system data in column 0 takes the spare space, while the image
            // in column 1 spans the rest without fill and keeps its preferred size.
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.gridx = 0;
            constraints.gridy = 1;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.weightx = 1;
            constraints.weighty = 1;

            layout.setConstraints(hotNewsPanel.getComponent(), constraints);
            panel.add(hotNewsPanel.getComponent());
       
            constraints.fill = GridBagConstraints.NONE;
            constraints.gridx = 1;
            constraints.gridy = 1;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.gridheight = GridBagConstraints.REMAINDER;
            constraints.weightx = 0;
            constraints.weighty = 0;

            layout.setConstraints(imagePanel, constraints);
            panel.add(imagePanel);
        }
	}
	
	/**
	 * Each call creates a new table per ATTRIBUTES row and adds it to the agent; the image panel
	 * only gets the agent if it is an AgentModelViewer.
	 */
	public void setAgent(AgentModel agent) {
		this.agent = agent;
		hotNewsPanel.setAgent(agent);
		for (int i=0;i<mibTable.length;i++) {
			agent.addTable(mibTable[i] = new DefaultMibTable(agent, ATTRIBUTES[i]));
		}
		if (imagePanel instanceof AgentModelViewer)
			((AgentModelViewer)imagePanel).setAgent(agent);
		alarmPanel1.setAgent(agent);
	}
	
	protected void preAction1(SNMPContainer.Action action) {
		hotNewsPanel.preAction(action);
		alarmPanel1.preAction(action);
	}
	
	protected void doAction1(SNMPContainer.Action action) throws Exception {
		if (action.getOperation().equals(Operation.LOAD)) {
			// The service mode is read in the do phase and carried to postAction1 through the
			// action's user data.
			action.setUserData(new OverviewUserData(Dialog2Utilities.isServiceMode(agent)));
			for (int i=0;i<mibTable.length;i++) {
				mibTable[i].refreshTable();
			}
		}
		// Forwarded for every operation, not only LOAD.
		hotNewsPanel.doAction(action);
		alarmPanel1.doAction(action);
	}
	
	protected void postAction1(SNMPContainer.Action action) {
		if (action.getOperation().equals(Operation.LOAD)) {
            // Requires the OverviewUserData set in doAction1 for this LOAD.
            agent.setServiceMode(((OverviewUserData)action.getUserData()).isServiceMode());
           
			if (imagePanel instanceof AgentModelViewer)
				((AgentModelViewer)imagePanel).showValues();
			
			hotNewsPanel.postAction(action);
			alarmPanel1.postAction(action);
		}

		// Runs for every operation, including a LOAD after the calls above.
		hotNewsPanel.postAction(action);
	}
	
	public Container getComponent() {
		return mainPanel;
	}
	
	/**
	 * Holds the service-mode flag for one action.
	 */
	public static class OverviewUserData
    implements UserData
	{
		private boolean serviceMode;
		
		public OverviewUserData(boolean serviceMode) {
			this.serviceMode = serviceMode;
		}
		
		/**
		 * A null argument leaves serviceMode false; any other UserData type throws
		 * IllegalArgumentException naming its class.
		 */
		public OverviewUserData(final UserData userData) {
			if (userData != null) {
				if (!(userData instanceof OverviewUserData))
					throw new IllegalArgumentException(userData.getClass().getName());
				serviceMode = ((OverviewUserData)userData).serviceMode;
			}
		}
		
		public boolean isServiceMode() {
			return serviceMode;
		}
	}

	/**
	 * Has no effect; the running status is ignored.
	 */
	public void setRunningStatus(boolean running) {
	}

}
