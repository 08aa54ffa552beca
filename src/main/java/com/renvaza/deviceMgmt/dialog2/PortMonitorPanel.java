/*
 * Builds a five-tab port-monitor pane whose containers bind SNMP scalars and tables to form fields
 * and grids. The global, link-flap, CRC-fragments and overload tabs each stack a scalar record
 * above a per-interface table. The speed/duplex tab is a single table whose checkbox columns are
 * computed from one bits value by getExtraValueAt and folded back into that value by
 * SpeedDuplexWriteModel. The reset button sends a per-interface reset for the selected rows of the
 * current tab's table, then reloads. The constructor must set the static WITH_10_GBIT before
 * initGUI, because building the speed/duplex tab reads it.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.AbstractEditableTableModel;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TabbedPaneManager;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class PortMonitorPanel extends TabbedPaneManager {
	
	/**
	 * Preferred header height shared by the global, link-flap, CRC-fragments and overload tables;
	 * the speed/duplex table does not set it.
	 */
	private static final int TABLE_HEADER_HEIGHT = 45;
	/**
	 * ifIndex is the first attribute of every model here, so model column 0 always holds the
	 * interface index; the reset handler reads it from that column.
	 */
	private static final int IFINDEX_ATTR_NR = 0;
	/**
	 * Static, so each new panel overwrites it for all instances. It is only read while
	 * createSpeedDuplexTab builds its columns.
	 */
	private static boolean WITH_10_GBIT = false;
	
	public PortMonitorPanel(boolean WITH_10_GBIT) {
		// Must run before initGUI, because createSpeedDuplexTab chooses between 6 and 7 checkbox
		// columns from this flag.
		PortMonitorPanel.WITH_10_GBIT = WITH_10_GBIT;
		initGUI();
	}
	
	/**
	 * Adds the tabs in this order, which fixes their indexes 0 to 4; the reset handler passes the
	 * selected index to get().
	 */
	private void initGUI() {
		addTab(createGlobalTab(), Dialog2Utilities.getString("dialog.portMonitor.tab.global.title"), null, null);
		addTab(createLinkFlapTab(), Dialog2Utilities.getString("dialog.portMonitor.tab.linkFlap.title"), null, null);
		addTab(createCRCFragmentsTab(), Dialog2Utilities.getString("dialog.portMonitor.tab.crcFragments.title"), null, null);
		addTab(createOverloadDetectionTab(), Dialog2Utilities.getString("dialog.portMonitor.tab.overloadDetection.title"), null, null);
		addTab(createSpeedDuplexTab(), Dialog2Utilities.getString("dialog.portMonitor.tab.speedDuplex.title"), null, null);
	}
	
	/**
	 * Pairs the admin-mode radio record with a per-interface grid that merges the monitor entry
	 * with its client tables.
	 */
	private static AbstractContainer createGlobalTab() {
		MultiDataManager globalPanel = new MultiDataManager();
		
		RecordContainer operation = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(
				Dialog2Utilities.getString("global.string.operation"), new Point(0, 0), 0)));
		operation.setAttributeName(Dialog2Utilities.createElementWithoutLabel("hmPortMonitorAdminMode"));
		// Instance 0 addresses the scalar object.
		operation.setInstance(new Oid(0));
		operation.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
		
		TableContainer table = new TableContainer();
		MtTableModel model = new MtTableModel();
		model.setTableName("hmPortMonitorIntfEntry");
		// The client tables are joined through masterIndex, so ifEntry and the condition table can
		// supply columns in the same rows as hmPortMonitorIntfEntry.
		model.addClientTable("ifEntry", "masterIndex");
		model.addClientTable("hmPortMonitorConditionIntfEntry", "masterIndex");
		// After setFixedColumns(1) moves ifIndex into the fixed table, the scrolling columns are:
		// 0 IntfMode, 1-4 the four condition modes, 5 ConditionField, 6 IntfAction, 7
		// ifOperStatus. The index loops below depend on this order.
		model.setAttributes(
				Dialog2Utilities.createElement("ifIndex"),
				Dialog2Utilities.createElement("hmPortMonitorIntfMode"),
				Dialog2Utilities.createElement("hmPortMonitorConditionLinkFlapMode"),
				Dialog2Utilities.createElement("hmPortMonitorConditionCrcFragmentsMode"),
				Dialog2Utilities.createElement("hmPortMonitorConditionOverloadDetectionMode"),
				Dialog2Utilities.createElement("hmPortMonitorConditionSpeedDuplexMode"),
				Dialog2Utilities.createElement("hmPortMonitorConditionField"),
				Dialog2Utilities.createElement("hmPortMonitorIntfAction"),
				Dialog2Utilities.createElement("ifOperStatus")
		);
		model.setEntryModel(null, new MtTableModel.CellBasedWrite());
		table.setModel(model);
		
		table.getTable().setPreferredHeaderHeight(TABLE_HEADER_HEIGHT);
		
		// ifIndex stays in a separate fixed table, so the column indexes used on getTable() below
		// are shifted down by one.
		table.setFixedColumns(1);
		table.getFixedTable().getColumnModel().getColumn(IFINDEX_ATTR_NR).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		TableColumnModel colModel = table.getTable().getColumnModel();
		// Columns 0-4 are the interface mode and the four condition modes, each shown and edited
		// as an enabled/disabled checkbox.
		for (int col : new int[] {0, 1, 2, 3, 4}) {
			colModel.getColumn(col).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
			colModel.getColumn(col).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		}
		
		// Column 5, the condition field, gets only a renderer and no editor. It is shown through a
		// bits converter that receives one label per condition, starting with none.
		colModel.getColumn(5).setCellRenderer(new TextCellRenderer<>(new Converter.BITSConverter(new String[] {
				Dialog2Utilities.getString("dialog.portMonitor.condition.none.text"),
				Dialog2Utilities.getString("dialog.portMonitor.condition.linkFlap.text"),
				Dialog2Utilities.getString("dialog.portMonitor.condition.crcFragments.text"),
				Dialog2Utilities.getString("dialog.portMonitor.condition.overloadDetection.text"),
				Dialog2Utilities.getString("dialog.portMonitor.condition.speedDuplex.text")
		})));
		
		// Maps action values 1, 2 and 3 to localized labels. The list built from this enum feeds
		// both the combo editor and the renderer, so the chosen and the displayed values come from
		// the same entries.
		MibEnum intfActionEnum = new MibEnum(new MibEnum.Entry[] {
				new MibEnum.Entry(1, Dialog2Utilities.getString("dialog.portMonitor.action.portDisable.text")),
				new MibEnum.Entry(2, Dialog2Utilities.getString("dialog.portMonitor.action.trapOnly.text")),
				new MibEnum.Entry(3, Dialog2Utilities.getString("dialog.portMonitor.action.autoDisable.text"))
		});
		List intfActionEnumList = EditorUtilities.convertMibEnumToEntryList(intfActionEnum);
		colModel.getColumn(6).setCellEditor(EditorUtilities.createComboBoxCellEditor(intfActionEnumList));
		colModel.getColumn(6).setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(intfActionEnumList)));
		
		
		// The table sits at grid row 1 and takes all extra weight, filling both directions. It
		// must remain the second child, because the reset handler fetches get(1).
		globalPanel.add(operation, new GridBagConstraintsExt(new Point(0, 0)));
		globalPanel.add(table, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
				GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
		return globalPanel;
	}
	
	/**
	 * Combines the link-flap count and interval scalars with a per-interface table of interval and
	 * total flap counters. That table gets the load button set.
	 */
	private static AbstractContainer createLinkFlapTab() {
		MultiDataManager global = new MultiDataManager();
		
		RecordContainer parameter = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(
				Dialog2Utilities.getString("dialog.portMonitor.frame.parameter.text"), new Point(0, 0), 0, 1)));
		parameter.setAttributeName(Dialog2Utilities.createElement("hmPortMonitorConditionLinkFlapCount"),
				Dialog2Utilities.createElement("hmPortMonitorConditionLinkFlapInterval"));
		parameter.setInstance(new Oid(0));
		
		TableContainer intflist = new TableContainer();
		intflist.setButtonSet(Operation.LOAD_BUTTON_SET);
		MtTableModel intflistModel = new MtTableModel();
		intflistModel.setTableName("hmPortMonitorConditionLinkFlapIntfEntry");
		intflistModel.setAttributes(
				Dialog2Utilities.createElement("ifIndex"),
				Dialog2Utilities.createElement("hmPortMonitorConditionLinkFlapCountInterval"),
				Dialog2Utilities.createElement("hmPortMonitorConditionLinkFlapCountTotal")
		);
		intflist.setModel(intflistModel);
		
		intflist.getTable().setPreferredHeaderHeight(TABLE_HEADER_HEIGHT);
		intflist.setFixedColumns(1);
		intflist.getFixedTable().getColumnModel().getColumn(IFINDEX_ATTR_NR).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		
		global.add(parameter, new GridBagConstraintsExt(new Point(0, 0)));
		global.add(intflist, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
				GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
		return global;
	}
	
	/**
	 * Same layout as the link-flap tab, but for the CRC-fragments count, interval and
	 * per-interface counters.
	 */
	private static AbstractContainer createCRCFragmentsTab() {
		MultiDataManager global = new MultiDataManager();
		
		RecordContainer parameter = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(
				Dialog2Utilities.getString("dialog.portMonitor.frame.parameter.text"), new Point(0, 0), 0, 1)));
		parameter.setAttributeName(Dialog2Utilities.createElement("hmPortMonitorConditionCrcFragmentsCount"),
				Dialog2Utilities.createElement("hmPortMonitorConditionCrcFragmentsInterval"));
		parameter.setInstance(new Oid(0));
		
		TableContainer intflist = new TableContainer();
		intflist.setButtonSet(Operation.LOAD_BUTTON_SET);
		MtTableModel intflistModel = new MtTableModel();
		intflistModel.setTableName("hmPortMonitorConditionCrcFragmentsIntfEntry");
		intflistModel.setAttributes(
				Dialog2Utilities.createElement("ifIndex"),
				Dialog2Utilities.createElement("hmPortMonitorConditionCrcFragmentsCountInterval"),
				Dialog2Utilities.createElement("hmPortMonitorConditionCrcFragmentsCountTotal")
		);
		intflist.setModel(intflistModel);
		
		intflist.getTable().setPreferredHeaderHeight(TABLE_HEADER_HEIGHT);
		intflist.setFixedColumns(1);
		intflist.getFixedTable().getColumnModel().getColumn(IFINDEX_ATTR_NR).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		
		global.add(parameter, new GridBagConstraintsExt(new Point(0, 0)));
		global.add(intflist, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
				GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
		return global;
	}
	
	/**
	 * Holds the interval scalar and a per-interface threshold table. Unlike the two counter tabs,
	 * this table keeps its default button set and writes through a RowBasedWrite entry model.
	 */
	private static AbstractContainer createOverloadDetectionTab() {
		MultiDataManager global = new MultiDataManager();
		
		RecordContainer parameter = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(
				Dialog2Utilities.getString("dialog.portMonitor.frame.parameter.text"), new Point(0, 0), 0, 1)));
		parameter.setAttributeName(Dialog2Utilities.createElement("hmPortMonitorConditionOverloadDetectionInterval"));
		parameter.setInstance(new Oid(0));
		
		TableContainer intflist = new TableContainer();
		MtTableModel intflistModel = new MtTableModel();
		intflistModel.setEntryModel(null, new MtTableModel.RowBasedWrite(new MtTableModel.RowBasedWrite.WriteMode(false, false)));
		intflistModel.setTableName("hmPortMonitorConditionOverloadDetectionIntfEntry");
		intflistModel.setAttributes(
				Dialog2Utilities.createElement("ifIndex"),
				Dialog2Utilities.createElement("hmPortMonitorConditionOverloadDetectionTrafficType"),
				Dialog2Utilities.createElement("hmPortMonitorConditionOverloadDetectionThresholdType"),
				Dialog2Utilities.createElement("hmPortMonitorConditionOverloadDetectionLowerThresholdValue"),
				Dialog2Utilities.createElement("hmPortMonitorConditionOverloadDetectionUpperThresholdValue")
		);
		intflist.setModel(intflistModel);
		
		intflist.getTable().setPreferredHeaderHeight(TABLE_HEADER_HEIGHT);
		intflist.setFixedColumns(1);
		intflist.getFixedTable().getColumnModel().getColumn(IFINDEX_ATTR_NR).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		
		global.add(parameter, new GridBagConstraintsExt(new Point(0, 0)));
		global.add(intflist, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
				GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
		return global;
	}
	
	/**
	 * Returns a bare TableContainer with no scalar record and no fixed columns, so the reset
	 * handler takes its non-MultiDataManager branch here.
	 */
	private static AbstractContainer createSpeedDuplexTab() {
        
		TableContainer intflist= new TableContainer();
        // The checkbox columns are not MIB objects. This model loads the speed/duplex bits value
        // alongside the row and derives each checkbox from one of its bits.
        MtTableModel intflistModel = new MtTableModel() {

            @Override
            protected Collection<String> getAttributeNames() {
                // The cast only holds while the superclass returns a HashSet; any other collection
                // throws ClassCastException. Adding the name makes the bits value part of the
                // loaded attributes even though no column shows it.
                HashSet<String> attributeNames = (HashSet<String>) super.getAttributeNames();
                attributeNames.add("hmPortMonitorConditionSpeedDuplexValue");
                return attributeNames;
            }

            // each checkbox column maps to bit (column - 1) of the speed/duplex value: 1 if set, otherwise 2
            @Override
            protected Object getExtraValueAt(int rowIndex, int columnIndex) {
                // Example: column 3 (hdx100) tests bit 2. If the bit is set the cell reads 1,
                // otherwise 2. SpeedDuplexWriteModel treats 1 as set and any other value as clear.
                OctetString speedDuplex = getEntryAtIndex(rowIndex).getOctetStringValue("hmPortMonitorConditionSpeedDuplexValue");
                BitSet bitSet = speedDuplex.toBitSet();
                if (bitSet.get(columnIndex - 1)) {
	                return 1;
                }
	            return 2;
            }
            
        };
        intflistModel.setTableName("hmPortMonitorConditionSpeedDuplexEntry");
        // The only difference between the two branches is the fdx10000 column, which becomes
        // column 7 and maps to bit 6.
        if (WITH_10_GBIT) {
	        // These labelled Integer elements are not built through createElement; their cell
	        // values come from getExtraValueAt.
	        intflistModel.setAttributes(
	        		Dialog2Utilities.createElement("ifIndex"),
	        		new MtTableModel.Element(Dialog2Utilities.getString("dialog.portMonitor.tab.speedDuplex.extraColumn.hdx10"), Integer.class),
	        		new MtTableModel.Element(Dialog2Utilities.getString("dialog.portMonitor.tab.speedDuplex.extraColumn.fdx10"), Integer.class),
	        		new MtTableModel.Element(Dialog2Utilities.getString("dialog.portMonitor.tab.speedDuplex.extraColumn.hdx100"), Integer.class),
	        		new MtTableModel.Element(Dialog2Utilities.getString("dialog.portMonitor.tab.speedDuplex.extraColumn.fdx100"), Integer.class),
	        		new MtTableModel.Element(Dialog2Utilities.getString("dialog.portMonitor.tab.speedDuplex.extraColumn.hdx1000"), Integer.class),	        		
	        		new MtTableModel.Element(Dialog2Utilities.getString("dialog.portMonitor.tab.speedDuplex.extraColumn.fdx1000"), Integer.class),
	        		new MtTableModel.Element(Dialog2Utilities.getString("dialog.portMonitor.tab.speedDuplex.extraColumn.fdx10000"), Integer.class)
	        );
	        } else {
	            intflistModel.setAttributes(
		        		Dialog2Utilities.createElement("ifIndex"),
		        		new MtTableModel.Element(Dialog2Utilities.getString("dialog.portMonitor.tab.speedDuplex.extraColumn.hdx10"), Integer.class),
		        		new MtTableModel.Element(Dialog2Utilities.getString("dialog.portMonitor.tab.speedDuplex.extraColumn.fdx10"), Integer.class),
		        		new MtTableModel.Element(Dialog2Utilities.getString("dialog.portMonitor.tab.speedDuplex.extraColumn.hdx100"), Integer.class),
		        		new MtTableModel.Element(Dialog2Utilities.getString("dialog.portMonitor.tab.speedDuplex.extraColumn.fdx100"), Integer.class),
		        		new MtTableModel.Element(Dialog2Utilities.getString("dialog.portMonitor.tab.speedDuplex.extraColumn.hdx1000"), Integer.class),	        		
		        		new MtTableModel.Element(Dialog2Utilities.getString("dialog.portMonitor.tab.speedDuplex.extraColumn.fdx1000"), Integer.class)
		        );
	        }
        // The custom write model turns the checkbox edits of each row into one write of the bits
        // value.
        intflistModel.setEntryModel(null, new SpeedDuplexWriteModel());
        // Every column except ifIndex accepts edits.
        intflistModel.setCellEnabledModel(new SNMPCellEnabledModel() {            
            @Override
            public Boolean isCellEditable(TableModel model, int rowIndex, int colIndex) {
                if (colIndex == 0) {
                    return false; // ifIndex column is read-only
                }
                return true;
            }
        });
        
        intflist.setModel(intflistModel);
        // Without fixed columns, ifIndex is column 0 of the main table, so the port renderer goes
        // there instead of on a fixed table.
        intflist.getTable().getColumnModel().getColumn(IFINDEX_ATTR_NR).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        
        // Must match the extra attributes added above: 1 to 7 with the 10-gigabit column, 1 to 6
        // without.
        int[] columns;
        if (WITH_10_GBIT) {
            columns = new int[] {1, 2, 3, 4, 5, 6, 7};
        } else {
        	 columns = new int[] {1, 2, 3, 4, 5, 6};
        }
        for (int col : columns) {
            intflist.getTable().getColumnModel().getColumn(col).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
            intflist.getTable().getColumnModel().getColumn(col).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        }

        return intflist;
    }

	/**
	 * Needs the DataPanel for its SNMP agent, its background runner and its reload operation.
	 */
	public JButton getResetButton(final DataPanel dp) {
		JButton resetButton = new JButton(Dialog2Utilities.getString("dialog.portMonitor.button.reset"));
		resetButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				// The four MultiDataManager tabs keep their table as child 1. The speed/duplex tab
				// is itself the TableContainer.
				int activeTab = getTabbedPane().getSelectedIndex();
				Object tab = get(activeTab);
				final JTable selectedTable = tab instanceof MultiDataManager
						? ((TableContainer) ((MultiDataManager) tab).get(1)).getTable()
						: ((TableContainer) tab).getTable();
				final int[] selected = selectedTable.getSelectedRows();
				// With no rows selected, shows an error dialog and sends nothing.
				if (selected.length == 0) {
					OptionPane.showMessageDialog(getComponent(), Dialog2Utilities.getString("dialog.portMonitor.message.noselected.text"),
							Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The SNMP sets run in doInBackground, handed to dp.runInBackground; done starts
				// the reload afterwards.
				DataPanel.AbstractBackgroundRunner<Void> bgr = new DataPanel.AbstractBackgroundRunner<Void>(getComponent()) {
					@Override
					public Void doInBackground() throws Exception {
						final MtTableModel model = (MtTableModel) selectedTable.getModel();
						for (int i = 0; i < selected.length; ++i) {
							int row = selected[i];
							// Selected rows are view indexes, so each is converted to a model row
							// before reading model column 0 (ifIndex). This works even in the
							// global tab, whose visible column 0 is not ifIndex.
							Integer ifIndex = (Integer) model.getValueAt(selectedTable.convertRowIndexToModel(row), 0);
							// Sets hmPortMonitorIntfReset.ifIndex to TRUE, one set per selected
							// row. If a set throws, the exception leaves the loop and the
							// remaining rows are not reset.
							MibTableUtilities.setInstanceVariable(dp.getAgent(), "hmPortMonitorIntfReset", new Oid(ifIndex.intValue()), SNMPv2_TC.TruthValue.TRUE);
						}
						return null;
					}
					@Override
					public void done(Void result) {
						// Reloads the whole panel asynchronously so the reset rows show their new
						// values.
						dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
					}
				};
				dp.runInBackground(bgr);
			}
		});
		return resetButton;
	}
	
	/**
	 * Collapses the checkbox cell edits into per-row bits values and queues them as writes before
	 * running the normal cell-based write.
	 */
	private static class SpeedDuplexWriteModel extends MtTableModel.CellBasedWrite {

        @Override
        public void write(MtTableModel model) throws InterruptedException, SnmpException {
            // bitSetMap holds the working BitSet for each row. order keeps the rows in first-seen
            // order so the writes follow the edit sequence.
            Map<Integer, BitSet> bitSetMap = new HashMap<Integer, BitSet>();
            List<Integer> order = new ArrayList<Integer>();

            // -1 never equals a row index, so the first modified value always starts a new row.
            // Only consecutive values of the same row share a BitSet; a row seen again later
            // starts over from its stored value and is added to order a second time.
            Integer row = -1; 
            Iterator<AbstractEditableTableModel.CValue> iterator = model.getModifiedValues().iterator();
            while (iterator.hasNext()) {
                AbstractEditableTableModel.CValue modifiedValue = iterator.next();
                // The stored bits value is read on every pass but used only when a new row begins.
                OctetString os = model.getEntryAtIndex(modifiedValue.getRow()).getOctetStringValue("hmPortMonitorConditionSpeedDuplexValue");
                BitSet bitSet = null;
                if (row.intValue() == modifiedValue.getRow()) {
                    bitSet = bitSetMap.get(row);
                } else {
                    row = modifiedValue.getRow();
                    // Starts from the stored value, so bits whose checkboxes were not edited keep
                    // their current state.
                    bitSet = os.toBitSet();
                    bitSetMap.put(row, bitSet);
                    order.add(row);
                }
                // Example: setting column 2 (fdx10) to 1 sets bit 1; setting it to 2 clears bit 1.
                int value = ((Integer) modifiedValue.getValue()).intValue();
                if (value == 1) {
                    bitSet.set(modifiedValue.getCol() - 1);
                } else {
                    bitSet.clear(modifiedValue.getCol() - 1);
                }
                // Removes the handled edit from the collection getModifiedValues returned, so the
                // super.write call below does not see the checkbox columns.
                iterator.remove();
            }
            
            for (Integer r : order) {
                BitSet bitSet = bitSetMap.get(r);
                // An empty BitSet is written as an OctetString built from the single byte 0
                // instead of being converted from the BitSet.
                if (bitSet.isEmpty()) {
                    model.getTable().getEntryAtIndex(r).writeValue("hmPortMonitorConditionSpeedDuplexValue", new OctetString((byte) 0));
                } else {
                    model.getTable().getEntryAtIndex(r).writeValue("hmPortMonitorConditionSpeedDuplexValue", new OctetString(bitSetMap.get(r)));
                }
            }
           // Runs after the writeValue calls above, passing the model on to the cell-based write
           // with only the edits that were not removed.
           super.write(model);
        }
    }
	
}
