package com.renvaza.deviceMgmt.wizard.portSec;

import com.renvaza.deviceMgmt.wizard.WizardPanelDescriptor;

/**
 * The panel of the allowed IP addresses of the selected port (IP based port
 * security).
 */
public class IPAddressDescr extends WizardPanelDescriptor {

    /**
     * Must equal the name PortSecWizard registers and selects this panel under ("IPAddrDescr").
     */
    protected final static String IDENTIFIER = "IPAddrDescr";

    private static final String HEADER = "IPAddressDescrTitle";
    private IPAddressPanel contentPanel;

    public IPAddressDescr(){
        setPanelDescriptorIdentifier(IDENTIFIER);
        contentPanel = new IPAddressPanel(this);
        setPanelComponent(contentPanel);
    }

    public String getPanelHeader(){
        return Utilities.getString(HEADER);
    }

    public void aboutToDisplayPanel(){
        // Needs a selected interface that has a row in the port security table, since only those
        // ports get an entry in the map.
        PortSecWizard w = (PortSecWizard) getWizard();
        // the panel edits the list of the map, which is written on finish
        contentPanel.fillList(w.getMap().get(w.getSelectedInterface()).getIpAddresses());
        w.setButtonsEnabled(true, true, false);
    }

    public Object getBackPanelDescriptor() {
        return InterfaceSelectionDescr.IDENTIFIER;
    }

    public Object getNextPanelDescriptor() {
        return ActionDescr.IDENTIFIER;
    }
}
