/*
 * Describes an Octopus OS switch for GSDML generation, with the model told apart by isOS20, isOS30
 * and isOS32 on its OctopusOSOrderNumber. The order number's two uplink port codes drive three
 * things: portMapping turns them into uplink modules for the cached module list, getPortType
 * assigns them to ports 1 and 2 on some models, and getModuleNoPortType1 and getModuleNoPortType2
 * encode them into the module number. getModuleNo joins the getModuleNo* bit strings into a 32-bit
 * hex id, and getTextMap adds category, port-name and port-type texts on top of the inherited and
 * bundle texts.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.OctopusOSOrderNumber;
import com.renvaza.profinet.GSDMLVersion;
import com.renvaza.profinet.Ref;
import com.renvaza.profinet.module.HmModule;
import com.renvaza.profinet.module.IOModuleList;
import com.renvaza.profinet.module.OctopusModuleList;
import com.renvaza.profinet.module.Port;
import com.renvaza.profinet.module.PortType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * 
 * Provides all octopus os device specific methods for GSDML creation
 * 
 */
class OctopusOS extends Device {

	private List<ModuleInfo> moduleList;
	/**
	 * Maps each uplink port code to its module; it is shared by all instances and filled once in
	 * the static block. T6 and O6, which the module-number helpers do encode, have no entry, so
	 * get returns null for them.
	 */
	private static final HashMap<String, HmModule>portMapping;
	
	static {
		portMapping = new HashMap<String, HmModule>();
        portMapping.put("1M", OctopusModuleList.OS1);
        portMapping.put("1S", OctopusModuleList.OS2);
        portMapping.put("1P", OctopusModuleList.OS3);
        portMapping.put("1L", OctopusModuleList.OS4);
        portMapping.put("1A", OctopusModuleList.OS5);
        portMapping.put("1B", OctopusModuleList.OS6);
        portMapping.put("1C", OctopusModuleList.OS7);
        portMapping.put("1D", OctopusModuleList.OS8);
        portMapping.put("4M", OctopusModuleList.OS9);
        portMapping.put("4S", OctopusModuleList.OS10);
        portMapping.put("4P", OctopusModuleList.OS11);
        portMapping.put("4L", OctopusModuleList.OS12);
        portMapping.put("4A", OctopusModuleList.OS13);
        portMapping.put("4B", OctopusModuleList.OS14);
        portMapping.put("4C", OctopusModuleList.OS15);
        portMapping.put("4D", OctopusModuleList.OS16);
    }
	/**
	 * Constructor
	 */
	public OctopusOS() {
		super();
		this.moduleList = new ArrayList<ModuleInfo>();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getProductFamily(){
		
		if(getOrderNumber().isOS32()){
			return "Octopus OS32 Switch Family L2 Professional";	
		}else{
			return "Octopus 0802 Switch Family L2 Professional";
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getDeviceID(){
		return "0x0A21";
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int getNumberOfMaxPorts() {
		return getOrderNumber().getNumberOfPorts();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean supportsCategoryList() {
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public OctopusOSOrderNumber getOrderNumber() {
		return (OctopusOSOrderNumber) super.getOrderNumber();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getImageName() {
		if(getOrderNumber().isOS32()){
			return "OS32";
		}else{
			return  "OS30" ;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String getModuleNo(){
		// Bit layout is a leading 0, 4 device bits, 5 bits that are 01000 for OS32 and zero
		// otherwise, 5 port-count bits, 5 bits per uplink type, 4 release bits and 3 zeros, 32 in
		// all. Example: OS30 with 8 ports and uplinks 1M and 1S gives 0 0001 00000 00001 00000
		// 00001 0010 000, which is 0x08020090. A null part makes parseLong throw
		// NumberFormatException.
		long moduleVal = Long.parseLong("0"+ getModuleNoDevice() + (getOrderNumber().isOS32() ? "01000" : "00000") + getModuleNoNumberOfPorts() + getModuleNoPortType1() + getModuleNoPortType2() + getModuleNoSoftwareRelease() + "000",2);
		
		String hex = String.format("%08X", moduleVal);
				
		return "0x" + hex;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public List<ModuleInfo> getModuleList(GSDMLVersion gsdmlVersion) {
		// Built only while empty and then reused, so gsdmlVersion does not change the result.
		// Equal uplink codes yield one uplink module and different codes two, in both cases
		// followed by M1; a null type1 throws NullPointerException at equals.
		if (moduleList.isEmpty()) {
			String type1 = getOrderNumber().getType1UplinkPort();
			String type2 = getOrderNumber().getType2UplinkPort();
			
			if(type1.equals(type2)){
				moduleList.add(new ModuleInfo("", portMapping.get(type1), false));
				moduleList.add(new ModuleInfo("", OctopusModuleList.M1, false));
			}
			else{
				moduleList.add(new ModuleInfo("", portMapping.get(type1), false));
				moduleList.add(new ModuleInfo("", portMapping.get(type2), false));
				moduleList.add(new ModuleInfo("", OctopusModuleList.M1, false));
			}
		}
		return moduleList;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public HashMap<String, String> getTextMap(Locale locale) {
		
		// Read once before the loop because every port gets the texts of both uplink types, not
		// only the ports that use them.
		String type1 = getOrderNumber().getType1UplinkPort();
		String type2 = getOrderNumber().getType2UplinkPort();
		
		// Texte aus der Vaterklasse
		HashMap<String, String> map = new HashMap<String, String>(
				super.getTextMap(locale));
		
		// Bundle texts are merged after the copied inherited ones, so they win on equal keys.
		ResourceBundle textsOctopusBundle = ResourceBundle
				.getBundle("com.renvaza.profinet.octopus_os-texte");
		//Texte fuer OctopusOS	
		map.putAll(super.getTextMap(textsOctopusBundle));

		//module Texte
		map.put("T_" + getCategoryItemName(), getDNSCompatibleName());
		// Title and info of the category item both use the DNS-compatible name unchanged.
		map.put("I_" + getCategoryItemName(), getDNSCompatibleName());
		
		//Port Texte
		for (int i = 0; i < getPortList().size(); i++) {
			// getPortList rebuilds the list and repeats addRefs and addTexte in both the loop test
			// and here; names are 1-based, so index 0 gives X1 P1.
			map.put(getPortList().get(i).getNameId(), "X1 P"+ Integer.toString(i+1));
			// With equal codes that type's texts are added once per port; T5 texts are added for
			// every port in either case.
			if(type1.equals(type2)){
				map.putAll(getPortText(type1, locale, i + 1));
			}
			else{
				map.putAll(getPortText(type1, locale, i + 1));
				map.putAll(getPortText(type2, locale, i + 1));
			}
			map.putAll(getPortText("T5", locale, i + 1));
		}
		return map;
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	public List<ModuleInfo> getAllowedInSlot(int slotId) {
		// slotId is ignored; each call returns a new list with the same two IO modules.
		List<ModuleInfo> list = new ArrayList<ModuleInfo>();
		list.add(new ModuleInfo("1", IOModuleList.IO_DEVICE));
		list.add(new ModuleInfo("2", IOModuleList.IO_PORT));
		return list;
	}

	
	/**
	 * {@inheritDoc}
	 */
	public String getPhysicalSlotsIO(int slotId) {
		return "0..2";
	}

	
	/**
	 * {@inheritDoc}
	 */
	public List<Port> getPortList() {
		// A new list on each call with ports 1 to the port count; each port's type registers its
		// refs and texts through addRefs and addTexte, so these calls repeat every time the list
		// is built.
		List<Port> portList = new ArrayList<Port>();

		for (int i = 1; i <= getOrderNumber().getNumberOfPorts(); i++) {
			Port port = new Port(getPortType(i), i);
			portList.add(port);
			Ref[] arefs = port.getPortType().getRef();
			addRefs(arefs);
			addTexte(arefs);
		}
		
		return portList;
	}

	/**
	 * @param portNo
	 *            Die diesen Portnummer sind mit 1 indiziert
	 * @return den Porttype der diesen PortNummer
	 */
	private PortType getPortType(int portNo) {
		PortType pt;
		
		//Default Type t5
		pt =PortType.get("T5");
		
		// All three model branches apply one rule: port 1 takes the type-1 uplink, port 2 (the
		// only value with portNo > 1 and < 3) the type-2 uplink, the rest T5. OS30 and OS32 use it
		// only with gigabit ports, and any other order number makes every port T5. Example: OS20
		// with uplinks 1M and 1S and 10 ports gives 1M, 1S, then eight T5 ports.
		if (getOrderNumber().isOS20()) {

			if (portNo < 2) {
				pt = PortType.get(getOrderNumber().getType1UplinkPort());
			} else if (portNo < 3 && portNo > 1) {
				pt = PortType.get(getOrderNumber().getType2UplinkPort());
			} else {
				pt = PortType.get("T5");
			}
		} else if (getOrderNumber().isOS30() && getOrderNumber().hasGigabitPorts()) {

			if (portNo < 2 ) {
				pt = PortType.get(getOrderNumber().getType1UplinkPort());
			} else if (portNo < 3 && portNo > 1 ) {
				pt = PortType.get(getOrderNumber().getType2UplinkPort());
			} else {
				pt = PortType.get("T5");
			}
		} else if (getOrderNumber().isOS32() && getOrderNumber().hasGigabitPorts() ) {

			if (portNo < 2 ) {
				pt = PortType.get(getOrderNumber().getType1UplinkPort());
			} else if (portNo < 3 && portNo > 1 ) {
				pt = PortType.get(getOrderNumber().getType2UplinkPort());
			} else {
				pt = PortType.get("T5");
			}
		} else  {
			pt = PortType.get("T5");

		}
		return pt;
	}
	
	/**
	 * 4-bit device field of getModuleNo, tested in the order OS20, OS30, OS32, with null when none
	 * matches.
	 */
	public String getModuleNoDevice(){
	
		if(getOrderNumber().isOS20()){
			return "0000";
		}else if(getOrderNumber().isOS30()){
			return "0001";
		}else if(getOrderNumber().isOS32()){
			return "0010";
		}else{
			return null;
		}
	}

	/**
	 * 5-bit port-count field using the same table as the Octopus class; counts outside it give
	 * null.
	 */
	public String getModuleNoNumberOfPorts(){
		if(getOrderNumber().getNumberOfPorts()==4){
			return "00000";
		}else if (getOrderNumber().getNumberOfPorts() == 8) {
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
		}else{
			return null;
		}
	}

	/**
	 * 5-bit code for the type-1 uplink: the sixteen portMapping codes take 00000 to 01111 in the
	 * order the static block lists them, T6 and O6 take 10000 and 10001, and anything else gives
	 * null; a null code throws NullPointerException at the first equals.
	 */
	public String getModuleNoPortType1(){
		if(getOrderNumber().getType1UplinkPort().equals("1M")){
			return "00000";
		}else if(getOrderNumber().getType1UplinkPort().equals("1S")){
			return "00001";
		}else if(getOrderNumber().getType1UplinkPort().equals("1P")){
			return "00010";
		}else if(getOrderNumber().getType1UplinkPort().equals("1L")){
			return "00011";
		}else if(getOrderNumber().getType1UplinkPort().equals("1A")){
			return "00100";
		}else if(getOrderNumber().getType1UplinkPort().equals("1B")){
			return "00101";
		}else if(getOrderNumber().getType1UplinkPort().equals("1C")){
			return "00110";
		}else if(getOrderNumber().getType1UplinkPort().equals("1D")){
			return "00111";
		}else if(getOrderNumber().getType1UplinkPort().equals("4M")){
			return "01000";
		}else if(getOrderNumber().getType1UplinkPort().equals("4S")){
			return "01001";
		}else if(getOrderNumber().getType1UplinkPort().equals("4P")){
			return "01010";
		}else if(getOrderNumber().getType1UplinkPort().equals("4L")){
			return "01011";
		}else if(getOrderNumber().getType1UplinkPort().equals("4A")){
			return "01100";
		}else if(getOrderNumber().getType1UplinkPort().equals("4B")){
			return "01101";
		}else if(getOrderNumber().getType1UplinkPort().equals("4C")){
			return "01110";
		}else if(getOrderNumber().getType1UplinkPort().equals("4D")){
			return "01111";
		}else if(getOrderNumber().getType1UplinkPort().equals("T6")){
			return "10000";
		}else if(getOrderNumber().getType1UplinkPort().equals("O6")){
			return "10001";
		}else{
			return null;
		}
	}
	
	/**
	 * Same table as getModuleNoPortType1, applied to the type-2 uplink.
	 */
	public String getModuleNoPortType2(){
	
			if(getOrderNumber().getType2UplinkPort().equals("1M")){
				return "00000";
			}else if(getOrderNumber().getType2UplinkPort().equals("1S")){
				return "00001";
			}else if(getOrderNumber().getType2UplinkPort().equals("1P")){
				return "00010";
			}else if(getOrderNumber().getType2UplinkPort().equals("1L")){
				return "00011";
			}else if(getOrderNumber().getType2UplinkPort().equals("1A")){
				return "00100";
			}else if(getOrderNumber().getType2UplinkPort().equals("1B")){
				return "00101";
			}else if(getOrderNumber().getType2UplinkPort().equals("1C")){
				return "00110";
			}else if(getOrderNumber().getType2UplinkPort().equals("1D")){
				return "00111";
			}else if(getOrderNumber().getType2UplinkPort().equals("4M")){
				return "01000";
			}else if(getOrderNumber().getType2UplinkPort().equals("4S")){
				return "01001";
			}else if(getOrderNumber().getType2UplinkPort().equals("4P")){
				return "01010";
			}else if(getOrderNumber().getType2UplinkPort().equals("4L")){
				return "01011";
			}else if(getOrderNumber().getType2UplinkPort().equals("4A")){
				return "01100";
			}else if(getOrderNumber().getType2UplinkPort().equals("4B")){
				return "01101";
			}else if(getOrderNumber().getType2UplinkPort().equals("4C")){
				return "01110";
			}else if(getOrderNumber().getType2UplinkPort().equals("4D")){
				return "01111";
			}else if(getOrderNumber().getType2UplinkPort().equals("T6")){
				return "10000";
			}else if(getOrderNumber().getType2UplinkPort().equals("O6")){
				return "10001";
			}else{
				return null;
			}
	}
	
	public String getModuleNoSoftwareRelease(){
		// Both branches give 0010, so the release field is the same whether or not isL2P holds.
		if(getOrderNumber().isL2P()){
			return "0010";
		}else{
			return "0010";
		}
	}
}
