/*
 * Describes the modular MACH 4002 switch variants. Every answer is derived from the order number,
 * which getOrderNumber casts to MACHOrderNumber, so it must be one. Variant tests such as
 * isMACH24G or isL3E select the device ID, the family name, the module number, the slot ranges and
 * the modules that are fixed in or allowed per slot. The module catalogue and the inherited
 * allowedInSlot are each filled only while empty and kept afterwards. getTextMap layers the MACH
 * texts over the base texts, then adds labels for subslots and ports, including the ports of
 * catalogue modules.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.MACHOrderNumber;
import com.renvaza.profinet.GSDMLVersion;
import com.renvaza.profinet.module.ClassicModuleList;
import com.renvaza.profinet.module.HmModule;
import com.renvaza.profinet.module.IOModuleList;
import com.renvaza.profinet.module.Port;
import com.renvaza.profinet.module.PortType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

class MACH extends Device {
	
	/**
	 * Filled on the first getModuleList call, after which the same list object is returned each
	 * time, so any change made through a returned list shows up in later calls.
	 */
	private List<ModuleInfo> moduleList = new ArrayList<Device.ModuleInfo>();
	
	public String getDeviceID() {
		MACHOrderNumber order = getOrderNumber();
		// The first matching test wins, so the order of the tests matters. Any combination not
		// caught by the first five tests, L3P with MACH4G among them, falls to "0x0831". Example:
		// an L3E order number that is 24or48 yields "0x0930".
		return order.isL2P() && order.is24or48() ? "0x0921"
				 : order.isL3E() && order.is24or48() ? "0x0930"
				 : order.isL3P() && order.is24or48() ? "0x0931"
				 : order.isL2P() && order.isMACH4G() ? "0x0821"
				 : order.isL3E() && order.isMACH4G() ? "0x0830"
				 :                                     "0x0831";
	}
	
	public String getDeviceClass() {
		return getOrderNumber().isL2P() ? "L2 Professional "
					 : getOrderNumber().isL3E() ? "L3 Enhanced"
					 :                            "L3 Professional";
	}

	
	public String getProductFamily() {
		return getOrderNumber().is24or48()
				? "MACH 4002 XG Switch Family " + getDeviceClass()
				: "MACH 4002 Switch Family " + getDeviceClass();
	}

	@Override
	public boolean supportsCategoryList() {
		return true;
	}

	public String getImageName() {
		return "MACH4002";
	}

	@Override
	public String getModuleNo() {
		// The variant code is shifted into the high bits and printed as eight hex digits. Example:
		// the MACH48X code 5 gives 5 << 27 = 0x28000000, so the result is "0x28000000". An
		// unmatched variant makes getModuleNoDevice throw, and that exception passes through here.
		return "0x" + String.format("%08X", getModuleNoDevice() << 27);
	}

	@Override
	public MACHOrderNumber getOrderNumber() {
		return (MACHOrderNumber) super.getOrderNumber();
	}

	@Override
	public HashMap<String, String> getTextMap(Locale locale) {
		HashMap<String, String> result = new HashMap<String, String>(super.getTextMap(locale));
		// The MACH bundle is merged after the base texts, so where keys are equal the MACH wording
		// replaces the base wording.
		result.putAll(super.getTextMap(ResourceBundle.getBundle("com.renvaza.profinet.mach-texte", locale)));

		result.put("T_" + getCategoryItemName(), getOrderNumber().getOrderNumber());
		result.put("I_" + getCategoryItemName(), getOrderNumber().getOrderNumber());
		
		// One label is made for each of the 16 pluggable ports, from T_Subslot_X1P1 to
		// T_Subslot_X1P16, whatever port count the order number has.
		for (int i = 1; i <= getNumberOfPlugablePorts(); ++i) {
			result.put("T_Subslot_X1P" + i, "X1 P" + i);
		}
		
		for (int i =0; i < getPortList().size(); i++) {
			result.put(getPortList().get(i).getNameId(), "X1 P" + Integer.toString(i+1));
		}

		String[] ravePorts = new String[] {"O6", "T1_1000", "Z6", "T1", "O7", "XFP"};
		ResourceBundle portText = ResourceBundle.getBundle("com.renvaza.profinet.port-texte", locale);
		for (String ravePort : ravePorts) {
			// The bound is inclusive, so port numbers 0 through getNumberOfPorts are covered. With
			// 4 ports, that is five calls for each of the six port kinds.
			for (int i=0; i <= getOrderNumber().getNumberOfPorts(); i++) {
				result.putAll(getPortText(ravePort, locale, i));
			}
		}
		
		// Ports of every catalogue module get texts for their own port type ID and port number,
		// and these can overwrite keys written by the loop above.
		for(ModuleInfo moduleInfo: getModuleList(null)) {
			for(Port port: moduleInfo.module.getPortForModule()){
				result.putAll(getPortText(PortType.getPortID(port.getPortType()), locale, port.getPortNo()));
			}
		}
		return result;
	}

    public List<ModuleInfo> getModuleList(GSDMLVersion gsdmlVersion) {
    	
    	// MACH4G variants start the catalogue with M1501. All other variants start with M1550 and
    	// M1501_G. The MACH modules from ClassicModuleList are then appended in the order that
    	// method returns them.
    	if (moduleList.isEmpty()) {
    		if(getOrderNumber().isMACH4G()){
    			moduleList.add(new ModuleInfo("", ClassicModuleList.M1501, true));
    		} else {
    			moduleList.add(new ModuleInfo("", ClassicModuleList.M1550, true));
    			moduleList.add(new ModuleInfo("", ClassicModuleList.M1501_G, true));
    		}
    		
    		for(HmModule hmModule: ClassicModuleList.getMACHModules()){
    			moduleList.add(new ModuleInfo("", hmModule, true));
    		}
		}
		return moduleList;
    }
    
	@Override
	public List<ModuleInfo> getFixedInSlot(boolean compact, int deviceNo) {
		// A new list is built on every call and stays empty when no variant test matches. Slot 6
		// is filled for all five variants, slot 5 only for 24X, 48X and MACH4G.
		List<ModuleInfo> fixedModules = new ArrayList<Device.ModuleInfo>();

		if (getOrderNumber().isMACH24G()) {
			fixedModules = new ArrayList<Device.ModuleInfo>();
			fixedModules.add(new ModuleInfo("6", ClassicModuleList.M1614));
		} else if (getOrderNumber().isMACH24X()) {
			fixedModules = new ArrayList<Device.ModuleInfo>();
			fixedModules.add(new ModuleInfo("5", ClassicModuleList.M1615));
			fixedModules.add(new ModuleInfo("6", ClassicModuleList.M1613));
		} else if (getOrderNumber().isMACH48G()) {
			fixedModules = new ArrayList<Device.ModuleInfo>();
			fixedModules.add(new ModuleInfo("6", ClassicModuleList.M1611));
		} else if (getOrderNumber().isMACH48X()) {
			fixedModules = new ArrayList<Device.ModuleInfo>();
			fixedModules.add(new ModuleInfo("5", ClassicModuleList.M1612));
			fixedModules.add(new ModuleInfo("6", ClassicModuleList.M1610));
		} else if (getOrderNumber().isMACH4G()) {
			fixedModules = new ArrayList<Device.ModuleInfo>();
			fixedModules.add(new ModuleInfo("5", ClassicModuleList.M1600));
			fixedModules.add(new ModuleInfo("6", ClassicModuleList.M1601));
		}
		return fixedModules;
	}
	
	@Override
	public List<ModuleInfo> getAllowedInSlot(int deviceNo) {
		// The variant checks run only while the inherited allowedInSlot is empty, so they fill it
		// once per object. The value returned comes from the superclass method.
		if (allowedInSlot.isEmpty()) {
			List<ModuleInfo> moduleList = new ArrayList<ModuleInfo>();
			if (getOrderNumber().isMACH24G() || getOrderNumber().isMACH24X()) {
				// 24-port variants accept the four module types in slots 1 and 2, and 48-port
				// variants accept them in slots 1 to 4.
				String slots = "1..2";
				moduleList.add(new ModuleInfo(slots, ClassicModuleList.M1501_G));
				moduleList.add(new ModuleInfo(slots, ClassicModuleList.M1502));
				moduleList.add(new ModuleInfo(slots, ClassicModuleList.M1503));
				moduleList.add(new ModuleInfo(slots, ClassicModuleList.M1550));
				
				allowedInSlot.addAll(moduleList);
			}

			if (getOrderNumber().isMACH48G() || getOrderNumber().isMACH48X()) {
				moduleList = new ArrayList<ModuleInfo>();
				String slots = "1..4";
				moduleList.add(new ModuleInfo(slots, ClassicModuleList.M1501_G));
				moduleList.add(new ModuleInfo(slots, ClassicModuleList.M1502));
				moduleList.add(new ModuleInfo(slots, ClassicModuleList.M1503));
				moduleList.add(new ModuleInfo(slots, ClassicModuleList.M1550));

				allowedInSlot.addAll(moduleList);
			}

			if (getOrderNumber().isMACH4G()) {
				moduleList = new ArrayList<ModuleInfo>();
				String slots = "1..4";
				moduleList.add(new ModuleInfo(slots, ClassicModuleList.M1501));
				moduleList.add(new ModuleInfo(slots, ClassicModuleList.M1502));
				moduleList.add(new ModuleInfo(slots, ClassicModuleList.M1503));

				allowedInSlot.addAll(moduleList);
			}

			// The IO device and IO port entries are added for every variant, in slots 7 and 8,
			// which lie inside the "0..8" range from getPhysicalSlotsIO.
			allowedInSlot.add(new ModuleInfo("7", IOModuleList.IO_DEVICE));
			allowedInSlot.add(new ModuleInfo("8", IOModuleList.IO_PORT));

		}
		return super.getAllowedInSlot(deviceNo);
	}

	@Override
	public boolean isModular() {
		return true;
	}

	@Override
	public String getPhysicalSlots(int deviceNo) {
		// 48X and MACH4G fall through to the full range "0..6".
		if (getOrderNumber().isMACH24X()) {
			return "0..2 5..6";
		} else if (getOrderNumber().isMACH24G()) {
			return "0..2 6";
		} else if (getOrderNumber().isMACH48G()) {
			return "0..4 6";
		} else {
			return "0..6";
		}
	}

	@Override
	public String getPhysicalSlotsIO(int deviceNo) {
		return "0..8";
	}

	@Override
	public int getNumberOfSlots(int deviceNo) {
		return getOrderNumber().isMACH4G() || getOrderNumber().isMACH48X() ? 6
				: getOrderNumber().isMACH24X() ? 4
				: getOrderNumber().isMACH24G() ? 3
				: 5;
	}

	/**
	 * The code returned here feeds getModuleNo. An order number that matches none of the five
	 * tests raises a RuntimeException.
	 */
	private int getModuleNoDevice() {
		if (getOrderNumber().isMACH24G()) {
			return 2;
		}
		if (getOrderNumber().isMACH24X()) {
			return 4;
		}
		if (getOrderNumber().isMACH48G()) {
			return 3;
		}
		if (getOrderNumber().isMACH48X()) {
			return 5;
		}
		if (getOrderNumber().isMACH4G()) {
			return 1;
		}
		// unknown order number variant
		throw new RuntimeException();
	}

	@Override
	public int getNumberOfMaxPorts() {
		return 52;
	}

	@Override
	public int getMaxPortPerModule() {
		return 16;
	}

	@Override
	public int getNumberOfPlugablePorts() {
		return 16;
	}

}
