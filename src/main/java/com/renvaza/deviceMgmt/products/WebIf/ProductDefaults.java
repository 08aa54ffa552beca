/*
 * Tailors a shared agent model and the global MIB definitions to one switch variant. Callers pick
 * a Type, for example through Type.get on its short name. setupAgent then records config file
 * names, an interface-index converter and a circuit ID on the agent. adaptMibAttributes narrows
 * ranges, enums and access modes on objects fetched from the singleton Mib. The int overloads do
 * similar work from a numeric product code tested through HmProduct. Every MIB change mutates
 * shared ObjectType instances in place, so it affects every later user of Mib.getMib().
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

public class ProductDefaults {
	
   /**
    * Switch family per Type, read by adaptMibAttributes to decide the frame-type and overload
    * changes. Every Type constant has an entry, so a lookup with a non-null Type never returns
    * null.
    */
   private final static Map<Type, SwitchFamily> typeFamilyMap;
   static {
      Map<Type, SwitchFamily> aMap = new HashMap<Type, SwitchFamily>();
      aMap.put(Type.rsrL2P, SwitchFamily.Prestera_SOHO);
      aMap.put(Type.rsL2B, SwitchFamily.Prestera_SOHO);
      aMap.put(Type.rsL2E, SwitchFamily.Prestera_SOHO);
      aMap.put(Type.rsL2ES, SwitchFamily.Prestera_SOHO);
      aMap.put(Type.rsL2P, SwitchFamily.Prestera_SOHO);
      aMap.put(Type.miceL2E, SwitchFamily.Prestera_SOHO);
      aMap.put(Type.miceL2P, SwitchFamily.Prestera_SOHO);
      aMap.put(Type.marL2P, SwitchFamily.Prestera_SOHO);
      aMap.put(Type.rsL2B, SwitchFamily.Prestera_SOHO);
      aMap.put(Type.eagle, SwitchFamily.unset);
      aMap.put(Type.m1000geL2P, SwitchFamily.Prestera_XCAT);
      aMap.put(Type.m1000geL3P, SwitchFamily.Prestera_XCAT);
      aMap.put(Type.m100geL2P, SwitchFamily.Prestera_XCAT);
      aMap.put(Type.m100geL3P, SwitchFamily.Prestera_XCAT);
      aMap.put(Type.m100L2P, SwitchFamily.Prestera_SOHO);
      aMap.put(Type.obL2B, SwitchFamily.Prestera_SOHO);
      aMap.put(Type.orL2P, SwitchFamily.Prestera_SOHO);
      aMap.put(Type.omL2E, SwitchFamily.Prestera_SOHO);
      aMap.put(Type.omL2P, SwitchFamily.Prestera_SOHO);
      aMap.put(Type.pmL2P, SwitchFamily.Prestera_EX);
      aMap.put(Type.pmL3E, SwitchFamily.Prestera_EX);
      aMap.put(Type.pmL3P, SwitchFamily.Prestera_EX);
      aMap.put(Type.rsbL2B, SwitchFamily.Prestera_SOHO);
      aMap.put(Type.m4002xgL2P, SwitchFamily.Prestera_DX);
      aMap.put(Type.m4002xgL3E, SwitchFamily.Prestera_DX);
      aMap.put(Type.m4002xgL3P, SwitchFamily.Prestera_DX);
      aMap.put(Type.m4002L2P, SwitchFamily.Prestera_EX);
      aMap.put(Type.m4002L3E, SwitchFamily.Prestera_EX);
      aMap.put(Type.m4002L3P, SwitchFamily.Prestera_EX);
      typeFamilyMap = Collections.unmodifiableMap(aMap);
   }	

   /**
    * Product variants known to this class; each constant's name string equals its identifier,
    * which is what get matches against. The suffix sets are disjoint and eagle belongs to none of
    * them; L2B_DEVICES and L2E_DEVICES steer adaptMibAttributes.
    */
   public enum Type {
      rsrL2P("rsrL2P"),
      rsL2B("rsL2B"),
      rsL2E("rsL2E"),
      rsL2ES("rsL2ES"),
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

      public static final EnumSet<Type> L2B_DEVICES = EnumSet.of(rsL2B, obL2B, rsbL2B);
      public static final EnumSet<Type> L2E_DEVICES = EnumSet.of(rsL2E, rsL2ES,
            miceL2E, omL2E);
      public static final EnumSet<Type> L2P_DEVICES = EnumSet.of(rsrL2P, rsL2P,
            miceL2P, marL2P, m1000geL2P, m100geL2P, m100L2P, orL2P,
            omL2P, pmL2P, m4002xgL2P, m4002L2P); 
      public static final EnumSet<Type> L3E_DEVICES = EnumSet.of(pmL3E, m4002xgL3E, m4002L3E);
      public static final EnumSet<Type> L3P_DEVICES = EnumSet.of(m1000geL3P, m100geL3P, pmL3P, m4002xgL3P, m4002L3P);

      String name;

      Type(String name) {
         this.name = name;
      }

      /**
       * Linear, case-sensitive scan over the constants. Unlike valueOf, it returns null for an
       * unknown or null name instead of throwing: get("rsL2E") gives rsL2E, while get("RSL2E")
       * gives null. The result must be checked before it is passed to adaptMibAttributes, which
       * dereferences the family of its type.
       */
      public static Type get(String name) {
         for (Type type : Type.values()) {
            if (type.name.equals(name)) {
               return type;
            }
         }

         return null;
      }
   }
   
   /**
    * Applies the changes shared by the variants. It makes PTP, ring, TTL and, for most types, SSH
    * objects read-only, narrows the PTP sync upper bound, and replaces the VRRP auth and CoS
    * trust-mode enums with shorter value lists. Each lookup is null-checked, so objects absent
    * from the loaded MIB are skipped silently.
    */
   private void changeMibAttrValue(Type type){

      ObjectType ipDefaultTTL = Mib.getMib().getObjectType("ipDefaultTTL");
      if (ipDefaultTTL != null) {
         ipDefaultTTL.setAccess(Access.READ_ONLY);
      }

      ObjectType sync = Mib.getMib().getObjectType("hmNetPTPSyncUpperBound");
      if (sync != null) {
         sync.getSyntax().setSize(new Ranges(new Range(31, 1000000000)));
      }

      ObjectType vrrpOperAuthType = Mib.getMib().getObjectType("vrrpOperAuthType");
      if (vrrpOperAuthType != null) {
         vrrpOperAuthType.getSyntax().setEnum(new MibEnum(
               new Entry(1, "noAuthentication"),
               new Entry(2, "simpleTextPassword")));
      }

      ObjectType hmNetPTP2TimeTraceable = Mib.getMib().getObjectType("hmNetPTP2TimeTraceable");
      if (hmNetPTP2TimeTraceable != null) {
         hmNetPTP2TimeTraceable.setAccess(Access.READ_ONLY);
      }
      
      ObjectType hmNetPTP2FrequencyTraceable = Mib.getMib().getObjectType("hmNetPTP2FrequencyTraceable");
      if (hmNetPTP2FrequencyTraceable != null) {
         hmNetPTP2FrequencyTraceable.setAccess(Access.READ_ONLY);
      }
      
      ObjectType hmNetPTP2PtpTimescale = Mib.getMib().getObjectType("hmNetPTP2PtpTimescale");
      if (hmNetPTP2PtpTimescale != null) {
         hmNetPTP2PtpTimescale.setAccess(Access.READ_ONLY);
      }

      ObjectType ringProtocol = Mib.getMib().getObjectType("hmSrmRingProtocol");
      if (ringProtocol != null) {
         ringProtocol.setAccess(Access.READ_ONLY);
      }
      
      ObjectType trustMode = Mib.getMib().getObjectType("hmAgentCosMapIntfTrustMode");
      if (trustMode != null) {
         // Trust mode codes 1, 2 and 4 remain; code 3 is not in the new enum, so it stops being an
         // allowed choice.
         trustMode.getSyntax().setEnum(new MibEnum(
               new Entry(1, "untrusted"),
               new Entry(2, "trustDot1p"),
               new Entry(4, "trustIpDscp")));
      }
      
      // rsL2ES is the only variant that keeps hmAgentSSHProtocolLevel writable.
      if(type != Type.rsL2ES) {
         ObjectType hmAgentSSHProtocolLevel = Mib.getMib().getObjectType("hmAgentSSHProtocolLevel");
         if (hmAgentSSHProtocolLevel != null) {
            hmAgentSSHProtocolLevel.setAccess(Access.READ_ONLY);
         }
      }
   }
   
   /**
    * The powermice and mach4002 predicates match exactly the pm* and m4002* constants, including
    * the xg models, and feed both branch chains in setupAgent.
    */
   private boolean isPowermice(Type type) {
      return type == Type.pmL2P || type == Type.pmL3E || type == Type.pmL3P;
   }
   
   private boolean isMach4002(Type type) {
        return type == Type.m4002L2P || type == Type.m4002L3E || type == Type.m4002L3P ||
                type == Type.m4002xgL2P || type == Type.m4002xgL3E || type == Type.m4002xgL3P;
   }
   
   private boolean isEagle(Type type){
        return type == Type.eagle;
   }
   
   /**
    * The file base name is "powermice" for pm* variants, "mach" for m4002* variants, "eagle" for
    * eagle and "switch" otherwise. The second chain picks the converter and circuit ID, and every
    * constant matches exactly one branch; a null type gets only the file properties. Example:
    * pmL3E yields filename "powermice", PowerMICEIfIndexConverter and circuitID 180.
    */
   public void setupAgent(AgentModel agent, Type type) {
      String configFilename = "switch";
      
      if (isPowermice(type)) {
         configFilename = "powermice";
      } else if(isMach4002(type)) {
         configFilename = "mach";
      } else if(isEagle(type)) {
         configFilename = "eagle";
      }
      
      agent.addProperty("config.filename", configFilename);
      agent.addProperty("config.binaryExtension", "cfg");
      agent.addProperty("config.scriptExtension", "cli");

      // rsrL2P uses the RS converter like the rs* group below but gets circuit ID 185 instead of
      // 182.
      if (type == Type.rsrL2P) {
         agent.setIfIndexConverter(RSIfIndexConverter.INSTANCE);
         agent.addProperty("circuitID", new Integer(185));
      } else if (type == Type.rsL2B || type == Type.rsL2E ||
            type == Type.rsL2P || type == Type.rsbL2B || type == Type.rsL2ES) {
         agent.setIfIndexConverter(RSIfIndexConverter.INSTANCE);
         agent.addProperty("circuitID", new Integer(182));
      } else if (isPowermice(type)) {
         agent.setIfIndexConverter(PowerMICEIfIndexConverter.INSTANCE);
         agent.addProperty("circuitID", new Integer(180));
      } else if (type == Type.orL2P) {
         agent.setIfIndexConverter(OctopusOSIfIndexConverter.INSTANCE);
         agent.addProperty("circuitID", new Integer(188));
      } else if (type == Type.omL2E || type == Type.omL2P) {
         agent.setIfIndexConverter(OctopusIfIndexConverter.INSTANCE);
         agent.addProperty("circuitID", new Integer(184));
      } else if (type == Type.obL2B) {
         agent.setIfIndexConverter(RSIfIndexConverter.INSTANCE);
         agent.addProperty("circuitID", new Integer(182));
      } else if (type == Type.miceL2E || type == Type.miceL2P) {
         agent.setIfIndexConverter(MICEIfIndexConverter.INSTANCE);
         agent.addProperty("circuitID", new Integer(183));
      } else if (type == Type.marL2P) {
         agent.setIfIndexConverter(MARIfIndexConverter.INSTANCE);
         agent.addProperty("circuitID", new Integer(185));
      } else if (type == Type.m1000geL3P) {
         agent.setIfIndexConverter(MACH1000IfIndexConverter.INSTANCE);
         agent.addProperty("circuitID", new Integer(185));
      } else if (type == Type.m100L2P) {
         agent.setIfIndexConverter(MACH100IfIndexConverter.INSTANCE);
         agent.addProperty("circuitID", new Integer(186));
      } else if (type == Type.m1000geL2P) {
         agent.setIfIndexConverter(MACH1000IfIndexConverter.INSTANCE);
         agent.addProperty("circuitID", new Integer(185));
      } else if (type == Type.m100geL2P) {
         agent.setIfIndexConverter(MACH100GEIfIndexConverter.INSTANCE);
         agent.addProperty("circuitID", new Integer(185));
      } else if (type == Type.m100geL3P) {
         agent.setIfIndexConverter(MACH100GEIfIndexConverter.INSTANCE);
         agent.addProperty("circuitID", new Integer(185));
      } else if (type == Type.eagle) {
         agent.setIfIndexConverter(EagleIfIndexConverter.INSTANCE);
         agent.addProperty("circuitID", new Integer(187));
      } else if (isMach4002(type)) {
         agent.setIfIndexConverter(MACH4002IfIndexConverter.INSTANCE);
         agent.addProperty("circuitID", new Integer(181));
      }
   }
   
   /**
    * The track ID range starts at 1, while the static-route track ID range also admits 0. Neither
    * lookup is null-checked, so both objects must exist in the loaded MIB before this runs.
    */
   private void changeTrackID(int maxValue){
      ObjectType hmTrackId = Mib.getMib().getObjectType("hmTrackId");
      hmTrackId.getSyntax().setSize(new Ranges(new Range(1, maxValue)));

      ObjectType hmAgentSwitchIpRouteStaticTrackId = Mib.getMib().getObjectType("hmAgentSwitchIpRouteStaticTrackId");
      hmAgentSwitchIpRouteStaticTrackId.getSyntax().setSize(
            new Ranges(new Range(0, maxValue)));
   }
   
   /**
    * Like changeTrackID, this needs the object to be present in the MIB, because the lookup result
    * is dereferenced directly.
    */
   private void changeArpCacheSize(int min, int max){
      ObjectType arpCacheSize = Mib.getMib().getObjectType("hmAgentSwitchArpCacheSize");
      arpCacheSize.getSyntax().setSize(new Ranges(new Range(min, max)));
   }
   
   /**
    * Keeps five clock-mode codes, 1, 4, 6, 7 and 9, and drops all others; adaptMibAttributes calls
    * it only for the m1000ge and m100ge variants.
    */
   private void changePTPClockMode(){
      ObjectType hmNetPTPClockMode = Mib.getMib().getObjectType("hmNetPTPClockMode");
      if (hmNetPTPClockMode != null) {
         hmNetPTPClockMode.getSyntax().setEnum(new MibEnum(
               new Entry(1, "v1-boundary-clock"),
               new Entry(4, "v1-simple-mode"),
               new Entry(6, "v2-boundary-clock-twostep"),
               new Entry(7, "v2-transparent-clock"),
               new Entry(9, "v2-simple-mode")));
      }
   }
   
   /**
    * adaptMibAttributes calls this for non-SOHO families and for every L2B or L2E variant.
    */
   private void changeAcceptableFrameTypes(){
      ObjectType hmIfaceExtAcceptableFrameTypes = Mib.getMib().
            getObjectType("hmIfaceExtAcceptableFrameTypes");
      if (hmIfaceExtAcceptableFrameTypes != null) {
         hmIfaceExtAcceptableFrameTypes.getSyntax().setEnum(new MibEnum(
               new Entry(1, "admitAll"),
               new Entry(2, "admitOnlyVlanTagged")));
      }
   }
   
   /**
    * Leaves pps as the only threshold type and makes the object read-only, so the value cannot be
    * switched. It is applied to every variant whose family is not XCAT.
    */
   private void changeOverloadTrafficType(){
      ObjectType hmPortMonitorConditionOverloadDetectionThresholdType = Mib.
            getMib().getObjectType("hmPortMonitorConditionOverloadDetectionThresholdType");
      if (hmPortMonitorConditionOverloadDetectionThresholdType != null) {
         hmPortMonitorConditionOverloadDetectionThresholdType.getSyntax()
            .setEnum(new MibEnum( new Entry(1, "pps")));
         hmPortMonitorConditionOverloadDetectionThresholdType.setAccess(Access.READ_ONLY);
      }
   }
   
   /**
    * Public, but within this class it is invoked only for L2E variants.
    */
   public void changePortSecActionTypes(){
      ObjectType hmPortSecAction= Mib.getMib().getObjectType("hmPortSecAction");
      if(hmPortSecAction != null) {
         hmPortSecAction.getSyntax().setEnum(new MibEnum(
            new MibEnum.Entry(1, "none"),
            new MibEnum.Entry(2, "trapOnly"),
            new MibEnum.Entry(3, "portDisable")
         ));
     }
   }
   
   /**
    * Runs the shared changes first, then at most one variant branch, then three family- or
    * set-based steps. Example: m4002L3E gets track IDs 1..128, static-route track IDs 0..128 and
    * an ARP cache of 212..21328. rsL2E has no variant branch but, being in L2E_DEVICES, always has
    * its frame types and port security actions reduced. type must be non-null, because its family
    * is dereferenced below.
    */
   public void adaptMibAttributes(Type type){
      
	   changeMibAttrValue(type);
	   
      if (type == Type.m4002L3E) {
          changeTrackID(128);
          changeArpCacheSize(212, 21328);
       } else if (type == Type.m4002xgL3P) {
          changeTrackID(256);
          changeArpCacheSize(308, 3868);
       } else if (type == Type.m4002xgL3E) {
          changeTrackID(128);
          changeArpCacheSize(212, 3584);
       } else if (type == Type.pmL3E) {
          changeTrackID(128);
          changeArpCacheSize(192, 2112);
       } else if (type == Type.rsbL2B) {
          ObjectType dot1dPortDefaultUserPriority = Mib.getMib().getObjectType("dot1dPortDefaultUserPriority");
          dot1dPortDefaultUserPriority.getSyntax().setSize(
                new Ranges(new Range(0, 3)));
       } else if (type == Type.m4002L3P) {
          changeTrackID(256);
          changeArpCacheSize(308, 2228);
       } else if (type == Type.pmL3P) {
          changeTrackID(256);
          changeArpCacheSize(288, 2208);
       } else if (type == Type.m100L2P) {
          ObjectType arpAgingTimeout = Mib.getMib().getObjectType("hmAgentSwitchAddressAgingTimeout");
          arpAgingTimeout.getSyntax().setSize(
                new Ranges(new Range(15, 3825)));
       } else if (type == Type.eagle) {
          ObjectType getSeverity = Mib.getMib().getObjectType("hmAgentSnmpLogGetSeverity");
          ObjectType setSeverity = Mib.getMib().getObjectType("hmAgentSnmpLogSetSeverity");
          // One MibEnum instance, with codes 0 to 5, is shared by both severity objects.
          MibEnum severity = new MibEnum(
                new Entry(0, "emercency"), 
                new Entry(1, "alert"), 
                new Entry(2, "critical"), 
                new Entry(3, "error"), 
                new Entry(4, "warning"),
                new Entry(5, "notice")
                );         
          getSeverity.getSyntax().setEnum(severity);
          setSeverity.getSyntax().setEnum(severity);
      } else if (type == Type.m1000geL3P) {
          changeTrackID(256);
          changePTPClockMode();
       } else if (type == Type.m100geL2P) {
          changePTPClockMode();
       } else if (type == Type.m100geL3P) {
          changeTrackID(256);
          changePTPClockMode();
       } else if (type == Type.m1000geL2P) {
          changePTPClockMode();
       }
      
      // Frame types are reduced unless the family reports SOHO; L2B and L2E variants are reduced
      // even when their family is SOHO.
      if(typeFamilyMap.get(type).isSOHO() == false || Type.L2B_DEVICES.contains(type) || Type.L2E_DEVICES.contains(type)) {
         changeAcceptableFrameTypes();
      }
      
      if(typeFamilyMap.get(type).isXCAT() == false) {
         changeOverloadTrafficType();
      }
      
      if(Type.L2E_DEVICES.contains(type)) {
         changePortSecActionTypes();
      }
   }
   
   /**
    * Only OS32 product codes change the agent. For any other code, a converter set earlier, for
    * example by setupAgent, is kept.
    */
   public void adaptAgent(int prodCode, AgentModel agent){
      if(HmProduct.isOS32_10(prodCode) || HmProduct.isOS32_18(prodCode)) {
         agent.setIfIndexConverter(OS32IfIndexConverter.INSTANCE);
     }
   }
   
   /**
    * Both tests may assign range; because the second runs later, a code matching both yields
    * 10..630 (1260/2). A code matching neither leaves the aging timeout untouched. The final step
    * limits both traffic-class objects to 0..3 for the listed families; none of these lookups is
    * null-checked.
    */
   public void adaptMibAttributes(int prodCode) {
      Range range = null;
      
      if (HmProduct.isRS(prodCode) || HmProduct.isMS(prodCode) || HmProduct.isSubstation(prodCode)
            || HmProduct.isOctopus(prodCode)) {
         range = new Range(15, 3825);
       };
       
       if (HmProduct.isMACH(prodCode) || HmProduct.isSubstationGE(prodCode)
               || HmProduct.isPowerMICE(prodCode)) {
          range = new Range(10, 1260/2);
       };

       if (range != null) {
          ObjectType arpAgingTimeout = Mib.getMib().
                     getObjectType("hmAgentSwitchAddressAgingTimeout");
          arpAgingTimeout.getSyntax().setSize(new Ranges(range));
       }
       
       if (HmProduct.isRS(prodCode) || HmProduct.isMS(prodCode)
             || HmProduct.isRSR(prodCode) || HmProduct.isMACH100(prodCode)
             || HmProduct.isOctopus(prodCode) || HmProduct.isOS20(prodCode)
             || HmProduct.isOS30(prodCode) || HmProduct.isOSB(prodCode)
             || HmProduct.isSubstation(prodCode)) {
          ObjectType hmAgentCosMapIpDscpTrafficClass = 
                Mib.getMib().getObjectType("hmAgentCosMapIpDscpTrafficClass");
          hmAgentCosMapIpDscpTrafficClass.getSyntax().setSize(
                new Ranges(new Range(0,3)));
          
          ObjectType dot1dTrafficClass = Mib.getMib().getObjectType("dot1dTrafficClass");
          dot1dTrafficClass.getSyntax().setSize(
                new Ranges(new Range(0,3)));
       }
   }
}
