/*
 * Describes an Octopus switch for GSDML generation, taking each device-specific value from the
 * OctopusOrderNumber that getOrderNumber returns. getModuleNo packs the bit strings of the
 * getModuleNo* helpers into a 32-bit hex id. getPortType picks each port's type, getPortList turns
 * those types into ports while registering their refs and texts, and getTextMap walks that list to
 * add port names and texts to the inherited map. The module list is built once and then cached.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.OctopusOrderNumber;
import com.renvaza.profinet.GSDMLVersion;
import com.renvaza.profinet.Ref;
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
 * Provides all octopus device specific methods for GSDML creation
 * 
 */
class Octopus extends Device {

	private List<ModuleInfo> moduleList;

	public Octopus() {
		super();
		this.moduleList = new ArrayList<ModuleInfo>();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getImageName() {
		String name = "unknownOctopusDevice";

		// Checks run in order and the first matching family wins; an order number matching none
		// keeps the unknownOctopusDevice default.
		if (getOrderNumber().is8M_Family()) {
			name = "OCTOPUS_8M";
		} else if (getOrderNumber().is8M_PoE_Family()) {
			name = "OCTOPUS_8M_POE";
		} else if (getOrderNumber().is16M_Family()) {
			name = "OCTOPUS_16M";
		} else if (getOrderNumber().is16M_PoE()) {
			name = "OCTOPUS_16M_POE";
		} else if (getOrderNumber().is24M_Family()) {
			name = "OCTOPUS_24M";
		}
		return name;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getProductFamily() {
		return "Octopus Switch Family L2 Professional";
	}

	/**
	 * {@inheritDoc}
	 */
	public String getDeviceID() {
		return "0x0221";
	}

	/**
	 * {@inheritDoc}
	 */
	public String getModuleNo() {
		// Bit layout is a leading 0, then 4 device bits, 5 port-count bits, 4 FX bits, 4 release
		// bits and 14 zeros, 32 in all. Example: 16M without FX and with 16 ports gives 0 0001
		// 00100 0000 0010 plus 14 zeros, which is 0x09008000. If a helper returns null, the string
		// contains "null" and parseLong throws NumberFormatException.
		long moduleVal = Long.parseLong("0"+ getModuleNoDevice() + getModuleNoNumberOfPorts() + getModuleNoFX() + getModuleNoSoftwareRelease() + "00000000000000",2);
		
		String hex = String.format("%08X", moduleVal);
				
		return "0x" + hex;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean supportsCategoryList() {
		return true;
	}

	public HashMap<String, String> getTextMap(Locale locale) {
		// Starts from a copy of the inherited texts, so entries from the Octopus bundle added next
		// replace any with the same key.
		HashMap<String, String> map = new HashMap<String, String>(super
				.getTextMap(locale));
		ResourceBundle textsOctopusBundle = ResourceBundle
				.getBundle("com.renvaza.profinet.octopus-texte");
		map.putAll(super.getTextMap(textsOctopusBundle));

		// Title and info of the category item both use the DNS-compatible name with only its first
		// hyphen turned into a space.
		map.put("T_" + getCategoryItemName(), getDNSCompatibleName()
				.replaceFirst("-", " "));

		map.put("I_" + getCategoryItemName(), getDNSCompatibleName()
				.replaceFirst("-", " "));

		// Each getPortList call rebuilds the list and repeats addRefs and addTexte, once in the
		// loop test and once in the body of every pass; port names are 1-based, so index 0 gives
		// X1 P1.
		for (int i = 0; i < getPortList().size(); i++) {
			map.put(getPortList().get(i).getNameId(), "X1 P"
					+ Integer.toString(i + 1));
			if (getOrderNumber().hasFX()) {
				map.putAll(getPortText("T5", locale, i + 1));
				map.putAll(getPortText("M5", locale, i + 1));
			} else { // alles Geräte die kein Multi Mode Port haben
				map.putAll(getPortText("T5", locale, i + 1));
			}
		}
		return map;
	}


	/**
	 * {@inheritDoc}
	 */
	public List<Port> getPortList() {
		// A new list on each call, with ports numbered from 1 to the order number's port count;
		// zero ports gives an empty list, and each port's type registers its refs and texts again.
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
	 *            die diesen Portnummer sind mit 1 indiziert
	 * @return den Porttype der diesen PortNummer
	 */
	private PortType getPortType(int portNo) {
		PortType pt;

		if (getOrderNumber().is16M_FX() || getOrderNumber().is16M_PoE_FX()) {
			// True only for port 12 and ports 16 and up, so on a 16-port FX model ports 12 and 16
			// take the second port type while ports 1 to 11 and 13 to 15 stay T5.
			if (portNo >= 12 && (portNo <= 12 || portNo >= 16)) {
				pt = PortType.get(getOrderNumber().getType2Port());
			} else {
				pt = PortType.get("T5");
			}
		} else if (getOrderNumber().is24M_FX()) {
			// Same rule shifted: port 20 and ports 24 and up take the second port type, the rest
			// are T5.
			if (portNo >= 20 && (portNo <= 20 || portNo >= 24)) {
				pt = PortType.get(getOrderNumber().getType2Port());
			} else {
				pt = PortType.get("T5");
			}
		} else {
			pt = PortType.get("T5");
		}
		return pt;
	}

	@Override
	public OctopusOrderNumber getOrderNumber() {
		return (OctopusOrderNumber) super.getOrderNumber();
	}

	/**
	 * {@inheritDoc}
	 */
	public List<ModuleInfo> getModuleList(GSDMLVersion gsdmlVersion) {
		// Filled only while empty, so gsdmlVersion has no effect and later calls return the same
		// cached list; FX devices get M2 after M1.
		if (moduleList.isEmpty()) {
			moduleList.add(new ModuleInfo("", OctopusModuleList.M1, false));
			if (getOrderNumber().hasFX()) {
				moduleList.add(new ModuleInfo("", OctopusModuleList.M2, false));
			}
		}

		return moduleList;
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
	public String getPhysicalSlots(int slotId) {
		return "0.." + getOrderNumber().getNumberOfFastEthernetPorts();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getPhysicalSlotsIO(int slotId) {
		return "0..2";
	}

	public String getModuleNoDevice() {
		// 4-bit device field of getModuleNo; predicates are tried in order, the first match wins,
		// and null comes back when none matches.
		if (getOrderNumber().is8M()) {
			return "0000";
		} else if (getOrderNumber().is8M_PoE()) {
			return "0101";
		} else if (getOrderNumber().is8M_Train()) {
			return "1000";
		} else if (getOrderNumber().is8M_6PoE()) {
			return "1100";
		} else if (getOrderNumber().is16M()) {
			return "0001";
		} else if (getOrderNumber().is16M_FX()) {
			return "0010";
		} else if (getOrderNumber().is16M_PoE()) {
			return "0110";
		} else if (getOrderNumber().is16M_PoE_FX()) {
			return "0111";
		} else if  (getOrderNumber().is16M_Train()) {
			return "1001";
		} else if  (getOrderNumber().is16M_POE_2G()) {
				return "1001";
		} else if (getOrderNumber().is24M()) {
			return "0011";
		} else if (getOrderNumber().is24M_FX()) {
			return "0100";
		} else if (getOrderNumber().is24M_Train()) {
			return "1010";
	    }else if  (getOrderNumber().is24M_PoE()) {
			return "0011";
	    }else if  (getOrderNumber().is24M_Train_BP()) {
		return "1111";
	    } else if (getOrderNumber().is16M_Train_BP()) {
			return "1110";
	    } else if  (getOrderNumber().is8M_Train_BP()) {
			return "1101";
		} else {
			return null;
		}
	}

	public String getModuleNoNumberOfPorts() {
		// 5-bit port-count field; only the ten listed counts are encoded, e.g. 24 ports give
		// 00111, and any other count gives null.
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


	public String getModuleNoFX() {
		if (getOrderNumber().hasFX()) {
			return "0010";
		} else {
			return "0000";
		}
	}



	/**
	 * Returns the number of ports of the order number
	 */
	public int getNumberOfMaxPorts() {
		return getOrderNumber().getNumberOfPorts();
	}

	public String getModuleNoSoftwareRelease() {
		return "0010";
	}

}
