/*
 * Describes a modular switch family whose layout depends on whether the MICEOrderNumber is an MS20
 * or MS30 base unit and on how many Fast Ethernet slots it has. Those two facts select slot
 * ranges, slot counts and maximum port counts. getAllowedInSlot puts the port modules first and
 * the IO device and IO port modules in the two slots after them. getModuleNo joins the binary
 * strings from three helpers, and getModuleList builds its list on first request and reuses it.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.MICEOrderNumber;
import com.renvaza.profinet.GSDMLVersion;
import com.renvaza.profinet.module.ClassicModuleList;
import com.renvaza.profinet.module.HmModule;
import com.renvaza.profinet.module.IOModuleList;
import com.renvaza.profinet.module.OpenVariantModuleList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

class Mice extends Device {

   /**
    * Filled by getModuleList on its first call and returned unchanged afterwards.
    */
   private List<ModuleInfo> moduleList = new ArrayList<>();

   @Override
   public String getImageName() {
      // Eight Fast Ethernet ports select "MICE_m"; every other count, 16 included, selects
      // "MICE_b".
      if (getOrderNumber().getFastEthernetPorts() == 8) {
         return "MICE_m";
      } else if (getOrderNumber().getFastEthernetPorts() == 16) {
         return "MICE_b";
      } else {
         return "MICE_b";
      }
   }

   @Override
   public String getDeviceID() {
      // Any order number that is not Enhanced gets the Professional ID.
      if (getOrderNumber().isEnhancedVersion()) {
         return "0x0520";
      }
      return "0x0521";

   }

   public String getDeviceClass() {
      if (getOrderNumber().isEnhancedVersion()) {
         return "L2 Enhanced";
      }
      return "L2 Professional";
   }

   @Override
   public String getProductFamily() {
      return "Renvaza MICE Switch Family " + this.getDeviceClass();
   }

   @Override
   public String getModuleNo() {
      // Builds a 31-bit string of 4 device bits, 5 port-count bits, 4 release bits and 18 zeros;
      // the leading "0" makes 32 digits for Long.parseLong. Example: MS30 "0001", 10 ports "00011"
      // and Professional "0010" set bits 27, 23, 22 and 19, giving "0x08C80000". If a helper
      // returns null, the string contains "null" and parseLong throws NumberFormatException.
      String binaryCode = getModuleNoDevice();
      binaryCode += getModuleNoNumberOfPorts();
      binaryCode += getModuleNoSoftwareRelease();
      binaryCode += "000000000000000000";
      long dec = Long.parseLong("0" + binaryCode, 2);
      String hex = String.format("%08X", dec);
      return "0x" + hex;
   }

   @Override
   public boolean supportsCategoryList() {
      return true;
   }

   @Override
   public HashMap<String, String> getTextMap(final Locale aDstLocale) {
      // Starts from the base texts; texts from the family bundle then replace any keys the two
      // share.
      final HashMap<String, String> map = new HashMap<>(
            super.getTextMap(aDstLocale));
      map.putAll(super.getTextMap(ResourceBundle.getBundle("com.renvaza.profinet.mice-texte", aDstLocale)));
      map.put("I_" + getCategoryItemName(), getDNSCompatibleName());
      // Only units with 16 Fast Ethernet ports get texts for the second DAP category item.
      if (getOrderNumber().getFastEthernetPorts() == 16) {
         map.put("T_" + getCategoryItemName() + "_DAP2", getDNSCompatibleName());
         map.put("I_" + getCategoryItemName() + "_DAP2", getDNSCompatibleName());
      }
      // Texts for every listed port module name are added for each index from 0 to the port count,
      // whether or not that module is fitted.
      final String[] portModuleNames = new String[] { "T1", "F4", "A8", "M2",
            "M3", "M4", "S2", "P4", "T5", "L2", "Z6", "G2", "S4", "O7", "M5",
            "P9" };

      final ResourceBundle portModuleBundle = ResourceBundle.getBundle("com.renvaza.profinet.port-texte", aDstLocale);
      for (final String portModuleName : portModuleNames) {
         // interface none always exists
         for (int i = 0; i <= getOrderNumber().getNumberOfPorts(); ++i) {
            map.putAll(this.getPortText(portModuleName, aDstLocale, i));
         }
      }

      // Port and subslot labels are fixed for four ports, e.g. "T_Port3" maps to "Port 3".
      for (int i = 1; i <= 4; ++i) {
         map.put("T_Port" + i, "Port " + i);
         map.put("T_Subslot_X1P" + i, "X1 P" + i);
      }

      // Each open-variant module's display text serves as both title and info; MS30 adds two more
      // module labels.
      if (getOrderNumber().isMS20()) {
         for (final HmModule module : OpenVariantModuleList.getModuleList()) {
            map.put("T_" + module.getName(), module.getDisplayText());
            map.put("I_" + module.getName(), module.getDisplayText());
         }
      } else if (getOrderNumber().isMS30()) {
         for (final HmModule module : OpenVariantModuleList.getModuleListMS30()) {
            map.put("T_" + module.getName(), module.getDisplayText());
            map.put("I_" + module.getName(), module.getDisplayText());
         }

         map.put("T_MM4_4TX_SFP", "MM4-4TX/SFP");
         map.put("I_MM4_4TX_SFP", "MM4-4TX/SFP");
         map.put("T_MM4_2TX_SFP", "MM4-2TX/SFP");
         map.put("I_MM4_2TX_SFP", "MM4-2TX/SFP");
      }

      return map;
   }

   @Override
   public MICEOrderNumber getOrderNumber() {
      return (MICEOrderNumber) super.getOrderNumber();
   }

   @Override
   public boolean isModular() {
      return true;
   }

   @Override
   public int getPortCount(HmModule module) {
      // Gigabit modules count as two ports, whatever port count the module itself gives.
      if (module.isGigabit()) {
         return 2;
      }
      return module.getPortCount();
   }

   @Override
   public boolean supportsTwoDAPs() {
      return getOrderNumber().isExtensionBackplanePossible();
   }

   @Override
   public String getPhysicalSlots(int dap) {
      // Module slots end just below the two IO slots; with an extension backplane, DAP 1 stops two
      // slots earlier. For example, MS20 gives "0..4" for DAP 1 and "0..6" for DAP 2. Each MS30
      // range ends one slot higher than its MS20 counterpart.
      String slots = null;
      if (getOrderNumber().isMS20()) {
         if (getOrderNumber().has2FastEthernetSlots()) {
            slots = "0..2";
         } else if (!getOrderNumber().isExtensionBackplanePossible()) {
            slots = "0..6";
         } else {
            if (dap == 1) {
               slots = "0..4";
            } else {
               slots = "0..6";
            }
         }
      } else { // MS30
         if (getOrderNumber().has2FastEthernetSlots()) {
            slots = "0..3";
         } else if (!getOrderNumber().isExtensionBackplanePossible()) {
            slots = "0..7";
         } else {
            if (dap == 1) {
               slots = "0..5";
            } else {
               slots = "0..7";
            }
         }
      }
      return slots;
   }

   @Override
   public String getPhysicalSlotsIO(int dap) {
      // These ranges are the module ranges plus the IO device and IO port slots, and they do not
      // depend on dap. MS20 with two Fast Ethernet slots ends at 4, the IO port slot.
      String slots = null;
      if (getOrderNumber().isMS20()) {
         if (getOrderNumber().has2FastEthernetSlots()) {
            slots = "0..4";
         } else {
            slots = "0..8";
         }
      } else { // MS30
         if (getOrderNumber().has2FastEthernetSlots()) {
            slots = "0..5";
         } else {
            slots = "0..9";
         }
      }
      return slots;
   }

   @Override
   public List<ModuleInfo> getAllowedInSlot(int dap) {
      final List<ModuleInfo> list = new ArrayList<>();
      final List<ModuleInfo> otherModules = new ArrayList<>();
      // MS20 port modules start at slot 1, while MS30 keeps slot 1 for gigabit modules and starts
      // the others at 2.
      if (getOrderNumber().isMS20()) {
         final String slots;
         if (getOrderNumber().has2FastEthernetSlots()) {
            slots = "1..2";
         } else if (!getOrderNumber().isExtensionBackplanePossible()) {
            slots = "1..6";
         } else {
            if (dap == 1) {
               slots = "1..4";
            } else {
               slots = "1..6";
            }
         }
         for (final HmModule module : ClassicModuleList.getModulesForMS20()) {
            otherModules.add(new ModuleInfo(slots, module));
         }
         // Gigabit open-variant modules are not offered for MS20.
         for (final HmModule module : OpenVariantModuleList.getModuleList()) {
            if (!module.isGigabit()) {
               otherModules.add(new ModuleInfo(slots, module));
            }
         }
      } else if (getOrderNumber().isMS30()) {
         final String slots;
         if (getOrderNumber().has2FastEthernetSlots()) {
            slots = "2..3";
         } else if (!getOrderNumber().isExtensionBackplanePossible()) {
            slots = "2..7";
         } else {
            if (dap == 1) {
               slots = "2..5";
            } else {
               slots = "2..7";
            }
         }
         for (final HmModule module : getAllMICEModules()) {
            // gigabit modules only fit into slot 1
            if (module.isGigabit()) {
               otherModules.add(new ModuleInfo("1", module));
            } else {
               otherModules.add(new ModuleInfo(slots, module));
            }
         }
      }
      list.addAll(otherModules);
      // The IO device and IO port take slots 3 and 4 (MS20) or 4 and 5 (MS30) with two Fast
      // Ethernet slots, otherwise 7 and 8 or 8 and 9, whatever the DAP.
      int portModuleSlot, mgmtModuleSlot;
      if (getOrderNumber().has2FastEthernetSlots()) {
         mgmtModuleSlot = getOrderNumber().isMS20() ? 3 : 4;
         portModuleSlot = getOrderNumber().isMS20() ? 4 : 5;
      } else {
         mgmtModuleSlot = getOrderNumber().isMS20() ? 7 : 8;
         portModuleSlot = getOrderNumber().isMS20() ? 8 : 9;
      }
      list.add(
            new ModuleInfo(Integer.toString(mgmtModuleSlot), IOModuleList.IO_DEVICE));
      list.add(
            new ModuleInfo(Integer.toString(portModuleSlot), IOModuleList.IO_PORT));

      return list;
   }

   @Override
   public List<ModuleInfo> getModuleList(final GSDMLVersion aVersion) {
      // The list is filled only while empty, so the one built on the first call is returned later,
      // whatever aVersion is; each entry gets an empty slot string.
      if (moduleList.isEmpty()) {
         if (getOrderNumber().isMS30()) {
            for (final HmModule module : ClassicModuleList.getMICEModules()) {
               moduleList.add(new ModuleInfo("", module, true));
            }
            for (final HmModule module : OpenVariantModuleList.getModuleListMS30()) {
               moduleList.add(new ModuleInfo("", module, true));
            }
         } else {
            for (final HmModule module : ClassicModuleList.getModulesForMS20()) {
               moduleList.add(new ModuleInfo("", module, true));
            }
            for (final HmModule module : OpenVariantModuleList.getModuleList()) {
               moduleList.add(new ModuleInfo("", module, true));
            }
         }
      }
      return moduleList;
   }

   /**
    * Classic MICE modules followed by the MS30 open-variant modules, in a new list on each call.
    */
   private static List<HmModule> getAllMICEModules() {
      final List<HmModule> allList = new ArrayList<>(
            ClassicModuleList.getMICEModules());
      allList.addAll(OpenVariantModuleList.getModuleListMS30());
      return allList;
   }

   /**
    * Four-bit device field of the module number; returns null for a unit that is neither MS20 nor
    * MS30.
    */
   public String getModuleNoDevice() {

      if (getOrderNumber().isMS20()) {
         return "0000";
      }
      if (getOrderNumber().isMS30()) {
         return "0001";
      }
      return null;

   }

   /**
    * Five-bit port-count field; only the ten listed counts have a code, e.g. 17 ports gives
    * "00101", and any other count gives null.
    */
   public String getModuleNoNumberOfPorts() {
      if (getOrderNumber().getNumberOfPorts() == 4) {
         return "00000";
      } else if (getOrderNumber().getNumberOfPorts() == 8) {
         return "00001";
      } else if (getOrderNumber().getNumberOfPorts() == 9) {
         return "00010";
      } else if (getOrderNumber().getNumberOfPorts() == 10) {
         return "00011";
      } else if (getOrderNumber().getNumberOfPorts() == 16) {
         return "00100";
      } else if (getOrderNumber().getNumberOfPorts() == 17) {
         return "00101";
      } else if (getOrderNumber().getNumberOfPorts() == 18) {
         return "00110";
      } else if (getOrderNumber().getNumberOfPorts() == 24) {
         return "00111";
      } else if (getOrderNumber().getNumberOfPorts() == 25) {
         return "01000";
      } else if (getOrderNumber().getNumberOfPorts() == 26) {
         return "01001";
      } else {
         return null;
      }
   }

   /**
    * Professional is tested first, so it wins over Enhanced; with neither flag set the code is
    * "0000".
    */
   public String getModuleNoSoftwareRelease() {
      if (getOrderNumber().isProfessionalVersion()) {
         return "0010";
      } else if (getOrderNumber().isEnhancedVersion()) {
         return "0001";
      } else if (getOrderNumber().isProfessionalVersion() && getOrderNumber().isEnhancedVersion()) {
         return null;
      } else {
         return "0000";
      }
   }

   @Override
   public int getNumberOfSlots(int dap) {
      // DAP 2 is allowed only with four Fast Ethernet slots, where it adds two slots (MS20 4 to 6,
      // MS30 5 to 7). DAP 2 with two or six slots throws, and so does a unit matching no case. For
      // the same slot type, MS30 has one slot more than MS20.
      int numberOfSlots = -1;

      if (getOrderNumber().isMS30()) {
         if (getOrderNumber().has2FastEthernetSlots()) {
            if (dap == 2) {
               throw new IllegalArgumentException();
            }
            numberOfSlots = 3;
         } else if (getOrderNumber().has4FastEthernetSlots()) {
            numberOfSlots = 5;
            if (dap == 2) {
               numberOfSlots += 2;
            }
         } else if (getOrderNumber().has6FastEthernetSlots()) {
            if (dap == 2) {
               throw new IllegalArgumentException();
            }
            numberOfSlots = 7;
         }
      } else if (getOrderNumber().isMS20()) {
         if (getOrderNumber().has2FastEthernetSlots()) {
            numberOfSlots = 2;
            if (dap == 2) {
               throw new IllegalArgumentException();
            }
         } else if (getOrderNumber().has4FastEthernetSlots()) {
            numberOfSlots = 4;
            if (dap == 2) {
               numberOfSlots += 2;
            }
         } else if (getOrderNumber().has6FastEthernetSlots()) {
            numberOfSlots = 6;
            if (dap == 2) {
               throw new IllegalArgumentException();
            }
         }
      }
      if (numberOfSlots != -1) {
         return numberOfSlots;
      }
      throw new IllegalArgumentException();

   }

   @Override
   public int getNumberOfMaxPorts() {
      // Four ports per module times the slot count, with MS30 subtracting 2: 3 × 4 − 2 = 10 or 7 ×
      // 4 − 2 = 26, while MS20 gives 8 or 24. All four totals have codes in
      // getModuleNoNumberOfPorts.
      int maxPorts = -1;

      if (getOrderNumber().isMS30()) {
         if (getOrderNumber().has2FastEthernetSlots()) {
            maxPorts = (3 * getMaxPortPerModule()) - 2;
         } else {
            maxPorts = (7 * getMaxPortPerModule()) - 2;
         }
      } else if (getOrderNumber().isMS20()) {
         if (getOrderNumber().has2FastEthernetSlots()) {
            maxPorts = 2 * getMaxPortPerModule();
         } else {
            maxPorts = 6 * getMaxPortPerModule();
         }
      }

      if (maxPorts != -1) {
         return maxPorts;
      }

      throw new IllegalArgumentException();
   }

   @Override
   public int getMaxPortPerModule() {
      return 4;
   }
}
