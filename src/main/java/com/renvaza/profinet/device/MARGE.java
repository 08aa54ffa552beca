/*
 * Describes the gigabit switch family as a Device: device ID, product family and module number
 * come from the MARGEOrderNumber's variant and release flags. getPortList asks getPortType for
 * each 1-based port index. getPortType fills its cache once with sixteen Q7 ports, plus a T1 port
 * for 11X variants. getTextMap labels the ports of that list.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.MARGEOrderNumber;
import com.renvaza.profinet.Ref;
import com.renvaza.profinet.module.IOModuleList;
import com.renvaza.profinet.module.Port;
import com.renvaza.profinet.module.PortType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class MARGE extends Device {

   @Override
   public String getDeviceID() {
      // Enhanced is tested before Professional and Layer 3 Professional; if none of the three
      // flags is set, the result is null.
      String deviceId = null;
      if (getOrderNumber().isEnhancedVersion())
         deviceId = "0x0C20";
      else if (getOrderNumber().isProfessionalVersion())
         deviceId = "0x0C21";
      else if (getOrderNumber().isLayer3ProfessionalVersion())
         deviceId = "0x0C31";
      return deviceId;
   }

   @Override
   public List<ModuleInfo> getAllowedInSlot(final int slotIndex) {
      final List<ModuleInfo> list = new ArrayList<>();
      list.add(new ModuleInfo("1", IOModuleList.IO_DEVICE));
      list.add(new ModuleInfo("2", IOModuleList.IO_PORT));
      return list;
   }

   @Override
   public String getPhysicalSlotsIO(int slotNo) {
      return "0..2";
   }

   @Override
   public String getImageName() {
      return "MAR1000GE";
   }

   @Override
   public int getNumberOfMaxPorts() {
      return getOrderNumber().getNumberOfPorts();
   }

   @Override
   public String getProductFamily() {
      String version = getOrderNumber().isLayer3ProfessionalVersion() ? "L3" : "L2";
      return "MACH1000GE Switch Family " + version + " Professional";
   }

   @Override
   public MARGEOrderNumber getOrderNumber() {
      return (MARGEOrderNumber) super.getOrderNumber();
   }

   @Override
   public String getModuleNo() {
      // The layout matches MAR's module number, but a fixed 2 at bit 16 takes the place of the
      // gigabit count. Example: 1040 with 16 ports and Professional gives 0x40000000 + 0x04000000
      // + 0x00080000 + 0x00020000, i.e. "0x440A0000".
      return "0x"
            + String.format("%08X",
                  (getModuleNoDevice() << 27)
                        + (getOrderNumber().getNumberOfPorts() << 22)
                        + (getModuleNoSoftwareRelease() << 18)
                        + (2 << 16));
   }

   @Override
   public boolean supportsCategoryList() {
      return true;
   }

   @Override
   public List<Port> getPortList() {
      final List<Port> ret = new ArrayList<>();
      for (int i = 1; i <= getOrderNumber().getNumberOfPorts(); i++) {
         final Port port = new Port(getPortType(i), i);
         ret.add(port);
         final Ref[] refs = port.getPortType().getRef();
         addRefs(refs);
         addTexte(refs);

      }
      return ret;
   }

   private Vector<String> ports = new Vector<>();

   private PortType getPortType(int portNo) {
      // Port 17 exists only for 11X variants; for any other variant, a port number above 16 makes
      // Vector.get throw.
      if (ports.isEmpty()) {
         // Add default ports
         for (int i = 0; i < 16; i++) {
            ports.add("Q7");
         }
         if (getOrderNumber().is11X()) {
            ports.add("T1");
         }
      }
      return PortType.get(ports.get(portNo - 1));
   }

   @Override
   public HashMap<String, String> getTextMap(final Locale aDstLocale) {
      final HashMap<String, String> map = new HashMap<>(super.getTextMap(aDstLocale));
      map.put("T_" + getCategoryItemName(), getTextDAP1());
      map.put("I_" + getCategoryItemName(), getInfoTextDAP1(aDstLocale));
      // These keys were set just above, so the DNS-compatible name replaces the DAP1 title and
      // info text in the returned map.
      map.put("T_" + getCategoryItemName(), getDNSCompatibleName());
      map.put("I_" + getCategoryItemName(), getDNSCompatibleName());

      for (int i = 1; i <= getOrderNumber().getNumberOfPorts(); i++) {
         map.put("T_Subslot_X1P" + i, "X1 P" + i);
         // Texts are keyed by PortType.getPortID of the port's type, and getPortList is rebuilt on
         // each pass of the loop.
         map.putAll(getPortText(PortType.getPortID(getPortList().get(i - 1).getPortType()), aDstLocale, i));
      }

      return map;
   }

   /**
    * 1040 maps to 8; a variant ending in 2 adds 1 and the 11-series adds 2, so 1142 gives 11. Any
    * other variant throws.
    */
   private int getModuleNoDevice() {
      if (getOrderNumber().is1040()) {
         return 8;
      }
      if (getOrderNumber().is1042()) {
         return 9;
      }
      if (getOrderNumber().is1140()) {
         return 10;
      }
      if (getOrderNumber().is1142()) {
         return 11;
      }
      throw new RuntimeException();
   }

   /**
    * When no flag matches, the result is 0 rather than an exception; Layer 3 Professional gives 4,
    * placed at bit 18.
    */
   private int getModuleNoSoftwareRelease() {
      if (getOrderNumber().isProfessionalVersion()) {
         return 2;
      }
      if (getOrderNumber().isEnhancedVersion()) {
         return 1;
      }
      if (getOrderNumber().isLayer3ProfessionalVersion()) {
         return 4;
      }
      return 0;
   }
}
