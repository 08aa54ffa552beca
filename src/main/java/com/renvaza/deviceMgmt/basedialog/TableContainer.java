/*
 * Wraps a table in a scroll pane whose leading columns stay pinned in a second, non-focusable
 * table used as the row header. Both tables are built lazily on the first getComponent or
 * getFixedTable call, from the model and fixed-column count set beforehand; later setModel or
 * setFixedColumns calls do not rebuild them. The two tables share one model and one selection
 * model, and sort-key changes are mirrored between their row sorters. Agent and action calls are
 * forwarded to the main table.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.Container;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A container that manages a <code>JTable</code>. <code>JTable</code>
 * generates events. Here JTable is extended by action processing.
 * 
 */
public class TableContainer extends AbstractContainer {

	/**
	 * The table to handle.
	 */
	private JTableExt table = new JTableExt();
	/**
	 * Both stay null until buildContent runs; scrollPane doubles as the built-once flag.
	 */
	private JTableFixed fixedTable;
	private JScrollPane scrollPane;
	private int fixedColumns = 0;

	public TableContainer() {
		super();
	}

	public TableContainer(MtTableModel model) {
		this();
		table.setModel(model);
	}

	/**
	 * Set a MtTableModel for the <code>JTable</code> that is handled inside
	 * here.
	 * 
	 * @param model
	 *            Table model to set.
	 */
	public void setModel(MtTableModel model) {
		table.setModel(model);
	}
	
	public void setFixedColumns(int fixedColumns) {
		if (fixedColumns < 0) {
			throw new IllegalArgumentException();
		}
		// Only buildContent reads this, so it takes effect only if set before the first
		// getComponent or getFixedTable call.
		this.fixedColumns = fixedColumns;
	}
	
	/**
	 * Splits the model's columns: with five model columns and fixedColumns 2, the main table drops
	 * its first two view columns and keeps 2 to 4, while the fixed table removes column index 2
	 * three times and keeps 0 and 1.
	 */
	private void buildContent() {
		scrollPane = new JScrollPane(table);
		scrollPane.getViewport().setBackground(table.getBackground());
		
		fixedTable = new JTableFixed(table.getModel());
		// Sharing the selection model keeps the same rows highlighted in both tables.
		fixedTable.setSelectionModel(table.getSelectionModel());
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		
		// Removing index 0 on each pass needs fixedColumns to be no larger than the column count,
		// or getColumn fails.
		for (int i = 0; i < fixedColumns; i++) {
			TableColumnModel cm = table.getColumnModel();
			TableColumn col = cm.getColumn(0);
			cm.removeColumn(col);
		}
		while (fixedTable.getColumnCount() > fixedColumns) {
			TableColumnModel cm = fixedTable.getColumnModel();
			TableColumn col = cm.getColumn(fixedColumns);
			cm.removeColumn(col);
		}
		fixedTable.setPreferredScrollableViewportSize(fixedTable.getPreferredSize());
		scrollPane.setRowHeaderView(fixedTable);
		scrollPane.getRowHeader().setBackground(table.getBackground());
		// Puts the fixed table's header in the upper-left corner so it lines up with the main
		// table's header.
		scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, fixedTable.getTableHeader());
		// Each sorter copies a changed sort order to the other, so sorting from either header
		// reorders both tables alike.
		table.getRowSorter().addRowSorterListener(new RowSorterListener() {
			@Override
			public void sorterChanged(RowSorterEvent e) {
				if (e.getType().equals(RowSorterEvent.Type.SORT_ORDER_CHANGED)) {
					fixedTable.getRowSorter().setSortKeys(e.getSource().getSortKeys());
				}
			}
		});
		fixedTable.getRowSorter().addRowSorterListener(new RowSorterListener() {
			@Override
			public void sorterChanged(RowSorterEvent e) {
				if (e.getType().equals(RowSorterEvent.Type.SORT_ORDER_CHANGED)) {
					table.getRowSorter().setSortKeys(e.getSource().getSortKeys());
				}
			}
		});
	}

	@Override
	public Container getComponent() {
		if (scrollPane == null) {
			buildContent();
		}
		return scrollPane;
	}

	public JTableExt getTable() {
		return table;
	}
	
	public JTableFixed getFixedTable() {
		if (scrollPane == null) {
			buildContent();
		}
		return fixedTable;
	}
	
	@Override
	public void setAgent(AgentModel agentModel) {
		super.setAgent(agentModel);
		getTable().setAgent(agentModel);
	}

	@Override
	public void preAction1(SNMPContainer.Action action) {
		getTable().preAction(action);
	}

	@Override
	public void doAction1(SNMPContainer.Action action) throws Exception {
		getTable().doAction(action);
	}

	@Override
	public void postAction1(SNMPContainer.Action action) {
		getTable().postAction(action);
	}
	
	public static class JTableFixed extends JTableExt {
		public JTableFixed(TableModel model) {
			super();
			setModel(model);
			setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			setAutoCreateRowSorter(true);
			setFocusable(false);
			getTableHeader().setReorderingAllowed(false);
			putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		}
	}
	
}
