/*
 * Builds two SNMP-backed VLAN dialogs in which each cell of a port column holds one of four
 * symbols: U, T, F or -. The current dialog only loads dot1qVlanCurrentEntry and derives each
 * symbol from its egress and untagged bitmaps. The static dialog edits dot1qVlanStaticEntry:
 * VlanStaticReadModel turns the egress, forbidden and untagged bitmaps into symbols,
 * VLANCellEnabledModel locks the VLAN ID column, and VLANStaticWriteModel turns edited symbols
 * back into the three bitmaps before the base write runs. The symbol constants are shared by
 * reading, editing and writing, so changing one changes all three.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.PortList;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryMode;
import com.renvaza.deviceMgmt.basedialog.InterfaceTableModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.table.ComboBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.snmp.SnmpException;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class VlanDialogs
{

	/**
	 * Cell symbols: the read models return them, the combo editor offers them, and the write model
	 * matches them with equals, so they must stay distinct.
	 */
	private static final String UNTAGGED = "U";
	private static final String MEMBER = "T";
	private static final String FORBIDDEN = "F";
	private static final String EMPTY = "-";
	private static final int VLAN_ID_COLUMN = 0;
	/**
	 * Column 0 is dot1qVlanIndex, and the current dialog's attributes put dot1qVlanStatus at 1 and
	 * dot1qVlanCreationTime at 2, hence 0 + 2 = 2.
	 */
	private static final int CREATION_TIME_COLUMN = VLAN_ID_COLUMN + 2;


	/**
	 * VLAN current Dialog
	 */
	public static Component createVlanCurrentDialog(String title)
	{
		DataPanel dataPanel = Dialog2Utilities.createDataPanel(title, Operation.LOAD_BUTTON_SET);

		InterfaceTableModel tableModel = new InterfaceTableModel(Dialog2Utilities.createVlanOtherMemberOfLAGFilter(),
																 new VlanCurrentReadModel());
		tableModel.setTableName("dot1qVlanCurrentEntry");
		// These bitmaps are not attributes; VlanCurrentReadModel reads them from each entry to
		// fill the port cells.
		tableModel.setExtraMibVars("dot1qVlanCurrentEgressPorts", "dot1qVlanCurrentUntaggedPorts");
		tableModel.setAttributes(Dialog2Utilities.createElement("dot1qVlanIndex"),
								 Dialog2Utilities.createElement("dot1qVlanStatus"),
								 Dialog2Utilities.createElement("dot1qVlanCreationTime"));
		final TableContainer tc = new TableContainer(tableModel);

		tableModel.addTableModelListenerAtFirstPosition(new TableModelListener()
			{

				@Override
				public void tableChanged(TableModelEvent e)
				{
					// The renderer is set again on every structure change, because new column
					// objects can then replace the old ones and drop it.
					if (SwingTableUtilities.isTableStructureChanged(e))
					{
						tc.getTable().getColumnModel().getColumn(CREATION_TIME_COLUMN).setCellRenderer(new TextCellRenderer<com.renvaza.common.utils.TimeTicks>(Converter.TIME_TICKS_CONVERTER));
					}
				}
			});

		dataPanel.applyModel(tc);

		return dataPanel;
	}
	
    /**
     * VLAN static Dialog
     */
    public static Component createVlanStaticDialog(String title, WebInterfaceMode webInterfaceMode)
    {
        DataPanel dataPanel = Dialog2Utilities.createDataPanel(title, Operation.RECORD_BUTTON_SET, webInterfaceMode);

        InterfaceTableModel tableModel = new InterfaceTableModel(Dialog2Utilities.createVlanOtherMemberOfLAGFilter(),
                                                                 new VlanStaticReadModel());
        tableModel.setTableName("dot1qVlanStaticEntry");
        // VlanStaticReadModel reads these three bitmaps, and VLANStaticWriteModel writes them
        // back.
        tableModel.setExtraMibVars("dot1qVlanStaticEgressPorts", "dot1qVlanForbiddenEgressPorts", "dot1qVlanStaticUntaggedPorts", "dot1qVlanStaticRowStatus");
        tableModel.setAttributes(Dialog2Utilities.createElement("dot1qVlanIndex"),
                                 Dialog2Utilities.createElement("dot1qVlanStaticName"));
        // Locks the VLAN ID column; row status drives row entry, and the cell-based write model
        // turns the symbols back into bitmaps.
        tableModel.setCellEnabledModel(new VLANCellEnabledModel());
        tableModel.setEntryModel(new RowStatusModel("dot1qVlanStaticRowStatus"), new VLANStaticWriteModel());
        final TableContainer tc = new TableContainer(tableModel);

        tableModel.addTableModelListenerAtFirstPosition(new TableModelListener()
            {

                @Override
                public void tableChanged(TableModelEvent e)
                {
                    if(SwingTableUtilities.isTableStructureChanged(e))
                    {
                        // Columns 0 and 1 are index and name, so only the later columns get the
                        // symbol combo, each with its own editor instance.
                        for(int i = 2; i < tc.getTable().getColumnModel().getColumnCount(); i++)
                        {
                            tc.getTable().getColumnModel().getColumn(i).setCellEditor(new VLANTaggingComboBoxEditor());
                        }
                    }
                }
            });
        tc.getTable().setEntryMode(EntryMode.DIALOG);
        dataPanel.applyModel(tc);

        return dataPanel;
    }
	


	/**
	 * Offers the four symbols in the order -, T, F, U; the chosen string becomes the cell value
	 * that VLANStaticWriteModel later matches.
	 */
	private static class VLANTaggingComboBoxEditor extends ComboBoxCellEditor
	{

		public VLANTaggingComboBoxEditor()
		{
			super();
			getComponent().addItem(EMPTY);
			getComponent().addItem(MEMBER);
			getComponent().addItem(FORBIDDEN);
			getComponent().addItem(UNTAGGED);
		}
	}

	static class VLANCellEnabledModel extends SNMPCellEnabledModel
	{

		/**
		 * Inhibits editing of the Vlan Column
		 */
		@Override
		public Boolean isCellEditable(TableModel tableModel,
									  int row,
									  int column)
		{
			boolean cellEditable = super.isCellEditable(tableModel,
														row,
														column);

			// The VLAN index identifies the row, so it stays read-only even where the base model
			// would allow editing.
			if (column == VLAN_ID_COLUMN)
			{
				cellEditable = false;
			}

			return cellEditable;
		}

		/**
		 * Cells outside the configured attributes are always editable, whatever the base class
		 * would decide.
		 */
		@Override
		protected boolean isCellEditableForNonAttribute(int row,
														int column)
		{
			return true;
		}
	}

	static class VLANStaticWriteModel extends MtTableModel.CellBasedWrite
	{

		/**
		 * Removes the port only when it is present, so clearing a port that is already absent is a
		 * no-op.
		 */
		private void removePort(PortList portList,
								int port)
		{
			if (portList.contains(port))
			{
				portList.remove(port);
			}
		}

		/**
		 * Folds every modified symbol cell into per-row port lists, writes the three bitmaps of
		 * each touched row, then lets the base class write what remains.
		 */
		@Override
		public void write(MtTableModel tableModel) throws InterruptedException,
														   SnmpException
		{
			Map<Integer, WriteMap> rowMap = new HashMap<Integer, WriteMap>();

			for (Iterator<MtTableModel.CellValue> it = (Iterator) tableModel.getModifiedValues().listIterator(); it.hasNext(); )
			{
				MtTableModel.CellValue cv = it.next();
				// Columns 0 and 1 (index and name) are left in the list for super.write.
				if (cv.getCol() < 2)
				{
					continue;
				}

				Object value =  tableModel.getValueAt(cv.getRow(), cv.getCol());

				int portNumber = ((InterfaceTableModel) tableModel).getPortFromColumn(cv.getCol());

				PortList memberList;
				PortList forbiddenList;
				PortList untaggedList;

				// Several changed ports in one row must build on the same lists; fresh lists for
				// each cell would keep only the last port's change.
				if (rowMap.containsKey(cv.getRow()))
				{
					WriteMap writeMap = rowMap.get(cv.getRow());
					memberList = writeMap.memberList;
					forbiddenList = writeMap.forbiddenList;
					untaggedList = writeMap.untaggedList;
				}
				else
				{
					// On the first change to a row, the lists start from the entry's stored
					// bitmaps, so untouched ports keep their state.
					memberList = new PortList((OctetString) tableModel.getEntryAtIndex(cv.getRow()).getValue(
										  "dot1qVlanStaticEgressPorts"));
					forbiddenList = new PortList((OctetString) tableModel.getEntryAtIndex(cv.getRow()).getValue(
											 "dot1qVlanForbiddenEgressPorts"));
					untaggedList = new PortList((OctetString) tableModel.getEntryAtIndex(cv.getRow()).getValue(
											"dot1qVlanStaticUntaggedPorts"));
					WriteMap writeMap = new WriteMap(forbiddenList,
													 memberList,
													 untaggedList);
					rowMap.put(cv.getRow(), writeMap);
				}

				// Example: port 3 set to "U" adds 3 to untagged and egress and drops it from
				// forbidden; then "F" adds it to forbidden and drops it from both. Untagged always
				// implies egress, and forbidden excludes both. A value matching no symbol leaves
				// the lists unchanged.
				if (value.equals(UNTAGGED))
				{
					untaggedList.add(portNumber);
					memberList.add(portNumber);
					removePort(forbiddenList, portNumber);
				}
				else if (value.equals(MEMBER))
				{
					memberList.add(portNumber);
					removePort(untaggedList, portNumber);
					removePort(forbiddenList, portNumber);
				}
				else if (value.equals(FORBIDDEN))
				{
					forbiddenList.add(portNumber);
					removePort(untaggedList, portNumber);
					removePort(memberList, portNumber);
				}
				else if (value.equals(EMPTY))
				{
					removePort(untaggedList, portNumber);
					removePort(memberList, portNumber);
					removePort(forbiddenList, portNumber);
				}

				// Drops the handled port cell from the modified-values list through the iterator;
				// cells of columns 0 and 1 stay in it.
				it.remove();
			}

			// All three bitmaps are written for each touched row, even one whose list did not
			// change.
			for (Integer row : rowMap.keySet())
			{
				WriteMap writeMap = rowMap.get(row);
				tableModel.getEntryAtIndex(row).writeValue("dot1qVlanForbiddenEgressPorts",
														   writeMap.forbiddenList.getAsn1TypeClear());
				tableModel.getEntryAtIndex(row).writeValue("dot1qVlanStaticEgressPorts",
														   writeMap.memberList.getAsn1TypeClear());
				tableModel.getEntryAtIndex(row).writeValue("dot1qVlanStaticUntaggedPorts",
														   writeMap.untaggedList.getAsn1TypeClear());
			}
			// Runs only after the bitmaps are queued, so the base write covers them and any
			// remaining name cells.
			super.write(tableModel);
		}
	}

	/**
	 * Holds the three working port lists of one row; the constructor takes forbidden first, unlike
	 * the field order.
	 */
	private static class WriteMap
	{

		public WriteMap(PortList forbiddenList,
						PortList memberList,
						PortList untaggedList)
		{
			this.forbiddenList = forbiddenList;
			this.memberList = memberList;
			this.untaggedList = untaggedList;
		}

		PortList memberList;
		PortList forbiddenList;
		PortList untaggedList;
	}

	static class VlanCurrentReadModel implements InterfaceTableModel.ReadModel
	{

		@Override
		public Object read(InterfaceTableModel tableModel,
						   int row,
						   int column)
		{
			// There is no forbidden bitmap in the current table, so "-" covers every port not in
			// egress, including a port that is untagged only.
			Object result = EMPTY;
			PortList egressPorts = new PortList((OctetString) tableModel.getEntryAtIndex(row).getValue(
											"dot1qVlanCurrentEgressPorts"));
			PortList untaggedPorts = new PortList((OctetString) tableModel.getEntryAtIndex(row).getValue(
											  "dot1qVlanCurrentUntaggedPorts"));

			// Egress plus untagged gives "U", and egress alone gives "T".
			if (egressPorts.contains(tableModel.getPortFromColumn(column)))
			{
				if (untaggedPorts.contains(tableModel.getPortFromColumn(column)))
				{
					result = UNTAGGED;
				}
				else
				{
					result = MEMBER;
				}
			}

			return result;
		}
	}

	static class VlanStaticReadModel implements InterfaceTableModel.ReadModel
	{

		@Override
		public Object read(InterfaceTableModel tableModel,
						   int row,
						   int column)
		{
			Object result = EMPTY;
			PortList egressPorts = new PortList((OctetString) tableModel.getEntryAtIndex(row).getValue(
										"dot1qVlanStaticEgressPorts"));
			PortList forbiddenPorts = new PortList((OctetString) tableModel.getEntryAtIndex(row).getValue(
											   "dot1qVlanForbiddenEgressPorts"));
			PortList untaggedPorts = new PortList((OctetString) tableModel.getEntryAtIndex(row).getValue(
										  "dot1qVlanStaticUntaggedPorts"));

			int port = tableModel.getPortFromColumn(column);
			// Checks run in priority order: egress with untagged gives "U", egress alone gives
			// "T", and forbidden gives "F" only when the port is not in egress.
			if (untaggedPorts.contains(port) && egressPorts.contains(port))
			{
				result = UNTAGGED;
			}
			else if (egressPorts.contains(port))
			{
				result = MEMBER;
			}
			else if (forbiddenPorts.contains(port))
			{
				result = FORBIDDEN;
			}
			else if (untaggedPorts.contains(port))
			{
				result = EMPTY;
			}

			return result;
		}
	}
}
