/*
 * Describes one configurable module variant built from a five-symbol module type and an
 * eight-symbol string of four two-symbol port codes. From these it derives the names, port list
 * and module ident number that the HmModule interface asks for. The static block fills three
 * lookup tables once, at class load: port code to a six-bit id, module type to a small id, and
 * computed ident to a replacement ident. getModuleIdentNumber packs the ids into one number, adds
 * an offset, and swaps in a table entry when one exists. The name getters all build on moduleType
 * followed by portTypes.
 */
package com.renvaza.profinet.module;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class OpenVariantModule implements HmModule
{

    /*------------------------------------------------------------------------
    Initialization Constants
    ------------------------------------------------------------------------*/
    private static Hashtable<String, String> compatibilityNumbers = new Hashtable<String, String>();
    /**
     * Added to the packed configuration code. The packed code stays below 0x08000000, so with the
     * leading E every ident built from this offset prints as exactly eight hex digits.
     */
    private static final BigInteger CONFIG_MICE_MODULE_OFFSET = new BigInteger("e0000000", 16);
    /**
     * Maps each two-symbol port code to the six-bit value packed for each port in
     * getModuleIdentNumber; any code not listed here makes getPortId fail.
     */
    static Hashtable<String, Integer> configurableMICEPortMapping = new Hashtable<String, Integer>();
    /**
     * Maps a module type to the value shifted left by 24 in the packed code. Values may repeat, as
     * MM33_ and MM3x both give 7, so different types can produce the same ident.
     */
    static Hashtable<String, Integer> configurableMICEModuleMapping = new Hashtable<String, Integer>();
    /**
     * The asserts run only when assertions are enabled. In that case a duplicate key, which put
     * would otherwise silently overwrite, fails class initialization with an AssertionError.
     */
    static
    {
        // each key is registered only once
        Object previous;
        //@formatter:off
        previous = configurableMICEPortMapping.put( "99", Integer.parseInt("000000",2)); assert previous == null;
        previous = configurableMICEPortMapping.put( "T1", Integer.parseInt("000001",2)); assert previous == null;
        previous = configurableMICEPortMapping.put( "M2", Integer.parseInt("00010", 2)); assert previous == null;
        previous = configurableMICEPortMapping.put( "M4", Integer.parseInt("00011", 2)); assert previous == null;
        previous = configurableMICEPortMapping.put( "S2", Integer.parseInt("00100", 2)); assert previous == null;
        previous = configurableMICEPortMapping.put( "S4", Integer.parseInt("000101",2)); assert previous == null;
        previous = configurableMICEPortMapping.put( "L2", Integer.parseInt("000110",2)); assert previous == null;
        previous = configurableMICEPortMapping.put( "G2", Integer.parseInt("000111",2)); assert previous == null;
        previous = configurableMICEPortMapping.put( "06", Integer.parseInt("001000",2)); assert previous == null;
        previous = configurableMICEPortMapping.put( "Z6", Integer.parseInt("001001",2)); assert previous == null;
        previous = configurableMICEPortMapping.put( "O7", Integer.parseInt("001010",2)); assert previous == null;
        previous = configurableMICEPortMapping.put( "T5", Integer.parseInt("001011",2)); assert previous == null;
        previous = configurableMICEPortMapping.put( "M5", Integer.parseInt("001100",2)); assert previous == null;
        previous = configurableMICEPortMapping.put( "M3", Integer.parseInt("001101",2)); assert previous == null;
        previous = configurableMICEPortMapping.put( "P4", Integer.parseInt("001110",2)); assert previous == null;
        previous = configurableMICEPortMapping.put( "Q6", Integer.parseInt("001111",2)); assert previous == null;
        previous = configurableMICEPortMapping.put( "Q7", Integer.parseInt("010000",2)); assert previous == null;
        previous = configurableMICEPortMapping.put( "P9", Integer.parseInt("010001",2)); assert previous == null;
        previous = configurableMICEPortMapping.put( "A8", Integer.parseInt("110000",2)); assert previous == null;
        previous = configurableMICEPortMapping.put( "F4", Integer.parseInt("110011",2)); assert previous == null;

        previous = configurableMICEModuleMapping.put( "MM20_", 0); assert previous == null;
        previous = configurableMICEModuleMapping.put( "MM21_", 1); assert previous == null;
        previous = configurableMICEModuleMapping.put( "MM22_", 2); assert previous == null;
        previous = configurableMICEModuleMapping.put( "MM2x", 3); assert previous == null;
        previous = configurableMICEModuleMapping.put( "MM30_", 4); assert previous == null;
        previous = configurableMICEModuleMapping.put( "MM3x", 7); assert previous == null;
        previous = configurableMICEModuleMapping.put( "MM33_", 7); assert previous == null;
        previous = configurableMICEModuleMapping.put( "MM23_", 3); assert previous == null;
        //@formatter:on

        //----------
        // Compatibility mapping list
        //@formatter:off
        previous = compatibilityNumbers.put( "0xE02CB2CB", "0xC00003EE"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE0041104", "0xC00004B3"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE0041041", "0xC00003E8"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE0000CF3", "0xC00003E9"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE0CF3CF3", "0xC00003EB"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE0000C30", "0xC00003ED"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE034D34D", "0xC000044C"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE0000082", "0xC000044D"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE0000104", "0xC000044E"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE0082082", "0xC000044F"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE0104104", "0xC0000450"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE00C30C3", "0xC0000451"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE000038E", "0xC0000452"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE038E38E", "0xC0000453"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE004134D", "0xC00004B1"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE0041082", "0xC00004B2"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE0041046", "0xC00004B4"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE0041044", "0xC00004B5"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE0041042", "0xC00004B6"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE00410C3", "0xC00004B7"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE1041041", "0xC0000514"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE1041082", "0xC0000515"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE1041104", "0xC0000516"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE1041CF3", "0xC0000517"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE428A28A", "0xC0000579"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE400028A", "0xC000057A"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE2041041", "0xC000057B"); assert previous == null;
        previous = compatibilityNumbers.put( "0xE0249249", "0xC000057C"); assert previous == null;
        //@formatter:on
    }

    /**
     * Five symbols, checked only for length; used whole as the key into
     * configurableMICEModuleMapping.
     */
    private String moduleType;
    /**
     * Read in fixed two-character slices [0,2), [2,4), [4,6) and [6,8) as ports 1 to 4 by
     * getPortCount, getModuleIdentNumber and getPortForModule.
     */
    private String portTypes;

    /**
     * @param moduleType 5-Symbol String, e.g. "MM20_"
     * @param portType 8-Symbol String which describes all 4 ports, two symbols per port; "99" marks an unused port
     */
    OpenVariantModule(String moduleType, String portType)
    {
        // Only lengths are checked, and a null argument throws NullPointerException here. Symbols
        // are not looked up, so an unknown code passes construction and fails only later in
        // getModuleIdentNumber.
        if (moduleType.length() != 5)
        {
            throw new IllegalArgumentException("invalid length for ModuleType");
        }
        if (portType.length() != 8)
        {
            throw new IllegalArgumentException("invalid length for PortType");
        }
        this.moduleType = moduleType;
        this.portTypes = portType;
    }

    @Override
    public String getType()
    {
        return "C_Open";
    }

    @Override
    public String getVirtualSubmoduleItemID()
    {
        return getID();
    }

    @Override
    public String getTransmissionRateValues()
    {
        return "0 1 2 3 4";
    }

    @Override
    public boolean isPort()
    {
        return false;
    }

    @Override
    public String getVirtualSubmoduleIdentNumber()
    {
        return "0x00000000";
    }

    @Override
    public boolean supportsRecordDataList()
    {
        return true;
    }

    @Override
    public int getPortCount()
    {
        String port3 = portTypes.substring(4, 6);
        String port4 = portTypes.substring(6, 8);
        // Reports 2 only when both port 3 and port 4 are "99". Any other string counts as 4, even
        // one where only port 4 is "99": "A8A89999" gives 2, but "G2G2G299" gives 4.
        int result = 4;
        if (port3.equals("99") && port4.equals("99"))
        {
            result = 2;
        }
        return result;
    }

    @Override
    public boolean isGigabit()
    {
        // Decided by module type alone: MM30_ and MM33_ qualify, as would any type starting with
        // MM4, and the port codes play no part.
        return moduleType.startsWith("MM30") ||
                moduleType.startsWith("MM33") ||
                moduleType.startsWith("MM4");
    }

    @Override
    public boolean equals(Object o)
    {
        // Equality and hashCode both use exactly moduleType and portTypes, so the same ports under
        // MM21_ and MM23_ are distinct modules; instanceof also makes null unequal.
        if (!(o instanceof OpenVariantModule))
        {
            return false;
        }
        OpenVariantModule that = (OpenVariantModule) o;
        return that.moduleType.equals(this.moduleType) && that.portTypes.equals(this.portTypes);
    }

    @Override
    public int hashCode()
    {
        return 31 * moduleType.hashCode() + portTypes.hashCode();
    }

    @Override
    public String getName()
    {
        // Concatenates with no separator, so "MM20_" and "G2G29999" give "MM20_G2G29999". getID,
        // getIdName, getNameV22 and getVirtualSubmoduleItemID all build on this string.
        return moduleType + portTypes;
    }

    @Override
    public String getID()
    {
        return getName();
    }

    @Override
    public String getIdName()
    {
        return "ID_10_" + getName();
    }

    @Override
    public String getOrderID9th()
    {
        // Only underscores in the module type become hyphens, so "MM20_" with "T1T1T1T1" gives
        // "MM20-T1T1T1T1".
        return moduleType.replace("_", "-") + portTypes;
    }

    @Override
    public String getDisplayText()
    {
        return getOrderID9th();
    }

    @Override
    public String getModuleIdentNumber()
    {
        String port1 = portTypes.substring(0, 2);
        String port2 = portTypes.substring(2, 4);
        String port3 = portTypes.substring(4, 6);
        String port4 = portTypes.substring(6, 8);
        // Packs five fields: the module id from bit 24, then ports 4, 3, 2 and 1 in six-bit slots
        // from bit 18 down to bit 0. For example, MM20_ with T1T1T1T1 gives
        // (0<<24)+(1<<18)+(1<<12)+(1<<6)+1 = 0x41041.
        long configurationCode = (getModuleId(moduleType) << 24)
                + (getPortId(port4) << 18)
                + (getPortId(port3) << 12)
                + (getPortId(port2) << 6)
                + getPortId(port1);
        // Adding the offset turns that example into 0xE0041041. BigInteger.toString(16) yields
        // lowercase digits, so toUpperCase is needed for the string to match the table keys.
        String identNumber = "0x" + CONFIG_MICE_MODULE_OFFSET.add(new BigInteger(Long.toString(configurationCode))).toString(16)
                .toUpperCase();
        // Keys must have the exact form built above, "0x" plus eight uppercase hex digits. A hit
        // replaces the computed ident, so 0xE0041041 becomes 0xC00003E8, and a miss returns the
        // computed value unchanged.
        String compatibilityNumber = compatibilityNumbers.get(identNumber);
        return (compatibilityNumber == null) ? identNumber : compatibilityNumber;
    }

    static int getPortId(String portType)
    {
        // The map returns an Integer. For a code not in the table it returns null, and unboxing
        // that to int throws NullPointerException.
        return configurableMICEPortMapping.get(portType);
    }

    static int getModuleId(String moduleType)
    {
        // Follows the same lookup rule as getPortId: an unmapped module type throws
        // NullPointerException on unboxing.
        return configurableMICEModuleMapping.get(moduleType);
    }

    @Override
    public String getNameV22()
    {
        return "ID_" + getName();
    }

    @Override
    public Port[] getPortForModule()
    {
        List<Port> list = new ArrayList<Port>();

        for (int i = 0; i < 4; i++)
        {
            String code = portTypes.substring(i * 2, i * 2 + 2);
            // Position i is kept as the port index, so skipped slots leave gaps instead of
            // renumbering; "A8A89999" yields ports at indexes 0 and 1 only.
            if (!code.equals("99")) // place holder?
            {
                list.add(new Port(PortType.get(code), i));
            }
        }
        return list.toArray(new Port[list.size()]);
    }

}
