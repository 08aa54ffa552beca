/*
 * Provides a multi-line text editor that reads and writes OctetString values inside a panel whose
 * scroll pane gets a fixed preferred size. When the counter is requested, a custom document caps
 * the total length at maxChar, and a document listener on it rewrites a read-only field with the
 * characters remaining after every insert or removal. getValue checks the minimum and maximum
 * lengths, where -1 turns a bound off, before converting the text.
 */
package com.renvaza.deviceMgmt.basedialog.editor;

import com.renvaza.common.utils.OctetString;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class TextAreaEditor implements Editor, DocumentListener {
    
    private JPanel panel = new JPanel();
    
    private JTextArea ta = new JTextArea();
    
    private JTextField text;
    
    private JScrollPane scroll;
    
    /**
     * Lower length bound checked in getValue; -1 skips the check.
     */
    private int minChar = -1;
    
    /**
     * Upper length bound; -1 skips the getValue check, and with the counter on it is also the cap
     * the custom document enforces and the starting remaining count.
     */
    private int maxChar = -1;
    
    private boolean showCounter = false;
    
    public TextAreaEditor(Dimension size, int minChar, int maxChar) {
        this(size, minChar, maxChar, false);
    }
    
    public TextAreaEditor(Dimension size, int minChar, int maxChar, boolean showCounter) {
        this.ta.setTabSize(2);
        this.scroll = new JScrollPane(this.ta);
        this.scroll.setPreferredSize(size);
        this.scroll.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        this.minChar = minChar;
        this.maxChar = maxChar;
        this.showCounter = showCounter;
        this.panel.setLayout(new BorderLayout());
        this.panel.add(this.scroll, BorderLayout.PAGE_START);
        // Only with the counter is the length-capping document installed and this editor
        // registered as its listener, so text is non-null whenever the listener methods can fire.
        if (showCounter) {
            Document doc = new Document();
            doc.addDocumentListener(this);
            ta.setDocument(doc);
            JPanel p = new JPanel(new FlowLayout());
            p.add(new JLabel(BaseDialogUtilities.getString("textAreaEditor.remainingChars.text")));
            // Sized to the digit count of maxChar plus one, e.g. maxChar 255 gives 4 columns.
            p.add(this.text = new JTextField(Integer.toString(maxChar).length() + 1));
            // The document starts empty, so all maxChar characters remain.
            this.text.setText(Integer.toString(maxChar));
            this.text.setEditable(false);
            this.panel.add(p, BorderLayout.LINE_START);
        }
    }
    
    // Editor interface implementation ----------------------------------------
    
    public void setValue(Object value) {
        // The cast is unchecked, so a value that is not an OctetString throws ClassCastException;
        // replacing the text fires document events that refresh the counter.
        this.ta.setText(((OctetString) value).toDisplayString());
    }
    
    /**
     * @see com.renvaza.deviceMgmt.basedialog.editor.Editor#getComponent()
     */
    public JComponent getComponent() {
        return this.panel;
    }
    
    public Object getValue() throws InvalidValueException {
        String s = ta.getText();
        // Example: with minChar 3 and maxChar 10, the text "ab" fails this check and an
        // 11-character text fails the next one.
        if (this.minChar != -1 && s.length() < this.minChar) {
            throw new InvalidValueException();
        }
        if (this.maxChar != -1 && s.length() > this.maxChar) {
            throw new InvalidValueException();
        }
        return OctetString.valueOf(s);
    }
    
    public boolean isEnabled() {
        return this.ta.isEditable();
    }
    
    public void setName(String name) {
        this.ta.setName(name);
    }
    
    public void setEnabled(boolean enable) {
        // Toggles editability rather than the enabled state, so a disabled editor still shows its
        // text and lets the user select it.
        this.ta.setEditable(enable);
    }
    
    // Listener ---------------------------------------------------------------
    
    /**
     * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
     */
    public void insertUpdate(DocumentEvent e) {
        // Remaining count is maxChar minus the current length, e.g. maxChar 10 with "abc" shows 7.
        this.text.setText(Integer.toString(this.maxChar - this.ta.getText().length()));
    }
    
    /**
     * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
     */
    public void removeUpdate(DocumentEvent e) {
        // Removals use the same formula, so the count rises again.
        this.text.setText(Integer.toString(this.maxChar - this.ta.getText().length()));
    }
    
    /**
     * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
     */
    public void changedUpdate(DocumentEvent e) {
    } 
    
    // Document class
    
    private class Document extends DefaultStyledDocument {
        /**
         * Accepts an insertion only if the whole string fits; e.g. length 8, maxChar 10, pasting
         * "abc" gives 11, so nothing is inserted rather than a truncated part.
         */
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            if (this.getLength() + str.length() <= maxChar) {
                super.insertString(offs, str, a);
            } else {
                // The rejection is silent when the counter is shown; otherwise an error dialog
                // reports maxChar.
                if (!showCounter) {
                    BaseDialogUtilities.showExceptionDialog(TextAreaEditor.this.getComponent(),
                            new InvalidValueException(), 
                            BaseDialogUtilities.getFormattedString("textAreaEditor.error.text",
                                    new Object[] { Integer.valueOf(maxChar) }));
                }
            }
        }
    }
}
