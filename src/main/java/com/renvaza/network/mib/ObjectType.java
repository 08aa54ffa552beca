package com.renvaza.network.mib;

import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ObjectType extends MibAttribute {
    private Syntax syntax;
    private String augments;
    private Vector<IndexElement> indexList;
    private Object defValue;
    private String units;


    /**
     * Constructor, initializes the object type with an empty syntax.
     *
     * @param mibDefinition the MIB-Definition the object type belongs to
     * @param name          the name of the attribute.
     */
    public ObjectType(MIBDefinition mibDefinition, String name) {
        // Starting with an empty Syntax means getSyntax never returns null, since setSyntax
        // refuses null.
        super(mibDefinition, name);
        setSyntax(new Syntax());
    }


    /**
     * Tries to find the TextualConvention that belongs to the Syntax of this ObjectType. Cast the result into
     * <code>TextualConvention</code> to get a specific check of the syntax of this ObjectType.
     *
     * @return the TextualConvention or <code>null</code> if no TextualConvention Object was found.
     * @throws ClassCastException thrown, if resulting Attribute is <b>not</b> an TextualConvention-Object.
     */
    public TextualConvention getTextualConvention() {
        // Looks in the own MIB first, then in the MIB the syntax name is imported from. Returns
        // null when there is no MIB definition or the name is in neither.
        TextualConvention textConv = null;

        // --- Search the TextualConvention for Syntax-Name ---
        String syntaxName = this.getSyntax().getName();
        if (this.getMIBDefintion() == null) { // objects without defintion not explicit a problem
        } else {

            // --- look-up within the own MIB-Definition ---
            Attribute att = this.getMIBDefintion().getAttribute(syntaxName);
            if ((att != null) && (!(att instanceof TextualConvention))) {
                throw new ClassCastException("Cannot cast <" + syntaxName + "> to an TextualConvention-Object, "
                        + "Class is: " + att.getClass().getName());
            }

            textConv = (TextualConvention) att;
            // --- look-up within MIBDefiniton-Importlist ---
            // --- if Attribute not found .. ---
            if (textConv == null) {
                // A null namespace means the name is not imported, so the search ends with null.
                String nSpace = this.getMIBDefintion().getNamespace(syntaxName);

                if (nSpace != null) {
                    MIBDefinition mibDef = this.getMIBDefintion().getOwner().getMIBDefinition(nSpace);
                    att = mibDef.getAttribute(syntaxName);
                    if ((att != null) && (!(att instanceof TextualConvention))) {
                        throw new ClassCastException("Cannot cast <" + syntaxName + "> to an TextualConvention-Object, "
                                + "Class is: " + att.getClass().getName());
                    }
                    textConv = (TextualConvention) att;
                }
            }
        }
        return textConv;
    }

    /**
     * Set the syntax of this ObjectType.
     *
     * @param syntax the syntax/enum of this ObjectType.
     * @throws IllegalArgumentException if <code>syntax</code> is <code>null</code>
     */
    public void setSyntax(Syntax syntax) {
        if (null == syntax)
            throw new IllegalArgumentException(this.getName() + ": Syntax-Argument is null");
        this.syntax = syntax;
        this.syntax.setOwner(this);
    }


    /**
     * Get the syntax/enum of this ObjectType.
     *
     * @return get the syntax (which might contain a enum) of this ObjectType
     */
    public Syntax getSyntax() {
        return this.syntax;
    }


    public void setUnits(String units) {
        this.units = units;
    }


    public String getUnits() {
        return this.units;
    }


    /**
     * Gets the default value for this attribute, converted according to the syntax
     * of this ObjectType: mainly Integer, OctetString, Gauge or an address.
     *
     * @return the converted default value of this attribute or <code>null</code> if none was specified
     * @throws IllegalArgumentException if the default value cannot be converted
     */
    public Object getDefaultValue() {
        if (this.defValue == null)
            return null;

        Object myDefValue = null;
        Syntax mySyntax = this.getSyntax();

        // Only the first matching syntax check below decides the conversion, even if a later one
        // would also match.
        if (mySyntax.isBITS()) {
            if (this.defValue instanceof List) {
                // Check that every named bit exists:
                MibEnum bitValue = mySyntax.getKibbles(true);
                List theValues = (List) this.defValue;
                BitSet bits = new BitSet();

                // Each bit name maps to its bit number; an unknown name throws a RuntimeException
                // wrapping the MibException.
                for (String s : (List<String>) theValues) {
                    try {
                        bits.set(bitValue.getEnumInt(s));
                    } catch (MibException mibEx) {
                        throw new RuntimeException(mibEx);
                    }
                }
                myDefValue = new OctetString(bits);
            }
        } else if (mySyntax.isOctetString()) {
            if (this.defValue instanceof BigInteger) {
                byte[] bytes = ((BigInteger) this.defValue).toByteArray();
                // toByteArray puts a zero sign byte before a value whose top bit is set: 0xFF
                // gives {0x00, 0xFF}, stored as {0xFF}. Zero gives {0x00} and so an empty
                // OctetString.
                if (bytes[0] == 0) {
                    // drop the leading sign byte of the BigInteger representation
                    byte[] bytes2 = new byte[bytes.length - 1];
                    for (int i = 1; i < bytes.length; i++) {
                        bytes2[i - 1] = bytes[i];
                    }
                    bytes = bytes2;
                }
                myDefValue = new OctetString(bytes);
            } else if (this.defValue instanceof String) {
                myDefValue = new OctetString((String) this.defValue);
            }
        } else if (mySyntax.isGauge()) {
            if (this.defValue instanceof BigInteger) {
                // longValue keeps only the low 64 bits of the BigInteger.
                myDefValue = new Gauge(((BigInteger) this.defValue).longValue());
            }
        } else if (mySyntax.isInetAddress()) {
            if (this.defValue instanceof BigInteger) {
                myDefValue = InetAddressUtility.getAddressFromLong(((BigInteger) this.defValue).longValue());
            }
        } else if (mySyntax.isInteger()) {
            if (this.defValue instanceof BigInteger) {
                // intValue keeps only the low 32 bits, e.g. 4294967295 becomes -1.
                myDefValue = ((BigInteger) this.defValue).intValue();
            } else if (this.defValue instanceof String) {
                if (mySyntax.isEnum(true)) {
                    MibEnum myEnum = mySyntax.getEnum();
                    try {
                        // An enumerated default names the label, e.g. "enable", which is converted
                        // to its number.
                        int myInt = myEnum.getEnumInt(this.defValue.toString());
                        myDefValue = myInt;
                    } catch (MibException mibEx) {
                        throw new RuntimeException(mibEx);
                    }
                }
            }
        }
        // Any combination not converted above, including a syntax with no branch here, throws
        // without a message.
        if (myDefValue == null) {
            throw new IllegalArgumentException();
        }
        return myDefValue;
    }


    /**
     * Need a special type check here...
     * like BigInteger/BigInteger = integer/unsigned etc
     *
     * @param o the value of the default-clause in the MIB. It can be
     *          either unsigned or signed and it can be contained in a string
     *          or be stored binary.
     * @throws IllegalArgumentException thrown, if the type of this object is
     *                                  not valid.
     */
    void setDefValue(Object o) throws IllegalArgumentException {
        // A null argument throws NullPointerException from o.getClass() instead.
        if ((o instanceof BigInteger) || (o instanceof String) || (o instanceof ObjectName)
                || (o instanceof List) || (o instanceof Oid)) {
            this.defValue = o;
        } else {
            throw new IllegalArgumentException("Type is invalid: " + o.getClass().getName());
        }
    }


    /**
     * Check the consistency of the default values.
     */
    public boolean isDefValueOk() {
        // Syntaxes not tested here accept any default, even none; the tested ones reject a missing
        // default.
        boolean ok = false;
        if (this.getSyntax().isInetAddress()) {
            if ((defValue instanceof BigInteger) || (defValue instanceof String)) {
                ok = true;
            }
        } else if (this.getSyntax().isBITS()) {
            if (defValue instanceof List) {
                ok = true;
            }
        } else if (this.getSyntax().isInteger()) {
            if (this.getSyntax().isEnum(true)) {
                if (defValue instanceof String) {
                    ok = true;
                }
            } else {
                if (defValue instanceof BigInteger) {
                    ok = true;
                }
            }
        } else if (this.getSyntax().isOctetString()) {
            if ((defValue instanceof BigInteger)
                    || (defValue instanceof String)) {
                ok = true;
            }
        } else if (this.getSyntax().isObjectIdentifier()) {
            if ((defValue instanceof Oid) || (defValue instanceof ObjectName)
                    || (defValue instanceof String))
                ok = true;
        } else
            ok = true;
        return ok;
    }


    /**
     * Returns the default value of this ObjectType as specified in the MIB or <code>null</code> if no
     * default value was specified.
     *
     * @return the user defined default value in the MIB of <code>null</code> if no value was specified
     */
    public Object getDefValue() {
        return this.defValue;
    }


    /**
     * set the augments attribute
     *
     * @param s the oid of an obect which indexes this entry
     */
    public void setAugments(String s) {
        this.augments = s;
    }


    /**
     * get the augments attribute
     *
     * @return the oid of an obect which indexes this entry or <code>null</code> of none was defined
     */
    public String getAugments() {
        return this.augments;
    }


    /**
     * Stores the given vector itself, so later changes to it show here.
     */
    void setIndexList(Vector<IndexElement> indexList) {
        this.indexList = indexList;
    }


    void setIndexList(IndexElement[] indexList) {
        this.indexList = new Vector<IndexElement>();
        this.indexList.addAll(Arrays.asList(indexList));
    }


    /**
     * Returns only the names, or null when no index list was set; the implied flags are in
     * getIndexElementList.
     */
    public Vector<String> getIndexList() {
        Vector<String> v = null;
        if (this.indexList != null) {
            v = new Vector<String>();

            for (IndexElement next : this.indexList) {
                v.add(next.name);
            }
        }
        return v;
    }


    public Vector<IndexElement> getIndexElementList() {
        return this.indexList;
    }


    /**
     * @param o the raw value of the syntax
     * @return the value converted to its display string
     */
    public String getDisplayValue(Object o) {
        return this.getSyntax().getDisplayValue(o);
    }


    /**
     * Converts a raw value into its display string using the syntax of this ObjectType.
     *
     * @param s the raw value of the syntax
     * @return the display string of the value
     * @throws NotConvertableException thrown, if the value cannot be converted
     */
    public String convert2DisplayValue(Object s)
            throws NotConvertableException {
        return this.getSyntax().convert2DisplayValue(s);
    }


    @Override
    public String toString() {
        String s;
        if (this.getSyntax() != null)
            s = super.toString() + ": " + this.getSyntax().toString() + this.getAccess() + "\n";
        else
            s = super.toString();

        return s;
    }

    /**
     * Looks only at direct children and keeps scanning after a match.
     */
    public boolean containsRowStatus() {
        boolean isRowStatus = false;
        List<?> list = this.getChildList();
        if (list != null) {
            for (Iterator<?> it = list.iterator(); it.hasNext(); ) {
                MibAttribute att = (MibAttribute) it.next();
                if (att instanceof ObjectType) {
                    Syntax s = ((ObjectType) att).getSyntax();
                    if (s != null && s.isRowStatus()) {
                        isRowStatus = true;
                    }
                }
            }
        }
        return isRowStatus;
    }


    /**
     * Requires an index list; without one getIndexList returns null and this throws
     * NullPointerException. An empty attribute list gives true.
     */
    public boolean areIndexAttributes(List<?> attributes) {
        Iterator<?> it = attributes.iterator();
        while (it.hasNext()) {
            MibAttribute attr = (MibAttribute) it.next();
            if (!(this.getIndexList().contains(attr.getName()))) {
                return false;
            }
        }
        return true;
    }


    public static class IndexElement {
        String name;
        boolean implied = false;


        public IndexElement(String name, boolean implied) {
            this.name = name;
            this.implied = implied;
        }


        public String getName() {
            return this.name;
        }


        public boolean isImplied() {
            return this.implied;
        }
    }
}
