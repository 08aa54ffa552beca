/*
 * Pairs an OID with one value whose class is limited to a fixed set of SNMP types, plus three
 * shared marker objects for end-of-MIB-view, no-such-instance and no-such-object results. Values
 * are type-checked when set, read back through unchecked casts, and turned into text by
 * getValueAsString, which renders addresses and octet strings specially and throws
 * VarBindException for the markers.
 */
package com.renvaza.network.snmp;

import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Counter64;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.network.ip.Inet4CidrAddress;

import java.io.Serializable;
import java.net.InetAddress;

public class VarBind implements Cloneable, Serializable {

    /**
     * Singletons compared by identity, since the marker classes keep Object.equals; the
     * isEndOfMibView style checks match only these exact instances.
     */
    public static final Object END_OF_MIB_VIEW = new EndOfMibView();
    public static final Object NO_SUCH_INSTANCE = new NoSuchInstance();
    public static final Object NO_SUCH_OBJECT = new NoSuchObject();
    private Oid oid;
    private Object payLoad;

    /**
     * Leaves the value null until setValue is called with a non-null argument.
     */
    public VarBind(Oid oid) {
        this.setOid(oid);
    }

    public VarBind(Oid oid, Object value) throws IllegalArgumentException {
        this.setOid(oid);
        this.setValue(value);
    }

    public boolean isEndOfMibView() {
        return END_OF_MIB_VIEW.equals(this.payLoad);
    }

    public boolean isNoSuchInstance() {
        return NO_SUCH_INSTANCE.equals(this.payLoad);
    }

    public boolean isNoSuchObject() {
        return NO_SUCH_OBJECT.equals(this.payLoad);
    }

    public void setValue(Object payLoad) throws IllegalArgumentException {

        // Null is ignored, so setValue(null) keeps any earlier value instead of clearing it.
        if (payLoad != null) {
            checkClass(payLoad);
            this.payLoad = payLoad;
        }
    }

    private static void checkClass(Object value) throws IllegalArgumentException {
        // Accepts null and any instance of the listed types or their subclasses; anything else
        // throws.
        if (!(value instanceof Integer) && !(value instanceof OctetString) && !(value instanceof String) && !(value instanceof Counter) && !(value instanceof Counter64) && !(value instanceof Gauge) && !(value instanceof TimeTicks) && !(value instanceof Oid) && !(value instanceof InetAddress) && !(value instanceof EndOfMibView) && !(value instanceof NoSuchInstance) && !(value instanceof NoSuchObject) && !(value instanceof Inet4CidrAddress) && value != null) {
            throw new IllegalArgumentException("Invalid classtype for VarBind: " + value.getClass().getName());
        }
    }

    public Object getValue() {
        return this.payLoad;
    }

    /**
     * Typed getters cast without checking: a value of another type gives ClassCastException, and a
     * null value returns null.
     */
    public Oid getOidValue() {
        return (Oid) this.payLoad;
    }

    public InetAddress getInetAddressValue() {
        return (InetAddress) this.payLoad;
    }

    public OctetString getOctetStringValue() {
        return (OctetString) this.payLoad;
    }

    public Integer getIntegerValue() {
        return (Integer) this.payLoad;
    }

    public TimeTicks getTimeTicksValue() {
        return (TimeTicks) this.payLoad;
    }

    public Gauge getGaugeValue() {
        return (Gauge) this.payLoad;
    }

    public Counter getCounterValue() {
        return (Counter) this.payLoad;
    }

    public Oid getOid() {
        return this.oid;
    }

    public void setOid(Oid oid) {
        this.oid = oid;
    }

    @Override
    public Object clone() {
        try {
            // The OID is cloned but the value reference is shared with the original, as
            // Object.clone copies fields shallowly.
            VarBind bind = (VarBind) super.clone();
            bind.oid = (Oid) this.oid.clone();
            return bind;
        } catch (CloneNotSupportedException e) {
            // Not reached in practice because the class implements Cloneable.
            return null;
        }
    }

    public String getValueAsString() throws VarBindException {
        return getValueAsString(this.payLoad);
    }

    /**
     * Returns null for a null value; the marker objects throw VarBindException instead of
     * producing text.
     */
    public static String getValueAsString(Object value) throws IllegalArgumentException, VarBindException {
        String result = null;

        if (value != null) {
            checkClass(value);
            if (value instanceof EndOfMibView) {
                throw new VarBindException("EndOfMibView");
            } else if (value instanceof NoSuchInstance) {
                throw new VarBindException("NoSuchInstance");
            } else if (value instanceof NoSuchObject) {
                throw new VarBindException("NoSuchObject");
            } else if (value instanceof InetAddress) {
                result = ((InetAddress) value).getHostAddress();
            } else if (value instanceof OctetString) {
                // Octet strings are shown in hex rather than as characters.
                result = ((OctetString) value).toHexString();
            } else {
                result = value.toString();
            }
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer("Oid: ").append(this.oid);
        if (this.payLoad != null) {
            try {
                String valueAsString = this.getValueAsString();
                buffer.append(", Value: ").append(valueAsString).append(", ").append(this.payLoad.getClass());
            } catch (VarBindException e) {
                // For marker values the text ends with the marker name in place of a value and its
                // class.
                buffer.append(" " + e.getMessage());
            }
        }
        return buffer.toString();
    }

    private static class EndOfMibView {

        @Override
        public String toString() {
            String name = this.getClass().getName();
            // Example: the name "com.renvaza.network.snmp.VarBind$EndOfMibView" yields
            // "$EndOfMibView", keeping the dollar sign.
            return name.substring(name.indexOf("$"));
        }
    }

    private static class NoSuchInstance {

        @Override
        public String toString() {
            String name = this.getClass().getName();
            return name.substring(name.indexOf("$"));
        }
    }

    private static class NoSuchObject {

        @Override
        public String toString() {
            String name = this.getClass().getName();
            return name.substring(name.indexOf("$"));
        }
    }
}
