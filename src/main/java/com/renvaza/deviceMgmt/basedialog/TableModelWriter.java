package com.renvaza.deviceMgmt.basedialog;

import javax.swing.table.TableModel;

/**
 * Hooks called by an editable table model around the setting of a cell value.
 */
public interface TableModelWriter {

    /**
     * Called before a value is set.
     * 
     * @return false to refuse the value
     */
    public boolean beforeSet(TableModel model, int row, int col, Object value);

    /**
     * Called after a value was set.
     * 
     * @param oldValue the value of the cell before
     */
    public void afterSet(TableModel model, int row, int col, Object oldValue);
}
