/*
 * A port-security wizard step where the user picks one interface. On display it restores the
 * interface stored in the PortSecWizard. On hide it stores the current choice back there. The next
 * step depends on the security mode: IP-based mode leads to "IPAddrDescr" and every other mode
 * leads to "MacAddrDescr".
 */
package com.renvaza.deviceMgmt.wizard.portSec;

import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.wizard.WizardPanelDescriptor;
import com.renvaza.network.mib.constants.USERGROUP_MIB;

import java.util.List;

public class InterfaceSelectionDescr extends WizardPanelDescriptor {
	
	protected final static String IDENTIFIER = "InterfaceSelectionDescr";
	
    private static final String HEADER = "InterfaceSelectionDescrTitle";
    private InterfaceSelectionPanel contentPanel;
    private Integer mode;
    
    public InterfaceSelectionDescr(Integer mode, List<Integer> ifIndexList, AgentModel agentModel){
        this.mode = mode;
        setPanelDescriptorIdentifier(IDENTIFIER);
        // The panel is built once, from the interface indexes given here, and is not rebuilt when
        // the step is shown again.
        contentPanel = new InterfaceSelectionPanel(ifIndexList, agentModel);
        setPanelComponent(contentPanel);
    }
    
    public String getPanelHeader(){
        return Utilities.getString(HEADER); 
    }
    
    public void aboutToDisplayPanel(){
    	PortSecWizard w = (PortSecWizard) getWizard();
    	// A null stored interface leaves the combo box on its current item.
    	if (w.getSelectedInterface() != null){
    		contentPanel.setSelectedInterface(w.getSelectedInterface());
    	}
        getWizard().setButtonsEnabled(false,true,false);
    }

    /**
     * Runs on every hide, so the wizard always holds the interface that was last shown in the
     * combo box.
     */
    public void aboutToHidePanel(){
    	((PortSecWizard) getWizard()).setSelectedInterface(contentPanel.getSelectedInterface());
    }
    
    public Object getNextPanelDescriptor() {
    	if (mode.equals(USERGROUP_MIB.HM_USER_GROUP_PORT_SECURITY_MODE.IP_ADDRESS_BASE)){
    		return "IPAddrDescr";
    	} else {
    		return "MacAddrDescr";
    	}
    }
}
