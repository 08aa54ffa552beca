package com.renvaza.deviceMgmt.basedialog.table;

import com.renvaza.common.utils.ShadedIcon;
import com.renvaza.deviceMgmt.basedialog.AbstractEditableTableModel;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * <code>CheckBoxCellRenderer</code> is a <code>JCheckBox</code> that renders checked or unchecked depending on
 * whether the cell value equals the configured selected value.
 */
public class CheckBoxCellRenderer < V > extends JCheckBox implements TableCellRenderer
{
    /** A shaded icon provided to columns for those cells that are using a
     * default value instead of the device value.
     */
    private static final ShadedIcon icon = new ShadedIcon();
    
    private final V selectedValue;
    /** A renderer that is configured for the enabled status column
     * (1 selected), shared by the classes which use this column with that
     * single configuration.
     */
    private static final CheckBoxCellRenderer<Integer> STATIC_INSTANCE = new CheckBoxCellRenderer<Integer>(new Integer(1));
    
    /**
     * Constructs an <code>CheckBoxCellRenderer</code>.
     */
    public CheckBoxCellRenderer(V selectedValue)
    {
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.selectedValue = selectedValue;
    }
    
    /** Gets the static instance configured for the enabled status.
     * 
     * @return A CheckBoxCellRenderer that is configured for the enabled status.
     */
    public static CheckBoxCellRenderer<Integer> getEnabledStatusInstance() {
        return STATIC_INSTANCE;
    }
    
    /**
     * This table cell renderer needs the following highlighted colors <i>Table.selectedModifiedBackgroundColor</i> and <i>Table.unselectedModifiedBackgroundColor</i>.<br>
     * Also, the table model needs to be an <code>AbstractEditableTableModel</code> in order to know if the cell has been modified and therefore define its color. 
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column)
    {
        // The cast throws ClassCastException for any model that is not an
        // AbstractEditableTableModel.
        AbstractEditableTableModel tableModel = (AbstractEditableTableModel) table.getModel();
        
        // The model's modified and masked state is keyed by model indexes. JTable.isCellEditable
        // takes view indexes, so it gets the raw row and column.
        int modelColumns = table.convertColumnIndexToModel(column);
        int modelRow = table.convertRowIndexToModel(row); 
        
        this.setEnabled(table.isCellEditable(row, column));

        // Set final background color depending on table state.
        if (tableModel.isCellModified(modelRow, modelColumns))
        {
            setBackground(UIManager.getColor("Table.unselectedModifiedBackgroundColor"));
        }
        else
        {
            setBackground(table.getBackground());
        }
        
        boolean checked;
        // A null cell is checked only when the selected value is itself null.
        if(value == null)
            checked = (selectedValue == null) ;
        else
            checked = value.equals(selectedValue);
        setSelected(checked);
        
        // Selection color overrides the modified color set above.
        if (isSelected)
        {
            setBackground(UIManager.getColor("Table.selectionBackground"));
        }
        // Make sure to display a default value with a different icon
        // with priority to the table selection and modification.
        if (tableModel.isCellMasked(modelRow, modelColumns))
        {
            setIcon(icon);
        }
        else
        {
            // The icon is cleared so a reused component does not keep the shaded icon from a
            // masked cell.
            setIcon(null);
            if (isSelected && tableModel.isCellModified(modelRow, modelColumns))
            {
                setBackground(UIManager.getColor("Table.selectedModifiedBackgroundColor"));
            }
        }   
        return this;
    }
}
