/*
 * Describes one switch family as a Device, deriving its ports, module number and port texts from a
 * MAROrderNumber. getPortList asks getPortType for each 1-based port index. getPortType fills the
 * ports cache once, from the gigabit code and the twelve Fast Ethernet entries, and getTextMap
 * labels each port in that list. getModuleNo packs getModuleNoDevice and
 * getModuleNoSoftwareRelease together with port counts from the order number, and both helpers
 * throw when no variant matches.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.MAROrderNumber;
import com.renvaza.profinet.Ref;
import com.renvaza.profinet.module.HmModule;
import com.renvaza.profinet.module.IOModuleList;
import com.renvaza.profinet.module.Port;
import com.renvaza.profinet.module.PortType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

class MAR extends Device {

   private List<ModuleInfo> moduleList = new ArrayList<>();
   private final static HashMap<String, HmModule> portMapping = new HashMap<>();

   @Override
   public String getDeviceID() {
      return "0x0421";
   }

   @Override
   public String getImageName() {
      return "MAR1000";
   }

   @Override
   public String getProductFamily() {
      return "MACH1000 Switch Family L2 Professional";
   }

   @Override
   public int getNumberOfMaxPorts() {
      return getOrderNumber().getNumberOfPorts();
   }

   /**
    * Places the device code at bit 27, the port count at bit 22, the release at bit 18 and the
    * gigabit port count at bit 14; the parts are added, so each must fit below the next field.
    * Example: 1030 with 10 ports, Professional and 2 gigabit ports gives 0x08000000 + 0x02800000 +
    * 0x00080000 + 0x00008000, i.e. "0x0A888000".
    */
   @Override
   public String getModuleNo() {
      // MAR needs special moduleNo
      return "0x"
            + String.format("%08X",
                  (getModuleNoDevice() << 27)
                        + (getOrderNumber().getNumberOfPorts() << 22)
                        + (getModuleNoSoftwareRelease() << 18)
                        + (getOrderNumber().getGigabitEthernetPorts() << 14));
   }

   @Override
   public boolean supportsCategoryList() {
      return true;
   }

   @Override
   public HashMap<String, String> getTextMap(final Locale aDstLocale) {
      final HashMap<String, String> map = new HashMap<>(super.getTextMap(aDstLocale));
      map.put("T_" + getCategoryItemName(), getDNSCompatibleName());
      map.put("I_" + getCategoryItemName(), getDNSCompatibleName());
      final ResourceBundle portModuleBundle = ResourceBundle.getBundle("com.renvaza.profinet.port-texte", aDstLocale);
      for (int i = 0; i < this.getPortList().size(); ++i) {
         final Port port = getPortList().get(i);
         // Labels use the 1-based position, so the third port becomes "X1 P3"; its texts are
         // looked up by the single-port ID of its type.
         map.put(port.getNameId(), "X1 P" + Integer.toString(i + 1));
         map.putAll(this.getPortText(PortType.getSinglePortID(PortType.getPortID(port.getPortType())), aDstLocale,
               i + 1));
      }
      return map;
   }

   /**
    * Port type codes in port order, where index 0 is port 1; filled on the first getPortType call
    * and reused afterwards.
    */
   private Vector<String> ports = new Vector<>();

   private PortType getPortType(int portNo) {
      // Filled in this order: gigabit ports, then two ports for each Fast Ethernet entry that is
      // not "99", then one TT port for the 1120/1122/1130/1132 variants. Example: "CC" makes ports
      // 1-2 O7, so the first used Fast Ethernet entry becomes ports 3-4; an unlisted gigabit code
      // adds no gigabit ports.
      if (ports.isEmpty()) {
         // Add Default gigabit ports
         String gbDefault = getOrderNumber().getGigabitPortId();
         if (gbDefault.equals("CC")) {
            ports.add("O7");
            ports.add("O7");
         } else if (gbDefault.equals("OT")) {
            ports.add("O6");
            ports.add("O6");
            ports.add("TG");
            ports.add("TG");
         } else if (gbDefault.equals("4T")) {
            ports.add("TG");
            ports.add("TG");
            ports.add("TG");
            ports.add("TG");
         } else if (gbDefault.equals("4O")) {
            ports.add("O7");
            ports.add("O7");
            ports.add("O7");
            ports.add("O7");
         }
         // Add default Fast Ethernet ports
         for (int i = 0; i < 12; i++) {
            if (!getOrderNumber().getPort()[i].equals("99")) {
               ports.add(getOrderNumber().getPort()[i]);
               ports.add(getOrderNumber().getPort()[i]);
            }
         }
         if (getOrderNumber().is1120() ||
               getOrderNumber().is1122() ||
               getOrderNumber().is1130() ||
               getOrderNumber().is1132()) {
            ports.add("TT");
         }
      }
      // portNo is 1-based, and a number above the cached count makes Vector.get throw.
      return PortType.get(ports.get(portNo - 1));
   }

   @Override
   public List<Port> getPortList() {
      final List<Port> ret = new ArrayList<>();
      // Builds a new list on every call, and each port's type references and texts are passed to
      // addRefs and addTexte.
      for (int i = 1; i <= getOrderNumber().getNumberOfPorts(); i++) {
         final Port port = new Port(getPortType(i), i);
         ret.add(port);
         final Ref[] refs = port.getPortType().getRef();
         addRefs(refs);
         addTexte(refs);
      }
      return ret;
   }

   @Override
   public MAROrderNumber getOrderNumber() {
      return (MAROrderNumber) super.getOrderNumber();
   }

   @Override
   public String getPhysicalSlotsIO(int slotNo) {
      return "0..2";
   }

   @Override
   public List<ModuleInfo> getAllowedInSlot(int slotIndex) {
      final List<ModuleInfo> list = new ArrayList<>();
      list.add(new ModuleInfo("1", IOModuleList.IO_DEVICE));
      list.add(new ModuleInfo("2", IOModuleList.IO_PORT));
      return list;
   }

   /**
    * Bit 0 marks the 30-series, bit 1 the variants ending in 2 and bit 2 the 11-series, e.g. 1132
    * gives 1 + 2 + 4 = 7; an unmatched variant throws, which makes getModuleNo fail.
    */
   private int getModuleNoDevice() {
      if (getOrderNumber().is1020()) {
         return 0;
      }
      if (getOrderNumber().is1022()) {
         return 2;
      }
      if (getOrderNumber().is1030()) {
         return 1;
      }
      if (getOrderNumber().is1032()) {
         return 3;
      }
      if (getOrderNumber().is1120()) {
         return 4;
      }
      if (getOrderNumber().is1122()) {
         return 6;
      }
      if (getOrderNumber().is1130()) {
         return 5;
      }
      if (getOrderNumber().is1132()) {
         return 7;
      }
      throw new RuntimeException();
   }

   private int getModuleNoSoftwareRelease() {
      // Professional is tested first, so it wins when both flags are set; otherwise Enhanced gives
      // 1 and neither gives 0.
      if (getOrderNumber().isProfessionalVersion()) {
         return 2;
      }
      if (getOrderNumber().isEnhancedVersion()) {
         return 1;
      }
      if (!getOrderNumber().isProfessionalVersion() && !getOrderNumber().isEnhancedVersion()) {
         return 0;
      }
      throw new RuntimeException();
   }
}
