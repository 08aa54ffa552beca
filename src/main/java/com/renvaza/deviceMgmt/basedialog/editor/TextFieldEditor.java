/*
 * Makes a text field that is itself the editor component and hands all parsing, validation and
 * display to a TextFieldFormat strategy fixed at construction. The format is stored and then given
 * init(this) to configure the field, and getValue and setValue pass the field to it. Static
 * factories pair each value type with a matching format.
 */
package com.renvaza.deviceMgmt.basedialog.editor;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;

import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JTextField;

public class TextFieldEditor<V> extends JTextField implements Editor {
    
    private static int DEFAULT_COLUMNS = 20;
    /**
     * Non-null after construction; every value conversion goes through it.
     */
    private TextFieldFormat<V> format;
    
    @Override
    public JTextField getComponent() {
        return this;
    }
    
    // Editor interface implementation ----------------------------------------
    
    public V getValue() throws InvalidValueException {
        return this.format.getValue(this);
    }
    
    @Override
    public Dimension getMinimumSize() {
        // Reports the preferred size as the minimum, so layouts do not shrink the field below its
        // column width.
        return getPreferredSize();
    }
    
    @SuppressWarnings("unchecked")
    public void setValue(Object value) throws InvalidValueException {
        // Must run on the Swing event thread; this is checked only when assertions are enabled.
        assert EventQueue.isDispatchThread();
        // The cast is unchecked, so a value of the wrong type is not rejected here and fails only
        // where the format uses it.
        this.format.setValue(this, (V) value);
    }
    
    public boolean isEnabled() {
        return super.isEditable();
    }
    
    public void setEnabled(boolean b) {
        // Maps enabled to editable, mirroring isEnabled, so a disabled field is read-only but its
        // text can still be selected.
        super.setEditable(b);
    }
    
    // factory methodes
    
    public TextFieldEditor(TextFieldFormat<V> format) {
        super();
        setColumns(DEFAULT_COLUMNS);

        if (format == null) {
            throw new IllegalArgumentException("TextFieldFormat cannot be NULL");
        }
        this.format = format;
        // init runs last, after the column default, so anything it sets on the field overrides
        // that default.
        format.init(this);
    }
    
    public static TextFieldEditor<OctetString> createBridgeIdTextEditor() {
        // Uses a shared format constant, while the other factories each create a new format.
        return new TextFieldEditor<OctetString>(TextFieldFormat.BRIDGE_ID_FORMAT);
    }
    
    public static TextFieldEditor<OctetString> createBridgePriorityTextEditor() {
        return new TextFieldEditor<OctetString>(new TextFieldFormat.BridgePriorityFormat());
    }
    
    public static TextFieldEditor<Number> createPortFormatTextEditor(AbstractContainer model) {
        return new TextFieldEditor<Number>(new TextFieldFormat.PortFormat(model));
    }
    
    public static TextFieldEditor<OctetString> createPortIdFormatTextEditor(AbstractContainer model) {
        return new TextFieldEditor<OctetString>(new TextFieldFormat.PortIdFormat(model));
    }
    
    public static TextFieldEditor<OctetString> createOctetStringTextEditor(int min, int max) {
        return new TextFieldEditor<OctetString>(new TextFieldFormat.OctetStringFormat(min, max));
    }
    
    public static TextFieldEditor<OctetString> createSubStringEditor(String prefix, String postfix) {
        return new TextFieldEditor<OctetString>(new TextFieldFormat.SubStringFormat(prefix, postfix));
    }
    
    public static TextFieldEditor<TimeTicks> createTimeTicksEditor() {
        return new TextFieldEditor<TimeTicks>(new TextFieldFormat.TimeTicksFormat());
    }

}
