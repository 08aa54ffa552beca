/*
 * Descriptor of a port security step that edits the action mode of the interface the wizard has
 * selected, kept in the wizard's per-interface map. aboutToDisplayPanel copies the stored mode
 * into the radio editor. Each later selection in the editor writes the new mode back into the same
 * map entry at once. Back leads to the IP or MAC address panel, depending on the mode given to the
 * constructor.
 */
package com.renvaza.deviceMgmt.wizard.portSec;

import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.wizard.WizardPanelDescriptor;
import com.renvaza.network.mib.constants.USERGROUP_MIB;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

/**
 * The last panel of the port security wizard: the action the selected port
 * takes against a device that is not allowed.
 */
public class ActionDescr extends WizardPanelDescriptor {

    protected final static String IDENTIFIER = "ActionDescr";

    private static final String HEADER = "ActionDescrTitle";
    private RadioButtonEditor actionEditor;
    private Integer mode;

    public ActionDescr(Integer mode){
        this.mode = mode;
        setPanelDescriptorIdentifier(IDENTIFIER);
        actionEditor = new RadioButtonEditor("hmPortSecAction");
        actionEditor.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Finish writes the map without hiding the panel first
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    PortSecWizard w = (PortSecWizard) getWizard();
                    w.getMap().get(w.getSelectedInterface()).setActionMode(actionEditor.getValue());
                }
            }
        });
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(actionEditor, BorderLayout.NORTH);
        setPanelComponent(contentPanel);
    }

    public String getPanelHeader(){
        return Utilities.getString(HEADER);
    }

    public void aboutToDisplayPanel(){
        PortSecWizard w = (PortSecWizard) getWizard();
        // The map must already hold an entry for the selected interface. This is the same entry
        // the item listener writes to.
        actionEditor.setValue(w.getMap().get(w.getSelectedInterface()).getActionMode());
        w.setButtonsEnabled(true, false, true);
    }

    public Object getBackPanelDescriptor() {
        // The mode must not be null. Only the IP-address-based mode leads back to the IP panel,
        // and every other value leads to the MAC panel.
        if (mode.equals(USERGROUP_MIB.HM_USER_GROUP_PORT_SECURITY_MODE.IP_ADDRESS_BASE)){
            return IPAddressDescr.IDENTIFIER;
        } else {
            return MacAddressDescr.IDENTIFIER;
        }
    }
}
