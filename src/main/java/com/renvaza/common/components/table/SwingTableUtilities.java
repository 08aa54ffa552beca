package com.renvaza.common.components.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Utility class with static swing table utility methods.<br>
 *
 */
public class SwingTableUtilities {
	/**
	 * Number of additional pixels to add to the column's header label.
	 */
	public static int ADD_HEADER_DISTANCE = 15;

	/**
	 * Number of additional pixels to add to the column widest preferred cell width.
	 */
	private static final int ADD_COL_DISTANCE = 10;

	/**
	 * Constructor private to avoid instantiation.
	 */
	private SwingTableUtilities() {

		// Do nothing
	}

	/**
	 * returns the width of the given {@link TableColumn} header (title only).
	 *
	 * @param table the table containing the column
	 * @param column the column to check
	 * @param columnIndex the index of the column
	 * @return the given column's header width in pixels
	 */
	public static int getColumnHeaderWidth(JTable table, TableColumn column, int columnIndex) {
		TableCellRenderer renderer = column.getHeaderRenderer();
		if (renderer == null) {
			renderer = table.getTableHeader().getDefaultRenderer();
		}

		// Row -1 tells the renderer that it is drawing the header rather than a data cell.
		Component comp = renderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1,
				columnIndex);
		return comp.getPreferredSize().width + ADD_HEADER_DISTANCE;
	}

	/**
	 * How wide should the column be so that the entire cell content fits into it?
	 *
	 * @param table the table containing the column
	 * @param columnIndex the index of the column to check
	 * @return width in pixels
	 */
	public static int getActualPreferredColumnWidth(JTable table, int columnIndex) {
		TableColumn column = table.getColumnModel().getColumn(columnIndex);
		int widthHeader = getColumnHeaderWidth(table, column, columnIndex);
		int widthContent = getWidestCellInColumn(table, column);
		return widthHeader > widthContent ? widthHeader : widthContent;
	}

	/**
	 * Returns the width of the wides t cell in the given column (header excluded).
	 *
	 * @param table the table containing the column
	 * @param columnToCheck the column of which to check all the cells
	 * @return width of the wides t cell in the given column (header excluded)
	 */
	public static int getWidestCellInColumn(JTable table, TableColumn columnToCheck) {
		int returnvalue = 0;

		// The model index is matched to its position in the column model, because
		// JTable.getValueAt and getCellRenderer take view column indices.
		int modelColumn = columnToCheck.getModelIndex();
		int column = 0;
		for (Enumeration<TableColumn> e = table.getColumnModel().getColumns(); e.hasMoreElements();) {
			TableColumn col = e.nextElement();
			if (col.getModelIndex() == modelColumn) {
				break;
			}
			column++;
		}

		for (int row = 0; row < table.getRowCount(); row++) {
			Object value = table.getValueAt(row, column);
			// Empty cells do not count
			if (value != null) {
				Component comp = table.getCellRenderer(row, column).getTableCellRendererComponent(table,
						value, false, false, row, column);
				// Each non-null cell gets 2 extra pixels, and the total gets ADD_COL_DISTANCE
				// more. A column of only null cells still returns 10.
				int width = comp.getPreferredSize().width + 2;
				if (width > returnvalue) {
					returnvalue = width;
				}
			}
		}

		return returnvalue + ADD_COL_DISTANCE;
	}

	/**
	 * Sets the preferred table cell width so that it's at least the actual header width (with some
	 * margin/padding).
	 * <p>
	 * No minimum width is set, so even if the column isn't empty the column might be displayed too
	 * small.
	 * <p>
	 * Note that you might want to use {@link JTable#doLayout()} and/or {@link JTable#invalidate()}
	 * as post treatment.
	 *
	 * @param table the table being worked upon
	 * @param columnIndex the column index to set the width
	 */
	public static void increaseToPreferredWithForColumnFromHeader(JTable table, int columnIndex) {
		TableColumn column = table.getColumnModel().getColumn(columnIndex);
		int widthHeader = getColumnHeaderWidth(table, column, columnIndex);

		// Compares the current width, not the preferred width, and only ever grows the column.
		if (column.getWidth() < widthHeader) {
			column.setPreferredWidth(widthHeader);
		}
	}

	/**
	 * Sets the preferred table cell width so that it's at least the actual header and cell content
	 * width.
	 * <p>
	 * Note that you might want to use {@link JTable#doLayout()} and/or {@link JTable#invalidate()}
	 * as post treatment.
	 *
	 * @param table the table being worked upon
	 * @param columnIndex the column index to set the width
	 */
	public static void setPreferredWithForColumnFromHeaderAndContent(JTable table, int columnIndex) {
		TableColumn column = table.getColumnModel().getColumn(columnIndex);
		column.setPreferredWidth(getActualPreferredColumnWidth(table, columnIndex));
	}

	/**
	 * This method adjusts the columns preferred width so that all columns fit into the visible area.
	 *
	 * @param table the table being worked upon
	 * @param expandLastColumn true if the space remainder should be added to the last column
	 */
	public static void setPreferredColumnSize(final JTable table, final boolean expandLastColumn) {
		setPreferredColumnSize(table, expandLastColumn, -1);
	}

	/**
	 * This method adjusts the columns preferred width so that all columns fit into the visible area.
	 *
	 * @param table the table being worked upon
	 * @param expandLastColumn true if the space remainder should be added to the last column
	 * @param maxWidth the maximum preferred width of each column
	 */
	public static void setPreferredColumnSize(final JTable table, final boolean expandLastColumn, final int maxWidth) {
		if (EventQueue.isDispatchThread()) {
			setPreferredColumnSizeIntern(table, expandLastColumn, maxWidth);
		} else {
			try {
				// Blocks the calling thread until the layout finishes on the event thread.
				// Interrupts and exceptions from the task are silently dropped.
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						setPreferredColumnSizeIntern(table, expandLastColumn, maxWidth);
					}
				});
			} catch (Exception e) {
				// Ignore
			}
		}
	}

	/**
	 * This method adjusts the columns preferred width so that all columns fit into the visible area.
	 *
	 * @param table the table being worked upon
	 * @param expandLastColumn true if the space remainder should be added to the last column
	 * @param maxWidth the maximum preferred width of each column
	 */
	private static void setPreferredColumnSizeIntern(JTable table, boolean expandLastColumn, int maxWidth) {
		int summe = 0;
		JViewport vp = table.getParent() instanceof JViewport ? (JViewport) table.getParent() : null;
		if (vp != null) {
			// Gives the viewport area to the right of the last column the table's own background.
			vp.setBackground(table.getBackground());
		}
		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			int w = getActualPreferredColumnWidth(table, i);

			// summe and maxWidth only take effect when the last column is expanded. Otherwise
			// every column simply gets its content width.
			if (expandLastColumn) {
				if (i + 1 == table.getColumnCount()) {
					Dimension size = vp != null ? vp.getExtentSize() : new Dimension(0, 0);
					// The last column takes whatever viewport width is left if that exceeds its
					// content width. Example: extent 500, others 320, last needs 100, so it gets
					// 180. Without a viewport the extent is 0, so the width is kept.
					if (((int) size.getWidth() - summe) > w) {
						w = (int) size.getWidth() - summe;
					}
				} else {
					if (maxWidth > 0 && w > maxWidth) {
						w = Math.min(w, maxWidth);
					}
					summe += w;
				}
			}

			column.setPreferredWidth(w);
		}
	}

	/**
	 * Determines if the given {@link TableModelEvent} should be treated as a structure changed
	 * event, even if the {@link TableModelEvent#getType()} is {@link TableModelEvent#UPDATE}.
	 *
	 * <p>
	 * According to the event documentation the first row is <code>-1</code> if all rows have
	 * changed, which is common when the structure has changed. Note that the first column may be
	 * {@link TableModelEvent#ALL_COLUMNS} if all values have been updated, but this is not handled
	 * here.
	 * </p>
	 *
	 * @param structureChangedExample the TableModelEvent to check
	 * @return true iff the event should be treated as a structure change.
	 */
	public static boolean isTableStructureChanged(TableModelEvent structureChangedExample) {
		// A null event is also treated as a structure change.
		return structureChangedExample == null || structureChangedExample.getFirstRow() == -1;
	}

	/**
	 * Moves the given rows to the destRow position ({@link #moveData(TableModel, int[], int, int[])}
	 * only editable fields)
	 *
	 * @param model the table model to modify
	 * @param rows the rows to move
	 * @param destRow the row to move the rows to
	 * @throws IllegalArgumentException if rows are not continues or are out of range
	 */
	public static void moveEditableData(TableModel model, int[] rows, int destRow) throws IllegalArgumentException {
		moveData(model, rows, destRow, null);
	}

	/**
	 * Moves the given rows to the destRow position ({@link #moveData(TableModel, int[], int, int[])}
	 *
	 * @param model the table model to modify
	 * @param rows the rows to move
	 * @param destRow the row to move the rows to
	 * @throws IllegalArgumentException if rows are not continues or are out of range
	 */
	public static void moveAllData(TableModel model, int[] rows, int destRow) throws IllegalArgumentException {
		moveData(model, rows, destRow, new int[0]);
	}

	/**
	 * Moves the given rows to the destRow position
	 *
	 * @param model the table model to modify
	 * @param rows the rows to move
	 * @param destRow the row to move the rows to
	 * @param excludeColumns the columns excluded
	 * @throws IllegalArgumentException if rows are not continues or are out of range or in its own
	 *             range
	 */
	public static void moveData(TableModel model, int[] rows, int destRow, int[] excludeColumns)
			throws IllegalArgumentException {
		// The rows array must be non-empty, ascending and continuous, or an exception is thrown.
		// An empty array fails here with an index exception before any range check.
		boolean goesUp = rows[0] > destRow ? true : false;
		if (destRow < 0 || destRow >= model.getRowCount()) {
			throw new IllegalArgumentException("DestinationRow is out of Range");
		}

		/* Check if the source rows are continuous */
		int current = rows[0];
		current++;
		for (int i = 1; i < rows.length; i++) {
			if (i > 0) {
				if (rows[i] == current) {
					current++;
				} else {
					throw new IllegalArgumentException("Can only move continous rows");
				}
			}
		}

		// A destination inside the moved block is rejected; it would leave nothing to shift.
		if (destRow >= rows[0] && destRow <= rows[rows.length - 1]) {
			throw new IllegalArgumentException("Cannot move in own Range");
		}

		// Snapshot the moved block first, because shifting the other rows overwrites the source
		// rows before they are written to the destination.
		Object[][] temp = new Object[rows.length][model.getColumnCount()];
		for (int i = 0; i < rows.length; i++) {
			for (int column = 0; column < model.getColumnCount(); column++) {
				temp[i][column] = model.getValueAt(rows[i], column);
			}
		}

		/* First Move other Elements */
		if (goesUp) {
			/* Move upwards */
			int movePos = rows[0] - 1;
			int[] tempRows = Arrays.copyOf(rows, rows.length);
			// Each pass writes row movePos into every row of the sliding window, then moves the
			// window up one. The last write to each row leaves the old value from rows.length rows
			// above. Example: rows {5,6}, destRow 2 leaves old 4 in 6, old 3 in 5 and old 2 in 4.
			while (movePos >= destRow) {
				for (int rowCounter = rows.length - 1; rowCounter >= 0; rowCounter--) {
					for (int column = 0; column < model.getColumnCount(); column++) {
						boolean isEditable = true;
						// A null excludeColumns asks the model whether the target cell is
						// editable. An empty array, as passed by moveAllData, moves every column.
						// Listed columns stay in place.
						if (excludeColumns != null) {
							for (int exCol : excludeColumns) {
								if (column == exCol) {
									isEditable = false;
								}
							}
						} else {
							isEditable = model.isCellEditable(tempRows[rowCounter], column);
						}

						if (isEditable == true) {
							model.setValueAt(model.getValueAt(movePos, column), tempRows[rowCounter], column);
						}
					}
				}

				for (int i = 0; i < tempRows.length; i++) {
					tempRows[i]--;
				}
				movePos--;
			}

		} else {
			/* Move downwars */
			int movePos = rows[rows.length - 1] + 1;
			int[] tempRows = Arrays.copyOf(rows, rows.length);
			// Mirror of the upward case: each row ends up holding the old value from rows.length
			// rows below.
			while (movePos <= destRow) {
				for (int rowCounter = 0; rowCounter < rows.length; rowCounter++) {
					for (int column = 0; column < model.getColumnCount(); column++) {
						boolean isEditable = true;
						if (excludeColumns != null) {
							for (int exCol : excludeColumns) {
								if (column == exCol) {
									isEditable = false;
								}
							}
						} else {
							isEditable = model.isCellEditable(tempRows[rowCounter], column);
						}

						if (isEditable == true) {
							model.setValueAt(model.getValueAt(movePos, column), tempRows[rowCounter], column);
						}
					}
				}
				for (int i = 0; i < tempRows.length; i++) {
					tempRows[i]++;
				}

				movePos++;
			}

		}

		int setRows = destRow;
		if (!goesUp) {
			// Moving down, the block ends at destRow rather than starting there. Example: rows
			// {2,3}, destRow 5 shifts old 4 and 5 into 2 and 3, and the block lands at 4 and 5.
			setRows -= (rows.length - 1);
		}

		for (int row = 0; row < rows.length; row++) {
			for (int column = 0; column < model.getColumnCount(); column++) {
				boolean isEditable = true;
				if (excludeColumns != null) {
					for (int exCol : excludeColumns) {
						if (column == exCol) {
							isEditable = false;
						}
					}
				} else {
					isEditable = model.isCellEditable(setRows, column);
				}
				if (isEditable == true) {
					model.setValueAt(temp[row][column], setRows, column);
				}
			}
			setRows++;
		}
	}
}
