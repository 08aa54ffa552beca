/*
 * Compares an integer MIB value against either a fixed integer or the value of another variable in
 * the same table entry, using an optional comparison operator. The operand string decides which
 * source is used. isTrue fetches the comparison value, returns NOT_CHECKED when data is missing,
 * and delegates to isInteger.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.snmp.table.MibTableEntry;

/**
 * Condition for integer, that can check whether a integer field is equal, less than or more than an anticipated
 * integer.
 * 
 */
public class IntegerCondition extends MibCondition {

    private int integerOperand;
    private String operator;
    private ObjectName operand;

    public void setOperand(String operand) {
        parseOperand(operand);
    }

    public ObjectName getOperand() {
        return operand;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }

    public int getIntegerOperand() {
        return integerOperand;
    }

    /**
     * A numeric string becomes integerOperand; anything else is taken as a MIB variable name read
     * from the table entry at check time. If the operand is never set, integerOperand stays 0.
     */
    private void parseOperand(String operand) {
        try {
            integerOperand = Integer.parseInt(operand);
        } catch (NumberFormatException e) {
            this.operand = new ObjectName(operand);
        }
    }

    /**
     * A comparison value of -1 always passes. A null operator tests equality. The strings <, <=,
     * >, >= and != put mibValue on the left; for example, operator <= with operand 5 and value 3
     * gives true. Any other operator string gives false.
     */
    private boolean isInteger(String operator, int comparativeValue, int mibValue) {
        if (comparativeValue == -1) {
            return true;
        } else if (operator != null) {
            boolean result = false;
            if (operator.equals("<")) {
                result = mibValue < comparativeValue;
            } else if (operator.equals("<=")) {
                result = mibValue <= comparativeValue;
            } else if (operator.equals(">")) {
                result = mibValue > comparativeValue;
            } else if (operator.equals(">=")) {
                result = mibValue >= comparativeValue;
            } else if (operator.equals("!=")) {
                result = mibValue != comparativeValue;
            }
            return result;
        } else {
            return comparativeValue == mibValue;
        }
    }

    @Override
    public State isTrue(Object condition, MibTableEntry table) {
        Object operandValue;
        if (getOperand() != null) {
            operandValue = table.getValue(getOperand().getName());
        } else {
            operandValue = getIntegerOperand();
        }
        if (condition == null || operandValue == null) {
            return State.NOT_CHECKED;
        }

        boolean result = false;
        if (getElementName().equals("isInteger")) {
            int comparativeOperand = -1;
            // Both the looked-up operand and the rule value are cast to Integer here.
            comparativeOperand = (Integer) operandValue;
            result = isInteger(operator, comparativeOperand, (Integer) condition);
        }

        return result ? State.TRUE : State.FALSE;
    }

}
