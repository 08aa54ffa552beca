/*
 * Holds one row of an SNMP table: a cache of attribute values, each at its position in the owning
 * DefaultMibTable, plus the row's index OID. reload, reloadValue and writeValue build GET or SET
 * requests whose OIDs are an attribute OID combined with the index. All three go through
 * performRequest, which sends the message through the table's agent and retries on spin-lock
 * errors. It then passes each response varbind through processVar into setAttributeValue. Index
 * attributes are decoded from the index OID on demand by getValueFromIndex rather than read from
 * the cache. setAttributeValue checks each value's Java type against the attribute's syntax and
 * fires a property change when a listener support object is present.
 */
package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Counter64;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;

import java.net.InetAddress;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultMibTableEntry extends AbstractMibTableEntry {

    private static Logger LOGGER = LogHelper.getLogger(DefaultMibTableEntry.class.getPackage().getName());
    /**
     * Owning table; it supplies attribute definitions, cache positions and the agent. It is set
     * only by the public constructor, so it stays null for an entry built through the
     * package-private index-only constructor alone.
     */
    private DefaultMibTable mibTable;
    /**
     * Public and mutable; changeEnterpriseOid reads it on every call, and setting it to null turns
     * rewriting off.
     */
    public static Oid ENTERPRISE_OID = new Oid(248);
    /**
     * One slot per attribute name of the table, in the table's attribute order, sized once by the
     * public constructor; a slot stays null until a value is stored.
     */
    private Object[] values;

    @Override
    public boolean containsAttributeName(String attrName) {
        return mibTable.containsAttributeName(attrName);
    }

    /**
     * Returns oid unchanged when ENTERPRISE_OID is null or equals RENVAZA_OID, or when oid does
     * not begin with RENVAZA_OID_PATH. Otherwise it copies oid into a buffer, calls replace(6, 6,
     * ENTERPRISE_OID) on it and returns the resulting OID.
     */
    public static Oid changeEnterpriseOid(Oid oid) {
        if (ENTERPRISE_OID == null || ENTERPRISE_OID.equals(RENVAZA_OID)) {
            return oid;
        }
        if (oid.beginsWith(RENVAZA_OID_PATH)) {
            OidBuffer ob = new OidBuffer(oid);
            ob.replace(6, 6, ENTERPRISE_OID);
            return ob.getOid();
        }
        return oid;
    }

    /**
     * Walks the index attributes in declaration order, cutting each one's value off the front of a
     * buffer copy of index. It stops after the attribute whose name matches the name part of
     * attrName, and returns the value cut last. A name that matches no index attribute therefore
     * yields the last index attribute's value, and an empty array yields null. For example, with
     * index attributes of syntax INTEGER and then MacAddress, asking for the second one first cuts
     * an integer and then six octets from what remains.
     */
    public static Object getValueFromIndex(String attrName, Oid index, DefaultMibTable.IndexAttribute[] idxAttrs) {
        Object value = null;
        OidBuffer indexBuffer = new OidBuffer(index);
        for (int i = 0; i < idxAttrs.length; i++) {
            // SNMP Index is build from top <-> down (first Argument, second Argument ... )
            value = null;
            Syntax type = idxAttrs[i].getAttribute().getSyntax();
            // Follows the syntax chain from the attribute's own syntax through each parent syntax
            // until extractValueFromInstance recognises a syntax name, so a type derived from a
            // known base type still decodes.
            while (value == null && type != null) {
                value = extractValueFromInstance(type.getName(), indexBuffer, idxAttrs[i].isImplied());
                type = type.getSyntax();
            }
            // Any undecodable attribute before or at the requested one aborts, because each later
            // attribute starts where the previous one ended in the buffer.
            if (value == null) {
                if (type == null) {
                    throw new RuntimeException("Error on extract Value from instance, Attribute is: " + attrName);
                } else {
                    throw new RuntimeException("No Definition found for <" + type.getName() + ">");
                }
            }
            if (idxAttrs[i].getName().equals(new ObjectName(attrName).getName())) {
                break;
            }


        }
        return value;
    }

    /**
     * Sends every name/value pair in a single SET request; the method is synchronized on this
     * entry, so writes through one entry are sent one at a time. When the response is processed,
     * the values the agent returns are written back into the cache.
     */
    @Override
    public synchronized void writeValue(List<String> propertyNames, List<Object> newValues, Integer timeout, Integer retries) throws InterruptedException, TimeoutPduException, AttributeNotDefinedException, ErrorPduException, SnmpException, IllegalArgumentException {
        PDU pdu = new NonTrapPDU(PDU.SET_REQUEST);
        pdu.setVarBindList(getVarBindList(propertyNames, newValues));
        performRequest(pdu, timeout, retries);
    }

    /**
     * Pairs names and values by position, so both lists must have the same size. Each OID is built
     * from the attribute's object id and this entry's index; for example, attribute
     * 1.3.6.1.2.1.2.2.1.7 with index 3 gives 1.3.6.1.2.1.2.2.1.7.3.
     */
    Vector<VarBind> getVarBindList(List propertyNames, List values) throws AttributeNotDefinedException, IllegalArgumentException {
        Vector<VarBind> list = new Vector<VarBind>();
        final int size = propertyNames.size();
        if (size != values.size()) {
            throw new IllegalArgumentException("Length of property-list and value-list differ.");
        }
        for (int i = 0; i < size; i++) {
            String propertyName = (String) propertyNames.get(i);
            Object value = values.get(i);
            Oid obuf = new Oid(new Oid[]{mibTable.getAttribute(propertyName).getObjectId(), getIndex()});
            // MacAddress values are sent in their octet-string form.
            if (value instanceof MacAddress) {
                value = ((MacAddress) value).toOctetString();
            }
            VarBind vBind = new VarBind(obuf, value);
            list.add(vBind);
        }
        return list;
    }

    /**
     * Uses null timeout and retries, leaving both choices to the agent's performRequest.
     */
    private void performRequest(PDU pdu) throws TimeoutPduException, ErrorPduException, SnmpException, InterruptedException {
        performRequest(pdu, null, null);

    }

    /**
     * Sends the PDU wrapped in an SNMPv3 or v1 message, depending on the agent setting. It checks
     * the response and stores the returned values in the cache.
     */
    private void performRequest(PDU pdu, Integer timeout, Integer retries) throws TimeoutPduException, ErrorPduException, SnmpException, InterruptedException {
        NonTrapPDU responsePdu;
        Message request;
        Integer spinLock = null;

        SNMPAgent agent = mibTable.getAgent();
        // An empty varbind list returns before any message is built, so nothing is sent and the
        // cache is left unchanged.
        if (pdu.getVarBindList().isEmpty()) {
            return;
        }
        if (agent.isSNMPv3Enabled()) {
            request = new MessageV3(pdu);
        } else {
            request = new MessageV1(pdu);
        }
        // Only SET requests get a spin-lock varbind, and only when extensionErrorHandling is on;
        // spinLock stays null otherwise.
        if (request.getNonTrapPDU().getType() == PDU.SET_REQUEST && extensionErrorHandling) {
            spinLock = HmSNMPExtUtility.fillSpinLock(agent, request);
        }

        boolean restart = false;
        do {
            if (LOGGER.isLoggable(Level.FINE)) {
                StringBuilder sb = new StringBuilder("[");
                for (VarBind obj : request.getNonTrapPDU().getVarBindList()) {
                    sb.append("<").append(obj.getOid()).append("=").append(obj.getValueAsString()).append("> ");
                }
                sb.append("]");
                LOGGER.log(Level.FINE, "VarBind(s): {0}", sb.toString());
            }
            // A null response is treated as a timeout.
            Message response = mibTable.getAgent().performRequest(request, timeout, retries);
            if (response == null) {
                throw new TimeoutPduException(request);
            }
            responsePdu = (NonTrapPDU) response.getPDU();
            // If the spin lock in the request is rejected, the agent is marked as supporting spin
            // locks, the lock is refilled and the same request is sent again. This repeats until a
            // response has no spin-lock error.
            if (HmSNMPExtUtility.containsSpinLock(pdu, spinLock) && HmSNMPExtUtility.isSpinLockError(responsePdu)) {
                agent.setSpinLockSupported(true);
                restart = true;
                spinLock = HmSNMPExtUtility.fillSpinLock(agent, request);
            } else {
                restart = false;
            }
        } while (restart);

        // When a spin lock was used, checking the response is left to pollAfterSetPDU. Otherwise
        // any error status other than NO_ERROR throws before the cache is touched.
        if (HmSNMPExtUtility.containsSpinLock(pdu, spinLock)) {
            HmSNMPExtUtility.pollAfterSetPDU(responsePdu, getMibTable().getAgent(), spinLock);
        } else if (responsePdu.getErrorStatus() != NonTrapPDU.NO_ERROR) {
            LOGGER.fine(responsePdu.toString());
            throw new ErrorPduException(responsePdu);
        }
        // Reached only for accepted responses; stores each returned value and fires change events.
        processVarBindList(responsePdu.getVarBindList());

    }

    /**
     * Issues a GET for just this one attribute and then returns getAttributeValue for it, after
     * the response has updated the cache.
     */
    @Override
    public Object reloadValue(String propertyName) throws AttributeNotDefinedException, InterruptedException, TimeoutPduException, ErrorPduException, SnmpException {
        PDU pdu = new NonTrapPDU(PDU.GET_REQUEST);
        Oid obuf = new Oid(new Oid[]{mibTable.getAttribute(propertyName).getObjectId(), getIndex()});
        pdu.addVarBind(obuf);
        performRequest(pdu);
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.finest(dumpEntry());
        }
        return getAttributeValue(propertyName);
    }

    /**
     * Hands each varbind to processVar in response order; a later varbind for the same attribute
     * overwrites an earlier one.
     */
    void processVarBindList(List varBindList) {
        for (int i = 0; i < varBindList.size(); i++) {
            processVar((VarBind) varBindList.get(i));
        }
    }

    @Override
    public MibTable getMibTable() {
        return mibTable;
    }

    /**
     * Leaves mibTable and values null; only the public constructor fills them.
     */
    DefaultMibTableEntry(Oid index) {
        super(index);

    }

    public DefaultMibTableEntry(DefaultMibTable mibTable, Oid index) {
        this(index);
        this.mibTable = mibTable;
        values = new Object[mibTable.getAttributeNames().length];
    }

    /**
     * Refreshes every readable attribute with one GET request; an entry without an index is
     * rejected before anything is sent.
     */
    @Override
    public void reload() throws InterruptedException, TimeoutPduException, ErrorPduException, SnmpException {
        if (getIndex() == null) {
            throw new IllegalStateException("Index is NULL");
        }
        LOGGER.log(Level.FINE, "TableName {0}, Index: {1}, IP: {2}", new Object[]{getMibTable().getName(), getIndex().toString(), getMibTable().getAgent().getInetAddress().getHostAddress()});
        NonTrapPDU pdu = new NonTrapPDU(PDU.GET_REQUEST);
        buildPdu(pdu);
        performRequest(pdu);
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.finest(dumpEntry());
        }
    }

    /**
     * Walks positions up to getAttributeNames().length while reading mibTable.attributes, so both
     * must share one order. Attributes that are not readable are skipped, and their cache slots
     * keep their old values.
     */
    private void buildPdu(PDU pdu) {
        for (int i = 0; i < mibTable.getAttributeNames().length; i++) {
            MibAttribute attr = mibTable.attributes[i];
            if (attr.isReadable()) {
                OidBuffer ob = new OidBuffer(attr.getObjectId());
                ob.add(getIndex());
                pdu.addVarBind(new VarBind(ob.getOid()));
            }
        }

    }

    /**
     * returns a local stored value for an attribute
     */
    @Override
    public Object getValue(String propertyName) throws AttributeNotDefinedException {
        // Index attributes are decoded from the index on every call; other attributes are read
        // from the cache with no network access, and give null if never loaded.
        return mibTable.isIndexAttribute(propertyName) ? getValueFromIndex(propertyName, getIndex(), mibTable.indexAttributes) : values[mibTable.getIndexForAttributeName(propertyName)];
    }

    /**
     * returns for one indexAttribute the value cut from the index buffer
     *
     * @param type       syntax name of the index attribute
     * @param indexBuffer buffer holding the remaining index
     * @param isImplied  whether the index attribute is IMPLIED
     * @return the extracted value, or null if the syntax is unknown
     */
    private static Object extractValueFromInstance(String type, OidBuffer indexBuffer, boolean isImplied) {
        Object value = null;
        // Fixed-size types cut a set number of octets: six for MacAddress and seven for TIdent.
        // Strings, OIDs and InetAddress use isImplied to choose whether a length prefix is read.
        if (type.equals("MacAddress")) {
            value = indexBuffer.cutOctetString(6);
        } else if (type.equals("VlanIndex") || type.equals("Unsigned32")) {
            Integer obj = indexBuffer.cutInteger();
            value = new Gauge(obj);
        } else if (type.equals("InetAddressType") || type.equals("SnmpSecurityModel") || type.equals("SnmpSecurityLevel") ||
                type.equals("INTEGER") ||
                type.equals("Integer32") ||
                type.equals("Unsigned32") ||
                type.equals("VrId") ||
                type.equals("InterfaceIndex") ||
                type.equals("InterfaceIndexOrZero") ||
                type.equals("AddressFamilyNumbers")

                ) {
            value = indexBuffer.cutInteger();
        } else if (type.equals("TimeTicks") || type.equals("TimeFilter")) {
            value = indexBuffer.cutTimeTicks();
        } else if (type.equals("SnmpAdminString") || type.equals("DisplayString") || type.equals("LldpManAddress") || type.equals("SnmpTagValue")) {
            value = indexBuffer.cutOctetString(isImplied);
        } else if (type.equals("OBJECTIDENTIFIER")) {
            value = indexBuffer.cutObjectIdentifier(isImplied);
        } else if (type.equals("IpAddress")) {
            value = indexBuffer.cutIpAddress();
        } else if (type.equals("InetAddress")) {
            value = indexBuffer.cutInetAddress(isImplied);
        } else if (type.equals("TIdent")) {
            value = indexBuffer.cutOctetString(7);
        } else if (type.equals("OCTETSTRING")) {
            value = indexBuffer.cutOctetString(isImplied);
        }

        // Null makes getValueFromIndex retry with the parent syntax.
        return value;

    }

    /**
     * set a local value for an attribute
     */
    @Override
    public void setValue(String propertyName, Object value) throws AttributeNotDefinedException {
        // Updates only the local cache; nothing is sent to the agent.
        setAttributeValue(mibTable.getIndexForAttributeName(propertyName), value);

    }

    /**
     * Accepts a value only when its Java class matches the syntax test for that class; for
     * example, an Integer needs type.isInteger(). A null value or a class not listed here throws
     * IllegalArgumentException.
     */
    void setAttributeValue(int position, Object value) throws IllegalArgumentException {
        Syntax type = mibTable.getAttributes()[position].getSyntax();
        String errMsg;

        if (value == null) {
            //Equatable old Class design, value Null  is no legal value
            errMsg = "newValue is Null";
        } else {
            errMsg = "For Attribute: " + mibTable.getAttributes()[position].getName() + " NewValue: " + value + " (" + value.getClass().getName() + ") expected class: " + type.getName();
        }
        if (value instanceof Integer) {
            if (!type.isInteger()) {
                throw new IllegalArgumentException(errMsg);
            }
        } else if (value instanceof OctetString) {
            if (!type.isOctetString()) {
                throw new IllegalArgumentException(errMsg);
            }
        } else if (value instanceof Oid) {
            if (!type.isObjectIdentifier()) {
                throw new IllegalArgumentException(errMsg);
            }
        } else if (value instanceof TimeTicks) {
            if (!type.isTimeTicks()) {
                throw new IllegalArgumentException(errMsg);
            }
        } else if (value instanceof InetAddress) {
            if (!type.isInetAddress()) {
                throw new IllegalArgumentException(errMsg);
            }
        } else if (value instanceof Counter) {
            if (!type.isCounter()) {
                throw new IllegalArgumentException(errMsg);
            }
        } else if (value instanceof Counter64) {
            if (!type.isCounter64()) {
                throw new IllegalArgumentException(errMsg);
            }
        } else if (value instanceof Gauge) {
            if (!type.isGauge()) {
                throw new IllegalArgumentException(errMsg);
            }
        } else if (value != null && (value.equals(VarBind.NO_SUCH_INSTANCE) || value.equals(VarBind.NO_SUCH_OBJECT))) {
            value = null;
        } else if (value != null) {
            throw new IllegalArgumentException(value + " : " + value.getClass().getName());
        } else {
            throw new IllegalArgumentException(errMsg);
        }


        // The old value is taken before the overwrite so that listeners receive both values.
        Object oldValue = values[position];
        values[position] = value;
        // The change event is fired only when a change-support object exists; the cache is updated
        // either way.
        if (changes != null) {
            String attributeName = mibTable.getAttributeNameForIndexPos(position);
            changes.firePropertyChange(attributeName, oldValue, values[position]);
        }
    }

    @Override
    public Oid getIndex(String propertyName) throws IllegalArgumentException {
        if (!containsAttributeName(propertyName)) {
            throw new IllegalArgumentException("Attributename is not part of the Entry: " + propertyName);
        }
        return getIndex();

    }

    /**
     * Ignores varbinds whose OID does not end with this entry's index; the part before the index
     * identifies the attribute. Columns the table does not define are skipped silently. A type
     * mismatch is rethrown only when invalid values are not being ignored.
     */
    private void processVar(VarBind var) {
        final Oid oid = var.getOid();
        if (oid.endsWith(getIndex())) {
            Oid attrOid = oid.getOidFromStart(oid.getSize() - getIndex().getSize());
            try {
                setAttributeValue(attrOid, var.getValue());
            } catch (AttributeNotDefinedException ex) {
                //We ignore this exception
            } catch (IllegalArgumentException e) {
                if (getIgnoreInvalidValues()) {
                    //ignore
                } else {
                    throw new IllegalArgumentException(e);
                }
            }
        }
    }

    /**
     * Reads the system property on every call; when it is absent the default is true, so invalid
     * values are skipped unless the property is set to false.
     */
    private boolean getIgnoreInvalidValues() {
        return Boolean.valueOf(System.getProperties().getProperty("com.renvaza.network.snmp.table.ignoreInvalidValue", "true")).booleanValue();
    }

    void setAttributeValue(Oid attrOid, Object value) throws AttributeNotDefinedException, IllegalArgumentException {
        setAttributeValue(mibTable.getIndexForAttribute(mibTable.getAttributeFromOid(attrOid)), value);
    }

    /**
     * Lists only the cached values, one per line with null shown as "null", without attribute
     * names.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            sb.append(values[i]);
            sb.append("\n");
        }
        return sb.toString();
    }
}
