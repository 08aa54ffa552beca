/*
 * Builds a four-tab port monitor dialog backed by SNMP MIB tables: a global tab plus one tab each
 * for the link flap, CRC/fragments and overload detection conditions. Each tab is a
 * MultiDataManager that first gets a RecordContainer for scalar settings and then a TableContainer
 * with one row per port. Every table model lists ifIndex as its first attribute and pins it as a
 * fixed column, so the port index is always in model column 0. The reset button relies on that
 * layout: it takes the table from the selected tab, writes a reset for each selected port in the
 * background and then reloads the data panel.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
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
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class PortMonitorPanel extends TabbedPaneManager
{
	/**
	 * Preferred header height in pixels, applied to the scrolling table of all four tabs.
	 */
	private static final int TABLE_HEADER_HEIGHT = 45;
	/**
	 * Model column holding ifIndex, since every setAttributes call below lists ifIndex first; the
	 * fixed-column renderer and the reset action both use it.
	 */
	private static final int IFINDEX_ATTR_NR = 0;
	/**
	 * Creates a new instance of this class
	 */
	public PortMonitorPanel()
	{
		// Tabs are built once in the constructor, so the tab indices the reset listener reads
		// already match the four managers added here.
		initGUI();
	}

	/**
	 * Initialise the gui component
	 */
	private void initGUI()
	{
		// The order of these calls fixes each tab's index; the reset listener maps the selected
		// index straight back to the manager added here.
		addTab(createGlobalTab(), Dialog2Utilities.getString("dialog.portMonitor.tab.global.title"), null, null);
		addTab(createLinkFlapTab(), Dialog2Utilities.getString("dialog.portMonitor.tab.linkFlap.title"), null, null);
		addTab(createCRCFragmentsTab(), Dialog2Utilities.getString("dialog.portMonitor.tab.crcFragments.title"), null, null);
		addTab(createOverloadDetectionTab(), Dialog2Utilities.getString("dialog.portMonitor.tab.overloadDetection.title"), null, null);
	}

	/**
	 * Creates the gui components for the global tab
	 * 
	 * @return the tab container
	 */
	@SuppressWarnings("unchecked")
	private static AbstractContainer createGlobalTab()
	{
		MultiDataManager manager = new MultiDataManager();
		/* Create the record data with the label about the PortMonitor mode */
		RecordContainer recordContainer = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(
				Dialog2Utilities.getString("global.string.operation"), new Point(0, 0), 0)));
		// Scalar attributes are addressed with instance 0, set on the next line; the same pattern
		// repeats in every tab's record container.
		recordContainer.setAttributeName(Dialog2Utilities.createElementWithoutLabel("hmPortMonitorAdminMode"));
		recordContainer.setInstance(new Oid(0));
		// Editor slot 0 is the only attribute of this record, the admin mode, edited with
		// operation radio buttons.
		recordContainer.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
		/* Create the table about the port monitor settings for each port */
		TableContainer tableContainer = new TableContainer();
		MtTableModel tableModel = new MtTableModel();
		tableModel.setTableName("hmPortMonitorIntfEntry");
		// The client tables are joined to the main interface entry by masterIndex, so one row
		// shows interface, monitor and condition columns side by side.
		tableModel.addClientTable("ifEntry", "masterIndex");
		tableModel.addClientTable("hmPortMonitorConditionIntfEntry", "masterIndex");
		tableModel.setAttributes(Dialog2Utilities.createElement("ifIndex"), Dialog2Utilities
				.createElement("hmPortMonitorIntfMode"), Dialog2Utilities.createElement("hmPortMonitorConditionLinkFlapMode"),
				Dialog2Utilities.createElement("hmPortMonitorConditionCrcFragmentsMode"), Dialog2Utilities
						.createElement("hmPortMonitorConditionOverloadDetectionMode"), Dialog2Utilities
						.createElement("hmPortMonitorConditionField"), Dialog2Utilities.createElement("hmPortMonitorIntfAction"),
				Dialog2Utilities.createElement("ifOperStatus"));
		// Only this model uses a cell-based write entry model; the overload tab uses a row-based
		// one instead.
		tableModel.setEntryModel(null, new MtTableModel.CellBasedWrite());
		tableContainer.setModel(tableModel);
		tableContainer.getTable().setPreferredHeaderHeight(TABLE_HEADER_HEIGHT);
		// With one fixed column, ifIndex moves to the fixed table and the main table numbers its
		// columns from the second attribute: 0 intf mode, 1 link flap mode, 2 CRC mode, 3 overload
		// mode, 4 condition field, 5 action, 6 ifOperStatus.
		tableContainer.setFixedColumns(1);
		tableContainer.getFixedTable().getColumnModel().getColumn(IFINDEX_ATTR_NR).setCellRenderer(
				new TextCellRenderer.PortCellRenderer());
		/* Setting the table cell editors and renderers */
		TableColumnModel columnModel = tableContainer.getTable().getColumnModel();
		// Columns 0 to 3 are the four mode flags, so each gets the enabled-status checkbox editor
		// and renderer.
		for (int column : new int[]
		{ 0, 1, 2, 3 })
		{
			columnModel.getColumn(column).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
			columnModel.getColumn(column).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		}
		// The condition field is a BITS value; the converter gets four labels in the order none,
		// link flap, CRC/fragments, overload detection. This column gets a renderer but no editor.
		columnModel.getColumn(4).setCellRenderer(
				new TextCellRenderer(new Converter.BITSConverter(new String[]
				{ Dialog2Utilities.getString("dialog.portMonitor.condition.none.text"),
						Dialog2Utilities.getString("dialog.portMonitor.condition.linkFlap.text"),
						Dialog2Utilities.getString("dialog.portMonitor.condition.crcFragments.text"),
						Dialog2Utilities.getString("dialog.portMonitor.condition.overloadDetection.text") })));
		// Values 1 and 2 map to port disable and trap only; building the list once lets the editor
		// and renderer share the same value-to-text mapping.
		List cellEditorItems = EditorUtilities.convertMibEnumToEntryList(new MibEnum(new MibEnum.Entry[]
		{ new MibEnum.Entry(1, Dialog2Utilities.getString("dialog.portMonitor.action.portDisable.text")),
				new MibEnum.Entry(2, Dialog2Utilities.getString("dialog.portMonitor.action.trapOnly.text")) }));
		columnModel.getColumn(5).setCellEditor(EditorUtilities.createComboBoxCellEditor(cellEditorItems));
		columnModel.getColumn(5).setCellRenderer(new TextCellRenderer(new Converter.MapConverter(cellEditorItems)));
		// Record container sits at the top; the table below takes all extra space and fills both
		// directions.
		manager.add(recordContainer, new GridBagConstraintsExt(new Point(0, 0)));
		manager.add(tableContainer, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
				GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
		return manager;
	}

	/**
	 * Creates the gui components for the link flap tab
	 * 
	 * @return the tab container
	 */
	private static AbstractContainer createLinkFlapTab()
	{
		MultiDataManager manager = new MultiDataManager();
		/* Create the record data to configure the link flap condition */
		RecordContainer recordContainer = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(
				Dialog2Utilities.getString("dialog.portMonitor.frame.parameter.text"), new Point(0, 0), 0, 1)));
		// Two scalar parameters, count and interval, share the frame opened with the extra frame
		// argument.
		recordContainer.setAttributeName(Dialog2Utilities.createElement("hmPortMonitorConditionLinkFlapCount"), Dialog2Utilities
				.createElement("hmPortMonitorConditionLinkFlapInterval"));
		recordContainer.setInstance(new Oid(0));
		/* Create the table about the link flap information for each port */
		TableContainer tableContainer = new TableContainer();
		// Only the link flap and CRC/fragments tables get the load button set.
		tableContainer.setButtonSet(Operation.LOAD_BUTTON_SET);
		MtTableModel tableModel = new MtTableModel();
		tableModel.setTableName("hmPortMonitorConditionLinkFlapIntfEntry");
		tableModel.setAttributes(Dialog2Utilities.createElement("ifIndex"), Dialog2Utilities
				.createElement("hmPortMonitorConditionLinkFlapCountInterval"), Dialog2Utilities
				.createElement("hmPortMonitorConditionLinkFlapCountTotal"));
		tableContainer.setModel(tableModel);
		tableContainer.getTable().setPreferredHeaderHeight(TABLE_HEADER_HEIGHT);
		tableContainer.setFixedColumns(1);
		tableContainer.getFixedTable().getColumnModel().getColumn(IFINDEX_ATTR_NR).setCellRenderer(
				new TextCellRenderer.PortCellRenderer());
		manager.add(recordContainer, new GridBagConstraintsExt(new Point(0, 0)));
		manager.add(tableContainer, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
				GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
		return manager;
	}

	/**
	 * Creates the gui components for the crc and fragments tab
	 * 
	 * @return the tab container
	 */
	private static AbstractContainer createCRCFragmentsTab()
	{
		MultiDataManager manager = new MultiDataManager();
		/* Create the record data to configure the crc fragments condition */
		RecordContainer recordContainer = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(
				Dialog2Utilities.getString("dialog.portMonitor.frame.parameter.text"), new Point(0, 0), 0, 1)));
		// Same layout as the link flap tab, with the CRC/fragments count and interval as scalars.
		recordContainer.setAttributeName(Dialog2Utilities.createElement("hmPortMonitorConditionCrcFragmentsCount"),
				Dialog2Utilities.createElement("hmPortMonitorConditionCrcFragmentsInterval"));
		recordContainer.setInstance(new Oid(0));
		/*
		 * Create the table about the crc/fragments information for each port
		 */
		TableContainer tableContainer = new TableContainer();
		// Load button set as on the link flap tab.
		tableContainer.setButtonSet(Operation.LOAD_BUTTON_SET);
		MtTableModel tableModel = new MtTableModel();
		tableModel.setTableName("hmPortMonitorConditionCrcFragmentsIntfEntry");
		tableModel.setAttributes(Dialog2Utilities.createElement("ifIndex"), Dialog2Utilities
				.createElement("hmPortMonitorConditionCrcFragmentsCountInterval"), Dialog2Utilities
				.createElement("hmPortMonitorConditionCrcFragmentsCountTotal"));
		tableContainer.setModel(tableModel);
		tableContainer.getTable().setPreferredHeaderHeight(TABLE_HEADER_HEIGHT);
		tableContainer.setFixedColumns(1);
		tableContainer.getFixedTable().getColumnModel().getColumn(IFINDEX_ATTR_NR).setCellRenderer(
				new TextCellRenderer.PortCellRenderer());
		manager.add(recordContainer, new GridBagConstraintsExt(new Point(0, 0)));
		manager.add(tableContainer, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
				GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
		return manager;
	}

	/**
	 * Creates the gui components for the overload detection tab
	 * 
	 * @return the tab container
	 */
	private static AbstractContainer createOverloadDetectionTab()
	{
		MultiDataManager manager = new MultiDataManager();
		/* Create the record data to configure the overload detection condition */
		RecordContainer recordContainer = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(
				Dialog2Utilities.getString("dialog.portMonitor.frame.parameter.text"), new Point(0, 0), 0, 1)));
		// This tab has just one scalar parameter, the interval.
		recordContainer.setAttributeName(Dialog2Utilities.createElement("hmPortMonitorConditionOverloadDetectionInterval"));
		recordContainer.setInstance(new Oid(0));
		/* Create the table about the overload detection settings for each port */
		TableContainer tableContainer = new TableContainer();
		MtTableModel tableModel = new MtTableModel();
		// A row-based write entry model is set here, before the table name, unlike the global
		// tab's cell-based model.
		tableModel
				.setEntryModel(null, new MtTableModel.RowBasedWrite(new MtTableModel.RowBasedWrite.WriteMode(false, false)));
		tableModel.setTableName("hmPortMonitorConditionOverloadDetectionIntfEntry");
		tableModel.setAttributes(Dialog2Utilities.createElement("ifIndex"), Dialog2Utilities
				.createElement("hmPortMonitorConditionOverloadDetectionTrafficType"), Dialog2Utilities
				.createElement("hmPortMonitorConditionOverloadDetectionThresholdType"), Dialog2Utilities
				.createElement("hmPortMonitorConditionOverloadDetectionLowerThresholdValue"), Dialog2Utilities
				.createElement("hmPortMonitorConditionOverloadDetectionUpperThresholdValue"));
		tableContainer.setModel(tableModel);
		tableContainer.getTable().setPreferredHeaderHeight(TABLE_HEADER_HEIGHT);
		tableContainer.setFixedColumns(1);
		tableContainer.getFixedTable().getColumnModel().getColumn(IFINDEX_ATTR_NR).setCellRenderer(
				new TextCellRenderer.PortCellRenderer());
		manager.add(recordContainer, new GridBagConstraintsExt(new Point(0, 0)));
		manager.add(tableContainer, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
				GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
		return manager;
	}

	/**
	 * Creates a button that resets the port monitor of the ports selected in the
	 * table of the current tab and reloads the data afterwards.
	 */
	public JButton getResetButton(final DataPanel dp)
	{
		// Each call makes a new button; its listener captures dp for the background work and the
		// later reload.
		JButton resetButton = new JButton(Dialog2Utilities.getString("dialog.portMonitor.button.reset"));
		resetButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The selected tab index picks the matching manager; any of the four works because
				// each has a table as its second container.
				int tabIndex = getTabbedPane().getSelectedIndex();
				// Element 1 is the TableContainer added second in each create method; a different
				// layout would make this cast fail.
				final JTable selectedTable = ((TableContainer) ((MultiDataManager) get(tabIndex)).get(1)).getTable();
				final int[] selected = selectedTable.getSelectedRows();
				// With no rows selected, an error dialog is shown and nothing is written.
				if (selected.length == 0)
				{
					OptionPane.showMessageDialog(getComponent(), Dialog2Utilities
							.getString("dialog.portMonitor.message.noselected.text"), Dialog2Utilities
							.getString("global.string.error"), 0);
				}
				else
				{
					// The SNMP writes run through dp's background runner; the selected rows were
					// captured above in a final array.
					dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(getComponent())
					{
						@Override
						public Void doInBackground() throws Exception
						{
							// The model is cast to MtTableModel, the type set on every tab's
							// table.
							MtTableModel model = (MtTableModel) selectedTable.getModel();
							for (int nr = 0; nr < selected.length; nr++)
							{
								// Selected rows are view indices; converting them keeps sorting
								// from sending the reset to the wrong port, e.g. view row 0 may be
								// model row 3.
								int row = selectedTable.convertRowIndexToModel(selected[nr]);
								// The cell is cast to Integer; a null value here would throw when
								// unboxed on the next line.
								Integer ifIndex = (Integer) model.getValueAt(row, IFINDEX_ATTR_NR);
								// One write per port, using ifIndex as the instance; an exception
								// stops the loop, so later selected ports are not reset.
								MibTableUtilities.setInstanceVariable(dp.getAgent(), "hmPortMonitorIntfReset", new Oid(ifIndex.intValue()),
										SNMPv2_TC.TruthValue.TRUE);
							}
							// Nothing is returned; the runner uses Void and only done matters.
							return null;
						}
	
						@Override
						public void done(Void v)
						{
							// A reload after the writes shows the reset counters; it is
							// asynchronous so done does not block.
							dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
						}
					});
				}
			}
		});
		// The caller must add the button to the dialog; the panel never shows it.
		return resetButton;
	}
}
