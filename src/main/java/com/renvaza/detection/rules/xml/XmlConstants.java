package com.renvaza.detection.rules.xml;

import java.util.Arrays;
import java.util.List;

/**
 * The names of the elements which may stand in a serverTable element of the rules XML,
 * sorted by the kind of condition they create.
 */
public class XmlConstants {

    private static final String CLIENT_TABLE = "clientTable";
    /**
     * Conditions that compare a value with nothing; names match only exactly and case-sensitively.
     */
    private static final List<String> NO_OPERAND_CONDITIONS = Arrays.asList("isTrue", "isFalse", "isFdx", "isHdx", "isEnabled", "isDisabled");
    private static final String BITS_CONDITION = "isBits";
    private static final String INTEGER_CONDITION = "isInteger";
    private static final String OCTET_STRING_CONDITION = "isOctetString";
    /** true if the base side of a LLDP link has the protocol and the other side has neither it nor the compared one */
    private static final String PROTOCOL_CONDITION = "isProtocol";
    /** true if the other side of a LLDP link lacks the VLAN of the base side */
    private static final String VLAN_CONDITION = "isVlan";
    /** true if the management address of a LLDP neighbour does not answer */
    private static final String REACHABLE_CONDITION = "isUnreachable";
    private static final String IP_ADDRESS_CONDITION = "isIpAddress";

    /**
     * Every is* check calls equals on the constant, so a null name yields false rather than an
     * exception.
     */
    public static boolean isClientTable(String name) {
        return CLIENT_TABLE.equals(name);
    }

    public static boolean isNoOperandCondition(String name) {
        return NO_OPERAND_CONDITIONS.contains(name);
    }

    public static boolean isBITSCondition(String name) {
        return BITS_CONDITION.equals(name);
    }

    public static boolean isIntegerCondition(String name) {
        return INTEGER_CONDITION.equals(name);
    }

    public static boolean isOctetStringCondition(String name) {
        return OCTET_STRING_CONDITION.equals(name);
    }

    public static boolean isProtocolCondition(String name) {
        return PROTOCOL_CONDITION.equals(name);
    }

    public static boolean isVlanCondition(String name) {
        return VLAN_CONDITION.equals(name);
    }

    /**
     * Matches the element name isUnreachable.
     */
    public static boolean isReachableCondition(String name) {
        return REACHABLE_CONDITION.equals(name);
    }

    public static boolean isIpAddressCondition(String name) {
        return IP_ADDRESS_CONDITION.equals(name);
    }
}
