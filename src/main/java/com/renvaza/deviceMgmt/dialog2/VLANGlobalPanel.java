/*
 * Builds one editable record of global VLAN settings for instance 0 of dot1qBase, with optional
 * GVRP and double-tag ethertype fields whose presence shifts the indices of the later attributes.
 * The constructor computes these positions, lays the fields out in a general frame and a learning
 * frame, and attaches editors by index. getAttrNames adds the IP routing mode to the requested
 * attributes, so preAction1 can refuse a write that combines enabled routing with shared VLAN
 * learning. The nested converter maps the editable ethertype combo box between its text and
 * integer values.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxConverter;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.renderer.MapRenderer;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.mib.constants.HM_MMP4_ROUTING_MIB;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

public class VLANGlobalPanel extends RecordContainer{
	
	/**
	 * Index of the learning mode attribute: 4 plus one per optional field present. Learning status
	 * sits at vlanPos + 1, and preAction1 reads the mode editor through this index.
	 */
	private int vlanPos;
	
	/**
	 * Delegates with double VLAN tagging turned off.
	 */
	public VLANGlobalPanel(String gvrpOption){
		this(gvrpOption, "withOutDoubleVlanTagging");
	}

	/**
	 * Both options must be non-null; only the exact strings "withGVRP" and "withDoubleVlanTagging"
	 * turn their fields on.
	 */
	public VLANGlobalPanel(String gvrpOption, String doubleVlanTaggingOption){
		Integer gvrpPosition=null;
		Integer vlanTypePosition=null;
		
		List<BaseElement> attributes = new ArrayList<BaseElement>();
		attributes.add(new BaseElement("dot1qMaxVlanId", Dialog2Utilities.getMibString("dot1qMaxVlanId")));
		attributes.add(new BaseElement("dot1qMaxSupportedVlans", Dialog2Utilities.getMibString("dot1qMaxSupportedVlans")));
		attributes.add(new BaseElement("dot1qNumVlans", Dialog2Utilities.getMibString("dot1qNumVlans")));
		attributes.add(new BaseElement("hmPrioVlan0TagTransparentMode", Dialog2Utilities.getMibString("hmPrioVlan0TagTransparentMode")));
		
		// offset is the next free index after the four fixed attributes; each optional field takes
		// it and advances it together with vlanPos.
		int offset = 4;
		vlanPos = 4;
		
		if(gvrpOption.equals("withGVRP")){
			attributes.add(new BaseElement("dot1qGvrpStatus", Dialog2Utilities.getMibString("dot1qGvrpStatus")));
			gvrpPosition = offset;
			offset++;
			vlanPos++;
		}
		
		if(doubleVlanTaggingOption.equals("withDoubleVlanTagging")){
			attributes.add(Dialog2Utilities.createElement("hmAgentSwitchDVlanTagEthertype"));
			// Both branches yield the same index, since with GVRP present offset already equals
			// gvrpPosition + 1. With both options GVRP is at 4, the ethertype at 5 and vlanPos is
			// 6; with only double tagging the ethertype is at 4 and vlanPos is 5.
			if(gvrpPosition == null){
				vlanTypePosition = offset;
				offset++;
				vlanPos++;
			}else{
				vlanTypePosition = gvrpPosition+1;
				offset++;
				vlanPos++;	
			}
			
		}
		
		attributes.add(new BaseElement("hmSysSwitchVLANLearningMode", Dialog2Utilities.getMibString("hmSysSwitchVLANLearningMode")));
		attributes.add(new BaseElement("hmSysSwitchVLANLearningStatus", Dialog2Utilities.getMibString("hmSysSwitchVLANLearningStatus")));
				
		BaseElement[] attributeArr = new BaseElement[attributes.size()];
		attributes.toArray(attributeArr);
		
		
		// Positions of absent options are passed to the first frame as null; the learning frame
		// holds the last two attributes.
		setLayoutManager(new FrameLayoutManager(new FrameLayoutManager.Frame[]{
				new FrameLayoutManager.Frame(
						Dialog2Utilities.getString("dialog.vlan_global.frame"), 
						new GridBagConstraintsExt(new Point(0,0), GridBagConstraintsExt.Fill.horizontal), 
						0, 1, 2, 3, gvrpPosition, vlanTypePosition),
				new FrameLayoutManager.Frame(
						Dialog2Utilities.getString("dialog.vlan_global.frame.learning"), 
						new GridBagConstraintsExt(new Point(0,1), GridBagConstraintsExt.Fill.horizontal), 
						vlanPos, vlanPos + 1),
				}));
		
		setTableName("dot1qBase");
		setInstance(new Oid(0));
		addClientTable("hmFwdPriorityConfiguration", "masterIndex");
		addClientTable("hmSysSwitchVLANGroup", "0");
		addClientTable("hmAgentSwitchIpGroup", "0");
		addClientTable("hmAgentSwitchDVlanTagGroup", "0");  
		setAttributeName(attributeArr);
		
		// Index 3 is the priority VLAN 0 tag transparent mode, shown as a check box.
		setEditor(3, CheckBoxEditor.createStdCheckBoxEditor());
		if( gvrpPosition!=null ){
			setEditor(gvrpPosition, CheckBoxEditor.createStdCheckBoxEditor());
		}
		
		if( vlanTypePosition!=null ){
			// The ethertype combo box offers two presets but is editable, so other values can be
			// typed in and are parsed by DoubleVLANTagTypeConverter.
			List<Entry<Integer, String>> vlanEntries = EditorUtilities.convertMibEnumToEntryList(new MibEnum(new MibEnum.Entry[]{
					new MibEnum.Entry(0x88a8, "0x88A8 (vman)"),
					new MibEnum.Entry(0x8100, "0x8100 (802.1q)"),
			}));
			ComboBoxEditor.ComboBoxEditor2<String,Integer> comboBoxEditor = createComboBoxEditor2(vlanEntries, new DoubleVLANTagTypeConverter(vlanEntries) );
			comboBoxEditor.setEditable(true);
			setEditor(vlanTypePosition, comboBoxEditor);
		}
		
		
		// Learning mode and learning status both get a radio editor with values 1 and 2, labelled
		// independent and shared.
		setEditor(vlanPos, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[]{
			new MibEnum.Entry(1, Dialog2Utilities.getString("dialog.vlan_global.selection.independentVlan")), 
			new MibEnum.Entry(2, Dialog2Utilities.getString("dialog.vlan_global.selection.sharedVlan")),
		}))); 
		
		setEditor(vlanPos+1, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[]{
			new MibEnum.Entry(1, Dialog2Utilities.getString("dialog.vlan_global.selection.independentVlan")), 
			new MibEnum.Entry(2, Dialog2Utilities.getString("dialog.vlan_global.selection.sharedVlan")),
		}))); 

	}
	
	@Override
	protected List<String> getAttrNames() {
		// Relies on the superclass list accepting additions. The routing mode is fetched with the
		// record but has no editor or frame position.
		List<String> attrNames = super.getAttrNames();
		attrNames.add("hmAgentSwitchIpRoutingMode");
		return attrNames;
	}
	
	@Override
	public void preAction1(SNMPContainer.Action action) {
		super.preAction1(action);
		
	    // Only writes are checked. Routing mode comes from the loaded entry, and learning mode
	    // comes from the editor's current value parsed from its text. Enabled routing together
	    // with SVL shows an error and cancels the write.
	    if (action.getOperation().equals(Operation.WRITE)) {
	    	Integer ipRoutingMode = getEntry().getIntegerValue("hmAgentSwitchIpRoutingMode");
	    	Integer vlanLearningMode =  Integer.valueOf(getEditor(vlanPos).getValue().toString());
	    	if(HM_MMP4_ROUTING_MIB.HM_AGENT_SWITCH_IP_ROUTING_MODE.ENABLE.equals(ipRoutingMode) && HMPRIV_MGMT_SNMP_MIB.HM_SYS_SWITCH_VLAN_LEARNING_MODE.SVL.equals(vlanLearningMode)){
	    		OptionPane.showMessageDialog(null, 
	    				Dialog2Utilities.getString("dialog.vlan_global.errorMessage.errorRoutingAndSVLareMutuallyExclusive"), 
	    				Dialog2Utilities.getString("dialog.vlan_global.errorMessage.header"), 
	    				0);
	    		action.setDoAction(false);
	    	}
	    }	    
	}
	
	
	
	
	/**
	 * Combo items are the entries' display texts in list order, and the renderer maps each value
	 * to its text.
	 */
	private static ComboBoxEditor.ComboBoxEditor2<String, Integer> createComboBoxEditor2(
			List<Entry<Integer, String>> entries, ComboBoxConverter converter) {
		List<String> displayValues = new ArrayList<String>();
		for (Entry<Integer, String> entry : entries)
			displayValues.add(entry.getDisplayValue());
		ComboBoxEditor.ComboBoxEditor2<String, Integer> result = new ComboBoxEditor.ComboBoxEditor2<String, Integer>(
				displayValues, converter);

		result.setRenderer(new MapRenderer<Integer, String>(entries));
		return result;
	}

	
	private class DoubleVLANTagTypeConverter implements ComboBoxConverter<Integer> {

		List<Entry<Integer, String>> entryList = new ArrayList<Entry<Integer, String>>();
		
		public DoubleVLANTagTypeConverter(List<Entry<Integer, String>> entries) {
			this.entryList = entries;
		}
		
		
		/**
		 * Returns the first preset whose display text contains the entered text, so "8100" gives
		 * 0x8100. Otherwise Integer.decode parses the text as decimal or 0x/# hex, so "0x9100"
		 * gives 37120. Any other text raises InvalidValueException.
		 */
		public Integer getSelectedItem(JComboBox comboBox) throws Editor.InvalidValueException {
			String selectedItem = comboBox.getSelectedItem().toString();
			for(Entry<Integer, String> entry: entryList)
				if(entry.getDisplayValue().contains(selectedItem))
					return entry.getValue();
			
			try{
				return Integer.decode(selectedItem);
			}catch (NumberFormatException e) {
				throw new Editor.InvalidValueException(e);
			}
		}

		/**
		 * Shows the preset text for a matching value. Otherwise it writes uppercase hex with a 0x
		 * prefix, so 37120 becomes "0x9100", which getSelectedItem decodes back to the same
		 * number.
		 */
		public void setSelectedItem(JComboBox comboBox, Integer selectedItem)throws Editor.InvalidValueException {
			int index = 0;
			boolean found = false;
			for(Entry<Integer, String> entry: entryList){
				if(entry.getValue().equals(selectedItem)){
					found = true;
					comboBox.setSelectedItem(entryList.get(index).getDisplayValue());
				}
				index++;	
			}

			if(!found)
				comboBox.setSelectedItem("0x"+Integer.toHexString(selectedItem).toUpperCase());
		}

	    	    		
	}
	

	

	
	
	
}
