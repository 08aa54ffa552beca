package com.renvaza.detection.rules.xml;

import com.renvaza.common.utils.OctetString;

/**
 * Helper methods to be used by the conditions.
 * 
 */
public class ConditionHelper {

    /** Ethernet address for 802.1d Spanning-Tree */
    protected static final String STP_ADDR = "002642420300";
    /** Ethernet address for 802.1w Rapid Spanning-Tree */
    protected static final String RSTP_ADDR = "002742420300";
    /** Ethernet address for HIPER-Ring Version 1 */
    protected static final String HIPERRINGV1_ADDR = "018063070001";
    /** Ethernet address for HIPER-Ring Version 2.1 */
    protected static final String HIPERRINGV21_ADDR = "01154e000001";
    /** Ethernet address for HIPER-Ring Version 2.2 */
    protected static final String HIPERRINGV22_ADDR = "01154e000002";
    /** Ethernet address for HIPER-Ring Version 3 */
    protected static final String HIPERRINGV3_ADDR = "018063070002";
    /** Ethernet address for MultiHIPER-Ring */
    protected static final String MULTIHIPERRING_ADDR = "018063070010";
    /** Ethernet address for Ring Coupling */
    protected static final String RINGCPL_ADDR = "0180632fff00";
    /** Ethernet address for Sub-Ring */
    protected static final String SUB_RING = "018063070010010300";
    /** Ethernet address for Dual Homing */
    protected static final String DUALHOM_ADDR = "0180632fff02";
    /** Ethernet address for link aggregation */
    protected static final String TRUNKING_ADDR = "0180632fff04";
    /**
     * Public name used alongside the protected ring and spanning-tree address constants below.
     */
    public static final String FDB = "FDB";

    /**
     * Returns an OctetString for a given name.
     * 
     * @param string a name of a protocol: HiperRingV?, RSTP, STP, RINGCPL, Trunking, SubRing
     * @return the OctetString associated with the name or an empty OctetString
     */
    protected static OctetString getPredefinedOctetString(String string) {
        // Matching is exact and case-sensitive. A null name throws NullPointerException here.
        if (string.equals("HiperRingV1")) {
            return OctetString.decode(HIPERRINGV1_ADDR);
        } else if (string.equals("HiperRingV21")) {
            return OctetString.decode(HIPERRINGV21_ADDR);
        } else if (string.equals("HiperRingV22")) {
            return OctetString.decode(HIPERRINGV22_ADDR);
        } else if (string.equals("HiperRingV3")) {
            return OctetString.decode(HIPERRINGV3_ADDR);
        } else if (string.equals("RSTP")) {
            return OctetString.decode(RSTP_ADDR);
        } else if (string.equals("RINGCPL")) {
            return OctetString.decode(RINGCPL_ADDR);
        } else if (string.equals("STP")) {
            return OctetString.decode(STP_ADDR);
        } else if (string.equals("Trunking")) {
            return OctetString.decode(TRUNKING_ADDR);
        } else if (string.equals("SubRing")) {
            // This constant has eighteen hex digits (nine bytes), while the other addresses have
            // twelve (six bytes).
            return OctetString.decode(SUB_RING);
        } else {
            // Unknown names return an empty OctetString, never null, so callers can call toString
            // or toDisplayString without a null check.
            return new OctetString("");
        }
    }
}
