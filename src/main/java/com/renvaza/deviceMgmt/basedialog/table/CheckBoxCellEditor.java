package com.renvaza.deviceMgmt.basedialog.table;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Edits a cell as a checkbox that stands for one of two configured values.
 */
public class CheckBoxCellEditor < V > extends DefaultCellEditor
{
    private final V selectedValue;
    private final V unselectedValue;
    /** An editor that is configured for the enabled status column
     * (1 selected, 2 unselected), shared by the classes which use this
     * column with that single configuration.
     */
    private static final CheckBoxCellEditor<Integer> STATIC_INSTANCE =
    		new CheckBoxCellEditor<Integer>(1, 2);

    public CheckBoxCellEditor(V selectedValue, V unselectedValue)
    {
        super(new JCheckBox());
        this.getComponent().setHorizontalAlignment(SwingConstants.CENTER);
        this.selectedValue = selectedValue;
        this.unselectedValue = unselectedValue;
    }
    
    /** Gets the static instance configured for the enabled status.
     * 
     * @return A CheckBoxCellEditor that is configured for the enabled status.
     */
    public static CheckBoxCellEditor<Integer> getEnabledStatusInstance()
    {
    	return STATIC_INSTANCE;
    }
    
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex,
    		int columnIndex)
    {
    	boolean checked;
        // A null cell is checked only when the selected value is itself null. Any value other than
        // selectedValue shows unchecked.
        if(value == null)
            checked = (selectedValue == null) ;
        else
            checked = value.equals(selectedValue);
        getComponent().setSelected(checked);
        return editorComponent;
    }
    
    @Override
    public V getCellEditorValue()
    {
        // Writes back only the two configured values. For the shared instance, checked gives 1 and
        // unchecked gives 2, even if the cell held 3 before.
        return getComponent().isSelected() ? selectedValue : unselectedValue;
    }
    
    @Override
    public JCheckBox getComponent()
    {
        // The cast holds because the constructor always passes a JCheckBox.
        return (JCheckBox) editorComponent;
    }
    
    public V getSelectedValue()
    {
        return selectedValue;
    }
    
    public V getUnselectedValue()
    {
        return unselectedValue;
    }
}
