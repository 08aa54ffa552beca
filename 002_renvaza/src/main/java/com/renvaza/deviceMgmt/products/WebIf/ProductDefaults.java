/*
 * Tailors shared MIB object definitions and an agent model to one chosen product type. A static
 * table gives each Type a SwitchFamily, and Type groups its constants into the sets L2B_DEVICES
 * through L3P_DEVICES. adaptMibAttributes(Type) first applies the common changes in
 * changeMibAttrValue, then per-type changes to track IDs, ARP cache, ranges and enumerations, then
 * changes driven by family and set membership. adaptMibAttributes(int) and adaptAgent do similar
 * work keyed by a numeric agent id tested through HmProduct. setupAgent picks a configuration file
 * name, an interface-index converter and a circuit ID for the agent model, and every MIB change
 * acts on object types fetched from Mib.getMib().
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.deviceMgmt.HmProduct;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.EagleIfIndexConverter;
import com.renvaza.deviceMgmt.utils.MACH1000IfIndexConverter;
import com.renvaza.deviceMgmt.utils.MACH100GEIfIndexConverter;
import com.renvaza.deviceMgmt.utils.MACH100IfIndexConverter;
import com.renvaza.deviceMgmt.utils.MACH4002IfIndexConverter;
import com.renvaza.deviceMgmt.utils.MARIfIndexConverter;
import com.renvaza.deviceMgmt.utils.MICEIfIndexConverter;
import com.renvaza.deviceMgmt.utils.OS32IfIndexConverter;
import com.renvaza.deviceMgmt.utils.OctopusIfIndexConverter;
import com.renvaza.deviceMgmt.utils.OctopusOSIfIndexConverter;
import com.renvaza.deviceMgmt.utils.PowerMICEIfIndexConverter;
import com.renvaza.deviceMgmt.utils.RSIfIndexConverter;
import com.renvaza.deviceMgmt.utils.SwitchFamily;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute.Access;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.MibEnum.Entry;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Ranges;
import com.renvaza.network.mib.Ranges.Range;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides presets to set after initial configuration based on different products
 */
public class ProductDefaults {

	/**
	 * Maps each Type to its SwitchFamily; adaptMibAttributes(Type) calls isSOHO and isXCAT on the
	 * looked-up value, so every Type passed there needs an entry, and all 27 constants have one.
	 */
	private static final Map<Type,SwitchFamily> typeFamilyMap;
	
    static {
		Map<Type, SwitchFamily> temp = new HashMap<ProductDefaults.Type, SwitchFamily>();
		
		temp.put(Type.rsrL2P, SwitchFamily.Prestera_SOHO);
		temp.put(Type.rsL2B, SwitchFamily.Prestera_SOHO);
		temp.put(Type.rsL2E, SwitchFamily.Prestera_SOHO);
		temp.put(Type.rsL2P, SwitchFamily.Prestera_SOHO);
		temp.put(Type.miceL2E, SwitchFamily.Prestera_SOHO);
		temp.put(Type.miceL2P, SwitchFamily.Prestera_SOHO);
		temp.put(Type.marL2P, SwitchFamily.Prestera_SOHO);
    	// Putting a key again replaces its value, so rsL2B still ends up with Prestera_SOHO.
    	temp.put(Type.rsL2B, SwitchFamily.Prestera_SOHO);
    	// eagle is the only type mapped to SwitchFamily.unset, so its frame-type and overload
    	// handling depends on what unset answers for isSOHO and isXCAT.
    	temp.put(Type.eagle, SwitchFamily.unset);
    	temp.put(Type.m1000geL2P, SwitchFamily.Prestera_XCAT);
    	temp.put(Type.m1000geL3P, SwitchFamily.Prestera_XCAT);
    	temp.put(Type.m100geL2P, SwitchFamily.Prestera_XCAT);
    	temp.put(Type.m100geL3P, SwitchFamily.Prestera_XCAT);
    	temp.put(Type.m100L2P, SwitchFamily.Prestera_SOHO);
    	temp.put(Type.obL2B, SwitchFamily.Prestera_SOHO);
    	temp.put(Type.orL2P, SwitchFamily.Prestera_SOHO);
    	temp.put(Type.omL2E, SwitchFamily.Prestera_SOHO);
    	temp.put(Type.omL2P, SwitchFamily.Prestera_SOHO);
    	temp.put(Type.pmL2P, SwitchFamily.Prestera_EX);
    	temp.put(Type.pmL3E, SwitchFamily.Prestera_EX);
    	temp.put(Type.pmL3P, SwitchFamily.Prestera_EX);
    	temp.put(Type.rsbL2B, SwitchFamily.Prestera_SOHO);
    	temp.put(Type.m4002xgL2P, SwitchFamily.Prestera_DX);
    	temp.put(Type.m4002xgL3E, SwitchFamily.Prestera_DX);
    	temp.put(Type.m4002xgL3P, SwitchFamily.Prestera_DX);
    	temp.put(Type.m4002L2P, SwitchFamily.Prestera_EX);
    	temp.put(Type.m4002L3E, SwitchFamily.Prestera_EX);
    	temp.put(Type.m4002L3P, SwitchFamily.Prestera_EX);
    	
		// Published only as a read-only view, so no later code can add or change entries.
		typeFamilyMap = Collections.unmodifiableMap(temp);
	}

    /**
     * Product types; each constant carries a lookup string equal to its own identifier, which get
     * matches against.
     */
    public enum Type {
        rsrL2P("rsrL2P"), 
        rsL2B("rsL2B"), 
        rsL2E("rsL2E"),
        rsL2P("rsL2P"), 
        miceL2E("miceL2E"), 
        miceL2P("miceL2P"), 
        marL2P("marL2P"), 
        eagle("eagle"), 
        m1000geL2P("m1000geL2P"), 
        m1000geL3P("m1000geL3P"), 
        m100geL2P("m100geL2P"), 
        m100geL3P("m100geL3P"), 
        m100L2P("m100L2P"), 
        obL2B("obL2B"), 
        orL2P("orL2P"),
        omL2E("omL2E"), 
        omL2P("omL2P"), 
        pmL2P("pmL2P"), 
        pmL3E("pmL3E"), 
        pmL3P("pmL3P"), 
        rsbL2B("rsbL2B"),
        m4002xgL2P("m4002xgL2P"), 
        m4002xgL3E("m4002xgL3E"), 
        m4002xgL3P("m4002xgL3P"), 
        m4002L2P("m4002L2P"),
        m4002L3E("m4002L3E"), 
        m4002L3P("m4002L3P");

        /**
         * Lookup key compared by get; for every constant it equals the constant's identifier.
         */
        String name;
        
        /**
         * L2B_DEVICES and L2E_DEVICES widen the condition in adaptMibAttributes(Type) that narrows
         * the acceptable frame types.
         */
        public static final EnumSet<Type> L2B_DEVICES = EnumSet.of(rsL2B, obL2B, rsbL2B);
        public static final EnumSet<Type> L2E_DEVICES = EnumSet.of(rsL2E, miceL2E, omL2E);
        /**
         * Each Type belongs to exactly one of these five sets except eagle, which is in none (3 +
         * 3 + 12 + 3 + 5 = 26 of 27 constants).
         */
        public static final EnumSet<Type> L2P_DEVICES = EnumSet.of(rsrL2P, rsL2P, miceL2P, marL2P, 
        														m1000geL2P, m100geL2P, m100L2P,
        														orL2P, omL2P, pmL2P, 
        														m4002xgL2P, m4002L2P);
        public static final EnumSet<Type> L3E_DEVICES = EnumSet.of(pmL3E, m4002xgL3E, m4002L3E);
        public static final EnumSet<Type> L3P_DEVICES = EnumSet.of(m1000geL3P, m100geL3P, pmL3P, m4002xgL3P, m4002L3P);

        Type(String name) {
            this.name = name;
        }

        /**
         * Gets the type matching the given string.
         *
         * @param name
         *            as string
         * @return the type or <code>null</code>
         */
        public static Type get(String name) {
            // Linear, case-sensitive scan over values() returning the first exact match, so
            // get("rsL2B") gives rsL2B; a null or unknown name matches nothing and yields null,
            // which must not reach adaptMibAttributes(Type), whose family lookup would then throw
            // NullPointerException.
            for( Type type : values() ) {
                if( type.name.equals(name) ) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Change access, value ranges and enumerations of mib variables
     */
    private void changeMibAttrValue() {

    	// Each adjustment here looks up its object by name and is skipped when the MIB lacks it,
    	// so this method works on any loaded MIB; t is reused for the last lookup.
    	ObjectType t = Mib.getMib().getObjectType("ipDefaultTTL");
        if( t != null ) {
            t.setAccess(Access.READ_ONLY);
        }

        ObjectType maxPTPJobTransitTime = Mib.getMib().getObjectType("hmNetPTPSyncUpperBound");
        if( maxPTPJobTransitTime != null ) {
            maxPTPJobTransitTime.getSyntax().setSize(new Ranges(new Range(31, 1000000000)));
        }

        ObjectType vrrpOperAuthType = Mib.getMib().getObjectType("vrrpOperAuthType");
        if( vrrpOperAuthType != null ) {
            vrrpOperAuthType.getSyntax().setEnum(new MibEnum(new Entry[] {
                new Entry(1, "noAuthentication"),
                new Entry(2, "simpleTextPassword")
            }));
        }

        ObjectType hmNetPTP2TimeTraceable = Mib.getMib().getObjectType("hmNetPTP2TimeTraceable");
        if( hmNetPTP2TimeTraceable != null ) {
            hmNetPTP2TimeTraceable.setAccess(Access.READ_ONLY);
        }

        ObjectType hmNetPTP2FrequencyTraceable = Mib.getMib().getObjectType("hmNetPTP2FrequencyTraceable");
        if( hmNetPTP2FrequencyTraceable != null ) {
            hmNetPTP2FrequencyTraceable.setAccess(Access.READ_ONLY);
        }

        ObjectType hmNetPTP2Timescale = Mib.getMib().getObjectType("hmNetPTP2PtpTimescale");
        if( hmNetPTP2Timescale != null ) {
            hmNetPTP2Timescale.setAccess(Access.READ_ONLY);
        }

        ObjectType hmSrmRingProtocol = Mib.getMib().getObjectType("hmSrmRingProtocol");
        if( hmSrmRingProtocol != null ) {
            hmSrmRingProtocol.setAccess(Access.READ_ONLY);
        }

        t = Mib.getMib().getObjectType("hmAgentCosMapIntfTrustMode");
        if( t != null ) {
            // Value 3 is left out, so the trust modes offered are 1, 2 and 4.
            t.getSyntax().setEnum(new MibEnum(new Entry[] {
                    new Entry(1, "untrusted"),
                    new Entry(2, "trustDot1p"),
                    new Entry(4, "trustIpDscp")
                    }));
        }
    }

    /**
     * True for the three pm types; setupAgent uses it both for the config file name and for the
     * converter choice.
     */
    private boolean isPowermice(Type selectedType) {
        return selectedType == Type.pmL2P || selectedType == Type.pmL3E || selectedType == Type.pmL3P;
    }

    /**
     * True for all six m4002 and m4002xg types.
     */
    private boolean isMach4002(Type selectedType) {
        return selectedType == Type.m4002L2P || selectedType == Type.m4002L3E || selectedType == Type.m4002L3P
            || selectedType == Type.m4002xgL2P || selectedType == Type.m4002xgL3E || selectedType == Type.m4002xgL3P;
    }

    private boolean isEagle(Type selectedType) {
        return selectedType == Type.eagle;
    }

    /**
     * Change track id count
     * 
     * @param maxCount
     */
    private void changeTrackID(int maxCount) {
        // Both lookups are dereferenced directly, so both objects must exist in the loaded MIB.
        // hmTrackId gets 1..maxCount while the static-route track ID also allows 0; maxCount 128
        // gives 1..128 and 0..128.
        ObjectType trackId = Mib.getMib().getObjectType("hmTrackId");
        trackId.getSyntax().setSize(new Ranges(new Range(1, maxCount)));

        ObjectType staticTrackId = Mib.getMib().getObjectType("hmAgentSwitchIpRouteStaticTrackId");
        staticTrackId.getSyntax().setSize(new Ranges(new Range(0, maxCount)));
    }

    /**
     * Change arp cache size
     * 
     * @param minimum
     * @param maximum
     */
    private void changeArpCacheSize(int minimum, int maximum) {
        // The object must exist in the MIB; the pair becomes its only allowed range, for example
        // 212..21328 for m4002L3E.
        ObjectType arpCacheSize = Mib.getMib().getObjectType("hmAgentSwitchArpCacheSize");
        arpCacheSize.getSyntax().setSize(new Ranges(new Range(minimum, maximum)));
    }

    /**
     * Change ptp clock mode range
     */
    private void changePTPClockMode() {
        ObjectType ptpClockMode = Mib.getMib().getObjectType("hmNetPTPClockMode");
        if( ptpClockMode != null ) {
            // Offers clock modes 1, 4, 6, 7 and 9 only; applied to the four m1000ge and m100ge
            // types.
            ptpClockMode.getSyntax().setEnum(new MibEnum(new Entry[] {
                    new Entry(1, "v1-boundary-clock"),
                    new Entry(4, "v1-simple-mode"),
                    new Entry(6, "v2-boundary-clock-twostep"),
                    new Entry(7, "v2-transparent-clock"),
                    new Entry(9, "v2-simple-mode")
                }));
        }
    }

    /**
     * Change AcceptableFrameTypes range
     */
    private void changeAcceptableFrameTypes() {
        ObjectType acceptableFrameTypes = Mib.getMib().getObjectType("hmIfaceExtAcceptableFrameTypes");
        if( acceptableFrameTypes != null ) {
            // Keeps frame types 1 and 2; reached from adaptMibAttributes(Type) depending on family
            // and on L2B/L2E membership.
            acceptableFrameTypes.getSyntax().setEnum(new MibEnum(new Entry[] { 
                    new Entry(1, "admitAll"),
                    new Entry(2, "admitOnlyVlanTagged") 
            }));
        }

    }

    /**
     * Change overload traffic type
     */
    private void changeOverloadTrafficType() {
        ObjectType overloadTrafficType = Mib.getMib().getObjectType("hmPortMonitorConditionOverloadDetectionThresholdType");
        if( overloadTrafficType != null ) {
            // Leaves only pps (1) and makes the attribute read-only, so its value cannot be
            // written.
            overloadTrafficType.getSyntax().setEnum(new MibEnum(new Entry[] { 
                new Entry(1, "pps") }));
            overloadTrafficType.setAccess(Access.READ_ONLY);
        }
    }

    /**
     * Adapt mib variables based on selected product
     * 
     * @param selectedType
     */
    public void adaptMibAttributes(Type selectedType) {
        // The common changes run for every type before the per-type ones; they touch different
        // objects, so the order between them has no effect on the result.
        changeMibAttrValue();

        // At most one branch runs. Types with no branch, such as rsL2P or m4002L2P, get only the
        // common and family-driven changes. The m4002 and pm L3E/L3P types set both limits;
        // m4002xgL3P, for example, gets track IDs 1..256 and ARP cache 308..3868.
        if (selectedType == Type.m4002L3E) {
            changeTrackID(128);
            changeArpCacheSize(212, 21328);
        } else if (selectedType == Type.m4002xgL3P) {
            changeTrackID(256);
            changeArpCacheSize(308, 3868);
        } else if (selectedType == Type.m4002xgL3E) {
            changeTrackID(128);
            changeArpCacheSize(212, 3584);
        } else if (selectedType == Type.pmL3E) {
            changeTrackID(128);
            changeArpCacheSize(192, 2112);
        } else if (selectedType == Type.rsbL2B) {
            // These lookups are dereferenced without a check, so each named object must exist in
            // the MIB for the type that reaches its branch.
            ObjectType default_port_usr_prio = Mib.getMib().getObjectType("dot1dPortDefaultUserPriority");
            default_port_usr_prio.getSyntax().setSize(new Ranges(new Range(0, 3)));
        } else if (selectedType == Type.m4002L3P) {
            changeTrackID(256);
            changeArpCacheSize(308, 2228);
        } else if (selectedType == Type.pmL3P) {
            changeTrackID(256);
            changeArpCacheSize(288, 2208);
        } else if (selectedType == Type.m100L2P) {
            ObjectType agingTimeout = Mib.getMib().getObjectType("hmAgentSwitchAddressAgingTimeout");
            agingTimeout.getSyntax().setSize(new Ranges(new Range(15, 3825)));
        } else if (selectedType == Type.eagle) {
            // One MibEnum instance serves both severity objects, offering values 0 through 5.
            ObjectType getSeverityLog = Mib.getMib().getObjectType("hmAgentSnmpLogGetSeverity");
            ObjectType setSeverityLog = Mib.getMib().getObjectType("hmAgentSnmpLogSetSeverity");
            MibEnum mibEnum = new MibEnum(new Entry[] { 
                new Entry(0, "emercency"),
                new Entry(1, "alert"),
                new Entry(2, "critical"), 
                new Entry(3, "error"), 
                new Entry(4, "warning"), 
                new Entry(5, "notice") });
            getSeverityLog.getSyntax().setEnum(mibEnum);
            setSeverityLog.getSyntax().setEnum(mibEnum);
        } else if (selectedType == Type.m1000geL3P) {
            changeTrackID(256);
            changePTPClockMode();
        } else if (selectedType == Type.m100geL2P) {
            changePTPClockMode();
        } else if (selectedType == Type.m100geL3P) {
            changeTrackID(256);
            changePTPClockMode();
        } else if (selectedType == Type.m1000geL2P) {
            changePTPClockMode();
        }

        // Narrows the frame types when the family is not SOHO, or for any L2B or L2E type whatever
        // its family; rsL2B (Prestera_SOHO, in L2B_DEVICES) is always narrowed, while rsrL2P
        // (Prestera_SOHO, in neither set) is narrowed only if Prestera_SOHO does not report
        // isSOHO.
        if (!typeFamilyMap.get(selectedType).isSOHO() || Type.L2B_DEVICES.contains(selectedType) || Type.L2E_DEVICES.contains(selectedType)) {
            changeAcceptableFrameTypes();
        }

        // Applied to every family that does not report isXCAT; the four m1000ge and m100ge types
        // map to Prestera_XCAT.
        if (!typeFamilyMap.get(selectedType).isXCAT()) {
            changeOverloadTrafficType();
        }
    }

	/**
	 * Configures the agent model in two independent steps: a config file name, then an
	 * interface-index converter with a circuit ID. Every Type reaches exactly one converter
	 * branch, while a null type gets only the default file name "switch" and no converter.
	 */
	public void setupAgent(AgentModel model, Type type) {
		String configFile = "switch";
        // Types that are not pm, m4002 or eagle keep "switch"; rsL2P gives "switch" and m4002xgL3E
        // gives "mach".
        if (isPowermice(type)) {
            configFile = "powermice";
        } else if (isMach4002(type)) {
            configFile = "mach";
        } else if (isEagle(type)) {
            configFile = "eagle";
        }
        model.addProperty("config.filename", configFile);
	        // Several types share a converter and ID: obL2B and the rs L2 types use
	        // RSIfIndexConverter with 182, while rsrL2P uses the same converter with 185.
	        if (type == Type.rsrL2P) {
	        	model.setIfIndexConverter(RSIfIndexConverter.INSTANCE);
	            model.addProperty("circuitID", new Integer(185));
	        } else if (type == Type.rsL2B || type == Type.rsL2E || type == Type.rsL2P || type == Type.rsbL2B) {
	        	model.setIfIndexConverter(RSIfIndexConverter.INSTANCE);
	            model.addProperty("circuitID", new Integer(182));
	        } else if (isPowermice(type)) {
	        	model.setIfIndexConverter(PowerMICEIfIndexConverter.INSTANCE);
	            model.addProperty("circuitID", new Integer(180));
	        } else if (type == Type.orL2P) {
	        	model.setIfIndexConverter(OctopusOSIfIndexConverter.INSTANCE);
	            model.addProperty("circuitID", new Integer(188));
	        } else if (type == Type.omL2E || type == Type.omL2P) {
	        	model.setIfIndexConverter(OctopusIfIndexConverter.INSTANCE);
	            model.addProperty("circuitID", new Integer(184));
	        } else if (type == Type.obL2B) {
	        	model.setIfIndexConverter(RSIfIndexConverter.INSTANCE);
	            model.addProperty("circuitID", new Integer(182));
	        } else if (type == Type.miceL2E || type == Type.miceL2P ) {
	        	model.setIfIndexConverter(MICEIfIndexConverter.INSTANCE);
	            model.addProperty("circuitID", new Integer(183));
	        } else if (type == Type.marL2P) {
	        	model.setIfIndexConverter(MARIfIndexConverter.INSTANCE);
	            model.addProperty("circuitID", new Integer(185));
	        } else if (type == Type.m1000geL3P) {
	        	model.setIfIndexConverter(MACH1000IfIndexConverter.INSTANCE);
	            model.addProperty("circuitID", new Integer(185));
	        } else if (type == Type.m100L2P) {
	        	model.setIfIndexConverter(MACH100IfIndexConverter.INSTANCE);
	            model.addProperty("circuitID", new Integer(186));
	        } else if (type == Type.m1000geL2P) {
	        	model.setIfIndexConverter(MACH1000IfIndexConverter.INSTANCE);
	            model.addProperty("circuitID", new Integer(185));
	        } else if (type == Type.m100geL2P) {
	        	model.setIfIndexConverter(MACH100GEIfIndexConverter.INSTANCE);
	            model.addProperty("circuitID", new Integer(185));
	        } else if (type == Type.m100geL3P) {
	        	model.setIfIndexConverter(MACH100GEIfIndexConverter.INSTANCE);
	            model.addProperty("circuitID", new Integer(185));
	        } else if (type == Type.eagle) {
	        	model.setIfIndexConverter(EagleIfIndexConverter.INSTANCE);
	            model.addProperty("circuitID", new Integer(187));
	        } else if (isMach4002(type)) {
	        	model.setIfIndexConverter(MACH4002IfIndexConverter.INSTANCE);
	            model.addProperty("circuitID", new Integer(181));
	        }
	}

    /**
     * Set the interface index converter based on agentId
     * 
     * @param agentId
     * @param model
     */
    public void adaptAgent(int agentId, AgentModel model) {
    	
    	// Only the OS32 variants recognised by HmProduct get a converter here; for any other
    	// agentId the model is left unchanged and keeps any converter set earlier.
    	if (HmProduct.isOS32_10(agentId)|| HmProduct.isOS32_18(agentId)) {
    		 model.setIfIndexConverter(OS32IfIndexConverter.INSTANCE);
    	}
    }

    /**
     * Change Mib Attributes based on agentId
     * 
     * @param agentId
     */
    public void adaptMibAttributes(int agentId) {
        // Stays null when no family matches, and the aging-timeout range is then left as it is.
        Range mtrange = null;
        if (HmProduct.isRS(agentId) || HmProduct.isMS(agentId) || HmProduct.isSubstation(agentId) || HmProduct.isOctopus(agentId)) {
            mtrange = new Range(15, 3825);
        }
        // Not an else-if: when an id passes both tests, the second assignment wins and the range
        // is 10..630.
        if (HmProduct.isMACH(agentId) || HmProduct.isSubstationGE(agentId) || HmProduct.isPowerMICE(agentId)) {
            mtrange = new Range(10, 630);
        }
        if (mtrange != null) {
            // The object must exist whenever a range was chosen, because the lookup is
            // dereferenced directly.
            Mib.getMib().getObjectType("hmAgentSwitchAddressAgingTimeout").getSyntax().setSize(new Ranges(mtrange));
        }
        
        // For the listed families the DSCP and dot1d traffic-class ranges shrink to 0..3, and
        // other agents keep the MIB's ranges; both objects must exist when this branch runs.
        if (HmProduct.isRS(agentId) || HmProduct.isMS(agentId) || HmProduct.isRSR(agentId) || HmProduct.isMACH100(agentId) || HmProduct.isOctopus(agentId) || HmProduct.isOS20(agentId)
            || HmProduct.isOS30(agentId) || HmProduct.isOSB(agentId) ||HmProduct.isSubstation(agentId)) {
            Mib.getMib().getObjectType("hmAgentCosMapIpDscpTrafficClass").getSyntax().setSize(new Ranges(new Range(0, 3)));

            Mib.getMib().getObjectType("dot1dTrafficClass").getSyntax().setSize(new Ranges(new Range(0, 3)));
        }
        
    }

}
