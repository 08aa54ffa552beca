/*
 * Adapts a modular switch, identified by a PowerMICEOrderNumber, to the PROFINET device model. The
 * L2P, L3E and L3P variants and old hardware select the device ID, the device class and a 6-bit
 * release code, and getModuleNo packs that code into a fixed hex module ID. Subset 1 means 5 slots
 * (physical 0..5) and any other subset means 7 (0..7). getAllowedInSlot spreads the classic and
 * MS30 media modules over these slots and places the IO modules in slots 8 and 9. getTextMap
 * gathers the bundle texts, port texts for a fixed set of port IDs and module display names.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.PowerMICEOrderNumber;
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

class Powermice extends Device
{
	/**
	 * Cache filled on the first getModuleList call.
	 */
	private List<ModuleInfo> moduleList = new ArrayList<ModuleInfo>();
	private List<ModuleInfo> moduleListIO = new ArrayList<ModuleInfo>();

	@Override
	public String getImageName()
	{
		return "PowerMice";
	}

	@Override
	public String getDeviceID()
	{
		// Old hardware shares the L2P ID. Any order number that matches none of the checks throws
		// RuntimeException.
		String result;
/*		 DeviceID 0x0621 gilt fuer alle L2-Geraete (MS4128-L2P und alte Hardware),
		 0x0630/0x0631 fuer die L3-Geraete (MS4128-L3E und MS4128-L3P) */
		if (this.getOrderNumber().isMS4128_L2P() || this.getOrderNumber().isOldHardware()) 
		{
			result = "0x0621";	
		}
		else if (this.getOrderNumber().isMS4128_L3E()) 
		{ 						 
			result = "0x0630"; 
		}
		else if (this.getOrderNumber().isMS4128_L3P())
		{ 					 
			result = "0x0631"; 
		}			
		else 
		{
			throw new RuntimeException("No valid device defined, check PowerMICEOrderNumber");
		}
		return result;
	}
	
	public String getDeviceClass() 
	{	
		// Anything that is neither L2P nor L3E, old hardware included, is reported as L3
		// Professional.
		return this.getOrderNumber().isMS4128_L2P() ? "L2 Professional " : (this.getOrderNumber().isMS4128_L3E() ?  "L3 Enhanced" : "L3 Professional");
	}


	@Override
	public String getProductFamily()
	{
		return "PowerMICE Switch Family" + getDeviceClass() ;
	}

	@Override
	public PowerMICEOrderNumber getOrderNumber()
	{
		return (PowerMICEOrderNumber) super.getOrderNumber();
	}


	@Override
	public String getModuleNo()
	{
		// Ten fixed bits, the 6-bit release code and 16 zero bits make 32 bits. For example, L2P
		// ("000001") gives 0000001010000001 followed by 16 zeros, which is "0x02810000". L3E gives
		// "0x02900000" and L3P gives "0x02910000".
		String binString = "0000001010" + getModuleNoSoftwareRelease() + "0000000000000000";			
		long value = Long.parseLong(binString, 2);
		String modulID =  String.format("%08X", value);
		return "0x" + modulID;
	}

	@Override
	public boolean isModular()
	{
		return true;
	}

	@Override
	public HashMap<String, String> getTextMap(Locale loc)
	{
		// The mice-texte bundle is loaded for the requested locale and put over the locale texts.
		HashMap<String,String> map = new HashMap<String, String>(super.getTextMap(loc));
		map.putAll(super.getTextMap(ResourceBundle.getBundle("com.renvaza.profinet.mice-texte", loc)));

		// The category item name maps to the DNS-compatible name, both on its own and for the
		// second DAP.
		map.put("I_" + this.getCategoryItemName(), this.getDNSCompatibleName());
		map.put("T_" + this.getCategoryItemName() +"_DAP2", this.getDNSCompatibleName());
		map.put("I_" + this.getCategoryItemName() +"_DAP2", this.getDNSCompatibleName());
		map.put("T_" + this.getCategoryItemName() +"_DAP2", this.getDNSCompatibleName());
		map.put("I_" + this.getCategoryItemName() +"_DAP2", this.getDNSCompatibleName());

		//keys T_Subslot_X1P1-P4
		for (int i = 1; i <= 4; i++)
		{
			map.put("T_" + "Subslot_X1P" + i, "X1 P" + i);
		}

		// Texts are added for every listed port ID and for each port number from 0 up to and
		// including getNumberOfPorts.
		String[] port_arrays = new String[] {"T1","F4", "A8", "M2", "M3", "M4", "S2", "P4","T5", "L2", "Z6", "G2", "S4", "O7", "M5", "P9"};
		ResourceBundle.getBundle("com.renvaza.profinet.port-texte",loc);

		for (String id : port_arrays)
		{
			for (int i = 0; i <= this.getOrderNumber().getNumberOfPorts(); i++)
			{
				map.putAll(getPortText(id, loc, i));
			}
		}

		//MM-Ports

		for (HmModule module : OpenVariantModuleList.getModuleListMS30())
		{
			// Each MS30 module gets T_ and I_ keys that show its display text.
			map.put("T_" + module.getName(), module.getDisplayText());
			map.put("I_" + module.getName(), module.getDisplayText());
		}
		
		// These two module names get fixed display texts under both key prefixes.
		map.put("T_MM4_4TX_SFP","MM4-4TX/SFP");
		map.put("I_MM4_4TX_SFP","MM4-4TX/SFP");
		map.put("T_MM4_2TX_SFP","MM4-2TX/SFP");
		map.put("I_MM4_2TX_SFP","MM4-2TX/SFP");
		
		return map;
	}

	@Override	
	public boolean supportsCategoryList() 
	{
		return true;
	}
	
	@Override
	public boolean supportsTwoDAPs()
	{
		return true;
	}

	@Override
	public List<ModuleInfo> getAllowedInSlot(int slot)
	{
		List<ModuleInfo> result = new ArrayList<ModuleInfo>();
		List<ModuleInfo> modList=new ArrayList<ModuleInfo>();
		
		String subslot;
		
		// Slot 1 offers subslots 2..5 and any other value offers 2..7, the same split as
		// getPhysicalSlots and getNumberOfSlots.
		if(slot==1)
		{ // --> Mediumsubslot 2-5
			subslot="2..5";
		}else
		{ // --> Mediumsubslot 2-7
			subslot="2..7";
		}

		for (HmModule module : ClassicModuleList.getMICEModules())
		{
			// Classic modules with ID 1401 or 1402 are allowed only in slot 1. Every other classic
			// module gets the range chosen above.
			if (is1401or1402Module(module))
			{
				// Module 1401 und 1402 --> Slot 1
				modList.add(new Device.ModuleInfo("1", module, true, true));
			}
			else
			{
				//Alle anderen Classic Module 
				modList.add(new Device.ModuleInfo(subslot, module, true, true));	
			}
		}

		for (HmModule module : OpenVariantModuleList.getModuleListMS30())
		{
			// Alle Gigabit Ethernet Module --> Slot 1
			if (module.isGigabit()) 
			{
				// Gigabit MS30 modules go to slot 1 only.
				modList.add(new Device.ModuleInfo("1", module, true, true));
			} 
			else 
			{
				// Alle anderen Module
				modList.add(new Device.ModuleInfo(subslot, module, true, true));
			}
		}
		
		result.addAll(modList);
		// The IO device and IO port modules are added after the media modules, in slots 8 and 9,
		// which lie inside the "0..9" IO slot range.
		result.add(new Device.ModuleInfo("8",IOModuleList.IO_DEVICE));
		result.add(new Device.ModuleInfo("9",IOModuleList.IO_PORT));
		return result;
	}
	@Override 
	public List<ModuleInfo> getModuleList(GSDMLVersion version) 
	{
		// Classic modules are added first, then MS30 modules, all with an empty slot text. The
		// version argument is not used.
		if (this.moduleList.isEmpty()) 
		{
			for (HmModule module : ClassicModuleList.getMICEModules()) {
				moduleList.add(new Device.ModuleInfo("", module, true));
			}

			for (HmModule module : OpenVariantModuleList.getModuleListMS30()) 
			{
				moduleList.add(new Device.ModuleInfo("", module, true));
			}
		}

		return moduleList;
	}

	/**check ob Modulname mit MM4, MM30 oder MM33 beginnt*/
	static boolean isMM4orMM30orMM33Module(HmModule module)
	{
		return (module.getName().startsWith("MM4") || module.getName().startsWith("MM30") || module.getName().startsWith("MM33"));
	}

	/** check ob HMModul 1401 oder 1402*/
	static boolean is1401or1402Module(HmModule module)
	{
		return (module.getID().equals("ID_Mod_1401") || module.getID().equals("ID_Mod_1402"));
	}

	@Override
	public String getPhysicalSlots(int subset)
	{
		// Subset 1 gives 0..5 and any other value gives 0..7.
		return subset==1 ? "0..5" : "0..7";
	}

	@Override
	public String getPhysicalSlotsIO(int subset)
	{
		//IO Port In/Out-Daten
		String identResult = null;
		return "0..9";
	}

	//------------------------- modul-ID ------------------------------
	public String getModuleNoSoftwareRelease()
	{
	    // These are the 6-bit release codes placed in getModuleNo. Old hardware and unknown
	    // variants get "000000", which gives "0x02800000".
	    if (this.getOrderNumber().isMS4128_L2P()) return "000001";
	    if (this.getOrderNumber().isMS4128_L3E()) return "010000";
		if (this.getOrderNumber().isMS4128_L3P()) return "010001";

		// Default oder ungueltig
		return "000000";
	}

	@Override
	public int getNumberOfSlots(int subset)
	{
		// Subset 1 gives 5 slots and any other value gives 7.
		return subset == 1 ? 5 : 7;
	}

    @Override
    public int getNumberOfMaxPorts()
    {
	   // Only the Fast Ethernet port count from the order number is used as the maximum.
	   return getOrderNumber().getFastEthernetPorts();  
    }

	@Override
	public int getMaxPortPerModule()
	{
		// The same count as the four X1 subslot text keys made in getTextMap.
		return 4;
	}

}
