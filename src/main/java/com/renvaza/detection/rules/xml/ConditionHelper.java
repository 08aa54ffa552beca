package com.renvaza.detection.rules.xml;

import com.renvaza.common.utils.OctetString;

/**
 * Class used to provide useful public constants and static methods 
 */
public class ConditionHelper {

	/**
	 * Each address is twelve hex digits, i.e. six octets, which OctetString.decode turns into the
	 * value returned by getPredefinedOctetString.
	 */
	protected static final String STP_ADDR              = "002642420300";
	protected static final String RSTP_ADDR             = "002742420300";
	protected static final String HIPERRINGV1_ADDR      = "018063070001";    
	protected static final String HIPERRINGV21_ADDR     = "01154e000001";
	protected static final String HIPERRINGV22_ADDR     = "01154e000002";    
	protected static final String HIPERRINGV3_ADDR      = "018063070002";
	protected static final String MULTIHIPERRING_ADDR   = "018063070010";
	protected static final String RINGCPL_ADDR          = "0180632fff00";
	protected static final String SUB_RING              = "018063070010";
	protected static final String DUALHOM_ADDR          = "0180632fff02";
	protected static final String TRUNKING_ADDR         = "0180632fff04";
	
	/**
	 * Used in conditions to indicate column based information is contained in the FDB
	 */
    public final static String FDB                      = "FDB";

	/**
	 * Returns an OctetString for a string representation of the protocol.
	 *  
	 * @param name name of the protocol
	 * @return the OctString for the multicast address, or an empty OctetString if there is no address specific to the provided name
	 */
	protected static OctetString getPredefinedOctetString(String name){
		// Names are matched case-sensitively, so a null name throws NullPointerException. Any name
		// not listed here yields an empty OctetString rather than null.
		if (name.equals("HiperRingV1"))
			return OctetString.decode(HIPERRINGV1_ADDR);
		else if (name.equals("HiperRingV21"))
			return OctetString.decode(HIPERRINGV21_ADDR);
		else if (name.equals("HiperRingV22"))
			return OctetString.decode(HIPERRINGV22_ADDR);
		else if (name.equals("HiperRingV3"))
			return OctetString.decode(HIPERRINGV3_ADDR);
		else if (name.equals("RSTP"))
			return OctetString.decode(RSTP_ADDR);
		else if (name.equals("RINGCPL"))
			return OctetString.decode(RINGCPL_ADDR);
		else if (name.equals("STP"))
			return OctetString.decode(STP_ADDR);
		else if (name.equals("Trunking"))
			return OctetString.decode(TRUNKING_ADDR);
		else if (name.equals("SubRing"))
			return OctetString.decode(SUB_RING);
		else
			return new OctetString("");
	}
	
}
