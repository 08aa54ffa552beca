/*
 * Holds the rows of one MIB table in a list and offers lookup by exact index, by index prefix or
 * suffix, by position and by attribute values. Exact lookups use a binary search with
 * MibTableEntry.IndexComparator, so they depend on the list being kept in that order. Prefix,
 * suffix and attribute lookups scan in list order and return the first match. Several reads and
 * deleteData synchronize on the object from getTableLock, which callers can also hold around
 * iteration. Init listeners are notified through an EventListenerList, and clearing the table
 * reports an EntryCount property change.
 */
package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.Oid;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.event.EventListenerList;

public abstract class AbstractMibTable implements MibTable
{

    /**
     * The index under which the single entry of a scalar object is created and looked up.
     */
    private static final Oid ZERO_OID = new Oid(0);

    /**
     * Shared monitor for list access. It is exposed through getTableLock so callers can hold it
     * while walking getIterator.
     */
    private Object tableLock = new Object();

    private String name;

    private EventListenerList listenerList = new EventListenerList();

    protected PropertyChangeSupport changes = new PropertyChangeSupport(this);

    protected LinkedList<MibTableEntry> tableEntries = new LinkedList<MibTableEntry>();

    protected Oid startInstance;

    @Override
    public void setStartInstance(Oid startInstance)
    {
        this.startInstance = startInstance;
    }

    @Override
    public boolean contains(MibTableEntry e)
    {
        synchronized (getTableLock())
        {
            return tableEntries.contains(e);
        }
    }

    @Override
    public void addInitListener(InitListener initListener)
    {
        listenerList.add(InitListener.class, initListener);
    }

    @Override
    public void removeInitListener(InitListener initListener)
    {
        listenerList.remove(InitListener.class, initListener);
    }

    @Override
    public void removeEntry(MibTableEntry e)
    {
        throw new RuntimeException();
    }

    @Override
    public int indexOfEntry(MibTableEntry e)
    {
        return tableEntries.indexOf(e);
    }

    protected void fireInitOk(InitEvent initEvent)
    {
        Object[] listeners = listenerList.getListenerList();
        // EventListenerList stores class and listener in alternating slots. Stepping back by two
        // from the end visits each listener, starting with the one added most recently.
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == InitListener.class)
            {
                try
                {
                    ((InitListener) listeners[i + 1]).initOk(initEvent);
                }
                catch (RuntimeException r)
                {
                    // The stack trace is printed and the exception rethrown, so listeners not yet
                    // reached are not notified.
                    r.printStackTrace();
                    throw r;
                }
            }
        }
    }

    protected void fireInitFailed(InitEvent initEvent)
    {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == InitListener.class)
            {
                try
                {
                    ((InitListener) listeners[i + 1]).initFailed(initEvent);
                }
                catch (RuntimeException r)
                {
                    r.printStackTrace();
                    // Same handling as in fireInitOk: one failing listener stops notification of
                    // the remaining ones.
                    throw r;
                }
            }
        }
    }

    protected AbstractMibTable()
    {}

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        changes.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        changes.removePropertyChangeListener(listener);
    }

    public int getIndexForEntry(Oid indexOid)
    {
        // A probe entry that carries only the index is compared against the list entries. The
        // result is the position, or the negative value -(insertion point) - 1 when the index is
        // absent.
        MibTableEntry tableEntry = new DefaultMibTableEntry(indexOid);
        // On a LinkedList this needs O(log n) comparisons but may step through the list linearly
        // to reach elements.
        return Collections.binarySearch(tableEntries, tableEntry, new MibTableEntry.IndexComparator());
    }

    public MibTableEntry getEntry(Oid index) throws MibTableEntryException
    {
        // Defaults to suffix matching and returns the first entry, in list order, whose index ends
        // with the given Oid.
        return getEntry(index, COMPARE_ENDS_WITH);
    }

    public MibTableEntry getScalarEntry() throws MibTableEntryException
    {
        return getEntry(ZERO_OID, COMPARE_EQUAL);
    }

    @Override
    public MibTableEntry getScalarEntry0()
    {
        try
        {
            return getScalarEntry();
        }
        catch (MibTableEntryException e)
        {
            // Both null-returning variants turn a not-found MibTableEntryException into null.
            return null;
        }
    }

    public MibTableEntry getEntry0(Oid instance, int searchType)
    {
        try
        {
            return getEntry(instance, searchType);
        }
        catch (MibTableEntryException e)
        {
            return null;
        }
    }

    public MibTableEntry createScalarEntry()
    {
        return createEntry(ZERO_OID);
    }

    public MibTableEntry getEntry(Oid instance, int searchType) throws MibTableEntryException
    {
        if (instance == null)
        {
            throw new IllegalArgumentException("Argument Index is null");
        }

        // Exact matches use the binary search, and a miss falls through to the not-found exception
        // below.
        if (searchType == COMPARE_EQUAL)
        {
            // suche schnell "sortierten" Eintrag
            int indexForEntry = getIndexForEntry(instance);
            if (indexForEntry >= 0)
            {
                return tableEntries.get(indexForEntry);
            }
        }
        else
        {
            // telefonbuch 'suche'
            synchronized (getTableLock())
            {
                // The first match in list order wins. An unknown searchType is rejected on the
                // first entry examined, so on an empty table it ends in the not-found exception
                // instead.
                for (MibTableEntry tableEntry : tableEntries)
                {
                    Oid entryIndex = tableEntry.getIndex();
                    switch (searchType)
                    {
                    case COMPARE_BEGINS_WITH:
                        if (entryIndex.beginsWith(instance))
                        {
                            return tableEntry;
                        }
                        break;
                    case COMPARE_ENDS_WITH:
                        if (entryIndex.endsWith(instance))
                        {
                            return tableEntry;
                        }
                        break;
                    default:
                        throw new IllegalArgumentException("invalid searchType defined");
                    }
                }
            }
        }
        throw new MibTableEntryException("Entry with Oid-Instance '" + instance + "' not found");
    }

    String dumpEntries()
    {
        StringBuffer buff = new StringBuffer();
        synchronized (getTableLock())
        {
            Iterator<MibTableEntry> iter = getIterator();
            while (iter.hasNext())
            {
                // Each entry must be an AbstractMibTableEntry, otherwise the cast throws
                // ClassCastException.
                buff.append(((AbstractMibTableEntry) iter.next()).dumpEntry());
            }
        }
        // An empty table produces the text "No Entries".
        if (buff.toString().length() == 0)
            buff.append("No Entries");
        return buff.toString();
    }

    public MibTableEntry getEntryAt(int entryNo) throws MibTableEntryException
    {
        // Valid positions run from 0 to size - 1. getEntryAtIndex has no such check and lets
        // LinkedList throw IndexOutOfBoundsException.
        if ((entryNo >= tableEntries.size()) || (entryNo < 0))
            throw new MibTableEntryException("Entry with Vector-Index '" + entryNo + "' not found");
        return getEntryAtIndex(entryNo);
    }

    public Iterator<MibTableEntry> getIterator()
    {
        // The view rejects remove with UnsupportedOperationException but still reflects the live
        // list.
        return Collections.unmodifiableList(tableEntries).iterator();
    }

    public Object getTableLock()
    {
        return tableLock;
    }

    public MibTableEntry getEntryAtIndex(int i)
    {
        return tableEntries.get(i);
    }

    public int getNoOfEntries()
    {
        return tableEntries.size();
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void deleteData()
    {
        int oldValue;
        int newValue;
        synchronized (getTableLock())
        {
            // Both sizes are read under the lock, and the event is fired after the lock is
            // released. PropertyChangeSupport fires nothing when old and new are equal, so
            // clearing an empty table sends no event, while clearing 5 entries reports 5 to 0.
            oldValue = tableEntries.size();
            tableEntries.clear();
            newValue = tableEntries.size();
        }
        changes.firePropertyChange("EntryCount", oldValue, newValue);
    }

    public Vector<MibTableEntry> getEntry(String[] attrName, Object[] attrValue) throws AttributeNotDefinedException
    {
        Vector<MibTableEntry> filteredEntries = new Vector<MibTableEntry>();
        synchronized (getTableLock())
        {
            for (MibTableEntry entry : tableEntries)
            {
                boolean addThis = true;
                // An entry is kept only if every named attribute equals the value at the same
                // position, and a null attribute matches only null. With an empty name array every
                // entry is kept, and attrValue must be at least as long as attrName.
                for (int i = 0; i < attrName.length; i++)
                {
                    Object objValue = entry.getValue(attrName[i]);
                    if ((objValue == null && attrValue[i] != null)
                            || (objValue != null && !objValue.equals(attrValue[i])))
                        addThis = false;
                }
                if (addThis)
                    filteredEntries.add(entry);
            }
        }
        // Returns an empty Vector, not an exception, when nothing matches.
        return filteredEntries;
    }

    public MibTableEntry getEntry(String attrName, Object attrValue)
            throws AttributeNotDefinedException, MibTableEntryException
    {
        for (MibTableEntry entry : tableEntries)
        {
            Object objValue = entry.getValue(attrName);
            // Entries whose attribute is null are skipped, so a null attrValue never matches.
            if (objValue != null)
            {
                if (objValue.equals(attrValue))
                    return entry;
                else if (objValue instanceof Integer && attrValue instanceof Gauge)
                {
                    // An Integer attribute is compared with a Gauge argument by rebuilding it as a
                    // Gauge from its decimal text, so Integer 42 becomes a Gauge of 42 before
                    // equals.
                    Gauge intAsGauge = new Gauge(Long.parseLong(objValue.toString()));
                    if (intAsGauge.equals(attrValue))
                        return entry;
                }
            }
        }
        throw new MibTableEntryException(
                "No Entry found where Attribute: " + attrName + " has value: " + attrValue);
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Tables cannot be cloned, and this always throws.
        throw new CloneNotSupportedException();
    }

}
