/*
 * Describes the type of a MIB attribute's value by a syntax name plus optional SIZE ranges, an
 * enumeration and named bits, and converts values between strings, ASN.1 value objects, OIDs and
 * display text. Most queries first look at this object's own name or fields and then fall back to
 * a parent syntax. getSyntax finds that parent through the owning attribute's textual convention,
 * so a convention whose syntax names another convention answers as every level of that chain. The
 * owner must be set through setOwner for the fallback to work. It is transient, so a deserialized
 * instance answers only from its own name and fields. The conversion methods pick the first
 * matching type test, so the order of their else-if chains decides the result.
 */
package com.renvaza.network.mib;

import com.renvaza.common.utils.Asn1Class;
import com.renvaza.common.utils.BridgeId;
import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Counter64;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.PortList;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.TAddress;

import java.beans.Beans;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Syntax implements Serializable {

    private static final String NAME_OCTETSTRING = "OCTETSTRING";
    private static final String NAME_OBJECTIDENTIFIER = "OBJECTIDENTIFIER";
    private static final String NAME_UNSIGNED32 = "Unsigned32";
    private static final String NAME_BITS = "BITS";
    private static final String NAME_DISPLAYSTRING = "DisplayString";
    private static final String NAME_SNMPADMINSTRING = "SnmpAdminString";
    private static final String NAME_PHYSADDRESS = "PhysAddress";
    private static final String NAME_MEMBERID = "MemberID";
    private static final String NAME_MACADDRESS = "MacAddress";
    private static final String NAME_SNMPTAGVALUE = "SnmpTagValue";
    private static final String NAME_SNMPTAGLIST = "SnmpTagList";
    private static final String NAME_PORTLIST = "PortList";
    private static final String NAME_BRIDGEID = "BridgeId";
    private static final String NAME_IPADDRESS = "IpAddress";
    private static final String NAME_NETWORKADDRESS = "NetworkAddress";
    private static final String NAME_GAUGE = "Gauge";
    private static final String NAME_GAUGE32 = "Gauge32";
    private static final String NAME_INETADDRESS = "InetAddress";
    private static final String NAME_COUNTER64 = "COUNTER64";
    private static final String NAME_TIMETICKS = "TimeTicks";
    private static final String NAME_INTEGER = "INTEGER";
    private static final String NAME_INTEGER32 = "Integer32";
    private static final String NAME_TADDRESS = "TAddress";
    /**
     * Enumeration defined directly on this syntax; getEnum and isEnum fall back to the parent
     * syntax while it is null.
     */
    private MibEnum enumDefinition;
    /**
     * Named bit indexes for octet string values; getKibbles(true) takes them from the last syntax
     * of the parent chain.
     */
    private MibEnum kibbles;
    private String name;
    /**
     * Own SIZE ranges; checkSize and getSize(true) use the nearest level of the parent chain that
     * has them.
     */
    private Ranges sizeValue;
    private boolean sequence = false;
    /**
     * Attribute this syntax belongs to, needed by getSyntax and hasName to reach MIB definitions
     * and namespaces; being transient it is null after deserialization.
     */
    private transient Attribute owner;

    public Syntax(String name) {
        setName(name);
    }

    /**
     * Tests this syntax and every parent against the ROW_STATUS name, with namespace rules as in
     * hasName.
     */
    public boolean isRowStatus() {
        return hasName(SNMPv2_TC.ROW_STATUS);
    }

    public boolean isTruthValue() {
        return hasName(SNMPv2_TC.TRUTH_VALUE);
    }

    /**
     * The namespace is looked up for the reference's name in the owner's MIB definition, falling
     * back to the owner's own namespace; without an owner it stays null and only names are
     * compared. A match needs equal names and, when a namespace was found, equal namespaces;
     * otherwise the same test repeats on the parent syntax.
     */
    public boolean hasName(ObjectName ref) {
        String namespace = null;
        if (owner != null) {
            // Hier erst mal im Baum nach dem Symbol suchen
            namespace = owner.getMIBDefintion().getNamespace(ref.getName());
            // wenn nichts gefunden wurde, den Namespace des
            // Eigentuemers der Syntax verwenden
            if (namespace == null) {
                namespace = owner.getNamespace();
            }
        }
        // The name comparison guards namespace.equals: when namespace is null and the names
        // differ, the second clause stops before dereferencing it.
        if ((namespace == null && ref.getName().equals(this.getName()))
                || (ref.getName().equals(this.getName()) && namespace.equals(ref.getNamespace()))) {
            return true;
        } else {
            Syntax syntax = getSyntax();
            return (syntax == null) ? false : syntax.hasName(ref);
        }

    }

    void setOwner(Attribute owner) {
        this.owner = owner;
    }

    public Syntax(String name, MibEnum enume) {
        setName(name);
        setEnum(enume);
    }

    public void setSequence(boolean sequence) {
        this.sequence = sequence;
    }

    public Syntax() {
    }

    public Syntax(String name, Ranges size) {
        setName(name);
        setSize(size);
    }

    /**
     * Liefert die Anzahl der Bytes des Wertes. (String) Liefert die Zahl der
     * moeglichen Werte (Integer)
     *
     * @return Size
     */
    public Ranges getSize() {
        // Own ranges only; the parent chain is not consulted.
        return getSize(false);
    }

    /**
     * Gibt den Wert der SIZE-Klausel zurueck. Wenn der Parameter true ist und
     * keine eigene SIZE-Klausel existiert, wird die uebergeordnete Syntax
     * ausgewertet.
     *
     * @param nameOnly
     * @return Ranges
     * @uml.property name="sizeValue"
     */
    public Ranges getSize(boolean nameOnly) {
        // With nameOnly true the parent chain is walked until a level has a SIZE clause, returning
        // null when the chain ends without one; a convention without SIZE over a syntax with
        // SIZE(0..255) thus yields the 0..255 ranges.
        if (nameOnly) {
            if (sizeValue != null) {
                return sizeValue;
            } else {
                Syntax s = getSyntax();
                if (s == null) {
                    return null;
                }
                return s.getSize(true);
            }
        }
        return sizeValue;
    }

    /**
     * Setzt die Ranges Klasse.
     *
     * @param size
     * @uml.property name="sizeValue"
     */
    public void setSize(Ranges size) {
        this.sizeValue = size;
    }

    public void setEnum(MibEnum enume) {
        this.enumDefinition = enume;
    }

    public void setKibbles(MibEnum kibbles) {
        this.kibbles = kibbles;
    }

    public MibEnum getKibbles() {
        return getKibbles(false);
    }

    /**
     * Gibt ein Kibbles-Objekt zurueck. Dort sind die Indexe der Bits fuer
     * OctetStrings hinterlegt
     *
     * @param nameOnly Wenn true, dann wird die uebergeordnete Syntax
     * ausgewertet
     * @return MibEnum
     */
    public MibEnum getKibbles(boolean nameOnly) {
        // With nameOnly true a parent always takes precedence over own kibbles, so the recursion
        // returns the kibbles of the last syntax in the chain.
        if (nameOnly) {
            Syntax s = getSyntax();
            return (s != null) ? s.getKibbles(true) : kibbles;
        }
        return kibbles;
    }

    /**
     * Setzt den Namen der Syntaxklasse
     *
     * @param name Name der Syntax
     * @uml.property name="name"
     */
    private void setName(String name) {
        this.name = name;
    }

    /**
     * Name die Syntax Klasse.
     *
     * @return Name
     * @uml.property name="name"
     */
    public String getName() {
        return name;
    }

    /**
     * Builds "name ranges Enum: ..." with each part left out when null; a trailing space remains
     * when there is no enum.
     */
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        if (this.name != null) {
            buffer.append(name).append(" ");
        }
        if (sizeValue != null) {
            buffer.append(sizeValue.toString()).append(" ");
        }
        if (enumDefinition != null) {
            buffer.append("Enum: ").append(enumDefinition.toString());
        }
        return buffer.toString();
    }

    /**
     * Turns an index value into OID sub-identifiers: integers and gauges by their decimal text,
     * addresses as four sub-ids, MAC addresses via MacAddress, other octet strings via
     * Oid.createInstance. Returns null for other syntaxes and for MAC values of other types.
     */
    public Oid convertValue2Oid(Object value) {
        Oid result = null;
        if (isInteger() || isGauge()) {
            result = new Oid(value.toString());
            return result;
        } else if (isInetAddress()) {
            try {
                InetAddress adr;
                if (value instanceof InetAddress) {
                    adr = (InetAddress) value;
                } else {
                    // Values that are not already an InetAddress are looked up by their text,
                    // which may need name resolution; an UnknownHostException leaves as
                    // RuntimeException.
                    adr = InetAddress.getByName(value.toString());
                }
                byte[] data = adr.getAddress();
                long ls[] = {
                    data[0] < 0 ? data[0] + 256 : data[0],
                    data[1] < 0 ? data[1] + 256 : data[1],
                    data[2] < 0 ? data[2] + 256 : data[2],
                    data[3] < 0 ? data[3] + 256 : data[3]
                };
                return new Oid(ls);
            } catch (UnknownHostException e) {
                throw new RuntimeException(e);
            }
        } else if (isMACAddress()) {
            if (value instanceof OctetString) {
                result = new Oid(new MacAddress((OctetString) value));
            } else if (value instanceof MacAddress) {
                result = new Oid((MacAddress) value);
            }
        } else if (isOctetString()) {
            result = Oid.createInstance(value.toString());
        }
        return result;
    }

    /**
     * Returns "" for null and uses runtime-type formatting for a syntax without name. Unlike
     * convert2DisplayValue it never throws for unknown enum values or unresolvable syntaxes,
     * falling back to plain formatting instead.
     */
    public String getDisplayValue(Object value) {
        String result = "";
        if (value != null) {
            if (name == null) {
                result = getVarBindValueAsString(value);
            } else if (this.isTimeTicks()) {
                result = ((Number) value).toString();
            } else if (isInteger()) {
                if (isEnum()) {
                    try {
                        int i = (Integer) value;
                        // Shows getEnumString's label; if the lookup throws MibException the plain
                        // number is shown.
                        result = getEnum().getEnumString(i);
                    } catch (MibException ex) {
                        result = ((Integer) value).toString();
                    }
                } else {
                    result = ((Integer) value).toString();
                }
            } else if (name.equals(NAME_TADDRESS)) {
                result = new TAddress((OctetString) value).toString();
            } else if (name.equals(NAME_BITS) || name.equals(NAME_OCTETSTRING)) {
                result = ((OctetString) value).toHexString();
            } else if (name.equals(NAME_DISPLAYSTRING) || name.equals(NAME_SNMPADMINSTRING)) {
                result = ((OctetString) value).toString();
            } else if (isInetAddress()) {
                result = ((InetAddress) value).getHostAddress();
            } else if (isMACAddress()) {
                String macVal = value.toString();
                // A 17-character value is taken as already formatted MAC text, six two-digit hex
                // groups plus five separators (12 + 5 = 17); any other value must be an
                // OctetString, and an empty one shows as MacAddress(0L) formatted.
                if (macVal.length() == 17)
                {
                    if (macVal.length() == 0) {
                        result = new MacAddress(0L).toFormattedString();
                    } else {
                        result = new MacAddress(macVal).toFormattedString();
                    }
                } else {
                    if (((OctetString) value).getLength() == 0) {
                        result = new MacAddress(0L).toFormattedString();
                    } else {
                        result = new MacAddress((OctetString) value).toFormattedString();
                    }
                }
            } else if (name.equals(NAME_SNMPTAGLIST) || name.equals(NAME_SNMPTAGVALUE)) {
                result = ((OctetString) value).toString();
                // Tag values are kept on one line by turning tab, CR and LF into spaces.
                result = result.replace('\t', ' ');
                result = result.replace('\r', ' ');
                result = result.replace('\n', ' ');
            } else if (name.equals(NAME_PORTLIST)) {
                result = new PortList((OctetString) value).toString();
            } else if (name.equals(NAME_BRIDGEID)) {
                result = BridgeId.parseBridgeId((OctetString) value);
            } else {
                // Names not handled here defer to the parent syntax, and without one to
                // runtime-type formatting.
                Syntax s = getSyntax();
                if (s != null) {
                    result = s.getDisplayValue(value);
                } else {
                    result = getVarBindValueAsString(value);
                }
            }
        }
        return result;
    }

    /**
     * Formatting when no syntax decides: addresses as host address text, octet strings in hex,
     * anything else by toString.
     */
    private static String getVarBindValueAsString(Object value) {
        String res = null;
        if (value instanceof InetAddress) {
            res = ((InetAddress) value).getHostAddress();
        } else if (value instanceof OctetString) {
            res = ((OctetString) value).toHexString();
        } else {
            res = value.toString();
        }
        return res;
    }

    /**
     * Gibt das Enum-Objekt des Attributs zurueck
     *
     * @return MibEnum
     * @uml.property name="enum"
     */
    public MibEnum getEnum() {
        // Own enum, else the first enum found walking up the parent chain; null when no level has
        // one.
        MibEnum result = enumDefinition;
        if (result == null) {
            Syntax s = getSyntax();
            if (s != null) {
                result = s.getEnum();
            }
        }
        return result;
    }

    /**
     * Liefert true wenn die Syntaxklasse eine Enum-Definition enthaelt. Wenn
     * die Klasse eigene Enums enthaelt, oder wenn die uebergeordnete
     * Definition bei gesetztem Flag 'allLevels' Enums hat, dann liefert die
     * Funktion true.
     *
     * @return boolean
     */
    public boolean isEnum(boolean allLevels) {
        // s.isEnum() itself walks all levels, so allLevels true checks the whole chain and false
        // only this level.
        if (enumDefinition != null) {
            return true;
        } else if (allLevels) {
            Syntax s = getSyntax();
            return s != null && s.isEnum() ? true : false;
        } else {
            return false;
        }
    }

    public boolean isEnum() {
        return isEnum(true);
    }

    /**
     * The parent is the syntax of the textual convention returned by an ObjectType or
     * TextualConvention owner. Null without a name, without an owner, for other owner types or
     * when no convention is found, which ends every recursive walk in this class.
     */
    public Syntax getSyntax() {
        if (name == null || owner == null) {
            return null;
        }
        Syntax result = null;
        TextualConvention tc = null;
        if (owner instanceof ObjectType) {
            tc = ((ObjectType) owner).getTextualConvention();
            if (tc != null) {
                result = tc.getSyntax();
            }
        } else if (owner instanceof TextualConvention) {
            tc = ((TextualConvention) owner).getTextualConvention();
            if (tc != null) {
                result = tc.getSyntax();
            }
        }
        return result;
    }

    /**
     * Checks against the nearest SIZE ranges, own ones first; with no ranges anywhere in the chain
     * nothing is checked. ValueOutOfRangeException comes from Ranges.check.
     */
    public void checkSize(Object value) throws ValueOutOfRangeException {
        if (sizeValue != null) {
            sizeValue.check(value);
        } else {
            Syntax s = getSyntax();
            if (s != null) {
                s.checkSize(value);
            }
        }
    }

    /**
     * Values already of getAsn1Class pass unchanged and Asn1Class values convert themselves;
     * others are parsed from their toString text by the first matching syntax test, and unknown
     * names are delegated to the parent. Any exception inside the try, parse errors and lookups
     * included, becomes NotConvertableException. If no branch or parent applies, result stays null
     * and still goes to checkSize.
     */
    public Object convertValue2Asn1Class(Object value) throws NotConvertableException, ValueOutOfRangeException {
        Object result = null;
        try {
            if (value == null) {
                result = null;
            } else if (Beans.isInstanceOf(value, getAsn1Class())) {
                result = value;
            } else if (value instanceof Asn1Class) {
                result = ((Asn1Class) value).toAsn1();
            } else {
                String val = value.toString();
                if (isObjectIdentifier()) {
                    result = new Oid(val);
                } else if (isTimeTicks()) {
                    // Long.decode accepts decimal, "0x" hex and leading-zero octal text, so "0x64"
                    // gives 100 ticks.
                    result = new TimeTicks(Long.decode(val).longValue());
                } else if (name.equals(NAME_DISPLAYSTRING)
                        || name.equals(NAME_SNMPADMINSTRING)
                        || name.equals(NAME_SNMPTAGVALUE)
                        || name.equals(NAME_SNMPTAGLIST)) {
                    result = new OctetString(val);
                } else if (name.equals(NAME_TADDRESS)) {
                    result = new TAddress(val).toOctetString();
                } else if (isGauge()) {
                    result = new Gauge(Long.parseLong(val));
                } else if (isInetAddress()) {
                    // Empty text maps to InetAddressUtility.NULL_ADDRESS rather than being passed
                    // to getByName.
                    if (val.length() == 0) {
                        result = InetAddressUtility.NULL_ADDRESS;
                    } else {
                        result = InetAddress.getByName(val);
                    }
                } else if (name.equals(NAME_PORTLIST)) {
                    result = new PortList(val).getAsn1Type();
                } else if (isMACAddress()) {
                    result = new MacAddress(val).toOctetString();
                } else if (isOctetString()) {
                    result = OctetString.decode(val);
                } else if (isInteger()) {
                    if (isEnum()) {
                        // Enum syntaxes take the label text and map it to its number.
                        result = this.getEnum().getEnumInt(val);
                    } else {
                        // Fuehrende Nullen entfernen, damit Integer.decode
                        // den Wert nicht als Oktalzahl interpretiert
                        while (val.length() > 1 && val.startsWith("0")) {
                            val = val.substring(1);
                        }
                        // "010" becomes "10" and decodes to 10 rather than octal 8; a lone "0" is
                        // kept by the length check.
                        result = Integer.decode(val);
                    }
                } else {
                    Syntax s = getSyntax();
                    if (s != null) {
                        result = s.convertValue2Asn1Class(value);
                    }
                }
            }
        } catch (Exception ex) {
            throw new NotConvertableException("Can't convert Syntax(" + name + ") to ASN1-Type", ex, value);
        }

        // Runs outside the try, so range violations surface as ValueOutOfRangeException, not
        // NotConvertableException.
        checkSize(result);
        return result;
    }

    /**
     * Prints what InetAddress.getByName returns for an empty string, input that
     * convertValue2Asn1Class keeps away from that call.
     */
    public static void main(String[] args) {
        try {
            System.out.println(InetAddress.getByName(""));
        } catch (UnknownHostException ex) {
            Logger.getLogger(Syntax.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Liefert true wenn das Attribut ein Integerattribut ist
     *
     * @return boolean
     */
    public boolean isInteger() {
        // Like the type predicates below, matches the own name against fixed names and otherwise
        // repeats the test up the parent chain, giving false for a null name or when the chain
        // ends; getSyntax is resolved twice per level.
        return name != null && (name.equals(NAME_INTEGER) || name.equals(NAME_INTEGER32) || (getSyntax() != null && getSyntax().isInteger()));
    }

    public boolean isObjectIdentifier() {
        return name != null && (name.equals(NAME_OBJECTIDENTIFIER) || (getSyntax() != null && getSyntax().isObjectIdentifier()));
    }

    public boolean isMACAddress() {
        // Only this syntax's own name is tested, with no parent walk; name must be non-null here.
        return name.equals(NAME_MACADDRESS) || name.equals(NAME_MEMBERID) || name.equals(NAME_PHYSADDRESS);
    }

    public boolean isBITS() {
        return name != null && (name.equals(NAME_BITS) || (getSyntax() != null && getSyntax().isBITS()));
    }

    public boolean isOctetString() {
        // BITS counts as an octet string, so BITS values share OctetString's ASN.1 class.
        return name != null && (name.equals(NAME_OCTETSTRING) || name.equals(NAME_BITS) || (getSyntax() != null && getSyntax().isOctetString()));
    }

    public boolean isTimeTicks() {
        return name != null && (name.equals(NAME_TIMETICKS) || (getSyntax() != null && getSyntax().isTimeTicks()));
    }

    public boolean isCounter() {
        // Counter names are compared literally in three spellings.
        return name != null && (name.equals("Counter") || name.equals("COUNTER") || name.equals("Counter32") || (getSyntax() != null && getSyntax().isCounter()));
    }

    public boolean isInetAddress() {
        return name != null && (name.equals(NAME_IPADDRESS) || name.equals(NAME_NETWORKADDRESS)
                || name.equals(NAME_INETADDRESS) || (getSyntax() != null && getSyntax().isInetAddress()));
    }

    public boolean isTAddress() //don't mistake with isInetAddress
    {
        return name != null && (name.equals(NAME_TADDRESS) || (getSyntax() != null && getSyntax().isTAddress()));
    }

    public boolean isGauge() {
        return name != null && (name.equals(NAME_UNSIGNED32) || name.equals(NAME_GAUGE) || name.equals(NAME_GAUGE32) || (getSyntax() != null && getSyntax().isGauge()));
    }

    public boolean isCounter64() {
        // Case-insensitive, so both Counter64 and COUNTER64 match.
        return name != null && (name.equalsIgnoreCase(NAME_COUNTER64) || (getSyntax() != null && getSyntax().isCounter64()));
    }

    /**
     * The first matching predicate wins, integer first; null when none matches.
     */
    public Class getAsn1Class() {
        Class result = null;
        if (isInteger()) {
            result = Integer.class;
        } else if (isObjectIdentifier()) {
            result = Oid.class;
        } else if (isOctetString()) {
            result = OctetString.class;
        } else if (isTimeTicks()) {
            result = TimeTicks.class;
        } else if (isCounter()) {
            result = Counter.class;
        } else if (isInetAddress()) {
            result = InetAddress.class;
        } else if (isGauge()) {
            result = Gauge.class;
        } else if (isCounter64()) {
            result = Counter64.class;
        }
        return result;
    }

    /**
     * Label for a value's runtime class, "" for any class not listed.
     */
    public static String getAsn1Code(Object obj) {
        if (obj instanceof Integer) {
            return "Integer";
        } else if (obj instanceof OctetString) {
            return "OctetString";
        } else if (obj instanceof Oid) {
            return "Object Identifier";
        } else if (obj instanceof TimeTicks) {
            return "TimeTicks";
        } else if (obj instanceof Counter) {
            return "Counter";
        } else if (obj instanceof InetAddress) {
            return "InetAddress";
        } else if (obj instanceof Gauge) {
            return "Gauge";
        } else if (obj instanceof Counter64) {
            return "COUNTER64";
        } else {
            return "";
        }
    }

    /**
     * Strict counterpart of getDisplayValue: the value is cast to the class the syntax expects, so
     * a mismatched type raises ClassCastException, and null gives null. Integer syntaxes are
     * tested before any name check. MAC and BridgeId parse failures and unresolvable syntaxes
     * raise NotConvertableException.
     */
    public String convert2DisplayValue(Object value) throws ClassCastException, NotConvertableException {
        String result = null;
        if (value != null) {
            if (isInteger()) {
                Integer val = (Integer) value;
                if (isEnum()) {
                    try {
                        result = getEnum().getEnumString(val);
                    } catch (MibException ex) {
                        result = val.toString();
                    }
                } else {
                    result = val.toString();
                }
            } else if (name.equals(NAME_DISPLAYSTRING) || name.equals(NAME_SNMPADMINSTRING)) {
                result = ((OctetString) value).toString();
            } else if (name.equals(NAME_TADDRESS)) {
                result = new TAddress((OctetString) value).toString();
            } else if (isMACAddress()) {
                try {
                    result = new MacAddress((OctetString) value).toFormattedString();
                } catch (IllegalArgumentException e) {
                	throw new NotConvertableException("", e);
                }
            } else if (name.equals(NAME_SNMPTAGLIST) || name.equals(NAME_SNMPTAGVALUE)) {
                result = ((OctetString) value).toString();
                result = result.replace('\t', ' ');
                result = result.replace('\r', ' ');
                result = result.replace('\n', ' ');
            } else if (name.equals(NAME_PORTLIST)) {
                result = new PortList((OctetString) value).toString();
            } else if (name.equals(NAME_BRIDGEID)) {
                try {
                    result = BridgeId.parseBridgeId((OctetString) value);
                } catch (ArrayIndexOutOfBoundsException e) {
                	throw new NotConvertableException("", e);
                }
            } else if (isObjectIdentifier()) {
                result = ((Oid) value).toString();
            } else if (isTimeTicks()) {
                result = ((TimeTicks) value).toString();
            } else if (isCounter()) {
                result = ((Counter) value).toString();
            } else if (isCounter64()) {
                result = ((Counter64) value).toString();
            } else if (isGauge()) {
                result = ((Gauge) value).toString();
            } else if (isInetAddress()) {
                result = ((InetAddress) value).getHostAddress();
            } else if (isOctetString()) {
                // Reached only after the specific names above, so text-like names get text while
                // plain OCTETSTRING and BITS get hex.
                result = ((OctetString) value).toHexString();
            } else {
                // Unhandled names defer to the parent; without one the value cannot be shown.
                Syntax s = getSyntax();
                if (s != null) {
                    result = s.convert2DisplayValue(value);
                } else {
                    throw new NotConvertableException();
                }
            }
        }
        return result;
    }
}
