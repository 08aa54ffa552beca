package com.renvaza.common.components.table.editable;

/**
 * A table model that keeps track of the cells the user changed and of the
 * cells that are masked (not applicable in their row).
 */
public interface EditableTableModel
{
	/**
	 * @return <code>true</code> if the cell was changed and is not written yet
	 */
	boolean isCellModified(int row, int col);

	/**
	 * @return <code>true</code> if the cell has no meaning in its row and shows
	 *         no value
	 */
	boolean isCellMasked(int row, int col);
}
