package com.renvaza.profinet.module;

import com.renvaza.profinet.Ref;

import java.util.ArrayList;
import java.util.List;

//TODO Read out a table or something to list the modules itself
public class BatModule implements HmModule{

	
	/**
	 * Only state besides subslotItems. It serves as ID, name and virtual submodule item ID, and it
	 * selects the ident number.
	 */
	String nameV22;
	
	
	
	 @Override
	public String getID() { 
		return nameV22;
	}

	 @Override
	public String getName() {
		return nameV22;
	}
	
	 @Override
     public String getNameV22() {
         // Unlike getID and getName, this adds the "ID_" prefix, so "WLAN_b_g" gives
         // "ID_WLAN_b_g".
         return "ID_"+nameV22;   
     }
	 
	 @Override
     public String getIdName() {
         return "getIdName";  
     }
	 
	 
    @Override
    public Port[] getPortForModule() {
        // No ports are added, so the result is always an empty array.
        List<Port> list = new ArrayList<Port>();

        return list.toArray(new Port[] {});
    }

	@Override
	public String getVirtualSubmoduleItemID() {
		return nameV22;
	}
	@Override
    public String getVirtualSubmoduleIdentNumber() {
        return "0x00000000";
    }

	@Override
	public String getTransmissionRateValues() {
		return "getTransmissionRateValues";
	}
	 
	@Override
	public boolean isPort() {
		return false;
	}

	@Override
	public boolean supportsRecordDataList() {
		return false;
	}

	/*
	 * Info by gsd-files pnGW V22.txt
	 * 
	 * Modules for Wireless LAN Module
Name Order No. Module IDent Number Submodule IDent Number
WLAN_a/h M-WLAN10M11CAA-IEEE80211a 0x20000009 0x00000000
WLAN_b_g M-WLAN10M11CAA-IEEE80211g 0x20000006 0x00000000
WLAN_a_b_g_h M-WLAN10M11CAA-IEEE80211ag 0x2000000F 0x00000000
WLAN_b_g_n M-WLAN10M11CAA-IEEE80211gn 0x20000016 0x00000000
WLAN_a_b_g_h_n M-WLAN10M11CAA-IEEE80211agn 0x2000001F 0x00000000
Submodules for Wireless LAN Module
Name Order No. Module IDent Number Submodule IDent Number
DeviceData - 0x30000000 0x00000001
PortData 1*WLAN Module M-WLAN11M11CBA 0x30000001 0x00000001
PortData 2*WLAN Module M-WLAN12M11CBA 0x30000002 0x00000002
	 */
	@Override
	public String getModuleIdentNumber() {
		// Names must match exactly, case included. Besides returning the ident, the LAN and
		// PortData branches set subslotItems, which getPortCount returns. The WLAN and DeviceData
		// branches leave it unchanged. Call this before getPortCount, or the count stays at the
		// default 14.
		if (nameV22.equals("LAN_1*T5")) {
			subslotItems=1;
			return "0x1001000B";
		} else if (nameV22.equals("LAN_2*T1")) {
			subslotItems=2;
			return "0x10020001";
		}
		//Wireless Lan part
        else if (nameV22.equals("WLAN_a_b_g_h")) {
            return "0x2000000F";
        }
        else if (nameV22.equals("WLAN_b_g")) {
            return "0x20000006";
        }
        else if (nameV22.equals("WLAN_a_b_g_h_n")) {
            return "0x2000001F";
        }
        else if (nameV22.equals("WLAN_b_g_n")) {
            return "0x20000016";
        }
        //No N for this wlan
        else if (nameV22.equals("WLAN_a/h")) {
            return "0x20000009";
        }
        //Now wlan submodules
        else if (nameV22.equals("DeviceData")) {
            return "0x30000000";
        }
        else if (nameV22.equals("PortData 1*WLAN Module")) {
            //There seems to be no way to determine how many clients the ssids have
            //so simply assume port 2**1 have 4 ssids and port 3***2 have 2 ssids
            //And assume port 2**1 can have 8 clients and port 3**2 10 clients.
            //We don't know how many clients a ssid has ( 0..255 in the gsd) and
            //how many clients a port has (0..24 in the gsd)
            //GSDML doesn ot stricly assign ports and ssids, so we can't do that.
            subslotItems=8;
                 return "0x30000001";
        }
        else if (nameV22.equals("PortData 2*WLAN Module")) {
            //8 ssids, 2 ports
            subslotItems=8;
                 return "0x30000002";
        }
        
        // Any name not listed above ends here, so callers get an exception rather than a default
        // ident.
        throw new UnsupportedOperationException("Name "+nameV22+" not supported");
		
	}

	@Override
	public String getDisplayText() {
		return "getDisplayText";
	}

	@Override
	public String getType() {
		return "getType";
	}

	@Override
	public String getOrderID9th() {
		return "";
	}

	@Override
	public int getPortCount() {
		return this.subslotItems;
	}

	@Override
	public boolean isGigabit() {
		return false;
	}
	
	/**
	 * Kept until getModuleIdentNumber sets it for a LAN or PortData name.
	 */
	private int subslotItems=14;
	
	
	/**
	 * The name is stored unchecked, so a null name fails with a NullPointerException in
	 * getModuleIdentNumber.
	 */
	public BatModule(String name){
    	this.nameV22=name;
	}

    //To create all submodule idents
    public static final PortType T5;
    public static final PortType T1;
    
    public static final PortType SSID_1_1;
    public static final PortType SSID_1_2;
    public static final PortType SSID_1_3;
    public static final PortType SSID_1_4;
    public static final PortType SSID_1_5;
    public static final PortType SSID_1_6;
    public static final PortType SSID_1_7;
    public static final PortType SSID_1_8;
    
    public static final PortType SSID_2_1;
    public static final PortType SSID_2_2;
    public static final PortType SSID_2_3;
    public static final PortType SSID_2_4;
    public static final PortType SSID_2_5;
    public static final PortType SSID_2_6;
    public static final PortType SSID_2_7;
    public static final PortType SSID_2_8;
    
    public static final PortType PTP_1_1;
    public static final PortType PTP_1_2;
    public static final PortType PTP_1_3;
    public static final PortType PTP_1_4;
    public static final PortType PTP_1_5;
    public static final PortType PTP_1_6;
    
    public static final PortType PTP_2_1;
    public static final PortType PTP_2_2;
    public static final PortType PTP_2_3;
    public static final PortType PTP_2_4;
    public static final PortType PTP_2_5;
    public static final PortType PTP_2_6;

    //Physical address used in ssid and ptp160 subslots
    private static ArrayList<Integer> ssid=new ArrayList<Integer>();
    static {
        // Java runs static initializers in textual order, so this runs before the port type block
        // below. Every SSID and PTP port type receives this same list instance, with its single 0
        // already added.
        ssid.add(0);    
    }
    
    /**
     * Gives best overview as png in the gsd BAT module
     * Subslot 1:
     * |Port 1|Port 2|
     *     ssid_1_1<br>
     *     ssid_1_2<br>
     *     ssid_1_3<br>
     *     ssid_1_4<br>
     *     ptp160_1_1<br>
     *             |Port 3|Port 4|
     *                    ssid_2_1<br>
     *                    ssid_2_2<br>
     *                    ssid_2_3<br>
     *                    ssid_2_4<br>
     *                    ptp160_2_1<br>
     *
     * Subslot 2:
     * |Port 1|Port 2|
     *     ssid_1_5<br>
     *     ssid_1_6<br>
     *     ptp160_1_2<br>
     *             |Port 3|Port 4|
     *                    ssid_2_5<br>
     *                    ssid_2_6<br>
     *                    ptp160_2_2<br>
     */
        static {
       int t5Index = 0;
       // The t5Index++ arguments are evaluated left to right, so the refs get indexes 0 to 5 in
       // the listed order. Reordering entries changes their indexes.
       T5=new PortType("T_PortType_T5",            0x0B, PortType.t100,
                new Ref[]{new Ref("0 1"     , "1", "PortParams_AlarmLink", true, true, t5Index++),
                          new Ref("0 1 2"   , "2", "PortParams_AdminState", true, true, t5Index++),
                          new Ref("0 1 2"   , "0", "PortStatus_Link", false, false, t5Index++),
                          new Ref("0 1 2 3 4 5" , "0", "PortStatus_Rate", false, false, t5Index++),
                          new Ref("0 1 2"   , "0", "PortStatus_Duplex", false, false, t5Index++),
                          new Ref("0 1 2"   , "0", "PortStatus_AutoNeg", false, false, t5Index++)});

        // All PTP port types share the same references
        int ptpIndex = 0;
        // One array, holding the same Ref objects, serves all twelve PTP port types.
        Ref[] ptpRefs = new Ref[]{ new Ref("0 1 2"     ,"2", "PortParams_AdminState", true, true, ptpIndex++),
                                   new Ref("0 1"        ,"0", "PortStatus_Connection", false, false, ptpIndex++)};
          
        // The ident is 0x11GN, where G is the port group (1 or 2) and N the number, so 0x1123 is
        // PTP_2_3.
        PTP_1_1=new PortType("T_PortType_PTP",   0x1111, ssid, ptpRefs);
        PTP_1_2=new PortType("T_PortType_PTP",   0x1112, ssid, ptpRefs);
        PTP_1_3=new PortType("T_PortType_PTP",   0x1113, ssid, ptpRefs);
        PTP_1_4=new PortType("T_PortType_PTP",   0x1114, ssid, ptpRefs);
        PTP_1_5=new PortType("T_PortType_PTP",   0x1115, ssid, ptpRefs);
        PTP_1_6=new PortType("T_PortType_PTP",   0x1116, ssid, ptpRefs);
        
        PTP_2_1=new PortType("T_PortType_PTP",   0x1121, ssid, ptpRefs);
        PTP_2_2=new PortType("T_PortType_PTP",   0x1122, ssid, ptpRefs);
        PTP_2_3=new PortType("T_PortType_PTP",   0x1123, ssid, ptpRefs);
        PTP_2_4=new PortType("T_PortType_PTP",   0x1124, ssid, ptpRefs);
        PTP_2_5=new PortType("T_PortType_PTP",   0x1125, ssid, ptpRefs);
        PTP_2_6=new PortType("T_PortType_PTP",   0x1126, ssid, ptpRefs);
        
        // All SSID port types share the same references
        int ssidIndex = 0;
        // Client counts are given as the range 0..255 rather than as a space-separated list.
        Ref[] ssidRefs = new Ref[]{new Ref("0 1 2"       ,"2", "PortParams_AdminState", true, true, ssidIndex++),
                                   new Ref("0..255"      ,"0", "PortStatus_Clients", false, false, ssidIndex++)};
        
        // The ident follows the PTP scheme with a 0x10 prefix, so 0x1027 is SSID_2_7.
        SSID_1_1=new PortType("T_PortType_SSID",   0x1011, ssid, ssidRefs);
        SSID_1_2=new PortType("T_PortType_SSID",   0x1012, ssid, ssidRefs);
        SSID_1_3=new PortType("T_PortType_SSID",   0x1013, ssid, ssidRefs);
        SSID_1_4=new PortType("T_PortType_SSID",   0x1014, ssid, ssidRefs);
        SSID_1_5=new PortType("T_PortType_SSID",   0x1015, ssid, ssidRefs);
        SSID_1_6=new PortType("T_PortType_SSID",   0x1016, ssid, ssidRefs);
        SSID_1_7=new PortType("T_PortType_SSID",   0x1017, ssid, ssidRefs);
        SSID_1_8=new PortType("T_PortType_SSID",   0x1018, ssid, ssidRefs);
        
        SSID_2_1=new PortType("T_PortType_SSID",   0x1021, ssid, ssidRefs);
        SSID_2_2=new PortType("T_PortType_SSID",   0x1022, ssid, ssidRefs);
        SSID_2_3=new PortType("T_PortType_SSID",   0x1023, ssid, ssidRefs);
        SSID_2_4=new PortType("T_PortType_SSID",   0x1024, ssid, ssidRefs);
        SSID_2_5=new PortType("T_PortType_SSID",   0x1025, ssid, ssidRefs);
        SSID_2_6=new PortType("T_PortType_SSID",   0x1026, ssid, ssidRefs);
        SSID_2_7=new PortType("T_PortType_SSID",   0x1027, ssid, ssidRefs);
        SSID_2_8=new PortType("T_PortType_SSID",   0x1028, ssid, ssidRefs);
        
        int t1Index = 0;
        // Same refs in the same order as T5. Only the type name and the 0x01 value differ.
        T1=new PortType("T_PortType_T1",            0x01, PortType.t100,
                 new Ref[]{ new Ref("0 1"       ,"1", "PortParams_AlarmLink", true, true, t1Index++),
                            new Ref("0 1 2"     ,"2", "PortParams_AdminState", true, true, t1Index++),
                            new Ref("0 1 2"       ,"0", "PortStatus_Link", false, false, t1Index++),
                            new Ref("0 1 2 3 4 5"    ,"0", "PortStatus_Rate", false, false, t1Index++),
                            new Ref("0 1 2"     ,"0", "PortStatus_Duplex", false, false, t1Index++),
                            new Ref("0 1 2"      ,"0", "PortStatus_AutoNeg", false, false, t1Index++)});
        
    }
}
