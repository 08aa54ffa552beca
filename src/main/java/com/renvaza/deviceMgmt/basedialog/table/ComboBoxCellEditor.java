/*
 * Table cell editor built on a JComboBox whose items come from a plain list of values or from a
 * MIB enumeration. For enumerations the items hold raw values while a MapRenderer shows their
 * display text. Editing selects the cell value and returns the selected item. The nested subclass
 * sends both directions through a ComboBoxConverter instead.
 */
package com.renvaza.deviceMgmt.basedialog.table;

import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxConverter;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.renderer.MapRenderer;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.ObjectType;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class ComboBoxCellEditor < V > extends DefaultCellEditor
{
        
    public ComboBoxCellEditor(List < V > list)
    {
        this();
        addEntryList(list);
    }
    
    public ComboBoxCellEditor(MibEnum mibEnum)
    {
        this();
        addEnumList(mibEnum);
    }
    
    public ComboBoxCellEditor(ObjectType type)
    {
        // Uses the enumeration of the type's syntax and fills the items exactly as the MibEnum
        // constructor does.
        this(type.getSyntax().getEnum());
    }
    
    public ComboBoxCellEditor()
    {
        super(new JComboBox());
    }
    
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int columnIndex)
    {
        // The combo box is not editable, so a value that is not among the items leaves the
        // previous selection in place.
        getComponent().setSelectedItem(value);
        return editorComponent;
    }
    
    @Override
    public Object getCellEditorValue()
    {
        return getComponent().getSelectedItem();
    }
    
    /**
     * Return the drop down list component casted into a <code>JComboBox</code>.
     * 
     * @return the drop down list component casted into a <code>JComboBox</code>
     */
    @Override
    public JComboBox getComponent()
    {
        return (JComboBox) editorComponent;
    }
    
    private void addEnumList(MibEnum mibEnum)
    {
        List list = EditorUtilities.convertMibEnumToEntryList(mibEnum);

        for ( Entry entry : (List < Entry >) list)
        {
            // Items are the entry values, not their display text, so getCellEditorValue hands back
            // a raw value. The same list feeds the renderer.
            getComponent().addItem(entry.getValue());
        }
        
        // Each call installs a fresh renderer built only from this enumeration, which drops any
        // earlier mapping.
        getComponent().setRenderer(new MapRenderer < V, V >(list));
    }
    
    /**
     * Replaces the previous contents of the drop down list with items constructed from the values
     * of the given MIB enumeration.
     * 
     * @param mibEnum enumeration of values to fill the drop down list with
     */
    public void setEnumList(MibEnum mibEnum)
    {
        // Clearing first makes this a replacement; addEnumList alone would append.
        getComponent().removeAllItems();
        addEnumList(mibEnum);
    }
    
    private void addEntryList(List < V > list)
    {
        for (V value : list)
        {
            getComponent().addItem(value);
        }
    }
    
    public void setEntryList(List < V > list)
    {
        // Only the items are replaced. A renderer installed by an earlier enumeration stays and
        // still maps any matching values.
        getComponent().removeAllItems();
        addEntryList(list);
    }

    /**
     * Variant whose selection, set and read, passes through a converter for type I, so cell values
     * need not be items themselves. The items are already added by super(list) before the null
     * check.
     */
    public static class ComboBoxCellEditor2 < V, I > extends ComboBoxCellEditor<V>
    {
        private ComboBoxConverter < I > converter; 

        public ComboBoxCellEditor2(List < V > list, ComboBoxConverter < I > converter)
        {
            super(list);

            // Check converter
            if (converter == null)
            {
                throw new IllegalArgumentException("Converter cannot be NULL");
            }

            this.converter = converter;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int columnIndex)
        {
            converter.setSelectedItem(getComponent(), (I) value);
            return editorComponent;
        }

        @Override
        public Object getCellEditorValue()
        {
            return converter.getSelectedItem(getComponent());
        }
    }

  

}
