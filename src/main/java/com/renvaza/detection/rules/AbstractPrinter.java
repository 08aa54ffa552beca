package com.renvaza.detection.rules;

import com.renvaza.detection.rules.xml.Rule;

import java.util.List;

/**
 * The main purpose of a printer is converting the rule result to a more
 * user friendly print out. So implementations deriving from AbstractPrinter
 * might be GUI components or simple out streams
 */
public abstract class AbstractPrinter {
  private List<Rule> printable;

  /**
   * returns the list of marked rules 
   */
  public List<Rule> getPrintableResult() {
    // Returns the stored list itself. It is null before it is set and after resetPrinter.
    return printable;
  }

  /**
   * sets the list which contains information about fired rules
   */
  public void setPrintableResult(List<Rule> printable) {
    this.printable = printable;
  }

  /**
   * resets the marked rule list
   */
  public void resetPrinter() {
    // After this, callers that iterate the result must set a new list first.
    printable = null;
  }
}
