/*
 * Vertical split pane showing fired rules in a scrollable, sortable table, with a text pane
 * underneath for the selected rule's messages. Callers fill the table through getTableModel and
 * set or clear the text themselves.
 */
package com.renvaza.detection;

import com.renvaza.common.components.table.SwingTableUtilities;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * The panel contains the result of the inference engine.<br/>
 * In a table all fired rules are listed, a text pane below
 * shows messages belonging to the rules
 */
public class ErrorTablePanel extends JSplitPane {
  private JScrollPane errors, messages;
  private JTable errorTable;
  private JTextPane messagePane;

  public ErrorTablePanel() {
    super(JSplitPane.VERTICAL_SPLIT);
    initComponents();
  }

  private void initComponents() {
    errors = new JScrollPane();
    messages = new JScrollPane();
    errorTable = new JTable();
    // Column dragging is disabled, but sorting by header click is enabled. Views that index rows
    // must convert between view and model indices.
    errorTable.getTableHeader().setReorderingAllowed(false);
    errorTable.setAutoCreateRowSorter(true);
    setTableModel(new RuleTableModel());

    messagePane = new JTextPane();
    errors.setViewportView(errorTable);
    // The fixed height keeps the table area from collapsing when the split divider moves.
    errors.setMinimumSize(new Dimension(100, 200));
    errors.setPreferredSize(new Dimension(100, 200));
    messages.setViewportView(messagePane);

    this.add(errors);
    this.add(messages);
  }

  public void setColumnSize() {
    SwingTableUtilities.setPreferredColumnSize(errorTable, true);
  }

  public void setMessageText(String str) {
    messagePane.setText(str);
  }

  public void clearMessageText() {
    messagePane.setText("");
  }

  /**
   * Throws ClassCastException if setTableModel was given a model other than RuleTableModel.
   */
  public RuleTableModel getTableModel() {
    return (RuleTableModel)errorTable.getModel();
  }

  public JTable getTable() {
    return errorTable;
  }

  public void setTableModel(DefaultTableModel model) {
    errorTable.setModel(model);
    // The model must contain a column named by the localized rule-level key, or getColumn throws
    // IllegalArgumentException. Alignment requests are forced to centre, and Icon values are drawn
    // as icons instead of text.
    errorTable.getColumn(Utilities.getString("columnName.ruleLevel")).setCellRenderer(new DefaultTableCellRenderer() {
      @Override
      public void setHorizontalAlignment(int alignment) {
        super.setHorizontalAlignment(SwingConstants.CENTER);
      }

      @Override
      public void setValue(Object value) {
        if (value instanceof Icon) {
          setIcon((Icon)value);
        } else {
          super.setValue(value);
        }
      }
    });
  }
}
