package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.network.mib.ObjectType;

import java.util.HashMap;

import javax.swing.table.TableModel;

/**
 * A {@link CellEnabledModel} impl which enables certain cells in a {@link MtTableModel}.
 */
public class SNMPCellEnabledModel implements CellEnabledModel {
    /**
     * Keyed by full attribute name; an entry overrides the agent's isWriteable(), in either
     * direction.
     */
    private HashMap<String, Boolean> writeableMap = new HashMap<String, Boolean>();

    @SuppressWarnings("boxing")
    @Override
    public Boolean isCellEditable(TableModel tableModel, int row, int column) {
        // The cast requires an MtTableModel; any other TableModel throws ClassCastException.
        ObjectType objectType = ((MtTableModel) tableModel).getAttribute(column);
        Boolean result;
        if (objectType != null) {
            if (writeableMap.containsKey(objectType.getName()))
                result = writeableMap.get(objectType.getName());
            else 
                result = objectType.isWriteable();
        } else {
            // Cells without an attribute, such as titles, go to this hook, which returns false
            // unless a subclass overrides it.
            result = isCellEditableForNonAttribute(row, column);
        }
        return result;
    }
    
    /**
     * called, when a cell without an mibtable-attribute should be checked.
     * (Table-Title, row- and column-titles) 
     * @param row index of requested row
     * @param column index of requested column
     * @return is the cell editable?
     */
    protected boolean isCellEditableForNonAttribute(int row, int column) {
        return false;
    }

    /**
     * if an ObjectType should not be enabled as default 
     * (derived from agent) TableModel use setWriteable
     * 
     * @param fullAttributeName must exist as attribute name in MtTableModel
     * @param isWritable overwrite default from agent
     * @throws IllegalArgumentException
     */
    public void setWriteable(String fullAttributeName, boolean isWritable) throws IllegalArgumentException {
        // A later call for the same name replaces the earlier value.
        writeableMap.put(fullAttributeName,Boolean.valueOf(isWritable));
    }

    /**
     * After clearing, every attribute cell falls back to the agent's writeable flag.
     */
    public void writeableMapClear() {
        writeableMap.clear();
    }

}
