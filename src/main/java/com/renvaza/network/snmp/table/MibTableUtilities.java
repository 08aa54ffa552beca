/*
 * Writes values for several table entries in one SNMP set message and offers shortcuts for reading
 * or writing single scalar or instance variables. writeValues combines the variable bindings that
 * each Data holds, sends them through performRequest, and hands each entry its own slice of the
 * response, in the same order. The list helpers keep a name list and a value list aligned by
 * always changing the same position in both. The shortcut methods build a temporary
 * DefaultMibTable for the named attributes on the given agent and use its scalar entry or an
 * indexed entry.
 */
package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Some static methods to work with MibTables and inner table dependencies.
 */
public abstract class MibTableUtilities {

    /**
     * Only static members are offered, so the constructor is private.
     */
    private MibTableUtilities() {
    }

    /**
     * Write data to an arbitrary set of tables. For every table-entry a list of
     * attribute-names (and indexes) is passed. The values will be written in
     * one message into the tables. This is done in two steps: 1. Get all
     * requests from tableentries and build one request. 2. Write these requests
     * as one message to the agens.
     * 
     * @param datas
     *            a list of data-sets
     * @throws SnmpException
     * @throws InterruptedException
     */
    public static void writeValues(Data[] datas) throws SnmpException,
            InterruptedException {
        // Collects the bindings of every Data in array order; this order is what lets the response
        // be split again below.
        Vector vector = new Vector();
        // 163: SNMP set-request
        PDU pDU = new NonTrapPDU(PDU.SET_REQUEST);
        // The whole message goes to the agent of the first entry's table, so every Data is
        // expected to address that same agent.
        MibTable table = null;
        for (int i = 0; i < datas.length; i++) {
            Data data = datas[i];
            if (i == 0) {
                table = data.entry.getMibTable();
            }
            vector.addAll(data.varBindList);
        }
        // The set request carries the concatenated bindings, for example 2 from the first Data and
        // 3 from the second, 5 in all.
        pDU.setVarBindList(vector);
        NonTrapPDU nonTrapPDU = performRequest(table, pDU);
        // Running offset into the response bindings: with sizes 2 and 3, the first entry gets
        // positions 0 to 1 and the second gets positions 2 to 4.
        int startIndex = 0;
        // Parse results
        for (int i = 0; i < datas.length; i++) {
            Data data = datas[i];
            List vbl = nonTrapPDU.getVarBindList().subList(startIndex,
                    startIndex + data.varBindList.size());
            startIndex += data.varBindList.size();
            // Each entry processes only its own slice, so its values come back through its own
            // processing.
            data.entry.processVarBindList(vbl);
        }
    }

    /**
     * Sends the PDU as an SNMPv3 or SNMPv1 message depending on the agent, and returns the
     * response PDU only when it reports no error.
     */
    private static NonTrapPDU performRequest(MibTable table, PDU pdu)
            throws SnmpException, InterruptedException {
        Message message;
        if (table.getAgent().isSNMPv3Enabled()) {
            message = new MessageV3(pdu);
        } else {
            message = new MessageV1(pdu);
        }
        Message response = table.getAgent().performRequest(message);
        // A null response is reported as a timeout that carries the sent message.
        if (response == null) {
            throw new TimeoutPduException(message);
        }
        NonTrapPDU nonTrapPDU = (NonTrapPDU) response.getPDU();
        // Any error status other than NO_ERROR is raised with the whole response PDU.
        if (nonTrapPDU.getErrorStatus() != NonTrapPDU.NO_ERROR) {
            throw new ErrorPduException(nonTrapPDU);
        }
        return nonTrapPDU;
    }

    /**
     * Inserts at the front of both lists so the name and its value keep the same position.
     */
    public static void addAtStart(List<String> attributeNames,
            List<Object> values, String attributeName, Object value) {
        attributeNames.add(0, attributeName);
        values.add(0, value);
    }

    public static void addAtEnd(List<String> attributeNames,
            List<Object> values, String attributeName, Object value) {
        attributeNames.add(attributeName);
        values.add(value);
    }

    /**
     * Removes an attribute and its value from the lists.
     * 
     * @param attributeNames
     * @param values
     * @param attributeName
     */
    public static void remove(List<String> attributeNames, List<Object> values,
            String attributeName) {
        // If the name is absent, indexOf gives -1 and the removal throws IndexOutOfBoundsException
        // before either list changes.
        int index = attributeNames.indexOf(attributeName);
        attributeNames.remove(index);
        values.remove(index);
    }

    public static void moveToStart(List<String> attributeNames,
            List<Object> values, String attributeName) {
        int index = attributeNames.indexOf(attributeName);
        // Removes and reinserts at position 0 in both lists; names a, b, c with c moved become c,
        // a, b.
        attributeNames.add(0, attributeNames.remove(index));
        values.add(0, values.remove(index));
    }

    public static void moveToEnd(List<String> attributeNames,
            List<Object> values, String attributeName) {
        int index = attributeNames.indexOf(attributeName);
        // Same as moveToStart but appends, so a, b, c with a moved become b, c, a.
        attributeNames.add(attributeNames.remove(index));
        values.add(values.remove(index));
    }

    public static void setScalarVariable(SNMPAgent agent, String attributeName,
            Object value) throws SnmpException, InterruptedException {
        // A one-column table whose scalar entry writes the value straight to the agent.
        MibTable table = new DefaultMibTable(agent,
                new String[] { attributeName });
        MibTableEntry entry = table.createScalarEntry();
        entry.writeValue(attributeName, value);
    }

    public static void setScalarVariables(SNMPAgent agent,
            String[] attributeNames, Object[] values) throws SnmpException,
            InterruptedException {
        MibTable table = new DefaultMibTable(agent, attributeNames);
        MibTableEntry entry = table.createScalarEntry();
        entry.writeValue(attributeNames, values);
    }

    /**
     * Reads the value fresh from the agent through the scalar entry of a temporary one-column
     * table.
     */
    public static Object getScalarVariable(SNMPAgent agent,
            String attributeName) throws SnmpException, InterruptedException {
        MibTable table = new DefaultMibTable(agent,
                new String[] { attributeName });
        MibTableEntry entry = table.createScalarEntry();
        return entry.reloadValue(attributeName);
    }

    public static void setInstanceVariable(SNMPAgent agent,
            String attributeName, Oid index, Object value)
            throws SnmpException, InterruptedException {
        MibTable table = new DefaultMibTable(agent,
                new String[] { attributeName });
        // createEntry returns the existing entry when one with this index is already present.
        MibTableEntry entry = table.createEntry(index);
        entry.writeValue(attributeName, value);
    }

    public static void setInstanceVariables(SNMPAgent agent,
            String[] attributeNames, Oid index, Object[] value)
            throws SnmpException, InterruptedException {
        MibTable table = new DefaultMibTable(agent, attributeNames);
        MibTableEntry entry = table.createEntry(index);
        entry.writeValue(attributeNames, value);
    }

    public static Object getInstanceVariable(SNMPAgent agent, Oid index,
            String attributeName) throws SnmpException, InterruptedException {
        MibTable table = new DefaultMibTable(agent,
                new String[] { attributeName });
        MibTableEntry entry = table.createEntry(index);
        return entry.reloadValue(attributeName);
    }

    /**
     * Walks the one-column table on the agent and collects the index of every entry it finds, in
     * the table's iterator order.
     */
    public static List<Oid> getIndexList(SNMPAgent agent, String attributeName)
            throws SnmpException, InterruptedException {
        List<Oid> list = new Vector<Oid>();
        MibTable mibTable = new DefaultMibTable(agent,
                new String[] { attributeName });
        mibTable.refreshTable();
        Iterator iterator = mibTable.getIterator();
        while (iterator.hasNext()) {
            MibTableEntry entry = (MibTableEntry) iterator.next();
            list.add(entry.getIndex());
        }
        return list;
    }

    /**
     * One entry's share of a combined write: the entry and the bindings it produced for its
     * attribute names and values.
     */
    public static class Data {
        Vector<VarBind> varBindList;
        DefaultMibTableEntry entry;

        public Data(DefaultMibTableEntry entry, String[] attributeNames,
                Object[] values) throws AttributeNotDefinedException {
            super();
            this.entry = entry;
            // An attribute name unknown to the entry makes getVarBindList throw
            // AttributeNotDefinedException, so no Data is built.
            this.varBindList = entry.getVarBindList(Arrays
                    .asList(attributeNames), Arrays.asList(values));
        }

        /**
         * Constuctor with one attribute-name.
         * 
         * @param entry
         * @param attributeName
         * @param value
         * @throws AttributeNotDefinedException
         */
        public Data(DefaultMibTableEntry entry, String attributeName,
                Object value) throws AttributeNotDefinedException {
            this(entry, new String[] { attributeName },
                    new Object[] { value });
        }
    }

}
