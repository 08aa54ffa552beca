/*
 * Describes one device for GSDML generation. A static factory maps a product order number to a
 * cached device subclass, and the instance derives from that order number its file and category
 * names, text maps, reference tables, data items and channel diagnostic items. Reference tables,
 * data items and diagnostic items are built on first request and kept in instance fields; building
 * a reference table also registers its names in the shared ValueList.IDS collection. Subclasses
 * override the default hooks here (modularity, slot and port counts, module lists), and those
 * hooks feed the I/O length and data-item calculations.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.ProductOrderNumber;
import com.renvaza.profinet.ChannelDiagItem;
import com.renvaza.profinet.DataItem;
import com.renvaza.profinet.GSDMLVersion;
import com.renvaza.profinet.Ref;
import com.renvaza.profinet.StandardElement;
import com.renvaza.profinet.ValueList;
import com.renvaza.profinet.module.HmModule;
import com.renvaza.profinet.module.IOModuleList;
import com.renvaza.profinet.module.Port;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Basisklasse fuer alle Profinet Devices
 */
public abstract class Device {

    /**
     * Selects which of the three lazily built reference tables getReference returns.
     */
    public enum Reference {
        portReference,
        paramReference,
        statusReference
    }

    /**
     * The order number is assigned only in create, so this and every other order-number accessor
     * throws NullPointerException on an instance that did not come from create.
     */
    public String getOrderID9th() {
        return getOrderNumber().getOrderID9th();
    }

    /**
     * True for the six product-line checks listed here; other lines that create still accepts
     * return false.
     */
    public boolean is9erOrderNumberRequired() {
        return getOrderNumber().isPowermice() ||
                getOrderNumber().isMACH() ||
                getOrderNumber().isMACH100() ||
                getOrderNumber().isMACH100GE() ||
                getOrderNumber().isBat() ||
                getOrderNumber().isOctopus();
    }



    /**
     * Empties the shared cache so the next create call builds a fresh instance; instances already
     * handed out keep their lazily built state.
     */
    public static void clearCache() {
        orderNumberDAP2Device.clear();
    }

    /**
     * Post-increment gives the eight entries indices 0 to 7 in array order; the four PortParams
     * entries pass true for the boolean flag and the four PortStatus entries pass false.
     */
    protected void initPortReference() {
        String PortParams = "PortParams_";
        String PortStatus = "PortStatus_";
        int const_index = 0;
        portReference = new Ref[]{
                new Ref("0 1", "1", PortParams + "Alarms", true, "0x01", const_index++),
                new Ref("0 1", "1", PortParams + "AlarmLink", true, "0x01", const_index++),
                new Ref("0 1", "0", PortParams + "AlarmRate", true, "0x00", const_index++),
                new Ref("0 1 2", "2", PortParams + "AdminState", true, "0x02", const_index++),
                new Ref("0 1 2", "0", PortStatus + "Link", false, "0x00", const_index++),
                new Ref("0 1 2 3 4 5", "0", PortStatus + "Rate", false, "0x00", const_index++),
                new Ref("0 1 2", "0", PortStatus + "Duplex", false, "0x00", const_index++),
                new Ref("0 1 2", "0", PortStatus + "AutoNeg", false, "0x00", const_index++)
        };
        addRefs(portReference);
    }

    /**
     * Joins each entry's constV with commas and no trailing comma, so three entries with constants
     * a, b and c give "a,b,c"; the do-while reads the first element before checking the length, so
     * an empty table throws ArrayIndexOutOfBoundsException.
     */
    public String getRefernceConst(Reference ref) {
        Ref[] rRef = getReference(ref);
        String s = "";
        int i = 0;
        do {
            s += rRef[i].constV;
            i++;
            if (i != rRef.length) {
                s += ",";
            }
        } while (i < rRef.length);
        return s;
    }

    /**
     * Each table is built on its first request and reused afterwards; since the init methods are
     * protected, a subclass override decides the table's content.
     */
    public final Ref[] getReference(Reference rtype) {
        if (rtype == Reference.portReference) {
            // lazy initialization
            if (portReference == null) {
                initPortReference();
            }
            return portReference;
        } else if (rtype == Reference.paramReference) {
            // lazy initialization
            if (paramReference == null) {
                initParamReference();
            }
            return paramReference;
        } else if (rtype == Reference.statusReference) {
            // lazy initialization
            if (statusReference == null) {
                initStatusReference();
            }
            return statusReference;
        }
        // Reached only for a null argument, because every enum constant is handled above.
        throw new IllegalArgumentException();
    }

    /**
     * Both flags of the DevParams_Module entry follow isModular, so on a non-modular device they
     * are false while the other three entries pass true.
     */
    protected void initParamReference() {
        int const_index = 0;
        paramReference = new Ref[]{
                new Ref("0 1", "0", "DevParams_Status", true, true, "0x00", const_index++),
                new Ref("0 1", "0", "DevParams_Power", true, true, "0x00", const_index++),
                new Ref("0 1", "0", "DevParams_ACA", true, true, "0x00", const_index++),
                new Ref("0 1", "1", "DevParams_Module", isModular(), isModular(), "0x01", const_index++)};
        addRefs(paramReference);
    }

    /**
     * Eighteen status entries get indices 0 to 17 in declared order, each with allowed values "0 1
     * 2".
     */
    protected void initStatusReference() {
        int const_index = 0;
        statusReference = new Ref[]{
                new Ref("DevStatus_Overall", const_index++, "0 1 2", false),
                new Ref("DevStatus_Power1", const_index++, "0 1 2", false),
                new Ref("DevStatus_Power2", const_index++, "0 1 2", false),
                new Ref("DevStatus_Power3", const_index++, "0 1 2", false),
                new Ref("DevStatus_Power4", const_index++, "0 1 2", false),
                new Ref("DevStatus_Power5", const_index++, "0 1 2", false),
                new Ref("DevStatus_Power6", const_index++, "0 1 2", false),
                new Ref("DevStatus_Power7", const_index++, "0 1 2", false),
                new Ref("DevStatus_Power8", const_index++, "0 1 2", false),
                new Ref("DevStatus_Contact1", const_index++, "0 1 2", false),
                new Ref("DevStatus_Contact2", const_index++, "0 1 2", false),
                new Ref("DevStatus_Temp", const_index++, "0 1 2", false),
                new Ref("DevStatus_Fan", const_index++, "0 1 2", false),
                new Ref("DevStatus_Module", const_index++, "0 1 2", false),
                new Ref("DevStatus_ACA", const_index++, "0 1 2", false),
                new Ref("DevStatus_HiperRing", const_index++, "0 1 2", false),
                new Ref("DevStatus_RingCoupling", const_index++, "0 1 2", false),
                new Ref("DevStatus_Connection", const_index++, "0 1 2", false)
        };
        addRefs(statusReference);
    }



    public String getSWVersion() {
        return SW_VERSION;
    }

    public boolean isPullModuleAlarmSupported() {
        return isModular();
    }

    /**
     * Default false; a subclass returning true also enables pull-module alarms, switches
     * getMaxInputOutputLength to the slot-based size and sets both flags on the DevParams_Module
     * parameter.
     */
    public boolean isModular() {
        return false;
    }

    public boolean isBoundarySupported() {
        return true;
    }

    /* Maximale Ein-/Ausgabelaenge in Bytes: {Eingang, Ausgang} */
    public int[] getMaxInputOutputLength(int DeviceNr) {
        // Example, non-modular with 8 ports and the default of 0 max ports: input 2 + 8 + 0 + 6 =
        // 16, output 2 + 8 + 0 + 3 = 13; modular with 4 ports per module, 3 slots and 20 max
        // ports: base 2 + 4*3 + 3 = 17, port bytes 3, so input 26 and output 23.
        int AnzPorts = getOrderNumber().getNumberOfPorts();
        int inSize = PROFINET_HEADER_AND_MRP_LEN;
        int outSize = PROFINET_HEADER_AND_MRP_LEN;
        if (isModular()) {
            inSize += (getMaxPortPerModule() * getNumberOfSlots(DeviceNr) + getNumberOfSlots(DeviceNr));
            outSize += (getMaxPortPerModule() * getNumberOfSlots(DeviceNr) + getNumberOfSlots(DeviceNr));
        } else {
            inSize += AnzPorts;
            outSize += AnzPorts;
        }
        // One byte per eight ports, rounded up, for the port bitmap that both directions carry.
        int optSize = getRequiredBytesForPort(getNumberOfMaxPorts());
        return new int[]{inSize + (optSize + GSDML_GOOSE_IN), outSize + (optSize + GSDML_GOOSE_OUT)};
    }

    private static final int GSDML_GOOSE_IN = 6;
    private static final int GSDML_GOOSE_OUT = 3;
    private static final int PROFINET_HEADER_AND_MRP_LEN = 2;

    /**
     * Spaces in the order number become underscores; unless getFilenameSWVersion is overridden the
     * name ends "-V80-" plus the suffix and ".xml".
     */
    public String getFilename(GSDMLVersion version, String suffix) {
        return "GSDML-V" + version.getAsString() + "-Renvaza-" + getOrderNumber().getOrderNumber().replaceAll(" ", "_") + "-" + getFilenameSWVersion() + "-" + suffix + ".xml";
    }

    protected String getFilenameSWVersion() {
        return FILENAME_SW_VERSION;
    }

    /**
     * Plus signs, spaces and underscores become hyphens, then trailing hyphens are stripped one by
     * one: "AB 12+" becomes "AB-12-" and then "AB-12"; leading hyphens stay.
     */
    public String getDNSCompatibleName() {
        String dev_name = (orderNumber.getOrderNumber().replaceAll("[+ _]", "-"));
        while (dev_name.endsWith("-")) {
            dev_name = dev_name.substring(0, dev_name.length() - 1);
        }
        return dev_name;
    }

    /**
     * Plus signs, spaces and hyphens become underscores, so "AB-12 C" yields "AB_12_C".
     */
    public String getCategoryItemName() {
        return (orderNumber.getOrderNumber().replaceAll("[+ -]", "_"));
    }

    public String getSubCategory1ItemName() {
        return (SUBCATEGORY_VERSION_NAME); // SubCategory1
    }

    /**
     * Only dap 2 adds the suffix: "AB_12" gives "D_22_AB_12_DAP2", any other value gives
     * "D_22_AB_12".
     */
    public String getCategoryItemName(int dap) {
        String name = "";
        if (dap == 2) {
            name = "_DAP2";
        }
        return "D_22_" + getCategoryItemName() + name; // Category items
    }

    public abstract String getProductFamily();

    public String getVendorName() {
        return VENDOR_NAME;
    }

    public String getVendorID() {
        return VENDOR_ID;
    }

    public abstract String getDeviceID();

    public abstract String getModuleNo();

    public String getDeviceDetails() {
        return getDNSCompatibleName();    // OrderNumber-Repraesentation
    }

    /**
     * Bundle texts go in first so the device keys override them; the later pair of puts replaces
     * the values from getTextDAP1 and getInfoTextDAP1, so the map holds the DNS-compatible name
     * for both keys, although both methods are still called.
     */
    public HashMap<String, String> getTextMap(Locale l) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.putAll(getTextMap(ResourceBundle.getBundle("com.renvaza.profinet.gsdml-texte", l)));
        map.put("T_" + getCategoryItemName(), getTextDAP1());
        map.put("I_" + getCategoryItemName(), getInfoTextDAP1(l));
        map.put("T_" + getCategoryItemName(), getDNSCompatibleName());
        map.put("I_" + getCategoryItemName(), getDNSCompatibleName());
        return map;
    }

    /**
     * Called by each reference init method, so the shared ValueList.IDS collection accumulates
     * names from every device whose tables get built.
     */
    protected void addRefs(Ref[] refs) {
        for (Ref r : refs) {
            ValueList.IDS.add(r.getReferenceName());
        }
    }

    /**
     * Registers a T_ and an I_ text id per module name in the shared StandardElement.TEXT_ID_SET.
     */
    protected void addTexts(List<ModuleInfo> list) {
        for (ModuleInfo mInfo : list) {
            StandardElement.TEXT_ID_SET.add("T_" + mInfo.module.getName());
            StandardElement.TEXT_ID_SET.add("I_" + mInfo.module.getName());
        }
    }

    protected void addTexte(Ref[] refs) {
        for (Ref r : refs) {
            StandardElement.TEXT_ID_SET.add(r.getTextId());
        }
    }

    /**
     * ResourceBundle.getKeys also yields keys inherited from parent bundles, so fallback-locale
     * texts are copied too.
     */
    protected HashMap<String, String> getTextMap(ResourceBundle b) {
        HashMap<String, String> textMap = new HashMap<String, String>();
        for (Enumeration<String> e = b.getKeys(); e.hasMoreElements(); ) {
            String key = (e.nextElement()).toString();
            String value = b.getString(key);
            textMap.put(key, value);
        }
        return textMap;
    }

    public abstract String getImageName();

    /**
     * @return name of the device bitmap among the program's resources
     */
    public String getFileSystemImageName() {
        return getImageName();
    }

    /**
     * Pairs a module with an optional slot string and two flags, categoryRef defaulting to false
     * and withID to true.
     */
    public static class ModuleInfo {
        private String slot;
        public HmModule module;
        public boolean categoryRef = false;
        public boolean withID = true;

        ModuleInfo(HmModule module) {
            this.module = module;
        }

        ModuleInfo(String slot, HmModule module) {
            this.slot = slot;
            this.module = module;
        }

        ModuleInfo(String slot, HmModule module, boolean categoryRef) {
            this.slot = slot;
            this.module = module;
            this.categoryRef = categoryRef;
        }

        ModuleInfo(String slot, HmModule module, boolean categoryRef, boolean withID) {
            this.slot = slot;
            this.module = module;
            this.categoryRef = categoryRef;
            this.withID = withID;
        }

        /**
         * Equality compares module IDs only, ignoring slot and flags; a null or non-ModuleInfo
         * argument throws instead of returning false.
         */
        public boolean equals(Object rhs) {
            return ((ModuleInfo) rhs).module.getID().equals(module.getID());
        }

        public String getSlot() {
            return slot;
        }
    }

    /**
     * Cached by order-number string, so a second call with an equal string returns the same
     * instance even for a different ProductOrderNumber object; checks run in order and the first
     * matching one picks the class, and an unmatched number throws without caching anything.
     */
    public static Device create(ProductOrderNumber orderNumber) {
        Device device = orderNumberDAP2Device.get(orderNumber.getOrderNumber());
        if (device == null) {
            if (orderNumber.isBat()) {
                device = new Bat();
            } else if (orderNumber.isMACH()) {
                device = new MACH();
            } else if (orderNumber.isMACH100()) {
                device = new MACH100();
            } else if (orderNumber.isMACH100GE()) {
                device = new MACH100GE();
            } else if (orderNumber.isMAR()) {
                device = new MAR();
            } else if (orderNumber.isMARGE()) {
                device = new MARGE();
            } else if (orderNumber.isRS_RUGGED()) {
                device = new RSRugged();
            } else if (orderNumber.isOctopus()) {
                device = new Octopus();
            } else if (orderNumber.isMICE()) {
                device = new Mice();
            } else if (orderNumber.isPowermice()) {
                device = new Powermice();
            } else if (orderNumber.isRail()) {
                device = new OpenRail();
            } else if (orderNumber.isOctopusOS()) {
                device = new OctopusOS();
            } else {
                throw new IllegalArgumentException("cannt create a device for: " + orderNumber.getOrderNumber());
            }
            // The field is private, so this is the one place it is set.
            device.orderNumber = orderNumber;
            orderNumberDAP2Device.put(orderNumber.getOrderNumber(), device);
        }
        return (device);
    }


    // Return the number of ports for a module
    public int getPortCount(HmModule m) {
        return m.getPortCount();
    }

    public List<Port> getPortList() {
        return new ArrayList<Port>();
    }

    public List<Port> getPortforModuleList() {
        return new ArrayList<Port>();
    }

    /**
     * devNumber is ignored; the field itself is returned, so changes by callers alter it, and a
     * null field yields a fresh empty list.
     */
    public List<ModuleInfo> getAllowedInSlot(int devNumber) {
        return getList(allowedInSlot);
    }

    protected List<ModuleInfo> allowedInSlot = new ArrayList<ModuleInfo>();

    /**
     * With 8 ports the result is "0..8"; the overloads below ignore their argument and return the
     * same range.
     */
    public String getPhysicalSlots() {
        return "0.." + orderNumber.getNumberOfPorts();
    }

    public String getPhysicalSlots(int val) {
        return "0.." + orderNumber.getNumberOfPorts();
    }

    public String getPhysicalSlotsIO(int val) {
        return "0.." + orderNumber.getNumberOfPorts();
    }

    /**
     * These zero defaults mean a device that overrides none of them gets no port-bitmap bytes and
     * no data items.
     */
    public int getNumberOfSlots(int DevId) {
        return 0;
    }

    public int getMaxPortPerModule() {
        return 0;
    }

    public int getNumberOfMaxPorts() {
        return 0;
    }

    public int getNumberOfPlugablePorts() {
        return 0;
    }


    public List<ModuleInfo> getFixedInSlot(boolean IO, int devNumber) {
        return new ArrayList<ModuleInfo>();
    }

    public List<ModuleInfo> getModuleList(GSDMLVersion version) {
        return new ArrayList<ModuleInfo>();
    }

    /**
     * Always two entries, device and port, with empty slot strings; version is not used.
     */
    public List<ModuleInfo> getModuleListIO(GSDMLVersion version) {
        List<ModuleInfo> list = new ArrayList<ModuleInfo>();
        list.add(new ModuleInfo("", IOModuleList.IO_DEVICE));
        list.add(new ModuleInfo("", IOModuleList.IO_PORT));
        return list;
    }

    private List<ModuleInfo> getList(List<ModuleInfo> list) {
        if (list == null) {
            return new ArrayList<ModuleInfo>();
        }
        return list;
    }

    public ProductOrderNumber getOrderNumber() {
        return orderNumber;
    }

    public boolean supportsCategoryList() {
        return false;
    }

    public boolean supportsMediaRedundancy() {
        return true;
    }

    public boolean supportsTwoDAPs() {
        return false;
    }


    /**
     * Ceiling division by eight: 9 ports give 1 + 1 = 2 bytes, 16 give 2, 0 give 0.
     */
    private static int getRequiredBytesForPort(int n) {
        int i = n / 8;
        if ((n % 8) != 0) {
            i++;
        }
        return i;
    }


    /**
     * Built once from getNumberOfMaxPorts; later changes to that count do not rebuild the array.
     */
    public DataItem[] getDataItems() {
        // lazy initialization
        if (dataItems == null) {
            initDataItems();
        }
        return dataItems;
    }

    private ProductOrderNumber orderNumber;

    private static final String VENDOR_NAME = "Renvaza Automation and Control GmbH";
    private static final String FILENAME_SW_VERSION = "V80";
    private static final String SW_VERSION = "08.0.00";
    private static final String SUBCATEGORY_VERSION_NAME = "V8_0";
    private static final String VENDOR_ID = "0x0130";

    /**
     * Static and shared by all instances and threads; Hashtable synchronizes each call, but
     * create's lookup and insert are separate calls.
     */
    private static Hashtable<String, Device> orderNumberDAP2Device = new Hashtable<String, Device>();

    protected Ref[] portReference;
    protected Ref[] paramReference;
    protected Ref[] statusReference;
    protected DataItem[] dataItems;
    protected ChannelDiagItem[] channelDiagItems;

    /**
     * One "DataLink" item per bitmap byte, so 20 max ports give 3 items.
     */
    protected void initDataItems() {
        List<DataItem> list = new ArrayList<DataItem>();
        int bytesRequired = getRequiredBytesForPort(getNumberOfMaxPorts());
        for (int i = 0; i < bytesRequired; ++i) {
            list.add(new DataItem("DataLink"));
        }
        dataItems = list.toArray(new DataItem[0]);
    }

    /**
     * The version is used only on the first call; later calls return the cached array even when
     * given a different version.
     */
    public ChannelDiagItem[] getChannelDiagItem(GSDMLVersion version) {
        // lazy initialization
        if (channelDiagItems == null) {
            initChannelDiagItem(version);
        }
        return channelDiagItems;
    }

    /**
     * Eleven items with consecutive codes 256 to 266.
     */
    protected void initChannelDiagItem(GSDMLVersion version) {
        channelDiagItems = new ChannelDiagItem[]{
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
                new ChannelDiagItem(version, "266", "ChannelDiag_UpperLimit")
        };
    }


    protected String getTextDAP1() {
        return orderNumber.getOrderNumber();
    }

    /**
     * Default info text is the raw order number; the locale is not used.
     */
    protected String getInfoTextDAP1(@SuppressWarnings("unused") Locale locale) {
        return orderNumber.getOrderNumber();
    }


    /**
     * Formats the bundle pattern for portType with number as argument 0, so a pattern "Port {0}"
     * with 3 gives "Port 3"; the T_ and I_ keys get the raw pattern and the two numbered keys the
     * formatted text, and a missing key throws MissingResourceException.
     */
    protected HashMap<String, String> getPortText(String portType, Locale l, Integer number) {
        HashMap<String, String> map = new HashMap<String, String>();
        ResourceBundle b = ResourceBundle.getBundle("com.renvaza.profinet.port-texte", l);
        MessageFormat messageFormat = new MessageFormat(b.getString(portType));
        String s = messageFormat.format(new Object[]{number});
        map.put("T_" + portType, b.getString(portType));
        map.put("I_" + portType, b.getString(portType));
        map.put("T_PortType_" + portType + "_" + number, s);
        map.put("T_TextId_Slot_Combo_Multirate_" + number, s);
        return map;
    }

    public boolean isIODeviceDataPowerSupported() {
        return true;
    }

    public boolean isIODeviceDataHiperRingSupported() {
        return true;
    }

}
