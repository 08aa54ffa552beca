/*
 * Supplies one family of wireless devices to the device-description model. It fills the parameter,
 * status, data and channel-diagnostic arrays that the Device base class expects, and it answers
 * the base class's queries about modules, slots, ports and texts. Model-specific answers come from
 * two places. The static DEVICEMAP table, keyed by the full order-number string, supplies ids and
 * the modular flag, while the other methods branch on BatOrderNumber predicates. getPortList
 * builds the port layout and, as a side effect, registers each port type's refs and texts;
 * getTextMap calls it to label the ports.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.BatOrderNumber;
import com.renvaza.profinet.ChannelDiagItem;
import com.renvaza.profinet.DataItem;
import com.renvaza.profinet.GSDMLVersion;
import com.renvaza.profinet.Ref;
import com.renvaza.profinet.StandardElement;
import com.renvaza.profinet.module.BatModule;
import com.renvaza.profinet.module.IOModule;
import com.renvaza.profinet.module.Port;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Bat extends Device {

	/**
	 * getTextMap maps "T_" plus this id to SUBCATEGORY_VERSION_TEXT, so the two constants describe
	 * the same entry and should change together.
	 */
	private static final String SUBCATEGORY_ITEM_NAME = "V8_5";

	private static final String SUBCATEGORY_VERSION_TEXT = "V8.5";
	/**
	 * getSWVersion returns this dotted form unchanged, while getFilenameSWVersion returns the
	 * separate short form FILENAME_SW_VERSION.
	 */
	private static final String SW_VERSION = "08.5.00";
	private static final String FILENAME_SW_VERSION = "V85";

	/**
	 * Per-model record read by the table lookups: orderNumber9th feeds getOrderID9th, deviceId
	 * feeds getDeviceID and getModuleNo, moduleId feeds getModuleNo, and modular feeds isModular.
	 */
	private static class DeviceInfo {
		String orderNumber9th; 
		long moduleId;
		long deviceId;
		boolean modular;
		public DeviceInfo(String orderNumber9th, long moduleId, long deviceId, boolean modular) {
			super();
			this.orderNumber9th = orderNumber9th;
			this.moduleId = moduleId;
			this.deviceId = deviceId;
			this.modular = modular;
		}
	}

	/**
	 * Keys must equal BatOrderNumber.getOrderNumber() exactly, spaces and case included. A key
	 * that is absent makes get return null, and the four lookup methods then throw
	 * NullPointerException. Models of one family share a deviceId and are told apart by moduleId,
	 * which restarts at 1 for each deviceId, so in this table only the pair, as combined by
	 * getModuleNo, is unique.
	 */
	private static Map<String, DeviceInfo> DEVICEMAP = new HashMap<String, DeviceInfo>();

	static {
		DEVICEMAP.put("BAT54-F", new DeviceInfo("943 959-112",  0x01L, 0x4120L, true));
		DEVICEMAP.put("BAT54-F BG", new DeviceInfo("943 959-212", 0x02L, 0x4120L, true));
		DEVICEMAP.put("BAT54-F FCC", new DeviceInfo("943 959-012", 0x03L, 0x4120L, true));
		DEVICEMAP.put("BAT54-F X2", new DeviceInfo("943 959-102", 0x04L, 0x4120L, true));
		DEVICEMAP.put("BAT54-F X2 BG", new DeviceInfo("943 959-202", 0x05L, 0x4120L, true));
		DEVICEMAP.put("BAT54-F X2 FCC", new DeviceInfo("943 959-002", 0x06L, 0x4120L, true));

		DEVICEMAP.put("BAT54-Rail", new DeviceInfo("943 926-021", 0x07L, 0x4120L, true));
		DEVICEMAP.put("BAT54-Rail FCC", new DeviceInfo("943 926-022", 0x08L, 0x4120L, true));
		DEVICEMAP.put("BAT54-Rail Japan", new DeviceInfo("943 926-023", 0x09L, 0x4120L, true));
		DEVICEMAP.put("BAT54-Rail BG", new DeviceInfo("943 926-105", 0x0AL, 0x4120L, true));

		DEVICEMAP.put("BAT54-F Client", new DeviceInfo("943 959-117", 0x01L, 0x4220L, true));
		DEVICEMAP.put("BAT54-F Client BG", new DeviceInfo("943 959-217", 0x02L, 0x4220L, true));
		DEVICEMAP.put("BAT54-F Client FCC", new DeviceInfo("943 959-017", 0x03L, 0x4220L, true));

		DEVICEMAP.put("BAT54-Rail Client", new DeviceInfo("943 926-521", 0x04L, 0x4220L, true));
		DEVICEMAP.put("BAT54-Rail Client FCC", new DeviceInfo("943 926-522", 0x05L, 0x4220L, true));
		DEVICEMAP.put("BAT54-Rail Client BG", new DeviceInfo("943 926-205", 0x06L, 0x4220L, true));

		DEVICEMAP.put("BAT54-F Single", new DeviceInfo("943 959-116", 0x01L, 0x4320L, true));
		DEVICEMAP.put("BAT54-F Single BG", new DeviceInfo("943 959-216", 0x02L, 0x4320L, true));
		DEVICEMAP.put("BAT54-F Single FCC", new DeviceInfo("943 959-016", 0x03L, 0x4320L, true));

		DEVICEMAP.put("BAT54-Rail Single", new DeviceInfo("943 926-721", 0x04L, 0x4320L, true));
		DEVICEMAP.put("BAT54-Rail Single FCC", new DeviceInfo("943 926-722", 0x05L, 0x4320L, true));
		DEVICEMAP.put("BAT54-Rail Single BG", new DeviceInfo("943 926-305", 0x06L, 0x4320L, true));

		DEVICEMAP.put("BAT300-F", new DeviceInfo("943 959-118", 0x01L, 0x4420L, true));
		DEVICEMAP.put("BAT300-F BGN", new DeviceInfo("943 959-218", 0x02L, 0x4420L, true));
		DEVICEMAP.put("BAT300-F FCC", new DeviceInfo("943 959-018", 0x03L, 0x4420L, true));

		DEVICEMAP.put("BAT300-Rail", new DeviceInfo("943 989-001", 0x04L, 0x4420L, true));
		DEVICEMAP.put("BAT300-Rail FCC", new DeviceInfo("943 989-101", 0x05L, 0x4420L, true));
		DEVICEMAP.put("BAT300-Rail BGN", new DeviceInfo("943 989-105", 0x06L, 0x4420L, true));

		DEVICEMAP.put("BAT300-F X2", new DeviceInfo("943 959-108", 0x07L, 0x4420L, true));
		DEVICEMAP.put("BAT300-F X2 BGN", new DeviceInfo("943 959-208", 0x08L, 0x4420L, true));


	}

	@Override
	protected void initParamReference() {

		// The i++ expressions run left to right in the array initializer, so the four refs get
		// indices 0 to 3 in listed order; reordering entries changes their indices.
		int i=0;
		paramReference = new Ref[] {
				new Ref("0 1", "0", "DevParams_Status", true,"0x00",i++),
				new Ref("0 1", "0", "DevParams_Power", false, false,"0x00", i++),
				new Ref("0 1", "0", "DevParams_Temp", true,"0x00", i++),
				new Ref("0 1", "0", "DevParams_ACA", false, false,"0x00",i++),
		};
		// The same array goes to both addRefs and addTexte, so a ref added to the initializer
		// above is registered and gets its text without further changes.
		addRefs(paramReference);
		addTexte(paramReference);
	}

	@Override
	protected void initStatusReference() {

		// Same indexing scheme as the parameter refs: indices 0 to 3 follow array order, and every
		// status ref takes the value list "0 1 2".
		int i = 0;
		statusReference = new Ref[] {
				new Ref("DevStatus_Overall", i++, "0 1 2", false),
				new Ref("DevStatus_Power", i++, "0 1 2", false),
				new Ref("DevStatus_Temp", i++, "0 1 2", false),
				new Ref("DevStatus_ACA", i++, "0 1 2", false)
		};
		addRefs(statusReference);
		addTexte(statusReference);
	}

	@Override
	public String getSWVersion() {
		return SW_VERSION;
	}

	@Override
	protected String getFilenameSWVersion() {
		return FILENAME_SW_VERSION;
	}

	@Override
	public String getSubCategory1ItemName() {
		return SUBCATEGORY_ITEM_NAME;
	}

	@Override
	protected void initDataItems() {

		// The LAN item and the first WLAN's SSID and point-to-point items are present for every
		// model, so the base list always has three entries.
		List<DataItem> ports = new ArrayList<DataItem>();

		ports.add(new DataItem("PortDataLAN"));
		ports.add(new DataItem("PortDataWLAN1SSID"));
		ports.add(new DataItem("PortDataWLAN1PtP"));

		// devices with a second WLAN interface
		if(getOrderNumber().getNumberOfPorts() == 5) {
			// Only a port count of exactly 5 adds the second WLAN's two items, giving five data
			// items; any other count, larger or smaller, leaves three.
			ports.add(new DataItem("PortDataWLAN2SSID"));
			ports.add(new DataItem("PortDataWLAN2PtP"));			
		}

		// toArray with a zero-length array returns a new DataItem[] sized to the list.
		dataItems = ports.toArray(new DataItem[0]);
	}

	@Override
	public boolean isBoundarySupported() {
		return false;
	}

	@Override
	public int[] getMaxInputOutputLength(int availableMemory) {

		// availableMemory is not read, so the result depends only on the order number. In every
		// branch the second value is one less than the first, for example 40 and 39.
		int[] maxInputOutputLength = new int[2];

		//BAT54-F
		//BAT54-F BG
		//BAT54-F FCC
		//BAT54-F X2
		//BAT54-F X2 BG
		//BAT54-F X2 FCC
		if (getOrderNumber().isBAT54F() || getOrderNumber().isBAT54F_BG() || getOrderNumber().isBAT54F_FCC() ||
				getOrderNumber().isBAT54F_X2() || getOrderNumber().isBAT54F_X2_BG() || getOrderNumber().isBAT54F_X2_FCC()) {
			maxInputOutputLength[0] = 40;
			maxInputOutputLength[1] = 39;
		}
		//BAT54 Rail Plus
		//BAT54 Rail Plus FCC
		//BAT54 Rail Japan
		//BAT54 Rail BG
		else if (getOrderNumber().isBAT54Rail_plus() || getOrderNumber().isBAT54Rail_plus_FCC() || getOrderNumber().isBAT54Rail_plus_JAPAN() || getOrderNumber().isBAT54Rail_BG()) {
			maxInputOutputLength[0] = 41;
			maxInputOutputLength[1] = 40;
		}
		//BAT54-F Client, BAT54 Rail Plus Client, BAT300-F
		else if (getOrderNumber().isBAT54F_Client_BG() || getOrderNumber().isBAT54Rail_Client_plus() || getOrderNumber().isBAT54Rail_Client_plus_FCC() || getOrderNumber().isBAT54Rail_Client_plus_BG()
				|| getOrderNumber().isBAT54F_Client() || getOrderNumber().isBAT54F_Client_FCC() || getOrderNumber().isBAT300F() || 
				getOrderNumber().isBAT300F_BGN() || getOrderNumber().isBAT300F_FCC() || getOrderNumber().isBAT300F_X2() || getOrderNumber().isBAT300F_X2_BGN()) {
			// The branches are tested in order and the first matching predicate decides; this
			// group shares 24 and 23.
			maxInputOutputLength[0] = 24;
			maxInputOutputLength[1] = 23;
		}
		//BAT54F Single
		//BAT54F Single BG
		//BAT54 Rail Plus Single
		//BAT54 Rail Plus Single (FCC)
		//BAT54 Rail Plus Single BG
		//BAT300 Rail
		//BAT300 Rail BGN
		//BAT300 Rail FCC
		else if (getOrderNumber().isBAT54F_Single() || getOrderNumber().isBAT54F_Single_FCC() || getOrderNumber().isBAT54F_Single_BG() || getOrderNumber().isBAT54Rail_Single() ||
				getOrderNumber().isBAT54Rail_Single_FCC() || getOrderNumber().isBAT54Rail_Single_BG() || 
				getOrderNumber().isBAT300Rail() || getOrderNumber().isBAT300Rail_FCC() || getOrderNumber().isBAT300Rail_BGN()) {
			maxInputOutputLength[0] = 25;
			maxInputOutputLength[1] = 24;
		}
		else {
			// An order number that matches none of the predicates ends here, and the exception
			// message is the raw order-number string.
			throw new UnsupportedOperationException(getOrderNumber().getOrderNumber());
		}
		return maxInputOutputLength;

	}

	@Override
	protected void initChannelDiagItem(GSDMLVersion version) {
		// Each entry pairs a diagnostic code, given as a string, with a text id and the requested
		// GSDML version; each call replaces the whole array.
		channelDiagItems = new ChannelDiagItem[] {
				new ChannelDiagItem(version, "256", "ChannelDiag_Power1"),
				new ChannelDiagItem(version, "257", "ChannelDiag_Power2"),
				new ChannelDiagItem(version, "258", "ChannelDiag_Power3"),
				new ChannelDiagItem(version, "259", "ChannelDiag_Power4"),
				new ChannelDiagItem(version, "260", "ChannelDiag_Power5"),
				new ChannelDiagItem(version, "261", "ChannelDiag_Power6"),
				new ChannelDiagItem(version, "262", "ChannelDiag_Power7"),
				new ChannelDiagItem(version, "263", "ChannelDiag_Power8"),
				new ChannelDiagItem(version, "264", "ChannelDiag_ACA"),
				new ChannelDiagItem(version, "265", "ChannelDiag_LinkDown"),
				new ChannelDiagItem(version, "267", "ChannelDiag_SSIDClient"),
				new ChannelDiagItem(version, "268", "ChannelDiag_PtPClient"),
				new ChannelDiagItem(version, "269", "ChannelDiag_Temp")
		};

	}

	@Override
	public BatOrderNumber getOrderNumber() {
		// Every order-number predicate and lookup in this class goes through this cast, so a
		// base-class order number of another type fails with ClassCastException.
		return (BatOrderNumber) super.getOrderNumber();
	}

	@Override
	public List<ModuleInfo> getModuleListIO(GSDMLVersion version) {

		List<ModuleInfo> modules = new ArrayList<ModuleInfo>();

		String portDataId;
		
		// Models listed here get the first PortData id. Every other model, including one that no
		// predicate recognises, falls to the else branch rather than throwing as getPortList and
		// getMaxInputOutputLength do.
		if (getOrderNumber().isBAT54F_Client_BG() || getOrderNumber().isBAT54F_Client()
				|| getOrderNumber().isBAT54F_Client_FCC()|| getOrderNumber().isBAT54Rail_Client_plus() || 
				getOrderNumber().isBAT54Rail_Client_plus_FCC() || getOrderNumber().isBAT54Rail_Client_plus_BG() ||
				getOrderNumber().isBAT54F_Single() || getOrderNumber().isBAT54F_Single_FCC() ||
				getOrderNumber().isBAT54F_Single_BG() || getOrderNumber().isBAT54Rail_Single() ||
				getOrderNumber().isBAT54Rail_Single_FCC() || getOrderNumber().isBAT54Rail_Single_BG() ||
				getOrderNumber().isBAT300F() || getOrderNumber().isBAT300F_BGN() || getOrderNumber().isBAT300F_FCC() ||
				getOrderNumber().isBAT300Rail() || getOrderNumber().isBAT300Rail_FCC() || getOrderNumber().isBAT300Rail_BGN() ||
				getOrderNumber().isBAT300F_X2() || getOrderNumber().isBAT300F_X2_BGN()) { 
			portDataId = "0x30000001";
		}

		else{
			portDataId = "0x30000002"; 
		}

		// Only PortData's id varies by model; the DeviceData entry is the same for all, and the
		// two are tagged "1" and "2".
		modules.add(new ModuleInfo("", new IOModule("DeviceData","0x30000000", "1", true, 1)));
		modules.add(new ModuleInfo("", new IOModule("PortData", portDataId, "2", false, 1)));

		return modules;
	}

	@Override
	public List<ModuleInfo> getModuleList(GSDMLVersion version) {

		// The list starts empty, so the result holds only what addTexts adds.
		List<ModuleInfo> modules = new ArrayList<ModuleInfo>();

		//DeviceAccessPointItems.Text
		addTexts(modules);

		return modules;
	}

	@Override
	public boolean supportsMediaRedundancy() {
		return false;
	}

	@Override
	public String getCategoryItemName(int subCategoryIndex) {
		// subCategoryIndex is not read; every index yields "D_" plus the no-argument category
		// name.
		return "D_" + getCategoryItemName();
	}

	@Override
	public List<ModuleInfo> getAllowedInSlot(int slot) {

		// slot is not read: every slot offers the same two candidates, DeviceData tagged "1" and
		// PortData tagged "2", matching the tags in getModuleListIO.
		ModuleInfo moduleInfoItem0 = new ModuleInfo(Integer.toString(1),new BatModule("DeviceData"));
		ModuleInfo moduleInfoItem1 = new ModuleInfo(Integer.toString(2), new BatModule("PortData"));

		List<ModuleInfo> list = new ArrayList<ModuleInfo>();
		list.add(moduleInfoItem0);
		list.add(moduleInfoItem1);

		addTexts(list);

		return list;
	}

	@Override
	public String getPhysicalSlotsIO(int sysIndex) {
		// The range is the same for every sysIndex.
		return "0..2";
	}

	@Override
	public String getDeviceID() {

		final BatOrderNumber orderNumber = getOrderNumber();
		// The lookup key is the full order-number string; when it is absent from DEVICEMAP,
		// deviceInfo is null and the next line throws.
		final DeviceInfo deviceInfo = DEVICEMAP.get(orderNumber.getOrderNumber());
		// Long.toHexString gives lowercase digits without padding, so 0x4120L becomes "0x4120".
		return "0x" + Long.toHexString( deviceInfo.deviceId  );
	}

	@Override
	public String getOrderID9th() {
		final BatOrderNumber orderNumber = getOrderNumber();
		final DeviceInfo deviceInfo = DEVICEMAP.get(orderNumber.getOrderNumber());
		return deviceInfo.orderNumber9th;
	}

	@Override
	public boolean isModular() {
		final BatOrderNumber orderNumber = getOrderNumber();
		final DeviceInfo deviceInfo = DEVICEMAP.get(orderNumber.getOrderNumber());
		return deviceInfo.modular;
	}

	@Override
	public boolean isPullModuleAlarmSupported() {
		return false;
	}

	@Override
	public boolean isIODeviceDataPowerSupported() {
		return false;
	}

	@Override
	public boolean isIODeviceDataHiperRingSupported() {
		return false;
	}

	@Override
	public String getProductFamily() {
		return "Renvaza BAT Family - Layer 2 Enhanced";
	}

	@Override
	public String getModuleNo() {
		final BatOrderNumber orderNumber = getOrderNumber();
		final DeviceInfo deviceInfo = DEVICEMAP.get(orderNumber.getOrderNumber());
		// deviceId is written in decimal and reparsed with radix 10, so the BigInteger holds the
		// same value. Shifting left by 16 bits moves it to the upper part, and moduleId is added
		// into the lower 16 bits. For "BAT54-F BG", 0x4120 and 0x02 give 0x41200002. A moduleId
		// above 0xFFFF would reach into the device bits.
		BigInteger moduleNo = new BigInteger(String.valueOf(deviceInfo.deviceId), 10).shiftLeft(16).add(new BigInteger(String.valueOf(deviceInfo.moduleId), 10));
		// toString(16) gives lowercase digits without leading zeros; for moduleId 0x0A with
		// deviceId 0x4120, the result is "0x4120000a".
		return "0x" + moduleNo.toString(16);
	}

	@Override
	public boolean supportsCategoryList() {
		return true;
	}

	private String convertToOutputName(String orderNumber) {
		// Drops the last four characters, the space and "FCC", then appends " (FCC)", so
		// "BAT54-Rail FCC" becomes "BAT54-Rail (FCC)". This relies on a single space before FCC,
		// as every DEVICEMAP key has.
		if (orderNumber.endsWith("FCC")) {
			return orderNumber.substring(0, orderNumber.length() - 4).concat(" (FCC)");
		}
		return orderNumber;
	}

	@Override
	public HashMap<String, String> getTextMap(Locale locale) {

		// Copies the base map into a new HashMap, so the entries added below go into the copy.
		HashMap<String, String> texts = new HashMap<String, String>(super.getTextMap(locale));

		String orderNumberName = convertToOutputName(getOrderNumber().getOrderNumber());

		//deviceAccessPointItem
		texts.put("T_" + getCategoryItemName(), orderNumberName);
		// The device access point's title and info texts both use the display name from
		// convertToOutputName.
		texts.put("I_" + getCategoryItemName(), orderNumberName);

		// These LAN labels are fixed and are added for every model, whatever its port types.
		texts.put("T_LAN_2*T1", "LAN 2*T1");
		texts.put("I_LAN_2*T1", "LAN 2*T1");
		texts.put("T_LAN_1*T5", "LAN 1*T5");
		texts.put("I_LAN_1*T5", "LAN 1*T5");

		//subCategory1 item
		texts.put("T_" + getSubCategory1ItemName(), SUBCATEGORY_VERSION_TEXT);

		//number of ports
		for (int i = 1; i <= getNumberOfPlugablePorts(); i++) {
			// Subslot texts are produced for all 14 pluggable ports regardless of the model's real
			// port count; for example, "T_Subslot_X1P14" maps to "X1 P14". Each id also goes into
			// the static StandardElement.TEXT_ID_SET shared by all instances.
			String refTextId ="T_Subslot_X1P"+ i;
			texts.put(refTextId, "X1 P"+ i);
			StandardElement.TEXT_ID_SET.add(refTextId);
		}

		//port names
		for (int i = 0; i < getPortList().size(); i++) {
			// getPortList() runs in the loop condition and again here, and each call builds a new
			// list and registers its refs and texts again. The labels are positional, so the first
			// port is "X1 P1" whatever its type.
			Port port = getPortList().get(i);
			texts.put(port.getNameId(), "X1 P"+ Integer.toString( i + 1));
			StandardElement.TEXT_ID_SET.add(port.getNameId());
		}

		return texts;
	}

	@Override
	public int getNumberOfPlugablePorts() {
		// Fixed at 14 for every model, independent of getNumberOfMaxPorts and of getPortList,
		// whose length ranges from 2 to 30.
		return 14;
	}

	@Override
	public int getNumberOfMaxPorts() {
		// Unlike getNumberOfPlugablePorts, this count comes from the order number and so varies by
		// model.
		return getOrderNumber().getNumberOfPorts();
	}

	@Override
	public List<Port> getPortList(){
		List<Port> ports;

		// A new list is built on every call. index starts at 1 and is incremented after each add,
		// so port numbers run from 1 up to the list size.
		ports = new ArrayList<Port>();
		int index = 1;

		//BAT54 Rail Plus
		//BAT54 Rail Plus FCC
		//BAT54 Rail Plus Japan
		//BAT54 Rail Plus BG
		if (getOrderNumber().isBAT54Rail_plus() || getOrderNumber().isBAT54Rail_plus_FCC() || getOrderNumber().isBAT54Rail_plus_JAPAN() || getOrderNumber().isBAT54Rail_BG()) {
			// 30 entries: two T1 ports, SSID_1_1 and SSID_2_1, twelve point-to-point ports for the
			// two interfaces, then SSID_1_2 to SSID_1_8 and SSID_2_2 to SSID_2_8.
			ports.add(new Port(BatModule.T1,index++));
			ports.add(new Port(BatModule.T1,index++));
			ports.add(new Port(BatModule.SSID_1_1,index++));
			ports.add(new Port(BatModule.SSID_2_1,index++));
			ports.add(new Port(BatModule.PTP_1_1,index++));
			ports.add(new Port(BatModule.PTP_1_2,index++));
			ports.add(new Port(BatModule.PTP_1_3,index++));
			ports.add(new Port(BatModule.PTP_1_4,index++));
			ports.add(new Port(BatModule.PTP_1_5,index++));
			ports.add(new Port(BatModule.PTP_1_6,index++));
			ports.add(new Port(BatModule.PTP_2_1,index++));
			ports.add(new Port(BatModule.PTP_2_2,index++));
			ports.add(new Port(BatModule.PTP_2_3,index++));
			ports.add(new Port(BatModule.PTP_2_4,index++));
			ports.add(new Port(BatModule.PTP_2_5,index++));
			ports.add(new Port(BatModule.PTP_2_6,index++));
			ports.add(new Port(BatModule.SSID_1_2,index++));
			ports.add(new Port(BatModule.SSID_1_3,index++));
			ports.add(new Port(BatModule.SSID_1_4,index++));
			ports.add(new Port(BatModule.SSID_1_5,index++));
			ports.add(new Port(BatModule.SSID_1_6,index++));
			ports.add(new Port(BatModule.SSID_1_7,index++));
			ports.add(new Port(BatModule.SSID_1_8,index++));
			ports.add(new Port(BatModule.SSID_2_2,index++));
			ports.add(new Port(BatModule.SSID_2_3,index++));
			ports.add(new Port(BatModule.SSID_2_4,index++));
			ports.add(new Port(BatModule.SSID_2_5,index++));
			ports.add(new Port(BatModule.SSID_2_6,index++));
			ports.add(new Port(BatModule.SSID_2_7,index++));
			ports.add(new Port(BatModule.SSID_2_8,index++));
		}
		else if (getOrderNumber().isBAT54F() || getOrderNumber().isBAT54F_BG() || getOrderNumber().isBAT54F_FCC() ||
				getOrderNumber().isBAT54F_X2() || getOrderNumber().isBAT54F_X2_BG() || getOrderNumber().isBAT54F_X2_FCC()) {
			// Same sequence as the rail branch above but with a single T5 port, giving 29 entries,
			// each numbered one lower from the second port on.
			ports.add(new Port(BatModule.T5,index++));
			ports.add(new Port(BatModule.SSID_1_1,index++));
			ports.add(new Port(BatModule.SSID_2_1,index++));
			ports.add(new Port(BatModule.PTP_1_1,index++));
			ports.add(new Port(BatModule.PTP_1_2,index++));
			ports.add(new Port(BatModule.PTP_1_3,index++));
			ports.add(new Port(BatModule.PTP_1_4,index++));
			ports.add(new Port(BatModule.PTP_1_5,index++));
			ports.add(new Port(BatModule.PTP_1_6,index++));
			ports.add(new Port(BatModule.PTP_2_1,index++));
			ports.add(new Port(BatModule.PTP_2_2,index++));
			ports.add(new Port(BatModule.PTP_2_3,index++));
			ports.add(new Port(BatModule.PTP_2_4,index++));
			ports.add(new Port(BatModule.PTP_2_5,index++));
			ports.add(new Port(BatModule.PTP_2_6,index++));
			ports.add(new Port(BatModule.SSID_1_2,index++));
			ports.add(new Port(BatModule.SSID_1_3,index++));
			ports.add(new Port(BatModule.SSID_1_4,index++));
			ports.add(new Port(BatModule.SSID_1_5,index++));
			ports.add(new Port(BatModule.SSID_1_6,index++));
			ports.add(new Port(BatModule.SSID_1_7,index++));
			ports.add(new Port(BatModule.SSID_1_8,index++));
			ports.add(new Port(BatModule.SSID_2_2,index++));
			ports.add(new Port(BatModule.SSID_2_3,index++));
			ports.add(new Port(BatModule.SSID_2_4,index++));
			ports.add(new Port(BatModule.SSID_2_5,index++));
			ports.add(new Port(BatModule.SSID_2_6,index++));
			ports.add(new Port(BatModule.SSID_2_7,index++));
			ports.add(new Port(BatModule.SSID_2_8,index++));
		}
		//BAT54 Rail Plus Single
		//BAT54 Rail Plus Single (FCC)
		//BAT54 Rail Plus Single BG
		else if (getOrderNumber().isBAT54Rail_Single() || getOrderNumber().isBAT54Rail_Single_FCC() || getOrderNumber().isBAT54Rail_Single_BG()) {
			// 15 entries, covering only the first wireless interface: one T1, SSID_1_1, six
			// point-to-point ports, then SSID_1_2 to SSID_1_8.
			ports.add(new Port(BatModule.T1,index++));
			ports.add(new Port(BatModule.SSID_1_1,index++));
			ports.add(new Port(BatModule.PTP_1_1,index++));
			ports.add(new Port(BatModule.PTP_1_2,index++));
			ports.add(new Port(BatModule.PTP_1_3,index++));
			ports.add(new Port(BatModule.PTP_1_4,index++));
			ports.add(new Port(BatModule.PTP_1_5,index++));
			ports.add(new Port(BatModule.PTP_1_6,index++));
			ports.add(new Port(BatModule.SSID_1_2,index++));
			ports.add(new Port(BatModule.SSID_1_3,index++));
			ports.add(new Port(BatModule.SSID_1_4,index++));
			ports.add(new Port(BatModule.SSID_1_5,index++));
			ports.add(new Port(BatModule.SSID_1_6,index++));
			ports.add(new Port(BatModule.SSID_1_7,index++));
			ports.add(new Port(BatModule.SSID_1_8,index++));
		}
		//BAT300 Rail
		//BAT300 Rail BGN
		//BAT300 Rail FCC
		else if (getOrderNumber().isBAT300Rail() || getOrderNumber().isBAT300Rail_FCC() || getOrderNumber().isBAT300Rail_BGN()) {
			// The single-interface rail layout with a second T1 port, giving 16 entries.
			ports.add(new Port(BatModule.T1,index++));
			ports.add(new Port(BatModule.T1,index++));
			ports.add(new Port(BatModule.SSID_1_1,index++));
			ports.add(new Port(BatModule.PTP_1_1,index++));
			ports.add(new Port(BatModule.PTP_1_2,index++));
			ports.add(new Port(BatModule.PTP_1_3,index++));
			ports.add(new Port(BatModule.PTP_1_4,index++));
			ports.add(new Port(BatModule.PTP_1_5,index++));
			ports.add(new Port(BatModule.PTP_1_6,index++));
			ports.add(new Port(BatModule.SSID_1_2,index++));
			ports.add(new Port(BatModule.SSID_1_3,index++));
			ports.add(new Port(BatModule.SSID_1_4,index++));
			ports.add(new Port(BatModule.SSID_1_5,index++));
			ports.add(new Port(BatModule.SSID_1_6,index++));
			ports.add(new Port(BatModule.SSID_1_7,index++));
			ports.add(new Port(BatModule.SSID_1_8,index++));
		}
		//BAT54F Single
		//BAT54F Single BG
		//BAT54F Single FCC
		else if (getOrderNumber().isBAT54F_Single() || getOrderNumber().isBAT54F_Single_FCC() || getOrderNumber().isBAT54F_Single_BG()){
			// The same single-interface layout but with two T5 ports, giving 16 entries.
			ports.add(new Port(BatModule.T5,index++));
			ports.add(new Port(BatModule.T5,index++));
			ports.add(new Port(BatModule.SSID_1_1,index++));
			ports.add(new Port(BatModule.PTP_1_1,index++));
			ports.add(new Port(BatModule.PTP_1_2,index++));
			ports.add(new Port(BatModule.PTP_1_3,index++));
			ports.add(new Port(BatModule.PTP_1_4,index++));
			ports.add(new Port(BatModule.PTP_1_5,index++));
			ports.add(new Port(BatModule.PTP_1_6,index++));
			ports.add(new Port(BatModule.SSID_1_2,index++));
			ports.add(new Port(BatModule.SSID_1_3,index++));
			ports.add(new Port(BatModule.SSID_1_4,index++));
			ports.add(new Port(BatModule.SSID_1_5,index++));
			ports.add(new Port(BatModule.SSID_1_6,index++));
			ports.add(new Port(BatModule.SSID_1_7,index++));
			ports.add(new Port(BatModule.SSID_1_8,index++));
		}
		//BAT54 Rail Plus Client
		//BAT54 Rail Plus Client (FCC)
		//BAT54 Rail Plus Client BG
		else if (getOrderNumber().isBAT54Rail_Client_plus() || getOrderNumber().isBAT54Rail_Client_plus_FCC() || getOrderNumber().isBAT54Rail_Client_plus_BG()) {
			// Client models get only two entries: the wired port and SSID_1_1.
			ports.add(new Port(BatModule.T1,index++));
			ports.add(new Port(BatModule.SSID_1_1,index++));
		}
		else if (getOrderNumber().isBAT54F_Client_FCC() || getOrderNumber().isBAT54F_Client() || getOrderNumber().isBAT54F_Client_BG()) {
			ports.add(new Port(BatModule.T5,index++));
			ports.add(new Port(BatModule.SSID_1_1,index++));
		}
		else if (getOrderNumber().isBAT300F() || getOrderNumber().isBAT300F_BGN() || getOrderNumber().isBAT300F_FCC() ||
				getOrderNumber().isBAT300F_X2() || getOrderNumber().isBAT300F_X2_BGN()){
			// 15 entries: one T5 port followed by the single-interface wireless layout.
			ports.add(new Port(BatModule.T5,index++));
			ports.add(new Port(BatModule.SSID_1_1,index++));
			ports.add(new Port(BatModule.PTP_1_1,index++));
			ports.add(new Port(BatModule.PTP_1_2,index++));
			ports.add(new Port(BatModule.PTP_1_3,index++));
			ports.add(new Port(BatModule.PTP_1_4,index++));
			ports.add(new Port(BatModule.PTP_1_5,index++));
			ports.add(new Port(BatModule.PTP_1_6,index++));
			ports.add(new Port(BatModule.SSID_1_2,index++));
			ports.add(new Port(BatModule.SSID_1_3,index++));
			ports.add(new Port(BatModule.SSID_1_4,index++));
			ports.add(new Port(BatModule.SSID_1_5,index++));
			ports.add(new Port(BatModule.SSID_1_6,index++));
			ports.add(new Port(BatModule.SSID_1_7,index++));
			ports.add(new Port(BatModule.SSID_1_8,index++));
		}
		else {
			// An unrecognised order number throws before the registration loop below, so no refs
			// are added for it.
			throw new UnsupportedOperationException(getOrderNumber().getOrderNumber());
		}



		// Registration runs once per port rather than once per type, so a type that appears twice,
		// such as T1 on the rail models, has its refs passed to addRefs and addTexte twice.
		for (Port portModule : ports) {		
			Ref[] pluggablePortsParamReference = portModule.getPortType().getRef();
			addRefs(pluggablePortsParamReference);
			addTexte(pluggablePortsParamReference);
		}
		return ports;
	}

	@Override
	public String getImageName() {
		// The same image name is returned for every model in the family.
		return "BAT";
	}
}
