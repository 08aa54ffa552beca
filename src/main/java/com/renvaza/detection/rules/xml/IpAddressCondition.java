/*
 * Checks a MIB value that holds an IP address. With no operator it tests whether the value's text
 * is a valid host address. With = or != it compares the value's string form with the configured
 * address, and any other operator gives FALSE.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class IpAddressCondition extends MibCondition {

    private InetAddress operand;
    private String operator;

    /**
     * Text that cannot be turned into an address fails here with a RuntimeException, at the time
     * the setter is called.
     */
    public void setOperand(String operand) {
        try {
            this.operand = InetAddressUtility.getFromHostAddress(operand);
        } catch (UnknownHostException e) {
            throw new RuntimeException("IpAddressCondition: No valid IP Address");
        }
    }

    public InetAddress getOperand() {
        return operand;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }

    /**
     * Comparing string forms lets any value whose toString matches pass; an operand must be set
     * first for = and !=.
     */
    private boolean isIpAddress(Object control) {
        return control.toString().equals(getOperand().toString());
    }

    @Override
    public State isTrue(Object control, MibTableEntry table) {
        boolean result = false;
        if (control == null) {
            return State.NOT_CHECKED;
        }
        if (getOperator() == null) {
            result = InetAddressUtility.isValidHostAddress(control.toString());
        } else if (getOperator().equals("=")) {
            result = isIpAddress(control);
        } else if (getOperator().equals("!=")) {
            result = !isIpAddress(control);
        }
        return result ? State.TRUE : State.FALSE;
    }

}
