/*
 * Base for one row of a MIB table, identified by an Oid index, with typed reads and a family of
 * writeValue overloads. Each single-attribute, array and container overload turns its input into
 * parallel name and value lists. It ends in the list form that takes timeout and retries, passing
 * null for both when they are not given. That form, getValue and getMibTable are not implemented
 * in this class. Property change listeners share one PropertyChangeSupport that is created on
 * first use, and dumpEntry renders the row for AbstractMibTable.dumpEntries.
 */
package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.snmp.SnmpException;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public abstract class AbstractMibTableEntry implements MibTableEntry
{

    private Oid index;

    /**
     * Created lazily by getPropertyChangeSupport and null until a listener method runs, so go
     * through that method rather than this field.
     */
    protected PropertyChangeSupport changes = null;

    protected boolean extensionErrorHandling = true;

    public Oid getIndex()
    {
        return index;
    }

    void setIndex(Oid index)
    {
        this.index = index;
    }

    public AbstractMibTableEntry(Oid index)
    {
        setIndex(index);
    }

    /**
     * Leaves the index null until setIndex is called from within the package.
     */
    public AbstractMibTableEntry()
    {

    }

    public void setExtensionErrorHandling(boolean extensionErrorHandling)
    {
        this.extensionErrorHandling = extensionErrorHandling;
    }

    public void addPropertyChangeListener(String attributeName, PropertyChangeListener listener)
    {
        getPropertyChangeSupport().addPropertyChangeListener(attributeName, listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        getPropertyChangeSupport().addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(String attributeName, PropertyChangeListener listener)
    {
        getPropertyChangeSupport().removePropertyChangeListener(attributeName, listener);
    }

    String dumpEntry()
    {
        StringBuffer buff = new StringBuffer();
        buff.append("Index: ").append(getIndex()).append("\n");
        // Attribute names come from the owning table, and each is resolved through the global Mib
        // to get its name and display conversion. The output is "Index: <index>" followed by one
        // "AttrName: n, Value: v" line per attribute.
        for (int i = 0; i < getMibTable().getAttributeNames().length; i++)
        {
            MibAttribute attr = Mib.getMib().getAttribute(getMibTable().getAttributeNames()[i]);
            buff.append("AttrName: ").append(attr.getName()).append(", Value: ");
            try
            {
                ObjectType objType = (ObjectType) attr;
                // If the attribute is not an ObjectType or its conversion fails, the catch prints
                // the raw value instead.
                buff.append(objType.convert2DisplayValue(getValue(attr.getName())));
            }
            catch (Exception e)
            {
                buff.append(getValue(attr.getName().toString()));
            }
            buff.append("\n");
        }
        return buff.toString();
    }

    protected PropertyChangeSupport getPropertyChangeSupport()
    {
        if (changes == null)
        {
            changes = new PropertyChangeSupport(this);
        }
        return changes;
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        getPropertyChangeSupport().removePropertyChangeListener(listener);
    }

    public Object getAttributeValue(String name) throws AttributeNotDefinedException
    {
        return getValue(name);
    }

    public Integer getIntegerValue(String name) throws AttributeNotDefinedException
    {
        // Throws ClassCastException when the stored value has another type, and returns null for a
        // null value.
        return ((Integer) getValue(name));
    }

    public OctetString getOctetStringValue(String name) throws AttributeNotDefinedException
    {
        return ((OctetString) getValue(name));
    }

    @Override
    public void writeValue(TableEntryList container)
            throws InterruptedException, AttributeNotDefinedException, SnmpException
    {
        // Uses the container's name and value lists in order, with no timeout or retry override.
        writeValue(container.getNameList(), container.getValueList(),
                (java.lang.Integer) null, (java.lang.Integer) null);
    }

    @Override
    public void writeValue(String[] names, Object[] values) throws InterruptedException,
            TimeoutPduException, AttributeNotDefinedException, ErrorPduException, SnmpException
    {
        writeValue(names, values, (java.lang.Integer) null, (java.lang.Integer) null);
    }

    @Override
    public void writeValue(String[] names, Object[] values, Integer timeout, Integer retries)
            throws InterruptedException, TimeoutPduException, AttributeNotDefinedException,
            ErrorPduException, SnmpException
    {
        // Copies the arrays into Vectors. Names and values are paired by position, so names[i] is
        // written with values[i].
        Vector<String> nameVector = new Vector<String>(Arrays.asList(names));
        Vector<Object> valuesVector = new Vector<Object>(Arrays.asList(values));
        writeValue(nameVector, valuesVector, timeout, retries);
    }

    @Override
    public synchronized void writeValue(List<String> names, List<Object> values)
            throws InterruptedException, TimeoutPduException, AttributeNotDefinedException,
            ErrorPduException, SnmpException
    {
        writeValue(names, values, (java.lang.Integer) null, (java.lang.Integer) null);
    }

    @Override
    public synchronized void writeValue(List<String> names, List<Object> values, boolean exact)
            throws InterruptedException, AttributeNotDefinedException, SnmpException
    {
        // With exact set, each pair is written by its own single-attribute call, one write per
        // attribute. Otherwise all pairs go into one combined write. A values list shorter than
        // names throws NoSuchElementException.
        if (exact)
        {
            Iterator<Object> valueiter = values.iterator();
            Iterator<String> nameiter = names.iterator();
            while (nameiter.hasNext())
            {
                // Each nested synchronized overload reenters the same entry monitor, so the whole
                // sequence runs while that monitor is held.
                writeValue(nameiter.next(), valueiter.next());
            }
        }
        else
            writeValue(names, values);
    }

    @Override
    public synchronized void writeValue(String name, Object value) throws InterruptedException,
            TimeoutPduException, AttributeNotDefinedException, ErrorPduException, SnmpException
    {
        // A single attribute becomes one-element arrays, so ("x", 1) turns into {"x"} and {1}. It
        // then follows the array path with null timeout and retries.
        writeValue(new String[] { name }, new Object[] { value });
    }

    @Override
    public synchronized void writeValue(String name, Object value, Integer timeout, Integer retries)
            throws InterruptedException, TimeoutPduException, AttributeNotDefinedException,
            ErrorPduException, SnmpException
    {
        writeValue(new String[] { name }, new Object[] { value }, timeout, retries);
    }

}
