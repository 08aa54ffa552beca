package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.SnmpException;

import java.beans.PropertyChangeListener;
import java.util.Comparator;
import java.util.List;

/**
 * Interface that specifies a Entry of a MIB-Table.
 */
public interface MibTableEntry {

    /** OID-path where the Renvaza-OID starts (1.3.6.1.4.1.248). */
    public static final Oid RENVAZA_OID_PATH = new Oid("1.3.6.1.4.1.248");
    /** Renvaza-OID (248). */
    public static final Oid RENVAZA_OID = new Oid(248);

    /**
     * Takes missing extensions as an error, that should be reported.
     * 
     * @param errorHandling
     *            true, if missing extensions should inforce an expception,
     *            otherwise false.
     */
    public void setExtensionErrorHandling(boolean errorHandling);

    public Oid getIndex();

    public Oid getIndex(String attributeName);

    public void addPropertyChangeListener(PropertyChangeListener listener);

    public void addPropertyChangeListener(String propertyName,
            PropertyChangeListener listener);

    public void removePropertyChangeListener(PropertyChangeListener listener);

    public void removePropertyChangeListener(String propertyName,
            PropertyChangeListener listener);

    /**
     * Loads all attribute values by refetching them from the agent.
     * 
     * @throws SnmpException
     * @throws InterruptedException
     */
    public void reload() throws InterruptedException, SnmpException;

    public Object getAttributeValue(String attributeName)
            throws AttributeNotDefinedException;

    /**
     * Returns the value for an attribute-name without reloading it from the
     * agent.
     * 
     * @param attributeName
     * @throws AttributeNotDefinedException
     *             if the name of the attribute is unknown in the MibTable.
     */
    public Object getValue(String attributeName)
            throws AttributeNotDefinedException;

    public Integer getIntegerValue(String attributeName)
            throws AttributeNotDefinedException;

    public OctetString getOctetStringValue(String attributeName)
            throws AttributeNotDefinedException;

    /**
     * Sets a new value for an attribute without writing it to the agent. If
     * attribute-name is not handled by any table, an exception will be trown.
     * 
     * @param attributeName
     *            the name of the attribute.
     * @param newValue
     *            the new value to set.
     * @throws AttributeNotDefinedException
     *             if the name of the attribute is unknown in the MibTable.
     */
    public void setValue(String attributeName, Object newValue)
            throws AttributeNotDefinedException;

    public boolean containsAttributeName(String attributeName);

    /**
     * Unlike setValue(String, Object), which is documented as not writing to the agent, every
     * writeValue overload declares SnmpException and InterruptedException, so callers must handle
     * both.
     */
    public void writeValue(String attribute, Object newValue)
            throws InterruptedException, AttributeNotDefinedException,
            SnmpException;

    /**
     * column and row are boxed Integer, so callers can pass null; what null means is left to each
     * implementation.
     */
    public void writeValue(String attribute, Object value, Integer column,
            Integer row) throws InterruptedException,
            AttributeNotDefinedException, SnmpException;

    public void writeValue(TableEntryList wantedValues)
            throws InterruptedException, AttributeNotDefinedException,
            SnmpException;

    public void writeValue(List<String> attributes, List<Object> values)
            throws InterruptedException, AttributeNotDefinedException,
            SnmpException;

    public void writeValue(List<String> attributes, List<Object> values,
            boolean continueOnTrap) throws InterruptedException,
            AttributeNotDefinedException, SnmpException;

    public void writeValue(List<String> attributes, List<Object> values,
            Integer column, Integer row) throws InterruptedException,
            AttributeNotDefinedException, SnmpException;

    public void writeValue(String[] attributes, Object[] values)
            throws InterruptedException, AttributeNotDefinedException,
            SnmpException;

    public void writeValue(String[] attributes, Object[] values,
            Integer column, Integer row) throws InterruptedException,
            AttributeNotDefinedException, SnmpException;

    /**
     * Shortcut for {@link MibTableEntry#reload()} and
     * {@link MibTableEntry#getValue(String)}.
     * 
     * @param attributeName
     * @throws AttributeNotDefinedException
     * @throws InterruptedException
     * @throws SnmpException
     */
    public Object reloadValue(final String attributeName)
            throws AttributeNotDefinedException, InterruptedException,
            SnmpException;

    public MibTable getMibTable();

    /**
     * Nametool module static comparision class for mibEntry objects.
     */
    public class IndexComparator<T> implements Comparator<T> {

        /**
         * Orders entries by Oid.compareTo on their indexes. Although generic in T, it casts both
         * arguments to MibTableEntry, so a comparator over any other type compiles but throws
         * ClassCastException when called. If the first entry's getIndex() returns null, a
         * NullPointerException is thrown.
         */
        public int compare(T obj1, T obj2) {
            MibTableEntry entry1 = (MibTableEntry) obj1;
            MibTableEntry entry2 = (MibTableEntry) obj2;
            Oid index1 = entry1.getIndex();
            Oid index2 = entry2.getIndex();
            return index1.compareTo(index2);
        }
    }

}
