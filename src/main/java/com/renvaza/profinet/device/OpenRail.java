/*
 * Adapts one switch, identified by an OpenRailOrderNumber, to the PROFINET device model. The order
 * number supplies the family checks (RS20, RS22, RS30, RS32, RS40), the port count, the two uplink
 * port types, the size and the software version. getPortList builds Port objects through
 * getPortType and registers their references and texts with the base Device. getTextMap names each
 * port and adds port texts chosen by family and uplink type. getModuleNo packs the family,
 * order-number idents and release into a hex module ID. The uplink module list is computed on the
 * first call and kept in the instance.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.OpenRailOrderNumber;
import com.renvaza.profinet.GSDMLVersion;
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

class OpenRail extends Device
{
	/**
	 * Static, so it is shared by every instance. It is created in the static initializer, and
	 * getModuleList looks single-port uplink IDs up in it.
	 */
	private static final HashMap<String,HmModule> portMapping;
	/**
	 * Cache filled on the first getModuleList call. It is reused afterwards as long as it is not
	 * empty.
	 */
	private List<ModuleInfo> moduleList = new ArrayList<ModuleInfo>();
	
	static
	{
		portMapping = new HashMap<String, HmModule>();
	}

	@Override
	public OpenRailOrderNumber getOrderNumber()
	{
		return (OpenRailOrderNumber) super.getOrderNumber();
	}

	@Override
	public int getNumberOfMaxPorts()
	{
		return getOrderNumber().getNumberOfPorts();
	}

	@Override
	public String getImageName()
	{
		String imageName = "unknownOpenRailDevice";

		// Sizes are tested small, medium, then large, so the first match wins. If none match, the
		// fallback name is kept.
		if (this.getOrderNumber().isSmallDeviceSize())
		{
			imageName = "RS_s";
		}
		else if (this.getOrderNumber().isMediumDeviceSize())
		{
			imageName = "RS_m";
		}
		else if (this.getOrderNumber().isLargeDeviceSize())
		{
			imageName = "RS_b";
		}

		return imageName;
	}

	@Override
	public String getDeviceID()
	{
		// Enhanced versions get one device ID. Every other version, professional or not, gets the
		// other.
		if (this.getOrderNumber().isEnhancedVersion())
		{
			return "0x0120";
		}

		return "0x0121";
	}
	
	@Override
	public String getPhysicalSlotsIO(int subset) 
	{
	  // The range ignores subset and covers slots 1 and 2, where getAllowedInSlot places the IO
	  // device and IO port modules.
	  return "0..2";
	}

	public String getDeviceClass()
	{	
		if (this.getOrderNumber().isEnhancedVersion()) 
		{
			return "L2 Enhanced";
		}
		return "L2 Professional";
	}
	
	@Override
	public String getProductFamily()
	{
	  return "Renvaza Rail Switch Family " + " " + getDeviceClass();
	}
	
	@Override
	public String getModuleNo()
	{
		// The bit string is a leading 0, the 4-bit family code, the ident bits from the
		// moduleIdent-rs bundle, the 4-bit release code and 8 zero bits. If no family matches,
		// getModuleNoDevice gives null, which concatenates as the text "null" and makes parseLong
		// throw NumberFormatException.
		String binString = "0" + getModuleNoDevice() + getModuleIdent() + getModuleNoSoftwareRelease() + "00000000";
		long value = Long.parseLong(binString, 2);
		// %08X pads to at least 8 uppercase hex digits. A value above 32 bits prints more digits.
		String modulID =  String.format("%08X", value);
		return "0x" + modulID;
	}
	
	@Override
	public boolean supportsCategoryList() 
	{
		return true;
	}
	
	@Override
	public HashMap<String, String> getTextMap(Locale loc)
	{
		String type1Uplink = PortType.getSinglePortID(this.getOrderNumber().getType1UplinkPort());
		String type2Uplink = PortType.getSinglePortID(this.getOrderNumber().getType2UplinkPort());
		
		// The locale texts are copied first. The rs-texte bundle, loaded for the default locale,
		// is put over them, so its keys win on any clash.
		HashMap<String,String> map = new HashMap<String, String>(super.getTextMap(loc));
		map.putAll(super.getTextMap(ResourceBundle.getBundle("com.renvaza.profinet.rs-texte")));

		for (int i = 0; i < this.getPortList().size(); i++)
		{
			// Each port index i gets the display name "X1 P(i+1)", for example index 0 gives "X1
			// P1". getPortList rebuilds the list and re-registers refs on each call.
			map.put(this.getPortList().get(i).getNameId(), "X1 P" + Integer.toString(i+1));

			// Branches in order: RS40 gets only Gigabit texts. RS30 or RS32 gets both T1_1000 and
			// T1 texts when uplink 1 is neither OC nor O6, or when uplink 2 is T1. All other cases
			// get T1 texts only.
			if (getOrderNumber().isRS40()) 
			{
				map.putAll(getPortText("T1_1000",loc,i+1)); //alle ports sind Gigabit Ethernet Ports 1000MBps
			} 
			else if ( (getOrderNumber().isRS30() || getOrderNumber().isRS32()) && !type1Uplink.equals("OC") && !type1Uplink.equals("O6"))
			{
				map.putAll(getPortText("T1_1000",loc,i+1)); //alle feste ports ausser LWL sind Gigabit Ethernet Ports 1000MBps
				map.putAll(getPortText("T1",loc,i+1)); //alle feste ports ausser LWL sind Gigabit Ethernet Ports 100MBps
			} 
			else if ((getOrderNumber().isRS30() || getOrderNumber().isRS32()) && type2Uplink.equals("T1")) 
			{
				map.putAll(getPortText("T1_1000",loc,i+1)); //alle feste ports ausser LWL sind Gigabit Ethernet Ports 1000MBps
				map.putAll(getPortText("T1",loc,i+1)); //alle feste ports ausser LWL sind Gigabit Ethernet Ports 100MBps
			}
			else 
			{
				map.putAll(getPortText("T1",loc,i+1)); //transceiver text fuer alle Ports
			}
			// The uplink texts are added after the base port texts, so they override them on
			// matching keys.
			map.putAll(getPortText(type1Uplink, loc, i+1)); //dazu noch die verschiedenen eventuell gemischten uplink ports um auf diese zu matchen
			map.putAll(getPortText(type2Uplink, loc, i+1));
		}
			
		return map;
	}

	@Override
	public List<Port> getPortList() 
	{
		List<Port> portList = new ArrayList<Port>();
		// Ports are numbered from 1 to getNumberOfPorts. Each port's references are added to the
		// device as the list is built.
		for (int i = 1; i <= this.getOrderNumber().getNumberOfPorts(); i++)
		{
			Port port = new Port(getPortType(i), i);
			portList.add(port);
			Ref[] refs = port.getPortType().getRef();
			this.addRefs(refs);
			this.addTexte(refs);
		}
		return portList;
	}

	private PortType getPortType(int portNo)
	{
		PortType result = null;

		// With a double port 1, ports 1 and 2 take uplink type 1 and the other uplink ports take
		// type 2. Otherwise only port 1 takes type 1. PortType.get must find the ID, because
		// result is dereferenced below.
		if (this.getOrderNumber().isUplinkPort(portNo))
		{
			if (this.getOrderNumber().isDoublePort(1))
			{
				String id = (portNo == 1 || portNo == 2) ? this.getOrderNumber().getType1UplinkPort() : this.getOrderNumber().getType2UplinkPort();
				result = PortType.get(id);
			}
			else
			{
				String id = (portNo == 1) ? this.getOrderNumber().getType1UplinkPort() : this.getOrderNumber().getType2UplinkPort();
				result = PortType.get(id);
			}
			//RS30/RS32: Uplink-Ports mit Submodul 1 als Gigabit Port konfigurieren
			if ((getOrderNumber().isRS30() || getOrderNumber().isRS32()) && result.submoduleNo == 1) 
			{
				// On RS30 or RS32, an uplink type whose submoduleNo is 1 is replaced by the
				// Gigabit port type.
				result = PortType.PortInfo_T1000;
			}
		}
		else
		{
			// Ports that are not uplinks are T1 ports, except on RS40, where every such port uses
			// PortInfo_T1000.
			result = PortType.get("T1");

			//RS40 hat nur 1000MBps Gigabit Ports, dafuer wird das Modul T1_1000 verwendet
			if (getOrderNumber().isRS40())
			{
				result = PortType.PortInfo_T1000;
			}
		}

		return result;
	}

	@Override
	public List<ModuleInfo> getAllowedInSlot(int subslot)
	{
		List<ModuleInfo> modList=new ArrayList<ModuleInfo>();
		modList.add(new Device.ModuleInfo("1",IOModuleList.IO_DEVICE));
		modList.add(new Device.ModuleInfo("2",IOModuleList.IO_PORT));

		return modList;
	}

	@Override
	public List<com.renvaza.profinet.device.Device.ModuleInfo> getModuleList(GSDMLVersion version)
	{
		// Built only while the cache is empty, and the version argument is not used. When both
		// uplinks are T1, no branch adds anything, so the list stays empty and is recomputed on
		// every call.
		if (this.moduleList.isEmpty())
		{
			String type1Uplink = PortType.getSinglePortID(this.getOrderNumber().getType1UplinkPort());
			String type2Uplink = PortType.getSinglePortID(this.getOrderNumber().getType2UplinkPort());

			// Cases: equal non-T1 uplinks give one entry, and different non-T1 uplinks give two.
			// When exactly one uplink is T1, only the other uplink gets an entry.
			if (type1Uplink.equals(type2Uplink) && !type1Uplink.equals("T1") && !type2Uplink.equals("T1"))
			{
				this.moduleList.add(new ModuleInfo("", portMapping.get(type1Uplink), false));
			}
			else if (!type1Uplink.equals(type2Uplink) && !type1Uplink.equals("T1") && !type2Uplink.equals("T1"))
			{
				this.moduleList.add(new ModuleInfo("", portMapping.get(type1Uplink), false));
				this.moduleList.add(new ModuleInfo("", portMapping.get(type2Uplink), false));
			}
			else if (!type1Uplink.equals(type2Uplink) && type1Uplink.equals("T1"))
			{
				this.moduleList.add(new ModuleInfo("", portMapping.get(type2Uplink), false));
			}
			else if (!type1Uplink.equals(type2Uplink) && type2Uplink.equals("T1"))
			{
				this.moduleList.add(new ModuleInfo("", portMapping.get(type1Uplink), false));
			}
		}

		return this.moduleList;
	}

	//------------------------- modul-ID ------------------------------	
	
	public String getModuleNoDevice()
	{
		// These are the 4-bit family codes used in getModuleNo, tested in this order.
		if (this.getOrderNumber().isRS20()) return "0000";
		if (this.getOrderNumber().isRS22()) return "0011";
		if (this.getOrderNumber().isRS30()) return "0001";
	    if (this.getOrderNumber().isRS32()) return "0100";
		if (this.getOrderNumber().isRS40()) return "0010";
		return null;
	}

	private String getModuleIdent()
	{
		// Three bundle values are concatenated, keyed by the port count, the type 1 uplink ID and
		// the type 2 uplink ID. A missing key throws MissingResourceException.
		ResourceBundle bundle = ResourceBundle.getBundle("com.renvaza.profinet.moduleIdent-rs");

		String result = "";
		result += bundle.getString(Integer.toString(this.getOrderNumber().getNumberOfPorts()));
		result += bundle.getString(this.getOrderNumber().getType1UplinkPort());
		result += bundle.getString(this.getOrderNumber().getType2UplinkPort());

		return result;
	}

	public String getModuleNoSoftwareRelease()
	{
		// Professional is tested first, so it wins if both flags are set. When neither flag is
		// set, the code is "0000".
		if (this.getOrderNumber().isProfessionalVersion()) return "0010";
		if (this.getOrderNumber().isEnhancedVersion()) return "0001";
		if (this.getOrderNumber().isProfessionalVersion() || this.getOrderNumber().isEnhancedVersion()) return null;
		return "0000";
	}
}
