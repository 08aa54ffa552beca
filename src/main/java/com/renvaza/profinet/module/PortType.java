/*
 * Keeps a static table from two-character port codes to PortType records, each holding a text id,
 * a submodule number, a list of MAU type codes and an array of Ref entries. Class initialization
 * first fills the shared MAU code lists and then registers one PortType per code, so the static
 * blocks must keep their textual order after the type2Info field. getSinglePortID turns a
 * doubled-letter code into its two-character form, and get fetches the record for a code. A record
 * reads back as strings: space-separated MAU codes, a zero-padded hex submodule number, or the
 * comma-joined constants of its Ref entries. getPortID does the reverse lookup, from an instance
 * to its key.
 */
package com.renvaza.profinet.module;

import com.renvaza.profinet.Ref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class stores some information for a port type.
 * 
 * Port type is a string with 2 digits to reference a submodule number and its MAU types. 
 */
public class PortType {
    /**
     * Maps doubled-letter codes to their two-character forms. For 14 of the 15 pairs, both codes
     * are also keys of type2Info with the same text id, submodule number and list, so a lookup
     * gives equal data either way.
     */
    private final static HashMap<String, String> portCompare= new HashMap<String, String>();
    
    /**
     * Text Id of this port
     */
	String textId;
	
	/**
	 * Submodule number of this port.
	 */
	public Integer submoduleNo;
    
    /**
     * Holds the caller's list by reference, so several instances share one static list, and a
     * change to it shows in all of them.
     */
    List<Integer> mauTypes;





    static {
        portCompare.put("MM", "M2");
        portCompare.put("NN", "M4");
        portCompare.put("VV", "S2");
        portCompare.put("CC", "O7");
        portCompare.put("ZZ", "Z6");
        portCompare.put("OO", "O6");
        portCompare.put("LL", "L2");
        portCompare.put("UU", "S4");
        portCompare.put("TT", "T1");
        portCompare.put("GG", "G2");
        portCompare.put("JJ", "M3");
        portCompare.put("FF", "F4");
        portCompare.put("RR", "T5");
        portCompare.put("TG", "T1_1000");
        portCompare.put("EE", "E2");
    }
    
    /**
     * Returns the mapped code, or the input unchanged when it is not a key. For example, "MM"
     * gives "M2", and "X9" gives "X9".
     */
    public static String getSinglePortID(String port) {
    	if (portCompare.containsKey(port)) {
    		return portCompare.get(port);
    	} else {
    		return port;
    	}
    }
    
    /**
     * Compares with equals, which PortType does not override, so only the exact instance stored
     * under a key matches. Each instance in the table is stored under one key, so the answer is
     * unique despite HashMap's unordered iteration. An instance built outside the table, such as
     * PortInfo_T1000, gives null.
     */
    public static String getPortID(PortType portType) {
    	for (String key: type2Info.keySet()) {
    		if (type2Info.get(key).equals(portType)) {
    			return key;
    		}
    	}
    	return null;
    }
	
    /**
     * Must be declared before the static block that fills it. A block placed above this
     * initializer would see null and fail during class initialization.
     */
    private static HashMap<String, PortType> type2Info = 
        new HashMap<String, PortType>();
    
    /**
     * Serves as the base for most submodule numbers below. For example, the "+ 1" entries get 2,
     * and "T6" gets 1 + 95 = 96.
     */
    public static final int TX100_SUBMODULE_IDENT_NUMBER = 1;
    static final int TX1000_SUBMODULE_IDENT_NUMBER = 32;

    public final static String TX100_ORDERCODE_SYMBOL = "T1";
    public final static String Z6_ORDERCODE_SYMBOL = "Z6";
    
    /**
     * The list-building block stores these numeric codes in the MAU lists. The names follow the
     * dot3MauType naming.
     */
    private static final int dot3MauType10BaseT = 5;
    private static final int dot3MauType10BaseTHD = 10;
    private static final int dot3MauType10BaseTFD = 11;
    private static final int dot3MauType10BaseFLHD = 12;
    private static final int dot3MauType10BaseFLFD = 13;
    private static final int dot3MauType100BaseT4 = 14;
    private static final int dot3MauType100BaseTXHD = 15;
    private static final int dot3MauType100BaseTXFD = 16;
    private static final int dot3MauType100BaseFXHD = 17;
    private static final int dot3MauType100BaseFXFD = 18;
    private static final int dot3MauType100BaseT2HD = 19;
    private static final int dot3MauType100BaseT2FD = 20;
    private static final int dot3MauType1000BaseXHD = 21;
    private static final int dot3MauType1000BaseXFD = 22;
    private static final int dot3MauType1000BaseLXHD = 23;
    private static final int dot3MauType1000BaseLXFD = 24;
    private static final int dot3MauType1000BaseSXHD = 25;
    private static final int dot3MauType1000BaseSXFD = 26;
    private static final int dot3MauType1000BaseCXHD = 27;
    private static final int dot3MauType1000BaseCXFD = 28;
    private static final int dot3MauType1000BaseTHD = 29;
    private static final int dot3MauType1000BaseTFD = 30;
    private static final int MauTypeXFP = 31;

    /**
     * Public and mutable. Any change here reaches every PortType built with t100, because the
     * constructor keeps the list itself.
     */
    public static ArrayList<Integer> t100 = new ArrayList<Integer>();
    private static ArrayList<Integer> t1000 = new ArrayList<Integer>();
    private static ArrayList<Integer> fx = new ArrayList<Integer>();
    private static ArrayList<Integer> sx = new ArrayList<Integer>();
    private static ArrayList<Integer> fl = new ArrayList<Integer>();
    private static ArrayList<Integer> fxSx = new ArrayList<Integer>();
    private static ArrayList<Integer> xfp = new ArrayList<Integer>();
    private static ArrayList<Integer> t100_1000 = new ArrayList<Integer>();
	private static ArrayList<Integer> comboPortGigabitEthernet = new ArrayList<Integer>();
    private static ArrayList<Integer> comboPortMultiRate = new ArrayList<Integer>();
	private static ArrayList<Integer> aui = new ArrayList<Integer>();

    static {
        aui.add(dot3MauType10BaseT);
        
        t100.add(dot3MauType10BaseTHD);
        t100.add(dot3MauType10BaseTFD);
        t100.add(dot3MauType100BaseTXHD);
        t100.add(dot3MauType100BaseTXFD);

        // Copies t100's current contents, so t1000 becomes [10, 11, 15, 16, 29, 30]. Later changes
        // to t100 are not reflected in t1000.
        t1000.addAll(t100);
        t1000.add(dot3MauType1000BaseTHD);
        t1000.add(dot3MauType1000BaseTFD);

        fx.add(dot3MauType100BaseFXHD);
        fx.add(dot3MauType100BaseFXFD);
        
        sx.add(dot3MauType1000BaseSXHD);
        sx.add(dot3MauType1000BaseSXFD);

    
        fl.add(dot3MauType10BaseFLHD);
        fl.add(dot3MauType10BaseFLFD);

        fxSx.addAll(fx);
        fxSx.addAll(sx);

        // Appending sx, which holds 25 and 26, after t1000's 29 and 30 leaves the list out of
        // order. The sort below fixes it to [10, 11, 15, 16, 25, 26, 29, 30].
        comboPortGigabitEthernet.addAll(t1000);
        comboPortGigabitEthernet.addAll(sx);
        comboPortMultiRate.addAll(t1000);
        comboPortMultiRate.addAll(fxSx);

        xfp.add(MauTypeXFP);

        //special module with T100 and T1000
        t100_1000.add(dot3MauType10BaseTHD);
        t100_1000.add(dot3MauType10BaseTFD);
        t100_1000.add(dot3MauType100BaseTXHD);
        t100_1000.add(dot3MauType100BaseTXFD);
        t100_1000.add(dot3MauType1000BaseTHD);
        t100_1000.add(dot3MauType1000BaseTFD);
        
        // getMauTypes prints in list order, so these sorts make the combo lists ascend.
        // comboPortMultiRate becomes [10, 11, 15, 16, 17, 18, 25, 26, 29, 30]. fxSx needs no sort
        // because fx's 17 and 18 already come before sx's 25 and 26.
        Collections.sort(comboPortGigabitEthernet);
        Collections.sort(comboPortMultiRate);
    }


    static {
		// Runs after the list-building block, so every list passed here is already filled. Each
		// put builds a separate instance, so a doubled code and its two-character form have equal
		// but distinct objects.
		type2Info.put("99", new PortType("T_TextId_unused", 
				TX100_SUBMODULE_IDENT_NUMBER + 1, fx));

		type2Info.put("T1", new PortType("T_PortType_T1", 
				PortType.TX100_SUBMODULE_IDENT_NUMBER, t100));
        type2Info.put("TT", new PortType("T_PortType_T1", 
        		PortType.TX100_SUBMODULE_IDENT_NUMBER, t100));

        type2Info.put("TG", new PortType("T_PortType_T1_1000", 
        		PortType.TX1000_SUBMODULE_IDENT_NUMBER, t1000));
        // Gets submodule number 32 * 2 = 64, shown as "0x0040".
        type2Info.put("XX", new PortType("T_PortType_XFP", 
        		TX1000_SUBMODULE_IDENT_NUMBER*2, xfp));

        type2Info.put("M2", new PortType("T_PortType_M2", 
        		TX100_SUBMODULE_IDENT_NUMBER + 1, fx));
        type2Info.put( "MM", new PortType("T_PortType_M2", 
        		TX100_SUBMODULE_IDENT_NUMBER + 1, fx));

        type2Info.put("M4", new PortType("T_PortType_M4", 
        		TX100_SUBMODULE_IDENT_NUMBER + 2, fx));
        type2Info.put("NN", new PortType("T_PortType_M4", 
        		TX100_SUBMODULE_IDENT_NUMBER + 2, fx));

        type2Info.put("S2", new PortType("T_PortType_S2", 
        		TX100_SUBMODULE_IDENT_NUMBER + 3, fx));
        type2Info.put("VV", new PortType("T_PortType_S2", 
        		TX100_SUBMODULE_IDENT_NUMBER + 3, fx));

        type2Info.put("S4", new PortType("T_PortType_S4", 
        		TX100_SUBMODULE_IDENT_NUMBER + 4, fx));
        // Gets 1 + 50 = 51, the same number and list as "F4".
        type2Info.put("FF", new PortType("T_PortType_F4",
        		TX100_SUBMODULE_IDENT_NUMBER + 50, fl));
        type2Info.put("UU", new PortType("T_PortType_S4", 
        		TX100_SUBMODULE_IDENT_NUMBER + 4, fx));

        type2Info.put("EE", new PortType("T_PortType_E2",
        		TX100_SUBMODULE_IDENT_NUMBER + 3, fx));
        type2Info.put("E2", new PortType("T_PortType_E2", 
        		TX100_SUBMODULE_IDENT_NUMBER + 3, fx));

        type2Info.put("L2", new PortType("T_PortType_L2",
        		TX100_SUBMODULE_IDENT_NUMBER + 5, fx));
        type2Info.put("LL", new PortType("T_PortType_L2",
                TX100_SUBMODULE_IDENT_NUMBER + 5, fx));

        type2Info.put("G2", new PortType("T_PortType_G2",
        		TX100_SUBMODULE_IDENT_NUMBER + 6, fx));
        type2Info.put("GG", new PortType("T_PortType_G2",
                TX100_SUBMODULE_IDENT_NUMBER + 6, fx));

        type2Info.put("O6", new PortType("T_PortType_O6", 
        		TX100_SUBMODULE_IDENT_NUMBER + 7, sx));
        type2Info.put( "OO", new PortType("T_PortType_O6", 
        		TX100_SUBMODULE_IDENT_NUMBER + 7, sx));

        type2Info.put("Z6", new PortType("T_PortType_Z6", 
        		TX100_SUBMODULE_IDENT_NUMBER + 8, fx));
        type2Info.put("ZZ", new PortType("T_PortType_Z6", 
        		TX100_SUBMODULE_IDENT_NUMBER + 8, fx));

        type2Info.put("O7", new PortType("T_PortType_O7", 
        		TX100_SUBMODULE_IDENT_NUMBER + 9, comboPortGigabitEthernet));
        type2Info.put("CC", new PortType("T_PortType_O7", 
        		TX100_SUBMODULE_IDENT_NUMBER + 9, comboPortGigabitEthernet));

        type2Info.put("T5", new PortType("T_PortType_T5", 
        		TX100_SUBMODULE_IDENT_NUMBER + 10, t100));
        type2Info.put("RR", new PortType("T_PortType_T5", 
        		TX100_SUBMODULE_IDENT_NUMBER + 10, t100));

        type2Info.put("M5", new PortType("T_PortType_M5", 
        		TX100_SUBMODULE_IDENT_NUMBER + 11, fx));

        type2Info.put("M3", new PortType("T_PortType_M3", 
        		TX100_SUBMODULE_IDENT_NUMBER + 12, fx));
        type2Info.put("JJ", new PortType("T_PortType_M3",
                TX100_SUBMODULE_IDENT_NUMBER + 12, fx));

        type2Info.put("P4", new PortType("T_PortType_P4",
        		TX100_SUBMODULE_IDENT_NUMBER + 13, fx));
        type2Info.put("PP", new PortType("T_TextId_Slot_pof_ST",
        		TX100_SUBMODULE_IDENT_NUMBER + 13, fx));

        type2Info.put("Q6", new PortType("T_TextId_Slot_SFP_Multirate",
        		TX100_SUBMODULE_IDENT_NUMBER + 14, fxSx));
        type2Info.put("QQ", new PortType("T_TextId_Slot_SFP_Multirate",
        		TX100_SUBMODULE_IDENT_NUMBER + 14, fxSx));        

        type2Info.put("Q7", new PortType("T_TextId_Slot_Combo_Multirate",
        		TX100_SUBMODULE_IDENT_NUMBER + 15, comboPortMultiRate));
        type2Info.put("BB", new PortType("T_TextId_Slot_Combo_Multirate",
        		TX100_SUBMODULE_IDENT_NUMBER + 15, comboPortMultiRate));        

        type2Info.put("P9", new PortType("T_PortType_P9", 
        		TX100_SUBMODULE_IDENT_NUMBER + 16, fx));

        type2Info.put("A8", new PortType("T_PortType_A8",
        		TX100_SUBMODULE_IDENT_NUMBER + 47, aui));

        type2Info.put("F4", new PortType("T_PortType_F4",
        		TX100_SUBMODULE_IDENT_NUMBER + 50, fl));

        type2Info.put("1M", new PortType("T_PortType_1M",
        		TX100_SUBMODULE_IDENT_NUMBER + 79, fx));
        type2Info.put("1S", new PortType("T_PortType_1S",
        		TX100_SUBMODULE_IDENT_NUMBER + 80, fx));
        type2Info.put("1P", new PortType("T_PortType_1P",
        		TX100_SUBMODULE_IDENT_NUMBER + 81, fx));
        type2Info.put("1L", new PortType("T_PortType_1L",
        		TX100_SUBMODULE_IDENT_NUMBER + 82, fx));
        type2Info.put("1A", new PortType("T_PortType_1A",
        		TX100_SUBMODULE_IDENT_NUMBER + 83, sx));
        type2Info.put("1B", new PortType("T_PortType_1B",
        		TX100_SUBMODULE_IDENT_NUMBER + 84, sx));
        type2Info.put("1C", new PortType("T_PortType_1C",
        		TX100_SUBMODULE_IDENT_NUMBER + 85, sx));
        type2Info.put("1D", new PortType("T_PortType_1D",
        		TX100_SUBMODULE_IDENT_NUMBER + 86, sx));
        type2Info.put("4M", new PortType("T_PortType_4M",
        		TX100_SUBMODULE_IDENT_NUMBER + 87, fx));
        type2Info.put("4S", new PortType("T_PortType_4S",
        		TX100_SUBMODULE_IDENT_NUMBER + 88, fx));
        type2Info.put("4P", new PortType("T_PortType_4P",
        		TX100_SUBMODULE_IDENT_NUMBER + 89, fx));
        type2Info.put("4L", new PortType("T_PortType_4L",
        		TX100_SUBMODULE_IDENT_NUMBER + 90, fx));
        type2Info.put("4A", new PortType("T_PortType_4A",
        		TX100_SUBMODULE_IDENT_NUMBER + 91, sx));
        type2Info.put("4B", new PortType("T_PortType_4B",
        		TX100_SUBMODULE_IDENT_NUMBER + 92, sx));
        type2Info.put("4C", new PortType("T_PortType_4C",
        		TX100_SUBMODULE_IDENT_NUMBER + 93, sx));
        type2Info.put("4D", new PortType("T_PortType_4D",
        		TX100_SUBMODULE_IDENT_NUMBER + 94, sx));

        type2Info.put("T6", new PortType("T_PortType_T6",
        		PortType.TX100_SUBMODULE_IDENT_NUMBER + 95, t100_1000));
    }

	/**
	 * Returns null for any code that is not registered, including raw doubled codes with no entry
	 * of their own.
	 */
	public static PortType get(String key) {
		return type2Info.get(key);
	}

	public String getTextId() {
		return textId;
	}
	
	/**
	 * Every instance built here gets the same eight Ref entries, created fresh for each PortType.
	 */
	PortType(String textId, Integer submoduleNo, List<Integer> mauTypes) {
		this.textId = textId;
		this.submoduleNo = submoduleNo;
		this.mauTypes = mauTypes;
        // Post-increment gives the eight entries 0 through 7 in array order, so inserting or
        // reordering an entry shifts the value passed to every entry after it.
        int offset = 0;
		this.ref = new Ref[] { 
				new Ref("0 1", "1", "PortParams_Alarms", true, "0x01", offset++), 
				new Ref("0 1", "1", "PortParams_AlarmLink", true, "0x01", offset++), 
				new Ref("0 1", "0", "PortParams_AlarmRate", true, "0x00", offset++),
				new Ref("0 1 2", "2", "PortParams_AdminState", true, "0x02", offset++),
				new Ref("0 1 2", "0", "PortStatus_Link", false, "0x00", offset++),
				new Ref("0 1 2 3 4 5", "0", "PortStatus_Rate", false, "0x00", offset++),
				new Ref("0 1 2", "0", "PortStatus_Duplex", false, "0x00", offset++),
				new Ref("0 1 2", "0", "PortStatus_AutoNeg", false, "0x00", offset++), 
				};
	}

    /**
     * Stores the caller's array itself, so later changes to that array show through getRef and
     * getConst.
     */
    PortType(String textId, Integer submoduleNo, List<Integer> mauTypes, Ref[] ref) {
        this.textId = textId;
        this.submoduleNo = submoduleNo;
        this.mauTypes = mauTypes;
        this.ref = ref;
    }


    /**
     * Valid indexes are 0 to getRefCount() - 1. With the default constructor that range is 0 to 7,
     * and any other index throws ArrayIndexOutOfBoundsException.
     */
    public Ref getRef(int i) {
		return ref[i];
	}
    
	/**
	 * Returns the internal array, not a copy, so writes to it change this PortType.
	 */
	public Ref[] getRef() {
		return ref;
	}
	
	private Ref ref[] = null;
	
	
	public int getRefCount() {
		return ref.length;
	}

	/**
	 * Joins each entry's constV with commas and no trailing comma. Eight entries give eight values
	 * and seven commas. The array needs at least one entry, because ref[0] is read before the
	 * length check.
	 */
	public String getConst() {
		String constLine = "";
		// The loop has no exit condition of its own; it returns only once the last index has been
		// appended.
		for (int i = 0; ; i++) {
			constLine += ref[i].constV;
			if (i+1 == ref.length) {
				return constLine;
			}
			constLine += ",";
		}
	}

	public int getSubmoduleNo() {
        return submoduleNo;
    }

	/**
	 * Pads to four uppercase hex digits. For example, 51 gives "0x0033" and 96 gives "0x0060".
	 */
	public String getSubmoduleNoAsHexString() {
		return "0x"+String.format("%04X", submoduleNo);
	}

	/* MAU: Medium Attachment Unit */
    public String getMauTypes() {
        // For t100 this returns "10 11 15 16".
        return getAsString(this.mauTypes);
    }

    /**
     * The iterator's hasNext check puts a space only between items, so an empty list gives "" and
     * a single item has no trailing space.
     */
    private static String getAsString(List<Integer> list) {
        StringBuilder builder = new StringBuilder();

        for (Iterator<Integer> iterator = list.iterator(); iterator.hasNext();) {
            Integer num = iterator.next();
            builder.append(num);
            if (iterator.hasNext()) {
                builder.append(" ");
            }
        }

        return builder.toString();
    }

    /**
     * Declared after the static blocks, so t1000 is already filled when this runs. This instance
     * is not in type2Info, so get never returns it and getPortID gives null for it.
     */
    public static final PortType PortInfo_T1000 = new PortType("T_PortType_T1_1000", 32, t1000);

	
}
