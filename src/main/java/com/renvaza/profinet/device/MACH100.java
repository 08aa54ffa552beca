/*
 * Describes the MACH 100 switch variants, taking every variant-dependent answer from the order
 * number cast to MACH100OrderNumber. getFixedInSlot and getAllowedInSlot define the slot layout.
 * getModuleList combines the two once and caches the result without the IO device and IO port
 * entries. getTextMap labels the device by its DNS-compatible name and adds subslot and port texts
 * sized by the order number's port count.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.MACH100OrderNumber;
import com.renvaza.profinet.GSDMLVersion;
import com.renvaza.profinet.module.ClassicModuleList;
import com.renvaza.profinet.module.HmModule;
import com.renvaza.profinet.module.IOModuleList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.ResourceBundle;

class MACH100 extends Device {
	
	/**
	 * Built once by getModuleList and then returned unchanged on later calls.
	 */
	private List<Device.ModuleInfo> moduleList = new ArrayList<Device.ModuleInfo>();

	@Override
	public String getDeviceID() {
		return "0x0721";
	}

	@Override
	public String getProductFamily() {
		return "MACH 100 Switch Family L2 Professional";
	}

	@Override
	public String getModuleNo() {
		// Example: the 24TP_FR code 6 gives 6 << 24, so the result is "0x06000000".
		return "0x" + String.format("%08X", getModuleNoDevice() << 24);
	}

	@Override
	public String getImageName() {
		return "MACH102";
	}

	@Override
	public boolean supportsCategoryList() {
		return true;
	}

	@Override
	public MACH100OrderNumber getOrderNumber() {
		return (MACH100OrderNumber) super.getOrderNumber();
	}

	@Override
	public boolean isModular() {
		return true;
	}

	@Override
	public HashMap<String, String> getTextMap(Locale locale) {
		HashMap<String, String> result = new HashMap<String, String>(super
				.getTextMap(locale));
		result.putAll(super.getTextMap(ResourceBundle.getBundle(
				"com.renvaza.profinet.mach100texte", locale)));

		result.put("T_" + getCategoryItemName(), getDNSCompatibleName());
		result.put("I_" + getCategoryItemName(), getDNSCompatibleName());

		// One subslot label per port of the order number, numbered from 1.
		for (int i = 1; i <= (getOrderNumber().getNumberOfPorts()); ++i) {
			result.put("T_Subslot_X1P" + i, "X1 P" + i);
		}
		String[] ravePorts = new String[] { "T1", "M2", "Z6", "S2", "O7" };
		for (String ravePort : ravePorts) {
			// The bound is inclusive, so port numbers 0 through getNumberOfPorts each get texts
			// for all five port kinds.
			for (int i = 0; i <= getOrderNumber().getNumberOfPorts(); i++) {
				result.putAll(getPortText(ravePort, locale, i));
			}
		}
		return result;
	}


	@Override
	public String getPhysicalSlots(int deviceNo) {
		return is8TPF_or_8TPFR() ? "0..2" : "0..4";
	}

	@Override
	public String getPhysicalSlotsIO(int deviceNo) {
		return is8TPF_or_8TPFR() ? "0..4" : "0..6";
	}
	
	@Override
	public List<ModuleInfo> getModuleList(GSDMLVersion gsdmlVersion) {
		if (moduleList.isEmpty()) {
			List<ModuleInfo> list = new ArrayList<Device.ModuleInfo>();
			// Both calls use deviceNo -1. The allowed modules come first, followed by the two
			// fixed ones.
			list.addAll(getAllowedInSlot(-1));
			list.addAll(getFixedInSlot(false, -1));

			// The entry is removed through the iterator because calling list.remove inside a
			// for-each loop would raise ConcurrentModificationException. Matching relies on
			// ModuleInfo.equals against entries built from just the module.
			for (ListIterator<ModuleInfo> iterator = list.listIterator(); iterator.hasNext();) {
				ModuleInfo moduleInfo = iterator.next();
				if (moduleInfo.equals(new ModuleInfo(IOModuleList.IO_DEVICE))
						|| moduleInfo.equals(new ModuleInfo(IOModuleList.IO_PORT))) {
					iterator.remove();
				}
			}
			moduleList.addAll(list);
		}
		return moduleList;
	}
	
	@Override
	public List<ModuleInfo> getAllowedInSlot(int deviceNo) {
		if (allowedInSlot.isEmpty()) {
			// Plug-in modules in slots 3 to 4 are offered only when isTP_ForFR is false.
			if (!getOrderNumber().isTP_ForFR()) {
				List<HmModule> mach100Modules = ClassicModuleList
						.getMACH100Modules();
				String slots = "3..4";
				List<ModuleInfo> moduleList = new ArrayList<Device.ModuleInfo>();
				for (HmModule module : mach100Modules) {
					moduleList.add(new ModuleInfo(slots, module));
				}
				allowedInSlot.addAll(moduleList);
			}

			// The IO device and IO port go in slots 5 and 6, or in slots 3 and 4 for 8TP F or FR
			// variants, which keeps them inside their "0..4" IO range.
			int[] ids = { 5, 6 };
			if (getOrderNumber().is8TP_ForFR()) {
				ids[0] = 3;
				ids[1] = 4;
			}

			allowedInSlot.add(new ModuleInfo(Integer.toString(ids[0]),
					IOModuleList.IO_DEVICE));
			allowedInSlot.add(new ModuleInfo(Integer.toString(ids[1]),
					IOModuleList.IO_PORT));
		}
		return super.getAllowedInSlot(deviceNo);
	}

	@Override
	public List<ModuleInfo> getFixedInSlot(boolean compact, int deviceNo) {
		List<ModuleInfo> fixedModules = new ArrayList<Device.ModuleInfo>();
		fixedModules.add(new ModuleInfo("1", ClassicModuleList.M1701));
		// 24TP F or FR variants cover slots 2 to 4 with M1702_fixed, while the other variants
		// place it only in slot 2.
		fixedModules.add(new ModuleInfo(getOrderNumber().is24TP_ForFR() ? "2..4": "2", ClassicModuleList.M1702_fixed));
		return fixedModules;
	}

	/**
	 * An order number that matches none of the six tests raises a RuntimeException, which
	 * propagates out of getModuleNo.
	 */
	private int getModuleNoDevice() {
		if (getOrderNumber().is8TP()) {
			return 1;
		}
		if (getOrderNumber().is8TP_R()) {
			return 2;
		}
		if (getOrderNumber().is8TP_F()) {
			return 3;
		}
		if (getOrderNumber().is8TP_FR()) {
			return 4;
		}
		if (getOrderNumber().is24TP_F()) {
			return 5;
		}
		if (getOrderNumber().is24TP_FR()) {
			return 6;
		}
		// unknown order number variant
		throw new RuntimeException();
	}

	@Override
	public int getNumberOfSlots(int deviceNo) {
		return is8TPF_or_8TPFR() ? 2 : 4;
	}

	private boolean is8TPF_or_8TPFR() {
		return getOrderNumber().is8TP_FR() || getOrderNumber().is8TP_F();
	}

	@Override
	public int getMaxPortPerModule() {
		return 8;
	}

	@Override
	public int getNumberOfMaxPorts() {
		// The result is 16 for 8TP F or FR variants and 26 for the others.
		return is8TPF_or_8TPFR() ? 8 * 2 : 8 * 3 + 2;
	}


}
