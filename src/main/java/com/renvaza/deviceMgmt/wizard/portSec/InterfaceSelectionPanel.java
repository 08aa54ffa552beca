/*
 * Shows a labelled combo box of ports and reports the chosen interface as an ifIndex.
 * createPortList pairs each ifIndex with the port ID from the agent's IfIndexConverter, and
 * EditorUtilities turns these pairs into the combo box entries. getSelectedInterface and
 * setSelectedInterface are the only way the wizard reads and sets the choice.
 */
package com.renvaza.deviceMgmt.wizard.portSec;

import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.network.mib.MibEnum;

import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class InterfaceSelectionPanel extends JPanel {
	
	/**
	 * Kept so that initComponents can build the combo box from it during construction.
	 */
	private List<Integer> ifIndexList;
	private AgentModel agent;
	
	// fields
	private JComboBox jComboBox1;
	private JLabel jLabel1;

	public InterfaceSelectionPanel(List<Integer> ifIndexList, AgentModel agent) {
		super();
		this.ifIndexList = ifIndexList;
		this.agent = agent;
		// Runs after both fields are assigned, because building the combo box reads them.
		initComponents();
	}
    
	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. It is generated for each panel content
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" }) //$NON-NLS-1$
	private void initComponents() {

		// combo box
        jComboBox1 = EditorUtilities.createComboBoxEditor(createPortList(ifIndexList, agent.getIfIndexConverter()));
		
        // jLabel1
        jLabel1 = new JLabel();
        jLabel1.setText(Utilities.getString("label.selectPort"));
        
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
        	layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addGroup(layout.createSequentialGroup()
        			.addContainerGap()
        			.addComponent(jLabel1)
        			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        			.addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
        			.addContainerGap(256, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
        	layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addGroup(layout.createSequentialGroup()
        			.addContainerGap()
        			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        				.addComponent(jLabel1)
        				.addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        				.addContainerGap(269, Short.MAX_VALUE))
        );
	} // </editor-fold>//GEN-END:initComponents

	public Integer getSelectedInterface(){
		// Turns the selected item's string form into an Integer, so it depends on that string
		// being the ifIndex digits. Otherwise Integer.parseInt throws NumberFormatException.
		return Integer.parseInt(jComboBox1.getSelectedItem().toString());
	}
	
	public void setSelectedInterface(Integer ifIndex){
		// By the usual JComboBox rule, an uneditable box keeps its current selection when it holds
		// no item equal to the given Integer.
		jComboBox1.setSelectedItem(ifIndex);
	}
	
	@SuppressWarnings("unchecked")
	private static List<Entry<Integer, String>> createPortList(List<Integer> ifIndexes, IfIndexConverter converter){
	    
        // create list for the key-name-combobox
		MibEnum enu = new MibEnum();
		// One entry per ifIndex, in list order. For example, index 3 becomes the pair of 3 and the
		// port ID the converter returns for 3.
		for (Integer ifIndex : ifIndexes){
			enu.addEntry(new MibEnum.Entry(ifIndex,converter.getPortID(ifIndex)));
		}
        
        return EditorUtilities.convertMibEnumToEntryList(enu);
	}
}
