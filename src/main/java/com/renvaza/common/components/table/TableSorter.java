package com.renvaza.common.components.table;

import java.util.List;

/**
 * Keeps the mapping between the view rows of a {@link JSortableTable} and the
 * rows of its model.
 */
interface TableSorter
{
	/**
	 * Sorts the rows by the given list of {@link JSortableTable.SortInfo}
	 * criteria, the first one being the major one. An empty list clears the
	 * sorting.
	 */
	void sort(List sortInfoList);

	/**
	 * Clears the sorting: the view shows the rows in model order.
	 */
	void clear();

	/**
	 * Returns the model row shown at the given view row; after clear() the two indexes are equal.
	 */
	int convertRowIndexToModel(int viewIndex);

	/**
	 * Inverse of convertRowIndexToModel for every row.
	 */
	int convertRowIndexToView(int modelIndex);

	/**
	 * A row was inserted into the model at the given index.
	 */
	void insertRow(int modelRow);

	/**
	 * The row at the given model index was deleted from the model.
	 */
	void deleteRow(int modelRow);

	/**
	 * A cell of the given model row changed in the given column.
	 */
	void updateRow(int row, int column);
}
