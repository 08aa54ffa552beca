/*
 * Tests the MIB parser and loader. load() wraps module entries in a mibs document and passes it to
 * MIBLoader.loadXML with the ignoreMultipleDefinitions option, which fills one Mib. The tests then
 * query names, OIDs, indexes, syntaxes and paths in that model. Other tests feed module text
 * straight to Mib.parseStream to check parse errors and SMI constructs. The last of these then
 * checks the parsed definition and adds it to a fresh Mib by hand.
 */
package com.renvaza.network.mib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class MIBLoaderTest {
    private static final String MODULES = "/com/renvaza/network/mib/modules/";

    /**
     * Builds one mib element whose resource is the module file under MODULES; the IANAifType-MIB
     * entry is written out in full because its file lies outside that folder.
     */
    private static String entry(String name) {
        return "<mib name=\"" + name + "\" resource=\"" + MODULES + name + ".mib\"/>";
    }

    private static Mib load(boolean ignoreMultipleDefinitions, String... entries) throws Exception {
        Mib mib = new Mib();
        Properties p = new Properties();
        // The option is passed as the text "true" or "false", as a Properties value.
        p.put("ignoreMultipleDefinitions", Boolean.toString(ignoreMultipleDefinitions));
        String xml = "<mibs>" + String.join("", entries) + "</mibs>";
        MIBLoader.loadXML(mib, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), p);
        return mib;
    }

    @Test
    void loadsTheCoreModulesIntoTheModel() throws Exception {
        // IF-MIB is listed before the modules it imports from: it waits for them
        Mib mib = load(true, entry("SNMPv2-SMI"), entry("IF-MIB"), entry("SNMPv2-TC"), entry("SNMPv2-CONF"),
                entry("SNMPv2-MIB"), "<mib name=\"IANAifType-MIB\" resource=\"/com/renvaza/network/mib/IANAifType-MIB.mib\"/>");

        assertEquals(new Oid("1.3.6.1.2.1.1.5"), mib.getMibAttribute("sysName").getObjectId());
        assertEquals(new Oid("0.0"), mib.getMibAttribute("zeroDotZero").getObjectId());

        ObjectType ifEntry = mib.getObjectType("ifEntry");
        assertEquals(new Oid("1.3.6.1.2.1.2.2.1"), ifEntry.getObjectId());
        assertEquals(Arrays.asList("ifIndex"), ifEntry.getIndexList());
        assertEquals("ifTable", ifEntry.getParent().getName());
        assertEquals(Arrays.asList("ifStackHigherLayer", "ifStackLowerLayer"),
                mib.getObjectType("ifStackEntry").getIndexList());
        // ifXEntry augments ifEntry, and the augmented row is kept by its name.
        assertEquals("ifEntry", mib.getObjectType("ifXEntry").getAugments());

        ObjectType adminStatus = mib.getObjectType("ifAdminStatus");
        assertEquals("down", adminStatus.getSyntax().getEnum().getEnumString(2));
        assertTrue(adminStatus.isWriteable());
        assertFalse(mib.getObjectType("ifOperStatus").isWriteable());

        // ifIndex: InterfaceIndex ::= Integer32 (1..2147483647)
        Syntax index = mib.getObjectType("ifIndex").getSyntax();
        assertTrue(index.isInteger());
        // The range is not written on ifIndex itself but comes through the InterfaceIndex
        // convention; 0 lies just below its lower bound of 1, so checkSize rejects it.
        assertEquals("1..2147483647", index.getSize(true).toString());
        assertThrows(ValueOutOfRangeException.class, () -> index.checkSize(0));
        assertEquals("255a", mib.getTextualConvention("SNMPv2-TC", "DisplayString").getDisplayHint());
        assertTrue(mib.getObjectType("ifPhysAddress").getSyntax().isOctetString());
        assertEquals("ethernetCsmacd", mib.getObjectType("ifType").getSyntax().getEnum().getEnumString(6));

        assertTrue(mib.getObjectType("ifStackStatus").getSyntax().isRowStatus());
        assertTrue(mib.getObjectType("ifStackEntry").containsRowStatus());
        assertTrue(mib.getObjectType("ifPromiscuousMode").getSyntax().isTruthValue());

        // getPathNameFromOid gives the column name plus the instance suffix: 1.3.6.1.2.1.2.2.1.7
        // is ifAdminStatus, and the trailing 3 becomes ".3". getMibPathNameFromOid names every arc
        // from iso down.
        assertEquals("ifAdminStatus.3", MIBUtils.getPathNameFromOid(mib, new Oid("1.3.6.1.2.1.2.2.1.7.3")));
        assertEquals("iso.org.dod.internet.mgmt.mib-2.system.sysDescr.0",
                MIBUtils.getMibPathNameFromOid(mib, new Oid("1.3.6.1.2.1.1.1.0")));
    }

    @Test
    void anImportFromAModuleNotLoadedFails() {
        // Unlike the first test, SNMPv2-CONF and IANAifType-MIB are not listed, so an import of
        // IF-MIB cannot be met and the load fails with MIBNotFoundException.
        assertThrows(MIBNotFoundException.class,
                () -> load(true, entry("SNMPv2-SMI"), entry("SNMPv2-TC"), entry("SNMPv2-MIB"), entry("IF-MIB")));
    }

    @Test
    void aModuleListedTwice() throws Exception {
        // With duplicates ignored, the second entry of SNMPv2-SMI is dropped: the module is listed
        // once and its objects are still usable.
        Mib mib = load(true, entry("SNMPv2-SMI"), entry("SNMPv2-SMI"));
        assertEquals(Arrays.asList("SNMPv2-SMI"), mib.getMibList());
        assertTrue(mib.getMibAttribute("enterprises") != null);

        // The same list with duplicates not ignored makes the load throw.
        assertThrows(MibException.class, () -> load(false, entry("SNMPv2-SMI"), entry("SNMPv2-SMI")));
    }

    @Test
    void aSyntaxErrorNamesItsLine() {
        // The range after INTEGER is never closed, so parsing only fails on reaching END on the
        // fourth line, and the message must name that line.
        String text = "BAD-MIB DEFINITIONS ::= BEGIN\n"
                + "bad OBJECT-TYPE\n"
                + "    SYNTAX INTEGER (1..\n"
                + "END\n";
        ParseException e = assertThrows(ParseException.class, () -> new Mib().parseStream(new StringReader(text)));
        assertTrue(e.getMessage().contains("line 4"), e.getMessage());
    }

    /**
     * The constructs of the SMI that the project's own modules use only in part.
     */
    @Test
    void parsesTheSmiConstructs() throws Exception {
        String text = "TEST-MIB DEFINITIONS ::= BEGIN\n"
                + "IMPORTS OBJECT-TYPE, Counter32 FROM SNMPv2-SMI;\n"
                + "OBJECT-TYPE MACRO ::= BEGIN TYPE NOTATION ::= \"SYNTAX\" type(Syntax) VALUE NOTATION ::= value(VALUE ObjectName) END\n"
                + "ObjectSyntax ::= CHOICE { simple INTEGER, other OCTET STRING }\n"
                + "Small ::= [APPLICATION 9] IMPLICIT INTEGER (0..255)\n"
                + "-- a comment\n"
                + "ieee OBJECT IDENTIFIER ::= { iso std(0) iso8802(8802) ieee802dot1(1) 1 }\n"
                + "tEntry OBJECT-TYPE SYNTAX TEntry MAX-ACCESS not-accessible STATUS current\n"
                + "    INDEX { tId, IMPLIED tName } ::= { ieee 1 }\n"
                + "TEntry ::= SEQUENCE { tId INTEGER, tName OCTET STRING, tBits BITS }\n"
                + "tId OBJECT-TYPE SYNTAX INTEGER (-1..10 | 'FF'h) MAX-ACCESS read-only STATUS current\n"
                + "    DESCRIPTION \"two\n      lines\" DEFVAL { -1 } ::= { tEntry 1 }\n"
                + "tName OBJECT-TYPE SYNTAX OCTET STRING (SIZE (0 | 6)) MAX-ACCESS read-create STATUS current\n"
                + "    DEFVAL { '0A0B'H } ::= { tEntry 2 }\n"
                + "tBits OBJECT-TYPE SYNTAX BITS { a(0), b(1) } UNITS \"bits\" MAX-ACCESS read-write STATUS current\n"
                + "    DEFVAL { { a, b } } ::= { tEntry 3 }\n"
                + "tTrap TRAP-TYPE ENTERPRISE ieee VARIABLES { tId } DESCRIPTION \"x\" ::= 2\n"
                + "END\n";
        // Only parsed here, not loaded: the result holds one definition per module in the text.
        Vector<MIBDefinition> definitions = new Mib().parseStream(new StringReader(text));
        MIBDefinition d = definitions.firstElement();
        assertEquals("TEST-MIB", d.getName());
        // The macro, CHOICE and tagged type assignments are parsed but kept as no attribute of the
        // module.
        assertEquals(null, d.getAttribute("ObjectSyntax"));
        assertEquals(null, d.getAttribute("Small"));

        ObjectType entry = (ObjectType) d.getAttribute("tEntry");
        // IMPLIED is only set on the second index element, tName.
        assertFalse(entry.getIndexElementList().get(0).isImplied());
        assertTrue(entry.getIndexElementList().get(1).isImplied());

        ObjectType id = (ObjectType) d.getAttribute("tId");
        // The hex value 'FF'h is written as 255 in the range text, and the alternatives are joined
        // by "|" without spaces.
        assertEquals("-1..10|255", id.getSyntax().getSize().toString());
        assertEquals(BigInteger.valueOf(-1), id.getDefValue());
        // The continuation line of DESCRIPTION loses its leading indentation in the formatted
        // text.
        assertEquals("two\nlines", id.getFormatedDescription());
        assertEquals(MibAttribute.Access.READ_CREATE, ((ObjectType) d.getAttribute("tName")).getAccess());
        // The hex default '0A0B'H becomes the number 0x0a0b, which is 2571.
        assertEquals(BigInteger.valueOf(0x0a0b), ((ObjectType) d.getAttribute("tName")).getDefValue());
        ObjectType bits = (ObjectType) d.getAttribute("tBits");
        assertEquals(1, bits.getSyntax().getKibbles().getEnumInt("b"));
        // The BITS default keeps the named bits as a list of names.
        assertEquals(Arrays.asList("a", "b"), bits.getDefValue());
        assertEquals("bits", bits.getUnits());
        // As an octet string, bit 0 is the highest bit of the first byte, so a(0) and b(1) give
        // 0x80 | 0x40 = 0xC0.
        assertEquals(new OctetString(new byte[] { (byte) 0xC0 }), bits.getDefaultValue());

        // An empty Properties passes no options to the semantic check.
        d.semanticTestAndRemoveUnusedImports(new Properties());
        Mib mib = new Mib();
        d.canLoad(mib);
        mib.addMIBDefinition(d);
        // The OID follows the chain iso(1) std(0) iso8802(8802) ieee802dot1(1) 1 for ieee, giving
        // 1.0.8802.1.1; tEntry appends 1 and tId appends 1 again, giving 1.0.8802.1.1.1.1.
        assertEquals(new Oid("1.0.8802.1.1.1.1"), mib.getMibAttribute("tId").getObjectId());
        // The TRAP-TYPE is found by its enterprise name and specific number 2.
        assertEquals("tTrap", mib.getTrapAttribute("ieee", 2).getName());
        // an enterprise below an object that is no trap's
        assertNull(mib.getTrapAttribute(new Oid("1.0.8802.1.1.1.1.1.5"), 2));
    }
}
