/*
 * Describes the MACH 100GE switch as a fixed device whose ports are built from a 24-position table
 * of port-type IDs chosen by order-number variant. getPortList creates a Port for each position,
 * and on each call it registers the port type's refs and texts through addRefs and addTexte.
 * getTextMap walks those ports to label subslots and map port types to text keys. The module
 * number and device ID also come from variant tests on the MACH100GEOrderNumber.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.MACH100GEOrderNumber;
import com.renvaza.profinet.Ref;
import com.renvaza.profinet.module.IOModuleList;
import com.renvaza.profinet.module.Port;
import com.renvaza.profinet.module.PortType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class MACH100GE extends Device {

	/**
	 * Holds the port-type ID per position, where index 0 is port 1. It is filled by the first
	 * getPortType call and kept afterwards.
	 */
	private Vector<String> ports = new Vector<String>();

	@Override
	public String getDeviceID() {
		return getOrderNumber().isL3P() ? "0x0B31" : "0x0B21";
	}

	@Override
	public List<Port> getPortList() {

		// A new list is built on every call, and addRefs and addTexte run again for each port
		// every time it is called.
		List<Port> ports = new ArrayList<Port>();
		for (int i = 1; i <= getOrderNumber().getNumberOfPorts(); i++) {
			Port port = new Port(getPortType(i), i);
			ports.add(port);

			Ref[] refs = port.getPortType().getRef();
			addRefs(refs);
			addTexte(refs);
		}
		return ports;
	}

	private PortType getPortType(int x) {
		// Variants with PoE+ on ports 1 to 4 take the first layout. All others take the else
		// branch. Both layouts fill exactly 24 entries.
		if (ports.isEmpty()) {
			if(getOrderNumber().is16TX_POEP()
					|| getOrderNumber().is16TX_POEP_plus_2X()
					|| getOrderNumber().is16TX_POEP_plus_2X_E()
					|| getOrderNumber().is16TX_POEP_plus_2X_R()
					|| getOrderNumber().is16TX_POEP_E()
					|| getOrderNumber().is16TX_POEP_R()
					|| getOrderNumber().is16TX_POEP_L3P()
					|| getOrderNumber().is16TX_POEP_E_L3P()
					|| getOrderNumber().is16TX_POEP_R_L3P()
					|| getOrderNumber().is16TX_POEP_plus_2X_L3P()
					|| getOrderNumber().is16TX_POEP_plus_2X_E_L3P()
					|| getOrderNumber().is16TX_POEP_plus_2X_R_L3P()){
				// Ports 1 to 4 are Q7 and ports 5 to 8 are TG.
				int i = 0;
				for (i = 0; i < 4; i++) {
					ports.add("Q7");
				}
				for (i = 4; i < 8; i++) {
					ports.add("TG");
				}
				if(getOrderNumber().is16TX_POEP_plus_2X()
						|| getOrderNumber().is16TX_POEP_plus_2X_E()
						|| getOrderNumber().is16TX_POEP_plus_2X_R()
						|| getOrderNumber().is16TX_POEP_plus_2X_L3P()
						|| getOrderNumber().is16TX_POEP_plus_2X_E_L3P()
						|| getOrderNumber().is16TX_POEP_plus_2X_R_L3P()){
					// The +2X variants end with ports 9 to 20 as TG and ports 21 to 24 as XX.
					// Example: getPortType(22) reads index 21 and gets "XX".
					for (i = 8; i < 20; i++) {
						ports.add("TG");
					}
					for (i = 20; i < 24; i++) {
						ports.add("XX");
					}
				} else {
					for (i = 8; i < 24; i++) {
						ports.add("TG");
					}
				}
			} else{
				// Ports 1 to 4 are TG, ports 5 to 8 are Q7 and ports 9 to 24 are TG.
				int i = 0;
				for (i = 0; i < 4; i++) {
					ports.add("TG");
				}
				for (i = 4; i < 8; i++) {
					ports.add("Q7");
				}
				for (i = 8; i < 24; i++) {
					ports.add("TG");
				}
			}
		}

		// x is 1-based. A value below 1 or above 24 makes Vector.get throw
		// ArrayIndexOutOfBoundsException.
		return PortType.get(ports.get(x-1));
	}

	@Override
	public List<ModuleInfo> getAllowedInSlot(int index) {
		// A new list is returned on every call, without touching the inherited allowedInSlot. Its
		// slots 1 and 2 match the "0..2" range from getPhysicalSlotsIO.
		List<ModuleInfo> moduleList = new ArrayList<Device.ModuleInfo>();

		moduleList.add(new ModuleInfo("1", IOModuleList.IO_DEVICE));
		moduleList.add(new ModuleInfo("2", IOModuleList.IO_PORT));

		return moduleList;
	}

	@Override
	public HashMap<String, String> getTextMap(Locale locale) {
		HashMap<String, String> result = new HashMap<String, String>(super.getTextMap(locale));

		String id = getCategoryItemName();
		// Spaces become hyphens, so a name such as "A B C" is stored as "A-B-C".
		String nameDns = getTextDAP1().replaceAll(" ", "-");
		result.put("T_" + id, nameDns);
		result.put("I_" + id, nameDns);

		for(int i = 0; i < getPortList().size(); i++){
			result.put("T_Subslot_X1P" + (i+1), "X1 P" + (i+1));

			Port port = getPortList().get(i);
			// TG ports take the T1_1000 texts, XX ports the XFP texts, and any other port its own
			// type ID. Text keys use the 1-based port number.
			if(PortType.getPortID(port.getPortType()).equals("TG")){
				result.putAll(getPortText("T1_1000", locale, i+1));
			} else if(PortType.getPortID(port.getPortType()).equals("XX")){
				result.putAll(getPortText("XFP", locale, i+1));
			} else {
				result.putAll(getPortText(PortType.getPortID(port.getPortType()), locale, i+1));
			}
		}
		return result;
	}

	@Override
	public String getProductFamily() {
		return "MACH 100GE Switch Family " + (getOrderNumber().isL3P() ? "L3" : "L2") + " Professional";
	}

	@Override
	public int getNumberOfMaxPorts() {
		return getOrderNumber().getNumberOfPorts();
	}

	@Override
	public String getImageName() {
		return "MACH104";
	}

	@Override
	public boolean supportsCategoryList() {
		return true;
	}

	@Override
	public MACH100GEOrderNumber getOrderNumber() {
		return (MACH100GEOrderNumber) super.getOrderNumber();
	}

	@Override
	public String getModuleNo() {
		// Example: the code 0xB3 gives 0xB3 << 20, so the result is "0x0B300000".
		return "0x" + String.format("%08X", getModuleNoDevice() << 20);
	}

	/**
	 * An order number that matches none of the eighteen tests raises a RuntimeException, which
	 * propagates out of getModuleNo.
	 */
	private int getModuleNoDevice() {
		if (getOrderNumber().is20TX_F()) {
			return 0x80;
		}
		if (getOrderNumber().is20TX_FR()) {
			return 0x90;
		}
		if (getOrderNumber().is20TX_F_4POE()) {
			return 0xA0;
		}
		if (getOrderNumber().is16TX_POEP()) {
			return 0xB0;
		}
		if (getOrderNumber().is16TX_POEP_R()) {
			return 0xB1;
		}
		if (getOrderNumber().is16TX_POEP_E()) {
			return 0xB2;
		}
		if (getOrderNumber().is16TX_POEP_plus_2X()) {
			return 0xB3;
		}
		if (getOrderNumber().is16TX_POEP_plus_2X_R()) {
			return 0xB4;
		}
		if (getOrderNumber().is16TX_POEP_plus_2X_E()) {
			return 0xB5;
		}
		if (getOrderNumber().is20TX_F_L3P()) {
			return 0xB6;
		}
		if (getOrderNumber().is20TX_FR_L3P()) {
			return 0xB7;
		}
		if (getOrderNumber().is20TX_F_4POE_L3P()) {
			return 0xB8;
		}
		if (getOrderNumber().is16TX_POEP_L3P()) {
			return 0xB9;
		}
		if (getOrderNumber().is16TX_POEP_R_L3P()) {
			return 0xBA;
		}
		if (getOrderNumber().is16TX_POEP_E_L3P()) {
			return 0xBB;
		}
		if (getOrderNumber().is16TX_POEP_plus_2X_L3P()) {
			return 0xBC;
		}
		if (getOrderNumber().is16TX_POEP_plus_2X_R_L3P()) {
			return 0xBD;
		}
		if (getOrderNumber().is16TX_POEP_plus_2X_E_L3P()) {
			return 0xBE;
		}
		// unknown order number variant
		throw new RuntimeException();
	}

	@Override
	public String getPhysicalSlotsIO(int index) {
		return "0..2";
	}
}
