/*
 * Passes a rule only while a given other rule is not active. isTrue treats its argument as the
 * list of active rules and yields FALSE when any of them has the excluded id, TRUE otherwise,
 * including for an empty list.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.network.snmp.table.MibTableEntry;

import java.util.List;

public class ExcludedRule extends NoMibCondition {

    private String excludedRuleId;

    public void setExcludedRuleId(String id) {
        excludedRuleId = id;
    }

    public String getExcludedRuleId() {
        return excludedRuleId;
    }

    @Override
    public State isTrue(Object condition, MibTableEntry table) {
        @SuppressWarnings("unchecked")
        List<Rule> activeRules = (List<Rule>) condition;
        return containsExcludedRule(activeRules) ? State.FALSE : State.TRUE;
    }

    private boolean containsExcludedRule(List<Rule> activeRules) {
        for (Rule activeRule : activeRules) {
            if (activeRule.getRuleId().equals(excludedRuleId)) {
                return true;
            }
        }
        return false;
    }
}
