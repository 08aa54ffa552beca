package com.renvaza.deviceMgmt.basedialog;

import javax.swing.table.TableModel;

/**
 * Decides which cells of a table model can be edited.
 */
public interface CellEnabledModel {

    /**
     * @param tableModel the table model
     * @param row index of requested row
     * @param column index of requested column
     * @return is the cell editable?
     */
    public Boolean isCellEditable(TableModel tableModel, int row, int column);
}
