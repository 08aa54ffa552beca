/*
 * Evaluates a MIB value with a fixed test chosen by the element name and no operand from the rule.
 * isTrue, isFalse, isEnabled and isDisabled compare the value against the Integer 1, while isHdx
 * and isFdx look it up in a fixed list of integers.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.network.snmp.table.MibTableEntry;

/**
 * Condition that needs no mib variable to check the value of condition
 * 
 */
public class NoOperandCondition extends MibCondition {

    private boolean isTrue(Object condition) {
        if (condition == null) {
            return false;
        }
        // Uses Integer equality, so only a boxed Integer 1 counts as true.
        return condition.equals(1);
    }

    private boolean isFalse(Object condition) {
        if (condition == null) {
            return false;
        } else {
            return !isTrue(condition);
        }
    }

    private boolean isHdx(int condition) {
        boolean result = false;
        Integer duplexMode = new Integer(condition);
        // Example: 12 is in the list, so isHdx is true and isFdx false; 11 gives the opposite; 0
        // makes both false.
        int[] hdxValues = new int[]{10, 12, 15, 17, 19, 21, 23, 25, 27, 29};
        for (int i : hdxValues) {
            if (duplexMode.equals(i)) {
                return true;
            }
        }
        return result;
    }

    private boolean isFdx(int duplexMode) {
        return !isHdx(duplexMode) && duplexMode != 0;
    }

    private boolean isEnabled(Object condition) {
        if (condition.equals(1)) {
            return true;
        }
        return false;
    }

    private boolean isDisabled(Object condition) {
        return !isEnabled(condition);
    }

    @Override
    public State isTrue(Object condition, MibTableEntry table) {
        // A null value always gives NOT_CHECKED, and an unknown element name gives FALSE.
        boolean result = false;
        String conditionName = getElementName();
        if (condition == null) {
            return State.NOT_CHECKED;
        } else if (conditionName.equals("isTrue")) {
            result = isTrue(condition);
        } else if (conditionName.equals("isFalse")) {
            result = isFalse(condition);
        } else if (conditionName.equals("isFdx")) {
            result = isFdx((Integer) condition);
        } else if (conditionName.equals("isHdx")) {
            result = isHdx((Integer) condition);
        } else if (conditionName.equals("isEnabled")) {
            result = isEnabled(condition);
        } else if (conditionName.equals("isDisabled")) {
            result = isDisabled(condition);
        }

        return result ? State.TRUE : State.FALSE;
    }
}
