/*
 * Builds a voice VLAN settings panel: a record on top edits the switch-wide voice VLAN admin mode,
 * and a table below edits per-port mode, VLAN ID, priority and auth mode. The table reads ifEntry
 * joined with hmAgentPortConfigEntry and keeps ifIndex in a fixed left column. One row sorter is
 * shared by the fixed and scrolling parts, so their rows stay aligned. Enum columns get converter
 * renderers and combo or checkbox editors built from local value lists, and each row write
 * reorders its attributes so the port mode goes last.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.TableEntryList;

import java.awt.Point;
import java.util.List;

import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

public class VlanVoicePanel extends MultiDataManager
{

	private static final String PORTVOICEVLANMODE_ATTR = "hmAgentPortVoiceVlanMode"; 
	private static final int TABLE_HEADER_HEIGHT = 45;


	public VlanVoicePanel()
	{
		initGUI();
	}

	private void initGUI()
	{
		RecordContainer recContainer = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(
																	   Dialog2Utilities.getString("global.string.operation"),
																	   new Point(0, 0),
																	   Integer.valueOf(0))));

		recContainer.setAttributeName(Dialog2Utilities.createElementWithoutLabel("hmAgentSwitchVoiceVLANAdminMode"));
		// The admin mode is a scalar, so its instance is 0.
		recContainer.setInstance(new Oid(0));
		recContainer.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());

		TableContainer tableContainer = new TableContainer();
		MtTableModel mtTableModel = new MtTableModel();
		mtTableModel.setTableName("ifEntry");
		// Port config rows are joined to ifEntry rows through masterIndex.
		mtTableModel.addClientTable("hmAgentPortConfigEntry", "masterIndex");
		TableRowSorter rowSorter = Dialog2Utilities.createVlanOtherMemberOfLAGAndLagFilter(mtTableModel);
		mtTableModel.setAttributes(Dialog2Utilities.createElement("ifIndex"),
								   Dialog2Utilities.createElement(PORTVOICEVLANMODE_ATTR),
								   Dialog2Utilities.createElement("hmAgentPortVoiceVlanID"),
								   Dialog2Utilities.createElement("hmAgentPortVoiceVlanPriority"),
								   Dialog2Utilities.createElement("hmAgentPortVoiceVlanAuthMode"));
		tableContainer.setModel(mtTableModel);
		
		
		mtTableModel.setEntryModel(null, new MtTableModel.RowBasedWrite()
		{
			@Override
			protected void writeValue(MibTableEntry row, TableEntryList writeList, boolean write) throws InterruptedException, SnmpException
			{
				// Modus als letztes schreiben
				writeList.moveToEnd(PORTVOICEVLANMODE_ATTR);
				// The reordered list then goes through the default row write.
				super.writeValue(row, writeList, write);
			}
		});
		// ifIndex moves into the fixed table, so the main table's columns 0 to 3 are mode, VLAN
		// ID, priority and auth mode, in setAttributes order.
		tableContainer.setFixedColumns(1);
		tableContainer.getTable().setPreferredHeaderHeight(TABLE_HEADER_HEIGHT);
		
		// Both tables take the same sorter instance, so filtering and sorting act on the fixed
		// port column and the data columns alike.
		tableContainer.getTable().setRowSorter(rowSorter);
		tableContainer.getFixedTable().setRowSorter(rowSorter);
		
		/*
		 *  Tabelle einstellen
		 */
		tableContainer.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		TableColumnModel columnModel = tableContainer.getTable().getColumnModel();
		
		// Mode-Spalte
		List<Entry<Integer, String>> mode = EditorUtilities.convertMibEnumToEntryList(
						new MibEnum(new MibEnum.Entry[] {
								new MibEnum.Entry(6, "disabled"),
								new MibEnum.Entry(1, "none"),
								new MibEnum.Entry(5, "untagged"),
								new MibEnum.Entry(2, "vlan"),
								new MibEnum.Entry(3, "dot1p-priority"),
								new MibEnum.Entry(4, "vlan & dot1p-priority") }));
		// The renderer and editor share one list, so a stored 6 shows as "disabled" and choosing
		// "vlan" stores 2.
		columnModel.getColumn(0).setCellRenderer(new TextCellRenderer<String>(new Converter.MapConverter(mode)));
		columnModel.getColumn(0).setCellEditor(EditorUtilities.createComboBoxCellEditor(mode));
		
		List<Entry<Integer, String>> priority = createVlanPriorityEnum();
		columnModel.getColumn(2).setCellRenderer(new TextCellRenderer<String>(new Converter.MapConverter(priority)));
		columnModel.getColumn(2).setCellEditor(EditorUtilities.createComboBoxCellEditor(priority));
		
		// The auth-mode checkbox stores 2 when checked and 1 when cleared; it renders as checked
		// only for 2.
		final int ENUM_TRUE = 2;
		final int ENUM_FALSE = 1;
		columnModel.getColumn(3).setCellRenderer(new CheckBoxCellRenderer<Integer>(ENUM_TRUE));
		columnModel.getColumn(3).setCellEditor(new CheckBoxCellEditor<Integer>(ENUM_TRUE, ENUM_FALSE));
		
		add(recContainer, new GridBagConstraintsExt(new Point(0, 0)));
		// The table sits below the record and takes all extra space in both directions.
		add(tableContainer, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
				GridBagConstraintsExt.Anchor.north,	GridBagConstraintsExt.Fill.both));
	}
	
	/**
	 * Yields nine entries: 255 shown as "none", then 0 to 7 shown as their digits.
	 */
	private static List<Entry<Integer, String>> createVlanPriorityEnum()
	{
		MibEnum mibenum = new MibEnum();
		mibenum.addEntry(new MibEnum.Entry(255, "none"));
		for (int i = 0; i <= 7; ++i)
		{
			mibenum.addEntry(new MibEnum.Entry(i, Integer.toString(i)));
		}
		return EditorUtilities.convertMibEnumToEntryList(mibenum);
	}
}
