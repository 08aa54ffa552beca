package com.renvaza.detection.rules;

import com.renvaza.detection.rules.xml.Rule;

import java.util.HashMap;
import java.util.List;

/**
 * The class prepares the rule outputs for a better user experience.
 * It offers the ability to depend on the error type, so all warnings or errors
 * can be printed out separately.
 */
public class Printer extends AbstractPrinter {
  public String outputString(String level) {
    StringBuilder result = null;
    String message = null;
    Rule printed = null;

    result = new StringBuilder();
    // Throws NullPointerException if no printable result was set.
    for (Rule rule : super.getPrintableResult()) {
      printed = rule;
      for (String str : rule.getFiredMessages()) {
        // Matches the level's toString. "All" matches every level.
        if (printed.getLevel().toString().equals(level) || level.equals("All")) {
          result.append(str);
          result.append("\n\n");
        }
      }
    }
    // A placeholder is returned when nothing matched, so the result is never empty.
    if (result.length() == 0) {
      result.append("Keine Meldungen\n");
    }

    message = result.toString();
    return message;
  }

  // Rule ID is the key and the Rule object the value
  public HashMap<String, Rule> collectRuleIds() {
    List<Rule> result = this.getPrintableResult();
    HashMap<String, Rule> storage = new HashMap<String, Rule>();

    for (Rule rule : result) {
      if (rule.getFiredMessages().size() != 0) {
        // Rules sharing an ID overwrite each other, and the last one wins.
        storage.put(rule.getRuleId(), rule);
      }
    }

    return storage;
  }
}
