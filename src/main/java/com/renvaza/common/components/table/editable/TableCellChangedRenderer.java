/*
 * Renders table cells whose model is an EditableTableModel, marking modified cells with special
 * colours, non-editable cells with disabled colours and masked cells with a shaded icon; tables
 * with any other model get the plain DefaultTableCellRenderer look. View indices are converted to
 * model indices before the model is asked about a cell. All colours are set after the superclass
 * call, so they replace its defaults, and a focused editable cell overrides every other colour.
 * One shared instance is available through getInstance, and rendering is synchronized so callers
 * sharing it do not interleave their property changes.
 */
package com.renvaza.common.components.table.editable;

import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.utils.ShadedIcon;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class TableCellChangedRenderer extends DefaultTableCellRenderer {
	/** icon which is shown if the cell is masked */
	private static final ShadedIcon icon = new ShadedIcon();
	private static final TableCellChangedRenderer STATIC_INSTANCE = new TableCellChangedRenderer();

	/**
	 * @param horizontalAlignment horizontal alignment
	 */
	public TableCellChangedRenderer(int horizontalAlignment) {
		setHorizontalAlignment(horizontalAlignment);
	}

	public TableCellChangedRenderer() {
	}

	public static TableCellChangedRenderer getInstance() {
		return STATIC_INSTANCE;
	}

	// implements javax.swing.table.TableCellRenderer
	@Override
	public synchronized Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		// Without an EditableTableModel there is no modified or masked state to query.
		if (!(table.getModel() instanceof EditableTableModel)) {
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
					row, column);
		}
		EditableTableModel model = (EditableTableModel) table.getModel();
		int model_column = table.convertColumnIndexToModel(column);
		int model_row = table.convertRowIndexToModel(row);

		// For a JSortableTable, its own row conversion replaces the result from JTable.
		if(table instanceof JSortableTable) {
			model_row = ((JSortableTable)table).convertRowIndexToModel0(row);
		}
		
		if (model.isCellModified(model_row, model_column)) {
			setBackground(UIManager.getColor("Table.unselectedModifiedBackgroundColor"));
		}
		
		// The icon is set or cleared on every call because the same component paints every cell,
		// so a masked cell's icon would otherwise carry over to the next cell.
		if (model.isCellMasked(model_row, model_column)) {
			setIcon(icon);
		} else
			setIcon(null);

		// Let the table in the superclass do the hard work
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);

		// These branches override the colours the superclass just chose; a selected non-editable
		// cell keeps the selection background but gets the disabled foreground.
		if (isSelected) {
			if (!table.isCellEditable(row, column)) {
				setForeground(UIManager.getColor("Table.disabledForegroundColor"));
				setBackground(table.getSelectionBackground());
			} else if (model.isCellModified(model_row, model_column)) {
				setForeground(UIManager.getColor("Table.selectedModifiedForegroundColor"));
				setBackground(UIManager.getColor("Table.selectedModifiedBackgroundColor"));
			}  else {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			}
		} else {
			// Unselected cells fall back to the table's own colours unless they are non-editable
			// or modified.
			if (!table.isCellEditable(row, column)) {
				setForeground(UIManager.getColor("Table.unselectedDisabledForegroundColor"));
				setBackground(table.getBackground());
			} else if (model.isCellModified(model_row, model_column)) {
				setForeground(table.getForeground());
				setBackground(UIManager.getColor("Table.unselectedModifiedBackgroundColor"));
			}  else {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}
		}

		// Since the renderer is a component, we must set the color of the
		// renderer.
		if (hasFocus && table.isCellEditable(row, column)) {
			// Focus colours apply only to editable cells and win over the selection and modified
			// colours.
			setForeground(UIManager.getColor("Table.focusCellForeground"));
			setBackground(UIManager.getColor("Table.focusCellBackground"));
		}
		return this;
	}

}
