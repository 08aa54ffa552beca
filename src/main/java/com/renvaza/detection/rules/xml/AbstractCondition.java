package com.renvaza.detection.rules.xml;

import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

/**
 * Conditions to check one value to criteria. These conditions have to be implemented by rules to detect
 * error or other suspicious situations and to validate internal structures of the device.
 * 
 */
public abstract class AbstractCondition extends AbstractXMLElement {

    /**
     * Set Oids, that are needed to get the condition check. Afterwards the values for the Oid are available in
     * <code>processSynchronized</code>.
     */
    public void setSynchronValues() {
    }

    /**
     * Clear Oids, that are needed to check condition.
     * 
     */
    public void clearSynchronValues() {

    }

    /**
     * Prepares condition check. If condition uses other MIB-Variables than the main rule, the needed MIB variables can
     * be loaded from the device.
     * 
     * @param agent SNMP connection to the device
     * @exception Exception if any error occurs during preparation
     */
    public void processSynchronized(SNMPAgent agent) throws Exception {
    }

    /**
     * Generic interface to check a condition.
     * 
     * @param ruleValue interested MIB variable
     * @param table all MIB variables from rule
     * @return State of condition
     */
    public abstract State isTrue(Object ruleValue, MibTableEntry table);

    /**
     * Evaluation of condition.
     * 
     */
    public enum State {

        /**
         * Checked condition is true.
         */
        TRUE,
        /**
         * Checked condition is false.
         */
        FALSE,
        /**
         * Condition was not checked, because there was no information for evaluation.
         */
        NOT_CHECKED
    }
}
