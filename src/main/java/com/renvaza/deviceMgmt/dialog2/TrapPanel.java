/*
 * Builds an SNMP trap settings panel with two stacked parts: a record of global trap on/off flags
 * at grid row 0 and a table of trap receivers at row 1. The constructor binds the flags to
 * instance 0 with check-box editors and load/write buttons. It then sets up the receiver table
 * model with its create and write models and its column renderers.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.Platform4Model;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class TrapPanel extends MultiDataManager{
	
	
	
	/**
	 * portSecOption must be non-null. Only the exact value "withPortSec" adds the port security
	 * flag as a sixth attribute; any other value leaves five.
	 */
	public TrapPanel(String portSecOption){
		
		List<BaseElement> attributes = new ArrayList<BaseElement>();
		attributes.add(Dialog2Utilities.createElement("hmAgentSnmpAuthenticationTrapFlag"));
		attributes.add(Dialog2Utilities.createElement("hmAgentSnmpLinkUpDownTrapFlag"));
		attributes.add(Dialog2Utilities.createElement("hmAgentSnmpSpanningTreeTrapFlag"));
		attributes.add(Dialog2Utilities.createElement("hmAgentSnmpChassisTrapFlag"));
		attributes.add(Dialog2Utilities.createElement("hmAgentSnmpL2RedundancyTrapFlag"));
		
		if(portSecOption.equals("withPortSec"))
			attributes.add(new BaseElement("hmAgentSnmpPortSecurityTrapFlag", Dialog2Utilities.getMibString("hmAgentSnmpPortSecurityTrapFlag")));
		
		BaseElement[] attributeArr = new BaseElement[attributes.size()];
		attributes.toArray(attributeArr);
		
		
		// The single frame, titled with the configuration string, places attribute indices 0 to 5
		// at the top-left.
		FrameLayoutManager frameLayouter = new FrameLayoutManager(new FrameLayoutManager.Frame(
					Dialog2Utilities.getString("global.string.configuration"), 
					new Point(0,0), 0,1,2,3,4, 5));
		
		RecordContainer trapSettings = new RecordContainer(frameLayouter);
			
		trapSettings.setInstance(new Oid(0));
		trapSettings.setAttributeName(attributeArr);
		// Gives each flag a check-box editor. Without port security the loop stops at index 5, the
		// last entry, so break here skips only that index.
		for(int columnNumber: new int[]{0,1,2,3,4,5} ){
			if((columnNumber == 5) && (!portSecOption.equals("withPortSec")))
				break; // "break" is correct !
			trapSettings.setEditor(columnNumber, CheckBoxEditor.createStdCheckBoxEditor());
		}
		
		trapSettings.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
		this.add(trapSettings, new GridBagConstraintsExt(new Point(0,0)) );
		
		
		
		
		MtTableModel mtTableModel = new MtTableModel();
		mtTableModel.setTableName("hmAgentSnmpTrapReceiverConfigEntry");
		mtTableModel.setAttributes(Dialog2Utilities.createElement("hmAgentSnmpTrapReceiverIndex"),
				Dialog2Utilities.createElement("hmAgentSnmpTrapReceiverIPAddress"),
				Dialog2Utilities.createElement("hmAgentSnmpTrapReceiverCommunityName"),
				Dialog2Utilities.createElement("hmAgentSnmpTrapReceiverStatus"));
		// New receivers are created through hmAgentSnmpTrapReceiverCreate with the community
		// defaulting to "public". The status attribute and the numbers 4 and 3 are handed to the
		// create and write models.
		mtTableModel.setEntryModel(new Platform4Model("hmAgentSnmpTrapReceiverCreate", new OctetString("public"), "hmAgentSnmpTrapReceiverStatus", 4), 
				new Dialog2Utilities.Platform4BasedWrite("hmAgentSnmpTrapReceiverStatus", 3));
		// The entry model reads the allowed number of receivers from
		// hmAgentSnmpTrapReceiverMaxEntries.
		mtTableModel.getEntryModel().setMaxEntryAttributeName("hmAgentSnmpTrapReceiverMaxEntries");
		
		TableContainer trapTable = new TableContainer(mtTableModel);
		// Column 0 shows the stored index shifted up by one; column 3 shows and edits the status
		// as an enabled/disabled check box.
		trapTable.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer<Integer>(new IndexConverter()));
		
		trapTable.getTable().getColumnModel().getColumn(3).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		trapTable.getTable().getColumnModel().getColumn(3).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		
		
		this.add(trapTable, new GridBagConstraintsExt(new Point(0,1), GridBagConstraintsExt.WEIGHT_ALL, 
				GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

		}
	
	
	/**
	 * Turns a zero-based index into one-based text for display, so 0 is shown as "1" and 4 as "5".
	 */
	static class IndexConverter implements Converter<Integer> {

		@Override
		public String convert(Integer value) throws Editor.InvalidValueException {
			return (new Integer(value+1)).toString();
		}
	}

}
