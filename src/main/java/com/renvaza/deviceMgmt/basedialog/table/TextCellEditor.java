package com.renvaza.deviceMgmt.basedialog.table;

import com.renvaza.deviceMgmt.basedialog.editor.Editor.InvalidValueException;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * This class applies a TextFieldFormat to a {@link DefaultCellEditor} instance.
 * <p>
 * The format initializes the text field of this CellEditor and converts its value.
 * 
 * @param <V>
 *            the value type edited by this editor and format
 */
public class TextCellEditor<V> extends DefaultCellEditor {

    private TextFieldFormat<V> format;

    /**
     * Constructor for CellEditor using a new {@link JTextField} instance as editor component and the
     * given <code>format</code> for this cell editor.
     * <p>
     * Constructs a <code>TextCellEditor</code> that uses a new <code>JTextField</code> as the
     * editor-component.
     * 
     * @param format
     *            the format to use with this editor
     */
    public TextCellEditor(TextFieldFormat<V> format) {
        // The text field must exist before setFormat runs, because the format initializes
        // editorComponent.
        super(new JTextField());
        setFormat(format);
    }

    /** {@inheritDoc} */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The format writes the cell value into the shared text field before each edit. The cast
        // is unchecked, so a value that is not a V fails only inside the format.
        format.setValue(getComponent(), (V) value);
        return editorComponent;
    }

    /** {@inheritDoc} */
    public Object getCellEditorValue() throws InvalidValueException {
        // Conversion is left to the format, which may throw InvalidValueException for text it
        // cannot convert.
        return format.getValue(getComponent());
    }

    /** {@inheritDoc} */
    public JTextField getComponent() {
        return (JTextField) editorComponent;
    }

    /**
     * Setter to change the format used by this editor and to initialize its edit-component with it.
     * 
     * @param format
     *            the format
     */
    public void setFormat(TextFieldFormat<V> format) {
        if (format == null) {
            throw new IllegalArgumentException("TextFieldFormat cannot be NULL");
        }
        this.format = format;
        format.init((JTextField) editorComponent);
    }

    public TextFieldFormat<V> getFormat() {
        return format;
    }
}
