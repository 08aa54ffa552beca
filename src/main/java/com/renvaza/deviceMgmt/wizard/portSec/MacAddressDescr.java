package com.renvaza.deviceMgmt.wizard.portSec;

import com.renvaza.deviceMgmt.wizard.WizardPanelDescriptor;

/**
 * The panel of the allowed MAC addresses of the selected port (MAC based port
 * security).
 */
public class MacAddressDescr extends WizardPanelDescriptor {

    /**
     * Must equal the name PortSecWizard registers and selects this panel under ("MacAddrDescr").
     */
    protected final static String IDENTIFIER = "MacAddrDescr";

    private static final String HEADER = "MacAddressDescrTitle";
    private MacAddressPanel contentPanel;

    public MacAddressDescr(){
        setPanelDescriptorIdentifier(IDENTIFIER);
        contentPanel = new MacAddressPanel(this);
        setPanelComponent(contentPanel);
    }

    public String getPanelHeader(){
        return Utilities.getString(HEADER);
    }

    public void aboutToDisplayPanel(){
        PortSecWizard w = (PortSecWizard) getWizard();
        // Null when the selected interface has no row in the port security table, since only those
        // ports get an entry in the map.
        PortSecWizard.PortSecurityMap psm = w.getMap().get(w.getSelectedInterface());
        // the panel edits the list of the map, which is written on finish
        contentPanel.fillList(psm.getMacAddresses());
        contentPanel.setActualMacAddress(psm.getActualMacAddress());
        w.setButtonsEnabled(true, true, false);
    }

    public Object getBackPanelDescriptor() {
        return InterfaceSelectionDescr.IDENTIFIER;
    }

    public Object getNextPanelDescriptor() {
        return ActionDescr.IDENTIFIER;
    }
}
