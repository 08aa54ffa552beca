/*
 * Builds an EtherNet/IP EDS text file that describes a managed switch, and picks the icon file
 * name that the EDS names for that switch. Both public methods parse the order number into a
 * ProductOrderNumber. The product's family flags and port count then choose between fixed blocks
 * of EDS text. saveConfiguration writes the EDS sections in a fixed order through three small
 * formatting helpers that share one BufferedWriter, and it calls getIconName for the Device
 * section's Icon entry. The only shared state is the icon lookup table, which is filled once when
 * the class loads and is only read after that.
 */
package com.renvaza.network.ethernetIP;

import com.renvaza.deviceMgmt.utils.ESMOrderNumber;
import com.renvaza.deviceMgmt.utils.OctopusOrderNumber;
import com.renvaza.deviceMgmt.utils.ProductOrderNumber;
import com.renvaza.deviceMgmt.utils.TCSESMEOrderNumber;
import com.renvaza.deviceMgmt.utils.TCSESMOrderNumber;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * Holds only static members; the private constructor below stops instances from being made and
 * stops subclasses outside this class.
 */
public abstract class Generator {

    /**
     * Maps a family prefix plus a port count (for example "R8" or "TM16") to an icon file name. It
     * is filled once by the static block and afterwards only read through get, which returns null
     * for a key with no entry.
     */
    private static final Hashtable<String, String> iconNames = new Hashtable<String, String>();

    /**
     * Stops instantiation; every entry point is static.
     */
    private Generator() {
    }

    /**
     * Icon file names shared by several port counts, so one size class can serve more than one
     * key.
     */
    private static final String RS_S = "RS_04.ico";
    private static final String RS_M = "RS_08.ico";
    private static final String RS_L = "RS_16.ico";
    private static final String RS_XL = "RS_24.ico";
    private static final String MS_S = "MS_08.ico";
    private static final String MS_L = "MS_16.ico";
    private static final String TC_S = "TCSESM_4.ico";
    private static final String TC_M = "TCSESM_8.ico";
    private static final String TC_L = "TCSESM_16.ico";
    private static final String TC_XL = "TCSESM_24.ico";

    static {
        // Rail keys: 8, 9 and 10 ports share the 8-port icon, 16 to 18 share the 16-port icon and
        // 24 to 26 share the 24-port icon. A rail product with, say, 12 ports has no key.
        iconNames.put("R4", RS_S);
        iconNames.put("R8", RS_M);
        iconNames.put("R9", RS_M);
        iconNames.put("R10", RS_M);
        iconNames.put("R16", RS_L);
        iconNames.put("R17", RS_L);
        iconNames.put("R18", RS_L);
        iconNames.put("R24", RS_XL);
        iconNames.put("R25", RS_XL);
        iconNames.put("R26", RS_XL);
        // Modular keys start at 8 ports. There is no "M4" key, so a non-rail product with 4 ports
        // finds no icon in the fallback lookup.
        iconNames.put("M8", MS_S);
        iconNames.put("M10", MS_S);
        iconNames.put("M16", MS_L);
        iconNames.put("M18", MS_L);
        iconNames.put("M24", MS_L);
        iconNames.put("M26", MS_L);
        // These "TM" keys are read only by the TCSESM branch of getIconName; the fallback never
        // builds a "TM" prefix.
        iconNames.put("TM4", TC_S);
        iconNames.put("TM8", TC_M);
        iconNames.put("TM10", TC_M);
        iconNames.put("TM16", TC_L);
        iconNames.put("TM24", TC_XL);
    }

    /**
     * Returns the icon file name for an order number by testing the parsed product against family
     * checks in a fixed order, so the first matching test wins. Some families return a fixed name,
     * and TCSESM and the final fallback look up the port count in iconNames. The result is null
     * when a looked-up key has no entry. The method declares IllegalArgumentException and does not
     * catch anything thrown by ProductOrderNumber.create.
     */
    public static String getIconName(String orderNumber) throws IllegalArgumentException {
        // The concrete subtype returned here decides which of the instanceof branches below can
        // match.
        ProductOrderNumber prod = ProductOrderNumber.create(orderNumber);
        // For the ESM subtype the port count picks between only two icons: exactly 8 ports gives
        // the 801 icon, and any other count gives the 802 icon.
        if (prod instanceof ESMOrderNumber) {
            if (prod.getNumberOfPorts() == 8) {
                return "ESM 801-TG.ico";
            } else {
                return "ESM 802-TG.ico";
            }
        } else if (prod instanceof TCSESMOrderNumber && prod.isTCSESM()) {
            return iconNames.get("TM" + prod.getNumberOfPorts());
        } else if (prod instanceof TCSESMEOrderNumber && prod.isTCSESM_E()) {
            return "TCSESM-E_8.ico";
        } else if (prod.isPowermice()) {
            return "MS4128.ico";
        } else if (prod.isMACH()) {
            return "mach4000.ico";
        } else if (prod.isMAR()) {
            return "mar.ico";
        } else if (prod.isRS_RUGGED()) {
            return "RSR.ico";
        } else if (prod.isMACH100()) {
            return "mar.ico";
        } else if (prod.isOctopusOS()) {
            return "OS.ico";
        } else if (prod.isMARGE()) {
            return "mar.ico";
        } else if (prod.isMACH100GE()) { 
        	
            return "mach.ico";
        } else if (prod.isOctopus()) {
        	// The cast relies on isOctopus() being true only for an OctopusOrderNumber; any other
        	// type here would throw ClassCastException.
        	OctopusOrderNumber octOrderNo = (OctopusOrderNumber) prod;

        	// If none of the three Octopus family tests match, control leaves this block without
        	// returning. The Octopus product then gets the rail or modular fallback lookup below.
        	if (octOrderNo.is8M_Family() || octOrderNo.is8M_PoE_Family()) 
        		return "Octopus8.ico";
        	else if (octOrderNo.is16M_Family() || octOrderNo.is16M_PoE()) 
        		return "Octopus16.ico";
        	else if (octOrderNo.is24M_Family()) 
        		return "Octopus24.ico";
        }

        // Fallback: rail or modular switch icon chosen by port count
        return iconNames.get((prod.isRail() ? "R" : "M") + prod.getNumberOfPorts());
    }

    /**
     * Writes out the EthernetIP EDS configuration file for this switch.
     *
     * @param stream Stream to which to write the EDS configuration.
     * @throws java.io.IOException.
     */
    public static void saveConfiguration(String prodCode, String majRev, String minRev, String prodName,
                                         String catalog, String orderNumber,
                                         OutputStream stream) throws IOException {
        // The order number is parsed here before anything is written, so input that create rejects
        // fails with no output. The product is used for the port count and the isMACH() choices
        // below.
        ProductOrderNumber prod = ProductOrderNumber.create(orderNumber);
        // Ethernet Link instances are the switch ports plus one internal interface; an 8-port
        // product gives 9.
        int interfaceCount = prod.getNumberOfPorts() + 1;
        String interfaceCountString = String.valueOf(interfaceCount);

        // Output is encoded as ISO-8859-1, which Java's OutputStreamWriter accepts under the name
        // "8859_1". Characters outside that set are written as replacement bytes.
        final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream, "8859_1"));
        // Multi-line values below are joined with this separator, the same one
        // BufferedWriter.newLine() writes, so the whole file uses one line ending.
        final String eol = System.getProperty("line.separator");

        // The vendor-defined header text is written first, as is, followed by a blank line.
        writeComment(writer, CompanyDefaults.getString("EDS_HEADER"));
        writer.newLine();
        {   // "File" header
            // Text values here are passed with quoted=true so writeProperty wraps them in double
            // quotes. The revision and date values stay bare.
            writeHeader(writer, "File");
            writeProperty(writer, "DescText", prodName, true);
            // Each date and time entry formats its own new Date() in the JVM's default time zone,
            // as MM-dd-yyyy or HH:mm:ss.
            writeProperty(writer, "CreateDate", new SimpleDateFormat("MM-dd-yyyy").format(new Date()));
            writeProperty(writer, "CreateTime", new SimpleDateFormat("HH:mm:ss").format(new Date()));
            writeProperty(writer, "ModDate", new SimpleDateFormat("MM-dd-yyyy").format(new Date()));
            writeProperty(writer, "ModTime", new SimpleDateFormat("HH:mm:ss").format(new Date()));
            // This is the EDS file's revision, not the device's; device revisions come from majRev
            // and minRev below.
            writeProperty(writer, "Revision", "1.2");
            writeProperty(writer, "HomeURL", CompanyDefaults.getCompanyLink(), true);
            writer.newLine();
        }

        {   // "Device" header
            writeHeader(writer, "Device");
            // The int vendor code is turned into a string by concatenation and written without
            // quotes.
            writeProperty(writer, "VendCode", "" + CompanyDefaults.getInt("EDS_VENDOR_CODE"));
            writeProperty(writer, "VendName", CompanyDefaults.getString("EDS_VENDOR_NAME"), true);
            writeProperty(writer, "ProdType", "149");
            writeProperty(writer, "ProdTypeStr", "Managed Ethernet Switch", true);
            // Product code and revisions are written unquoted, exactly as the caller supplied
            // them.
            writeProperty(writer, "ProdCode", prodCode);
            writeProperty(writer, "MajRev", majRev);
            writeProperty(writer, "MinRev", minRev);
            writeProperty(writer, "ProdName", prodName, true);
            writeProperty(writer, "Catalog", catalog, true);
            // The icon name must not be null here, because Writer.write throws
            // NullPointerException for a null string. Earlier sections have already gone into the
            // writer's buffer by this point.
            writeProperty(writer, "Icon", getIconName(orderNumber), true);
            writer.newLine();
        }

        {   // "Device Classification" header
            writeHeader(writer, "Device Classification");
            // Declares the device as EtherNet/IP class 1 (I/O connection) capable.
            writeProperty(writer, "Class1", "EtherNetIP");
            writer.newLine();
        }

        {   // "Params" header
            // The Param entries below are referenced by name from the Assembly and Connection
            // Manager sections, so renaming one means changing those references too.
            writeHeader(writer, "Params");
              // MACH products use a 44-byte input and 8-byte output size, and other products use
              // 28 and 4. These defaults must equal the Assem1 and Assem2 sizes and the Capacity
              // TSpec values below.
              if (prod.isMACH() ) {
                // The value starts with a line break so its fields begin on their own indented
                // lines. The trailing line break and tabs put the semicolon that writeProperty
                // appends on a line of its own.
                writeProperty(writer, "Param2 ", eol +
                        "		0," + eol +
                        "		,," + eol +
                        "		0x0000," + eol +
                        "		0xC7," + eol +
                        "		2," + eol +
                        "		\"Input Size\"," + eol +
                        "		\"\"," + eol +
                        "		\"\"," + eol +
                        "		44,44,44," + eol +
                        "		,,,," + eol +
                        "		,,,,"+ eol
                        + "		");
                writeProperty(writer, "Param3 ", eol +
                        "		0," + eol +
                        "		,," + eol +
                        "		0x0000," + eol +
                        "		0xC7," + eol +
                        "		2," + eol +
                        "		\"Output Size\"," + eol +
                        "		\"\"," + eol +
                        "		\"\"," + eol +
                        "		8,8,8," + eol +
                        "		,,,," + eol +
                        "		,,,,"+ eol
                        + "		");
            } else {
                // The non-MACH input size of 28 bytes is 7 Assem1 items of 32 bits each, and the
                // output size of 4 bytes is one Param13 item.
                writeProperty(writer, "Param2 ", eol +
                        "		0," + eol +
                        "		,," + eol +
                        "		0x0000," + eol +
                        "		0xC7," + eol +
                        "		2," + eol +
                        "		\"Input Size\"," + eol +
                        "		\"\"," + eol +
                        "		\"\"," + eol +
                        "		28,28,28," + eol +
                        "		,,,," + eol +
                        "		,,,,"+ eol
                        + "		");
                writeProperty(writer, "Param3 ", eol +
                        "		0," + eol +
                        "		,," + eol +
                        "		0x0000," + eol +
                        "		0xC7," + eol +
                        "		2," + eol +
                        "		\"Output Size\"," + eol +
                        "		\"\"," + eol +
                        "		\"\"," + eol +
                        "		4,4,4," + eol +
                        "		,,,," + eol +
                        "		,,,,"+ eol
                        + "		");
            }
            // Producer ID, substituted into all three connection paths as [Param4].
            writeProperty(writer, "Param4 ", eol +
                    "		0," + eol +
                    "		,," + eol +
                    "		0x0004," + eol +
                    "		0xC6," + eol +
                    "		1," + eol +
                    "		\"Producer ID\"," + eol +
                    "		\"\"," + eol +
                    "		\"\"," + eol +
                    "		2,2,2," + eol +
                    "		1,1,1,0," + eol +
                    "		,,,," + eol
                    + "		");

            // Consumer ID, used only in the Exclusive-Owner connection path as [Param5].
            writeProperty(writer, "Param5 ", eol +
                    "		0," + eol +
                    "		,," + eol +
                    "		0x0004," + eol +
                    "		0xC6," + eol +
                    "		1," + eol +
                    "		\"Consumer ID\"," + eol +
                    "		\"\"," + eol +
                    "		\"\"," + eol +
                    "		1,1,1," + eol +
                    "		1,1,1,0," + eol +
                    "		,,,," + eol
                    + "		");

            // Params 6 to 13 each describe a 4-byte data item and carry their own $ field remarks.
            // Assem1 and Assem2 list them as 32-bit members, so a size change here must match
            // those entries.
            writeProperty(writer, "Param6 ", eol +
                    		"		0,                     $ reserved, shall equal 0" + eol +
                    		"		,,                     $ Link Path Size, Link Path" + eol +
                    		"		0x0030,                $ Descriptor" + eol +
                    		"		0xD3,                  $ Data Type" + eol +
                    		"		4,                     $ Data Size in bytes" + eol +
                    		"		\"Switch Status\",       $ name" + eol +
                    		"		\"\",                    $ units" + eol +
                    		"		\"Ethernet Switch Status (show healthy state of the Switch)\",    $ help string" + eol +
                    		"		,,0,                   $ min, max, default data values" + eol +
                    		"		,,,,                   $ mult, div, base, offset scaling" + eol +
                    		"		,,,,                   $ mult, div, base, offset links" + eol +
                    		"		;                      $ decimal places"
                    );

            writeProperty(writer, "Param7 ", eol +
                    		"		0,                     $ reserved, shall equal 0" + eol +
                    		"		,,                     $ Link Path Size, Link Path" + eol +
                    		"		0x0010,                $ Descriptor" + eol +
                    		"		0xD3,                  $ Data Type" + eol +
                    		"		4,                     $ Data Size in bytes" + eol +
                    		"		\"Link States\",         $ name" + eol +
                    		"		\"\",                    $ units" + eol +
                    		"		\"Ethernet Port Link States\",    $ help string" + eol +
                    		"		,,0,                   $ min, max, default data values" + eol +
                    		"		,,,,                   $ mult, div, base, offset scaling" + eol +
                    		"		,,,,                   $ mult, div, base, offset links" + eol +
                    		"		;                      $ decimal places"
                    );

            writeProperty(writer, "Param8 ", eol +
                    		"		0,                     $ reserved, shall equal 0" + eol +
                    		"		,,                     $ Link Path Size, Link Path" + eol +
                    		"		0x0030,                $ Descriptor" + eol +
                    		"		0xD3,                  $ Data Type" + eol +
                    		"		4,                     $ Data Size in bytes" + eol +
                    		"		\"Link Admin Acknowledge\",$ name" + eol +
                    		"		\"\",                    $ units" + eol +
                    		"		\"Port Link Admin States (acknowledge to output data)\",    $ help string" + eol +
                    		"		,,0,                   $ min, max, default data values" + eol +
                    		"		,,,,                   $ mult, div, base, offset scaling" + eol +
                    		"		,,,,                   $ mult, div, base, offset links" + eol +
                    		"		;                      $ decimal places"
                    );
            
            writeProperty(writer, "Param9 ", eol +
                    		"		0,                     $ reserved, shall equal 0" + eol +
                    		"		,,                     $ Link Path Size, Link Path" + eol +
                    		"		0x0030,                $ Descriptor" + eol +
                    		"		0xD3,                  $ Data Type" + eol +
                    		"		4,                     $ Data Size in bytes" + eol +
                    		"		\"Utilization Alarm\",   $ name" + eol +
                    		"		\"\",                    $ units" + eol +
                    		"		\"Ethernet Port Utilization Alarm Status (bitmask per port)\",    $ help string" + eol +
                    		"		,,0,                   $ min, max, default data values" + eol +
                    		"		,,,,                   $ mult, div, base, offset scaling" + eol +
                    		"		,,,,                   $ mult, div, base, offset links" + eol +
                    		"		;                      $ decimal places"
                    );
            
            writeProperty(writer, "Param10 ", eol +
                    		"		0,                     $ reserved, shall equal 0" + eol +
                    		"		,,                     $ Link Path Size, Link Path" + eol +
                    		"		0x0030,                $ Descriptor" + eol +
                    		"		0xD3,                  $ Data Type" + eol +
                    		"		4,                     $ Data Size in bytes" + eol +
                    		"		\"Access Violation\",    $ name" + eol +
                    		"		\"\",                    $ units" + eol +
                    		"		\"Ethernet Port Access Violation Status (bit mask per port)\",    $ help string" + eol +
                    		"		,,0,                   $ min, max, default data values" + eol +
                    		"		,,,,                   $ mult, div, base, offset scaling" + eol +
                    		"		,,,,                   $ mult, div, base, offset links" + eol +
                    		"		;                      $ decimal places"
                    );

            writeProperty(writer, "Param11 ", eol +
                    		"		0,                     $ reserved, shall equal 0" + eol +
                    		"		,,                     $ Link Path Size, Link Path" + eol +
                    		"		0x0010,                $ Descriptor" + eol +
                    		"		0xC4,                  $ Data Type" + eol +
                    		"		4,                     $ Data Size in bytes" + eol +
                    		"		\"Multicast Connections\",$ name" + eol +
                    		"		\"\",                    $ units" + eol +
                    		"		\"Number of Multicast (I/O, Class1) Connections currently opened\",    $ help string" + eol +
                    		"		,,0,                   $ min, max, default data values" + eol +
                    		"		,,,,                   $ mult, div, base, offset scaling" + eol +
                    		"		,,,,                   $ mult, div, base, offset links" + eol +
                    		"		;                      $ decimal places"
                    );

            writeProperty(writer, "Param12 ", eol +
                    		"		0,                     $ reserved, shall equal 0" + eol +
                    		"		,,                     $ Link Path Size, Link Path" + eol +
                    		"		0x0010,                $ Descriptor" + eol +
                    		"		0xC4,                  $ Data Type" + eol +
                    		"		4,                     $ Data Size in bytes" + eol +
                    		"		\"TCP/IP Connection\",   $ name" + eol +
                    		"		\"\",                    $ units" + eol +
                    		"		\"Number of Class 3 Connections currently opened\",    $ help string" + eol +
                    		"		,,0,                   $ min, max, default data values" + eol +
                    		"		,,,,                   $ mult, div, base, offset scaling" + eol +
                    		"		,,,,                   $ mult, div, base, offset links" + eol +
                    		"		;                      $ decimal places"
                    );
            
            // Param13 is the only member of the output assembly Assem2.
            writeProperty(writer, "Param13 ", eol +
                    		"		0,                     $ reserved, shall equal 0" + eol +
                    		"		,,                     $ Link Path Size, Link Path" + eol +
                    		"		0x0000,                $ Descriptor" + eol +
                    		"		0xD3,                  $ Data Type" + eol +
                    		"		4,                     $ Data Size in bytes" + eol +
                    		"		\"Link Admin States\",   $ name" + eol +
                    		"		\"\",                    $ units" + eol +
                    		"		\"Ethernet Port Link Admin States\",    $ help string" + eol +
                    		"		,,0,                   $ min, max, default data values" + eol +
                    		"		,,,,                   $ mult, div, base, offset scaling" + eol +
                    		"		,,,,                   $ mult, div, base, offset links" + eol +
                    		"		;                      $ decimal places"
                    );
            
            // The blank line ends the Params section before the next header.
            writer.newLine();
        }

        {   // "Assembly" header		
            // Assembly sizes must equal the sum of their members: each "32,ParamN" line adds 32
            // bits.
            writeHeader(writer, "Assembly");
              if (prod.isMACH()) {
                // MACH input is 11 members of 32 bits, which is 352 bits or 44 bytes. Param7 to
                // Param10 each appear twice to cover the larger layout.
                writeProperty(writer, "Assem1", eol +
                        "		\"input format\"," + eol +
                        "		," + eol +
                        "		44," + eol +
                        "		0x0000," + eol +
                        "		,," + eol +
                        "		32,Param6," + eol +
                        "		32,Param7," + eol +
                        "		32,Param7," + eol +
                        "		32,Param8," + eol +
                        "		32,Param8," + eol +
                        "		32,Param9," +  eol +
                        "		32,Param9," +  eol +
                        "		32,Param10," +  eol +
                        "		32,Param10," +  eol +
                        "		32,Param11," +  eol +
                        "		32,Param12"
                );
                // MACH output is Param13 twice, which is 64 bits or 8 bytes, matching Param3's
                // default of 8.
                writeProperty(writer, "Assem2", eol +
                        "		\"output format\"," + eol +
                        "		," + eol +
                        "		8," + eol +
                        "		0x0000," + eol +
                        "		,," + eol +
                        "		32,Param13," + eol +
                        "		32,Param13"
                );
            } else {
                // Non-MACH input is 7 members of 32 bits, which is 224 bits or 28 bytes, matching
                // Param2's default of 28.
                writeProperty(writer, "Assem1", eol +
                        "		\"input format\"," + eol +
                        "		," + eol +
                        "		28," + eol +
                        "		0x0000," + eol +
                        "		,," + eol +
                        "		32,Param6," + eol +
                        "		32,Param7," + eol +
                        "		32,Param8," + eol +
                        "		32,Param9," + eol +
                        "		32,Param10," +  eol +
                        "		32,Param11," +  eol +
                        "		32,Param12"
                );
                // Non-MACH output is one Param13 of 32 bits, or 4 bytes, matching Param3's default
                // of 4.
                writeProperty(writer, "Assem2", eol +
                        "		\"output format\"," + eol +
                        "		," + eol +
                        "		4," + eol +
                        "		0x0000," + eol +
                        "		,," + eol +
                        "		32,Param13"
                );
            }
            writer.newLine();
        }

        {   // "Connection Manager" header
            // Three connections are declared, each followed by a blank line. Their sizes point to
            // Param2 or Param3 and their formats to Assem1 or Assem2.
            writeHeader(writer, "Connection Manager");
            // Listen-Only connection: originator-to-target size is 0, and target-to-originator
            // data uses Param2 as its size and Assem1 as its format. Its path ends with the
            // Producer ID from Param4.
            writeProperty(writer, "Connection1 ", eol +
                    		"		0x01070002,            $ trigger & transport" + eol +
                    		"		                       $  0-15  = supported transport classes (class 1)" + eol +
                    		"		                       $  16 = cyclic (1 = supported)" + eol +
                    		"		                       $  17 = change of state (1 = supported)" + eol +
                    		"		                       $  18 = on demand (1 = supported)" + eol +
                    		"		                       $  19-23 = reserved (must be zero)" + eol +
                    		"		                       $  24-27 = Listen-Only" + eol +
                    		"		                       $  28-30 = reserved (must be zero)" + eol +
                    		"		                       $  31 = client 0 (don't care for classes 0 and 1)" + eol +
                    		"		0x44640405,            $ connection parameters" + eol +
                    		"		                       $  0 = O=>T fixed (1 = supported)" + eol +
                    		"		                       $  1 = O=>T variable (0 = not supported)" + eol +
                    		"		                       $  2 = T=>O fixed (1 = supported)" + eol +
                    		"		                       $  3 = T=>O variable (0 = not supported)" + eol +
                    		"		                       $  4-7 = reserved (must be zero)" + eol +
                    		"		                       $  8-11  = O=>T header (0 byte heartbeat)" + eol +
                    		"		                       $  12-15 = T=>O header (4 byte run/idle)" + eol +
                    		"		                       $  16-19 = O=>T connection type (point-to-point)" + eol +
                    		"		                       $  20-23 = T=>O connection type (multicast)" + eol +
                    		"		                       $  24-27 = O=>T priority (scheduled)" + eol +
                    		"		                       $  28-31 = T=>O priority (scheduled)" + eol +
                    		"		100000,0,,             $ O=>T RPI,Size,Format" + eol +
                    		"		100000,Param2,Assem1,  $ T=>O RPI,Size,Format" + eol +
                    		"		,,                     $ config part 1 (not used)" + eol +
                    		"		,,                     $ config part 2 (not used)" + eol +
                    		"		\"Listen-Only Connection\",   $ connection name" + eol +
                    		"		\"\",                    $ Help string" + eol +
                    		"		\"20 04 24 01 2C FF 2C [Param4]\";    $ Connection path");
            writer.newLine();

            // Input-Only connection: same sizes and formats as Connection1. It differs in the
            // trigger word, header remarks and the path byte before the first 2C.
            writeProperty(writer, "Connection2 ", eol +
                    		"		0x02070002,            $ trigger & transport" + eol +
                    		"		                       $  0-15  = supported transport classes (class 1)" + eol +
                    		"		                       $  16 = cyclic (1 = supported)" + eol +
                    		"		                       $  17 = change of state (1 = supported)" + eol +
                    		"		                       $  18 = on demand (1 = supported)" + eol +
                    		"		                       $  19-23 = reserved (must be zero)" + eol +
                    		"		                       $  24-27 = Input-Only" + eol +
                    		"		                       $  28-30 = reserved (must be zero)" + eol +
                    		"		                       $  31 = client 0 (don't care for classes 0 and 1)" + eol +
                    		"		0x44640405,            $ connection parameters" + eol +
                    		"		                       $  0 = O=>T fixed (1 = supported)" + eol +
                    		"		                       $  1 = O=>T variable (0 = not supported)" + eol +
                    		"		                       $  2 = T=>O fixed (1 = supported)" + eol +
                    		"		                       $  3 = T=>O variable (0 = not supported)" + eol +
                    		"		                       $  4-7 = reserved (must be zero)" + eol +
                    		"		                       $  8-10 = O=>T header (4 byte run/idle)" + eol +
                    		"		                       $  11\t= reserved (must be zero)" + eol +
                    		"		                       $  12-14 = T=>O header  (0 byte heartbeat)" + eol +
                    		"		                       $  15\t= reserved (must be zero)" + eol +
                    		"		                       $  16-19 = O=>T connection type (point-to-point)" + eol +
                    		"		                       $  20-23 = T=>O connection type (point-to-point)" + eol +
                    		"		                       $  24-27 = O=>T priority (scheduled)" + eol +
                    		"		                       $  28-31 = T=>O priority (scheduled)" + eol +
                    		"		100000,0,,\t\t\t\t\t\t\t$ O=>T RPI,Size,Format" + eol +
                    		"		100000,Param2,Assem1,  $ T=>O RPI,Size,Format" + eol +
                    		"		,,                     $ config part 1 (not used)" + eol +
                    		"		,,                     $ config part 2 (not used)" + eol +
                    		"		\"Input-Only Connection\",   $ connection name" + eol +
                    		"		\"\",                  $ Help string" + eol +
                    		"		\"20 04 24 01 2C FE 2C [Param4]\";    $ Connection path"
                    );
            writer.newLine();

            // Exclusive-Owner connection: the only one with output data, sized by Param3 and
            // formatted by Assem2. Its path embeds both Consumer ID and Producer ID, and the value
            // has no closing semicolon of its own, so writeProperty's appended one ends it.
            writeProperty(writer, "Connection3 ", eol +
                    		"		0x04070002,            $ trigger & transport" + eol +
                    		"		                       $  0-15\t= supported transport classes (class 1)" + eol +
                    		"		                       $  16\t= cyclic (1 = supported)" + eol +
                    		"		                       $  17\t= change of state (1 = supported)" + eol +
                    		"		                       $  18\t= on demand (1 = supported)" + eol +
                    		"		                       $  19-23\t= reserved (must be zero)" + eol +
                    		"		                       $  24-27\t= Exclusive-Owner" + eol +
                    		"		                       $  28-30\t= reserved (must be zero)" + eol +
                    		"		                       $  31\t= client 0 (don't care for classes 0 and 1)" + eol +
                    		"		0x44640405,            $ connection parameters" + eol +
                    		"		                       $  0 = O=>T fixed (1 = supported)" + eol +
                    		"		                       $  1 = O=>T variable (0 = not supported)" + eol +
                    		"		                       $  2 = T=>O fixed (1 = supported)" + eol +
                    		"		                       $  3 = T=>O variable (0 = not supported)" + eol +
                    		"		                       $  4-7 = reserved (must be zero)" + eol +
                    		"		                       $  8-11  = O=>T header (4 byte run/idle)" + eol +
                    		"		                       $  12-15 = T=>O header (4 byte run/idle)" + eol +
                    		"		                       $  16-19 = O=>T connection type (point-to-point)" + eol +
                    		"		                       $  20-23 = T=>O connection type (multicast)" + eol +
                    		"		                       $  24-27 = O=>T priority (scheduled)" + eol +
                    		"		                       $  28-31 = T=>O priority (scheduled)" + eol +
                    		"		100000,Param3,Assem2,  $ O=>T RPI,Size,Format" + eol +
                    		"		100000,Param2,Assem1,  $ T=>O RPI,Size,Format" + eol +
                    		"		,,                     $ config part 1 (not used)" + eol +
                    		"		,,                     $ config part 2 (not used)" + eol +
                    		"		\"Exclusive-Owner Connection\",   $ connection name" + eol +
                    		"		\"\",                    $ Help string" + eol +
                    		"		\"20 04 24 01 2C [Param5] 2C [Param4]\""
                    );
            writer.newLine();
        }

        {   // "Port" header
            writeHeader(writer, "Port");
            // A single TCP port entry; it does not depend on product type.
            writeProperty(writer, "Port1", eol +
                    		"		TCP," + eol +
                    		"		\"EtherNet/IP Port\"," + eol +
                    		"		\"20 F5 24 01\"," + eol +
                    		"		2"
                    );
            writer.newLine();
        }

        {   // "Capacity" header		
            // Rx matches the output assembly size and Tx matches the input assembly size: 8 and 44
            // for MACH, 4 and 28 otherwise.
            writeHeader(writer, "Capacity");
              if (prod.isMACH()) {
                writeProperty(writer, "TSpec1" ,"Rx, 8, 10");
                writeProperty(writer, "TSpec2" ,"Tx, 44, 10");
            } else {
                writeProperty(writer, "TSpec1" ,"Rx, 4, 10");
                writeProperty(writer, "TSpec2" ,"Tx, 28, 10");
            }
            writer.newLine();
        }

        {
            // "TCP/IP Interface Class" header
            writeHeader(writer, "TCP/IP Interface Class");
            // The TCP/IP Interface object has one static instance and no dynamic instances,
            // whatever the port count.
            writeProperty(writer, "Revision", "1");
            writeProperty(writer, "MaxInst", "1");
            writeProperty(writer, "Number_Of_Static_Instances", "1");
            writeProperty(writer, "Max_Number_Of_Dynamic_Instances", "0");
            writeProperty(writer, "Class_Attributes",
                    eol +
                            "		1," + eol +
                            "		2," + eol +
                            "		3"
            );
            writeProperty(writer, "Instance_Attributes",
                    eol +
                            "		1," + eol +
                            "		2," + eol +
                            "		3," + eol +
                            "		4," + eol +
                            "		5," + eol +
                            "		6," + eol +
                            "		8," + eol +
                            "		9," + eol +
                            "		100"
            );
            writeProperty(writer, "Class_Services", eol + "		0x01," + eol + "		0x0E");
            writeProperty(writer, "Instance_Services",
                    eol +
                            "		0x01," + eol +
                            "		0x02," + eol +
                            "		0x0E," + eol +
                            "		0x10"
            );
            writer.newLine();
        }

        {   // "Ethernet Link Class" header
            writeHeader(writer, "Ethernet Link Class");
            // The Ethernet Link instance counts follow interfaceCount, which is ports plus one, so
            // a 16-port switch gets 17.
            writeProperty(writer, "Revision", "3");
            writeProperty(writer, "MaxInst", interfaceCountString);
            writeProperty(writer, "Number_Of_Static_Instances", interfaceCountString);
            writeProperty(writer, "Max_Number_Of_Dynamic_Instances", "0");
            writeProperty(writer, "Class_Attributes",
                    eol +
                            "		1," + eol +
                            "		2," + eol +
                            "		3"
            );
            writeProperty(writer, "Instance_Attributes",
                    eol +
                            "		1," + eol +
                            "		2," + eol +
                            "		3," + eol +
                            "		4," + eol +
                            "		5," + eol +
                            "		6," + eol +
                            "		7," + eol +
                            "		8," + eol +
                            "		9," + eol +
                            "		10," + eol +
                            "		100," + eol +
                            "		101," + eol +
                            "		102," + eol +
                            "		103," + eol +
                            "		104," + eol +
                            "		105," + eol +
                            "		106"
            );
            writeProperty(writer, "Class_Services", eol + "		0x01," + eol + "		0x0E");
            writeProperty(writer, "Instance_Services",
                    eol +
                            "		0x01," + eol +
                            "		0x0E," + eol +
                            "		0x10"
            );

            // Writes one InterfaceLabelN per Ethernet Link instance. Instance 1 is labeled
            // "internal!" and instance N > 1 gets the label N-1, because writeInterface appends
            // index-1. For example, InterfaceLabel3 = "2".
            for (int i = 1; i <= interfaceCount; i++) {
                String interfaceNo = String.valueOf(i);
                if (i == 1) {
                    writeInterface(writer, "InterfaceLabel", interfaceNo, i, "internal!", true);
                } else {
                    // With an empty value the label becomes just the appended number, so port
                    // labels start at "1" on instance 2.
                    writeInterface(writer, "InterfaceLabel", interfaceNo, i, "", true);
                }
            }

            // Writes one unquoted InterfaceTypeN per instance, using the same numbering as the
            // labels.
            for (int i = 1; i <= interfaceCount; i++) {
                String interfaceNo = String.valueOf(i);
                if (i == 1) {
                    // The internal interface gets type 1.
                    writeInterface(writer, "InterfaceType", interfaceNo, i, "1", false);
                } else {
                    // Passing the constant 3 as index makes writeInterface append 3-1, so every
                    // instance after the first is written as InterfaceTypeN = 2, whatever N is.
                    writeInterface(writer, "InterfaceType", interfaceNo, 3, "", false);
                }
            }
        }

        // The buffered output is flushed but the stream is not closed, so the caller still owns
        // and must close the OutputStream.
        writer.flush();
    }

    /**
     * Writes the text exactly as given plus a line break, with no comment marker added, so the
     * supplied text must already be valid EDS comment syntax.
     */
    private static void writeComment(BufferedWriter writer, String text) throws IOException {
        writer.write(text);
        writer.newLine();
    }

    /**
     * Writes the section header.
     *
     * @param writer Stream to which we write.
     * @param name   Name of the header.
     */
    private static void writeHeader(BufferedWriter writer, String name) throws IOException {
        // Produces a section line such as "[Device]"; the name is written unchanged.
        writer.write("[");
        writer.write(name);
        writer.write("]");
        writer.newLine();
    }

    /**
     * Writes the property to the writer.
     *
     * @param writer Stream where we write to.
     * @param name   Name of the property.
     * @param value  Value of the property.
     */
    private static void writeProperty(BufferedWriter writer, String name, String value) throws IOException {
        // Writes the value without quotes.
        writeProperty(writer, name, value, false);
    }

    /**
     * Produces one entry as tab, name, " = ", value and ";", then a line break. With quoted=true
     * the value is wrapped in double quotes without escaping, so a value that contains a quote
     * would end the string early. For example, ("Revision", "1.2") writes Revision = 1.2; on its
     * own line.
     */
    private static void writeProperty(BufferedWriter writer, String name, String value, boolean quoted) throws IOException {
        writer.write("\t");
        writer.write(name);
        writer.write(" = ");
        writer.write(quoted ? "\"" : "");
        writer.write(value);
        writer.write(quoted ? "\"" : "");
        writer.write(";");
        writer.newLine();
    }

    /**
     * Like writeProperty, but the key is name plus interfaceNo. For index > 1, index-1 is appended
     * after the value and inside any quotes.
     */
    private static void writeInterface(BufferedWriter writer, String name, String interfaceNo, int index, String value, boolean quoted) throws IOException {
        writer.write("\t");
        writer.write(name);
        writer.write(interfaceNo);
        writer.write(" = ");
        writer.write(quoted ? "\"" : "");
        writer.write(value);
        // For index 1 nothing is appended; for index 4 with an empty value, "3" is written.
        if (index > 1) {
            writer.write(String.valueOf(index - 1));
        }
        writer.write(quoted ? "\"" : "");
        writer.write(";");
        writer.newLine();
    }

}
