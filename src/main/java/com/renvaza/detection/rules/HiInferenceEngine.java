/*
 * Evaluates every rule from the parser set via setInterpretable, which must be called before
 * inference. A rule's non-MIB conditions are checked in order, stopping at the first that is not
 * TRUE. When all pass, a rule without a server table assembles one message. A rule with a server
 * table assembles a message for each joined entry that has no null attributes and meets every MIB
 * condition. Rules with at least one fired message are appended to activatedRules, which keeps
 * growing across calls until clearActivatedRules.
 */
package com.renvaza.detection.rules;

import com.renvaza.detection.rules.xml.AbstractCondition;
import com.renvaza.detection.rules.xml.AbstractXMLElement;
import com.renvaza.detection.rules.xml.MibCondition;
import com.renvaza.detection.rules.xml.NoMibCondition;
import com.renvaza.detection.rules.xml.Rule;
import com.renvaza.detection.rules.xml.ServerTable;
import com.renvaza.network.snmp.table.JoinedMibTable;
import com.renvaza.network.snmp.table.JoinedMibTableEntry;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Inference engine which evaluates the conditions of each rule. Rules without
 * a server table fire when all their non-MIB conditions are true, rules with a
 * server table fire for every table entry which fulfils all MIB conditions.
 */
public class HiInferenceEngine extends AbstractInferenceEngine {
  private List<Rule> activatedRules = new ArrayList<Rule>();

  @Override
  public List<Rule> getActivatedRules() {
    return activatedRules;
  }

  @Override
  public void inference() {
    Rule rule = null;
    
    for (AbstractXMLElement element : rules.getElements()) {
      rule = (Rule)element;
      int conditionCount = 0;
      int successCount = 0;

      Iterator<NoMibCondition> noMibIter = rule.getNoMibConditions().iterator();
      while (noMibIter.hasNext()) {
        NoMibCondition condition = noMibIter.next();
        // The rules already activated are passed in, so a condition can see rules that fired
        // earlier in this pass, which makes rule order significant.
        if (condition.isTrue(activatedRules, null) == AbstractCondition.State.TRUE) {
          ++successCount;
        } else {
          break;
        }
      }

      // test for rules which does not need a server table
      if (successCount == rule.numberOfNoMibCondition() && !rule.hasServerTable()) {
        rule.assembleMessage(null, null);
      } else if ((successCount == rule.numberOfNoMibCondition()) && rule.hasServerTable()) {
        // testing for rules with server tables
        ServerTable serverTable = rule.getServerTable();
        MibTable mibTable = serverTable.getMibTable();
        Iterator<MibTableEntry> tableIter = mibTable.getIterator();
        while (tableIter.hasNext()) {
          MibTableEntry currentEntry = tableIter.next();
          // Entries with any null attribute are skipped. The casts require the server table's
          // MibTable to be a JoinedMibTable.
          if (testForNullValues((JoinedMibTableEntry)currentEntry, (JoinedMibTable)mibTable)) {
            Iterator<MibCondition> mibIter = serverTable.getConditions().iterator();
            MibCondition condition = null;
            while (mibIter.hasNext()) {
              condition = mibIter.next();
              // When the entry index does not match, no condition is counted. The entry then fires
              // only if the server table has zero conditions.
              if (serverTable.getIndex().matchesIndex((currentEntry.getIndex()))) {
                // With three conditions where the second is not TRUE, the count stops at 1 and the
                // loop breaks, so no message is assembled for this entry.
                if (condition.isTrue(currentEntry.getValue(condition.getMibVariable().getName()), currentEntry) == AbstractCondition.State.TRUE)
                  ++conditionCount;
                else
                  break;
              }
            }
            if (conditionCount == serverTable.numberOfConditions()) {
              rule.assembleMessage(currentEntry, mibTable.getAgent());
            }
            // Reset for each entry, so counts never carry over between table rows.
            conditionCount = 0;
          }
        }
      }     
      // Calling inference again without clearing appends a rule that has messages a second time.
      if (rule.getFiredMessages().size() != 0) {
        activatedRules.add(rule);
      }        
    }
  }

  @Override
  public void clearActivatedRules() {
    // Replaces the list rather than emptying it, so a list returned earlier by getActivatedRules
    // keeps its contents.
    activatedRules = new ArrayList<Rule>();
  }

  // Test for null values in the entry, checking every attribute name of the table
  private boolean testForNullValues(JoinedMibTableEntry entry, JoinedMibTable table) {
    // Returns false at the first null attribute. A table with no attribute names gives true.
    String attributeName = null;
    boolean result = true;
    for (int i = 0; i < table.getAttributeNames().length; i++) {
      attributeName = table.getAttributeNames()[i];
      if (entry.getValue(attributeName) == null) {
        result = false;
        break;
      }
    }
    return result;
  }
}
