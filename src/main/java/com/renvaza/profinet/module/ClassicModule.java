package com.renvaza.profinet.module;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * The ClassicModule contains all modules, which GSDML
 * version uses analytic value
 *
 */
class ClassicModule implements HmModule {

    private String orderNo;
    private String name;
    private String orderID9th;
    private String type;
    private int portCount;
    private String portType;

    public boolean isPort() { return false; }

    public boolean supportsRecordDataList() {
        return true;
    }
    
    @Override
    public String getVirtualSubmoduleIdentNumber() {
        return "0x00000000";
    }
    
    @Override
    public String getVirtualSubmoduleItemID() {
        return getName();
    }
    
    //default
     @Override
    public String getTransmissionRateValues() {
        // Fixed for every classic module. Neither the type nor the gigabit flag changes it.
        return "0 1 2 3 4";
    }

     @Override
     public int getPortCount() {
         return portCount;
     }

     @Override
     public String getDisplayText() {
         return getName();
     }

    @Override
    public String getID() {
        return "ID_Mod_"+orderNo;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameV22() {
        return "ID_"+name;
    }
    
    /**
     * @return MODULE_OFFSET plus the order number (the part before the first '_'), as upper case hex
     */
    @Override
    public String getModuleIdentNumber() {
        // Only the digits before the first '_' count. For example, "12_3" gives 12, and 0xC0000000
        // + 12 gives "0xC000000C". A non-numeric or empty part throws a NumberFormatException.
        int virg =orderNo.indexOf('_');

        int orderNoInt;
        if (virg<0){
            orderNoInt = Integer.parseInt(orderNo);
        }
        else{
            orderNoInt = Integer.parseInt(orderNo.substring(0,virg));
        }
        
        // BigInteger is needed because 0xC0000000 is above Integer.MAX_VALUE. toString(16) gives
        // lower case, hence the toUpperCase.
        BigInteger bi = MODULE_OFFSET.add(new BigInteger(""+orderNoInt));
        return "0x"+bi.toString(16).toUpperCase();
    }
    
    //PROFINET V22 tags

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getOrderID9th() {
        return orderID9th;
    }

    /**
     * Creates an instance with default port number 4
     * @param orderNo
     * @param name
     * @param type
     * @param orderID9th
     */
    ClassicModule(String orderNo, String name, String type, String orderID9th) {
        // With this constructor portType stays null, so getPortForModule throws a
        // NullPointerException. It needs the six-argument constructor.
        this(orderNo, name, type, orderID9th, 4);
    }
    
    /**
     * Creates an instance 
     * @param orderNo
     * @param name
     * @param type
     * @param orderID9th
     * @param portcount
     */
    ClassicModule(String orderNo, String name, String type, String orderID9th, int portcount) {
        this.orderNo = orderNo;
        this.name = name;
        this.type = type;
        this.orderID9th = orderID9th;
        this.portCount = portcount;
    }    
    
    /**
     * Creates an instance 
     * @param orderNo
     * @param name
     * @param type
     * @param orderID9th
     * @param portcount
     * @param portType
     */
    ClassicModule(String orderNo, String name, String type, String orderID9th, int portcount, String portType) {
        this.orderNo = orderNo;
        this.name = name;
        this.type = type;
        this.orderID9th = orderID9th;
        this.portCount = portcount;
        this.portType = portType;
    }
    
    // Base value the order number is added to for the module ident number
    private static final BigInteger MODULE_OFFSET=new BigInteger("C0000000",16);

    @Override
    public boolean isGigabit() {
        // Exact, case-sensitive match on the type. A null type throws a NullPointerException.
        return getType().equals("C_Giga");
    }
    
    @Override
    public Port[] getPortForModule() {
        List<Port> list = new ArrayList<Port>();

        // portType packs two count and type pairs into 8 characters. For "04ab02cd", four ports of
        // type "ab" get indexes 0 to 3, and two ports of type "cd" get 4 and 5. A shorter string
        // throws a StringIndexOutOfBoundsException.
        int t1 = Integer.parseInt(portType.substring(0, 2));
        String portType1 = portType.substring(2, 4);
        int t2 = t1 + Integer.parseInt(portType.substring(4, 6));
        String portType2 = portType.substring(6, 8);

        for (int i = 0; i < t1; i++) {
            PortType ps = PortType.get(portType1);
            list.add(new Port(ps, i));
        }

        for (int i = t1; i < t2; i++) {
            // "99" as the second type is rejected only when its count is non-zero. With count "00"
            // this loop never runs.
            if (portType2.equals("99")) {
                throw new IllegalArgumentException();
            }
            PortType ps = PortType.get(portType2);
            list.add(new Port(ps, i));
        }

        return list.toArray(new Port[] {});
    }

    @Override
    public String getIdName() {
        return "ID_10_" + name;
    }
}
