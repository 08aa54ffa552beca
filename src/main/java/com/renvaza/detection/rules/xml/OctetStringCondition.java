/*
 * Compares an OctetString MIB value with either a named predefined address from ConditionHelper or
 * an operand given in the rule. The operator selects equality, inequality or a substring test on
 * display strings. isTrue needs an operator set when the element name is isOctetString, since it
 * calls equals on it.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.common.utils.OctetString;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.snmp.table.MibTableEntry;

/**
 * Condition to check an OctetString.
 * 
 */
public class OctetStringCondition extends MibCondition {

    private String predefined;
    private OctetString operand;
    private String operator;

    public void setPredefined(String predefined) {
        this.predefined = predefined;
    }

    public String getPredefined() {
        return predefined;
    }

    /**
     * Tokens in the operand are replaced through CompanyDefaults before it is stored.
     */
    public void setOperand(String operand) {
        operand = CompanyDefaults.replaceTokens(operand);
        this.operand = new OctetString(operand);
    }

    public OctetString getOperand() {
        return operand;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }

    /**
     * A predefined name wins over the operand and is matched as a substring of the value's string
     * form. Otherwise a set operand is compared by equals, and with neither set the check passes.
     */
    private boolean isOctetString(Object control) {
        boolean result = true;

        if (this.getPredefined() != null) {
            OctetString isOctetString = ConditionHelper.getPredefinedOctetString(this.getPredefined());
            return control.toString().contains(isOctetString.toString());
        } else {
            if (this.getOperand() != null) {
                return control.equals(this.getOperand());
            }
        }
        return result;
    }

    @Override
    public State isTrue(Object condition, MibTableEntry table) {
        boolean result = false;
        String conditionName = this.getElementName();
        if (condition == null) {
            return State.NOT_CHECKED;
        } else if (conditionName.equals("isOctetString")) {
            if (getOperator().equals("=")) {
                result = isOctetString(condition);
            } else if (getOperator().equals("!=")) {
                result = !isOctetString(condition);
            } else if (getOperator().equals("contains")) {
                // For contains, a predefined name likewise takes precedence, and both sides are
                // compared as display strings.
                if (this.getPredefined() != null) {
                    result = ((OctetString) condition).toDisplayString().contains(ConditionHelper.getPredefinedOctetString(this.getPredefined()).toDisplayString());
                } else {
                    result = ((OctetString) condition).toDisplayString().contains(this.getOperand().toDisplayString());
                }
            }
        }
        return result ? State.TRUE : State.FALSE;
    }
}
