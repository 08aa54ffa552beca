/*
 * Default TableModelWriter: beforeSet accepts every write and afterSet does nothing; subclasses
 * override only the hook they need.
 */
package com.renvaza.deviceMgmt.basedialog;

import javax.swing.table.TableModel;

public class TableModelWriterAdapter implements TableModelWriter {

	public boolean beforeSet(TableModel model, int row, int col, Object value) {
		return true;
	}
	
	public void afterSet(TableModel model, int row, int col, Object oldValue) {
		//do nothing
	}
}
