package com.renvaza.detection.rules.xml;

import com.renvaza.network.snmp.table.MibTableEntry;

/**
 * Conditions that were no operand from MibTable. These rule should work on more than one MIB variable to generate a
 * error message.
 * 
 */
public abstract class NoMibCondition extends AbstractCondition {

    /**
     * Subclasses must override this. The default throws UnsupportedOperationException.
     */
    @Override
    public State isTrue(Object condition, MibTableEntry table) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
