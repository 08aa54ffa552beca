/*
 * Adapts a rugged switch, identified by an RSRuggedOrderNumber, to the PROFINET device model. The
 * RSR20 and RSR30 variants, the port counts, the two uplink types and the type of the remaining
 * ports drive port building, texts and the module ID. getPortList builds the ports through
 * getPortType and registers their references and texts. getModuleNo packs several bit fields into
 * one int and prints it as hex. An unknown variant or a non-professional version throws
 * RuntimeException from the module-ID helpers. The uplink module list is computed once and cached.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.RSRuggedOrderNumber;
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

class RSRugged extends Device
{
	/**
	 * Static and shared by all instances. getModuleList looks the uplink IDs and "T1" up in it.
	 */
	private static final HashMap<String,HmModule> portMapping;
	private List<ModuleInfo> moduleList = new ArrayList<ModuleInfo>();
	
	static
	{
		portMapping = new HashMap<String, HmModule>();
	}
	
	
	
	@Override
	public String getImageName()
	{

		return "RSR30";
	}

	@Override
	public int getNumberOfMaxPorts()
	{
		return getOrderNumber().getNumberOfPorts();
	}

	@Override
	public String getDeviceID()
	{
		return "0x0321";
	}
	

	@Override
	public String getProductFamily()
	{
		return "RSRugged Switch Family L2 Professional ";
	}
	
	@Override
	public String getModuleNo()
	{
	
		// The fields are added, not masked: device at bit 28, FE ports at 23, GE ports at 18,
		// uplink idents at 13 and 8, rest-port ident at 3 and release at 1. Each value must fit
		// its slot, for example ports below 32, or it spills into the next field. For example,
		// with device 1, 8 FE ports, 2 GE ports and zero idents, the result is 0x10000000 +
		// 0x04000000 + 0x00080000 = "0x14080000".
		int value = (getModuleNoDevice() << 28) + (this.getOrderNumber().getFastEthernetPorts()<<23)
				+ (this.getOrderNumber().getGigabitEthernetPorts()<<18) + (getModuleIdent(this.getOrderNumber().getType1UplinkPort())<<13)+
				(getModuleIdent(this.getOrderNumber().getType2UplinkPort())<<8) +
				(getModuleIdent(this.getOrderNumber().getRestPorts())<<3) + (getModuleNoSoftwareRelease()<<1);
		
		String modulID =  String.format("%08X", value);
		return "0x" + modulID;
	}
	
	
	@Override
	public HashMap<String, String> getTextMap(Locale loc)
	{
		String type1Uplink = PortType.getSinglePortID(this.getOrderNumber().getType1UplinkPort());
		String type2Uplink = PortType.getSinglePortID(this.getOrderNumber().getType2UplinkPort());
		
		// The rs_rugged-texte bundle is loaded for the default locale and put over the locale
		// texts.
		HashMap<String,String> map = new HashMap<String, String>(super.getTextMap(loc));
		map.putAll(super.getTextMap(ResourceBundle.getBundle("com.renvaza.profinet.rs_rugged-texte")));

		for (int i = 0; i < this.getPortList().size(); i++)
		{
			map.put(this.getPortList().get(i).getNameId(), "X1 P" + Integer.toString(i+1));
		}

		// Uplink IDs are normalized through getSinglePortID. T1 and Z6 texts are always added,
		// because the remaining ports may be either type.
		String[] port_arrays = new String[] {type1Uplink, type2Uplink, "T1","Z6"};
		ResourceBundle.getBundle("com.renvaza.profinet.port-texte",loc);
		
		for (String id : port_arrays)
		{
			for (int i = 1; i <= this.getOrderNumber().getNumberOfPorts(); i++)
			{
				// Ports are numbered from 1 to getNumberOfPorts.
				map.putAll(getPortText(id, loc, i));
			}
		}
		
		// The category keys are written last, so they override any earlier value under the same
		// key.
		map.put("T_" + this.getCategoryItemName(), this.getDNSCompatibleName());
		map.put("I_" + this.getCategoryItemName(), this.getDNSCompatibleName());
		
		
		return map;
	}

	@Override
	public List<Port> getPortList()
	{
		List<Port> portList = new ArrayList<Port>();
		// Ports are numbered from 1, and each port's references are added to the device as the
		// list is built.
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

		// Uplink ports are assigned as in the other rail device: ports 1 and 2 take type 1 when
		// port 1 is double, otherwise only port 1 does, and the rest take type 2.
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
		}
		else
		{
			// getRestPorts must not be null. Only "Z6" changes the default T1 type for ports that
			// are not uplinks.
			if(this.getOrderNumber().getRestPorts().equals("Z6")) {
				//Restports vom Typ Z6
				result =  PortType.get("Z6");
			}else {
				result = PortType.get("T1");	
			}
		}

		return result;
	}

	@Override
	public RSRuggedOrderNumber getOrderNumber()
	{
		return (RSRuggedOrderNumber) super.getOrderNumber();
	}
	

	

	
	@Override
	public String getPhysicalSlotsIO(int subset) 
	{
	   return "0..2";
	}
	
	@Override
	public List<ModuleInfo> getAllowedInSlot(int subslot)
	{
		List<ModuleInfo> modList=new ArrayList<ModuleInfo>();
		// Slots 1 and 2 hold the IO modules, inside the "0..2" IO slot range. The argument is not
		// used.
		modList.add(new Device.ModuleInfo("1",IOModuleList.IO_DEVICE));
		modList.add(new Device.ModuleInfo("2",IOModuleList.IO_PORT));
		return modList;
	}
	
	@Override 
	public List<ModuleInfo> getModuleList(GSDMLVersion version) 
	{
		if (this.moduleList.isEmpty()) 
		{
			String type1Uplink = PortType.getSinglePortID(this.getOrderNumber().getType1UplinkPort());
			String type2Uplink = PortType.getSinglePortID(this.getOrderNumber().getType2UplinkPort());
			
			// A T1 type 1 uplink gives one entry. Equal non-T1 uplinks give that uplink plus T1.
			// Any other pair gives both uplinks plus T1.
			if (type1Uplink.equals("T1")) {
				this.moduleList.add(new ModuleInfo("", portMapping.get(type1Uplink), false));	
			}
			else if (type1Uplink.equals(type2Uplink)  && !type1Uplink.equals("T1") ) {
				this.moduleList.add(new ModuleInfo("", portMapping.get(type1Uplink), false));
				
				this.moduleList.add(new ModuleInfo("", portMapping.get("T1"), false));	
			}

			else
			{
				this.moduleList.add(new ModuleInfo("", portMapping.get(type1Uplink), false));
				
				this.moduleList.add(new ModuleInfo("", portMapping.get(type2Uplink), false));
				
				this.moduleList.add(new ModuleInfo("", portMapping.get("T1"), false));	
			}
		}
	

		return this.moduleList;
	}
	
	//------------------------- modul-ID ------------------------------
 
		private int getModuleNoDevice() 
	    {
			// This gives the value for bits 28 and up in getModuleNo. Any variant other than RSR20
			// or RSR30 throws.
			if(this.getOrderNumber().isRSR20())return 0;
			if(this.getOrderNumber().isRSR30())return 1;
			throw new RuntimeException();

	    }
	    
	    private int getModuleIdent(String portId) 
		{
               ResourceBundle bundle= ResourceBundle.getBundle("com.renvaza.profinet.moduleIdent-rsr");
			
			// A missing key throws MissingResourceException, and a value that is not an integer
			// throws NumberFormatException.
			return Integer.parseInt(bundle.getString(portId));
		}
	    
	   
	    private int getModuleNoSoftwareRelease() {
	    	// Only the professional version is accepted, so the release field in getModuleNo is 0
	    	// whenever that method succeeds.
	    	if(this.getOrderNumber().isProfessionalVersion()) return 0;
	    	throw new RuntimeException();
	    	
	    }

		@Override
		public boolean supportsCategoryList() {

			return true;
		}

}
