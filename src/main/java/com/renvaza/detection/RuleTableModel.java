package com.renvaza.detection;

import com.renvaza.common.utils.DataLoader;
import com.renvaza.detection.rules.xml.Rule;

import javax.swing.Icon;
import javax.swing.table.DefaultTableModel;

/**
 * The class realises the model for the JTable used in {@link ErrorTablePanel}.
 * For every marked rule it adds a row (given by the parameters: rule ID,
 * level and message). Every row of the table is not editable
 */
public class RuleTableModel extends DefaultTableModel {
  private Icon green, yellow, red;

  public RuleTableModel() {
    super();
    // The column order (id, level, message) must match the order of the values in addRowValue.
    setColumnIdentifiers(new String[]{Utilities.getString("columnName.ruleId"), Utilities.getString("columnName.ruleLevel"), Utilities.getString("columnName.ruleMessage")});
    initIcons();
  }

  public void addRowValue(String ruleId, String level, String messageKey) {
    Object levelIcon = null;
    // A level that matches none of the three leaves the icon null, so the level cell stays blank.
    if (level.equals(Rule.Level.Error.toString()))
      levelIcon = red;
    else if (level.equals(Rule.Level.Warning.toString()))
      levelIcon = yellow;
    else if (level.equals(Rule.Level.Information.toString()))
      levelIcon = green;

    // messageKey is a resource key; the row shows its localized text.
    String message = Utilities.getString(messageKey);
    this.addRow(new Object[]{ruleId, levelIcon, message});
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isCellEditable(int row, int column) {
    // Rows are display only: no cell of any row can be edited.
    return false;
  }

  private void initIcons() {
    green = DataLoader.getImage("/data/image/check.png");
    yellow = DataLoader.getImage("/data/image/warning.png");
    red = DataLoader.getImage("/data/image/error.png");
  }
}
