/*
 * Layers pending user edits, kept as row/column/value records, over the values returned by
 * getOriginalValueAt, so getValueAt shows an edit when one exists and the original otherwise.
 * setValueAt lets a TableModelWriter veto or follow each write. setValue then records, replaces or
 * drops an edit by comparing it with the original and checking the column class, and it fires a
 * "dataModified" property event and a cell update. Removing a row clears that row's edits and
 * shifts the edits of later rows up by one.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.logging14.LogHelper;

import java.beans.Beans;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractEditableTableModel extends AbstractTableModel implements DataModel
{

    /**
     * One pending edit: row and col are fixed once created, and only the value can be replaced.
     */
    public static class CValue
    {

        private int row;

        private int col;

        private Object value;

        public CValue(int row, int col, Object value)
        {
            this.row = row;
            this.col = col;
            this.value = value;
        }

        public int getRow()
        {
            return row;
        }

        public int getCol()
        {
            return col;
        }

        public Object getValue()
        {
            return value;
        }

        public void setValue(Object value)
        {
            this.value = value;
        }
    }

    protected static Logger logger = LogHelper.getLogger(AbstractEditableTableModel.class.getName());

    /**
     * Writes that go through setValue keep at most one record per cell, because an existing record
     * is updated in place; addModifiedValue appends without checking.
     */
    protected final List<CValue> modifiedValues = new ArrayList<CValue>();

    protected PropertyChangeSupport changes = new PropertyChangeSupport(this);

    /**
     * While this is null, isCellEditable falls back to AbstractTableModel, which returns false for
     * every cell.
     */
    private CellEnabledModel cellEnabledModel = null;

    private TableModelWriter tableModelWriter = new TableModelWriterAdapter();

    public abstract Object getOriginalValueAt(int row, int col);

    public TableModelWriter getTableModelWriter()
    {
        return tableModelWriter;
    }

    public void setTableModelWriter(TableModelWriter tableModelWriter)
    {
        this.tableModelWriter = tableModelWriter;
    }

    public CellEnabledModel getCellEnabledModel()
    {
        return cellEnabledModel;
    }

    public void setCellEnabledModel(CellEnabledModel cellEnabledModel)
    {
        this.cellEnabledModel = cellEnabledModel;
    }

    public final boolean isCellEditable(int row, int col)
    {
        // A masked cell is never editable, whatever cellEnabledModel says; isCellMasked returns
        // false here unless a subclass overrides it.
        if (isCellMasked(row, col))
        {
            return false;
        }

        return cellEnabledModel != null ? cellEnabledModel.isCellEditable(this, row, col) : super.isCellEditable(row, col);
    }

    /**
     * @param row
     * @param col
     * @return
     */
    public CValue getModifiedCellAt(int row, int col)
    {
        CValue modifiedCell = null;
        // Linear search that returns the first record matching both row and col, or null when the
        // cell has no edit.
        for (CValue value : getModifiedValues())
        {

            if (value.getRow() == row && value.getCol() == col)
            {
                modifiedCell = value;
                break;
            }
        }
        return modifiedCell;
    }

    /**
     * @param row
     * @param col
     * @return
     */
    public Object getModifiedValueAt(int row, int col)
    {
        Object value = null;
        CValue modifiedCell = getModifiedCellAt(row, col);

        if (modifiedCell != null)
        {
            value = modifiedCell.getValue();
        }
        return value;
    }

    /**
     * @param row
     * @param col
     */
    protected void removeModifiedValueAt(int row, int col)
    {

        boolean before = isDataModified();
        for (int i = 0; i < getModifiedValues().size(); i++)
        {
            CValue value = getModifiedValues().get(i);
            if (value.getRow() == row && value.getCol() == col)
            {
                getModifiedValues().remove(i);
                break;
            }
        }
        // Both the old and new values come from isDataModified. PropertyChangeSupport sends
        // nothing when they are equal and non-null, so listeners receive events only if a subclass
        // overrides isDataModified.
        changes.firePropertyChange("dataModified", before, isDataModified());
    }

    public void clearModifiedValues()
    {
        // Drops every edit without firing a property event or a table update, so views refresh
        // only if the caller fires one.
        getModifiedValues().clear();
    }

    /**
     * @return
     */
    public boolean isDataModified()
    {
        // Returns true whatever the edit list holds; a subclass needs to override it to report the
        // real state.
        return true;
    }

    /**
     * @param row
     * @param col
     * @return
     */
    public boolean isCellModified(int row, int col)
    {
        return (getModifiedValueAt(row, col) != null);
    }

    /**
     * @param row
     * @param col
     * @return
     */
    public boolean isCellMasked(int row, int col)
    {
        return false;
    }

    /**
     * @param row
     * @param col
     * @return
     */
    public Object getValueAt(int row, int col)
    {
        Object value = null;

        value = getModifiedValueAt(row, col);
        // An edit holding null falls back to the original value, so a cell never shows null
        // because of an edit.
        if (value == null)
        {
            value = getOriginalValueAt(row, col);
        }

        return value;
    }

    /**
     * Setzt einen Wert nur temporär in der tableModel-Definition.
     * 
     * @param aValue
     * @param row
     * @param col
     */
    protected void setValue(Object aValue, int row, int col)
    {
        Class<?> clazz = getColumnClass(col);

        boolean before = isDataModified();
        // A null write is ignored, with no record, no event and no cell update.
        if (aValue == null)
        {
            return;
        }
        Object snmpValue = getOriginalValueAt(row, col);

        CValue modifiedCell = getModifiedCellAt(row, col);

        // Example: in an Integer column with original 5, setting 7 adds a record, setting 8
        // overwrites it, and setting 5 removes it so the original shows again. Setting 5 on an
        // unedited cell records nothing, but the event and the cell update still fire.
        if (modifiedCell == null)
        {
            // not modified => original value
            if (snmpValue != null && snmpValue.equals(aValue))
            {
                // value equals the original value, nothing to record
            }
            else
            {
                // For an ordinary object, Beans.isInstanceOf is an instanceof test against the
                // column class, so a String "7" in an Integer column throws before anything is
                // recorded.
                if (Beans.isInstanceOf(aValue, clazz))
                {
                    addModifiedValue(row, col, aValue);
                }
                else
                {
                    throw new RuntimeException("Cannot set value at position r/c: " + row + "/" + col
                            + " because Classtype is different, Columnclass is: " + clazz + ", Class from value is: " + aValue.getClass());

                }
            }

        }
        else
        {
            // modified cells are in list
            if (snmpValue != null && snmpValue.equals(aValue))
            {
                // Set original value => remove from list
                removeModifiedValueAt(row, col);
            }
            else
            {
                if (Beans.isInstanceOf(aValue, clazz))
                {
                    // Overwrite modified entry by new value + publish change
                    modifiedCell.setValue(aValue);

                }
                else
                {
                    throw new RuntimeException("Cannot set value at position r/c: " + row + "/" + col + " because Classtype is different");
                }
            }

        }

        // When the value returned to the original, removeModifiedValueAt has already fired its own
        // "dataModified" event, and this fires a second one.
        changes.firePropertyChange("dataModified", before, isDataModified());

        // Tells JTable views to repaint just this cell, including the case where nothing was
        // recorded.
        fireTableCellUpdated(row, col);
    }

    /**
     * @param aValue
     * @param row
     * @param col
     */
    public final void setValueAt(Object aValue, int row, int col)
    {
        // A false from beforeSet cancels the write entirely. afterSet runs only if setValue
        // returns without throwing.
        if (!tableModelWriter.beforeSet(this, row, col, aValue))
        {
            return;
        }

        setValue(aValue, row, col);

        tableModelWriter.afterSet(this, row, col, aValue);
    }

    /**
     * 
     * @param row
     * @param col
     * @param aValue
     */
    protected void addModifiedValue(int row, int col, Object aValue)
    {
        getModifiedValues().add(new CValue(row, col, aValue));
    }

    /**
     * @param iName
     * @param iListener
     */
    public void addPropertyChangeListener(String iName, PropertyChangeListener iListener)
    {
        changes.addPropertyChangeListener(iName, iListener);
    }

    /**
     * @param iListener
     * @see java.beans.PropertyChangeSupport#addPropertyChangeListener(java.beans.PropertyChangeListener)
     */
    public void addPropertyChangeListener(PropertyChangeListener iListener)
    {
        changes.addPropertyChangeListener(iListener);
    }

    /**
     * @param iListener
     * @see java.beans.PropertyChangeSupport#removePropertyChangeListener(java.beans.PropertyChangeListener)
     */
    public void removePropertyChangeListener(PropertyChangeListener iListener)
    {
        changes.removePropertyChangeListener(iListener);
    }

    public List<CValue> getModifiedValues()
    {
        return modifiedValues;
    }

    /**
     * <ul>
     * <li>Clears all modifiedValues for row</li>
     * <li>Decrement all modifiedValues below row by 1</li>
     * </ul>
     * 
     * @param row
     *            to be removed
     */
    protected void removeModifiedValues(int row)
    {
        // Clears the edit in each column of the row, with each removal firing a property event,
        // and then shifts the edits of later rows.
        for (int col = 0; col < getColumnCount(); col++)
        {
            removeModifiedValueAt(row, col);
        }
        decrementModifiedValues(row);
    }

    /**
     * Decrement all modifiedValues below row by 1
     * 
     * @param row
     *            to be border
     */
    private void decrementModifiedValues(int row)
    {
        // Starts at row, which has no edits left, and moves each edit at actRow to actRow - 1.
        // Rows go in ascending order, so a moved edit lands in a row already passed and is never
        // moved twice. Example: removing row 2 moves an edit at row 4, col 1 to row 3.
        for (int actRow = row; actRow < getRowCount(); actRow++)
        {
            for (int col = 0; col < getColumnCount(); col++)
            {
                if (isCellModified(actRow, col))
                {
                    Object value = getModifiedValueAt(actRow, col);
                    removeModifiedValueAt(actRow, col);
                    addModifiedValue(actRow - 1, col, value);
                }
            }
        }
    }

}
