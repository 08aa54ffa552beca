package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.snmp.SnmpException;

import java.beans.PropertyChangeListener;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

/**
 * Interface that specifies a MibTable.
 */
public interface MibTable {
   
   /** This value will be used as the name for JoinedMibTables. */
   public static final String ENTRY_COUNT = "EntryCount";
   
   /**
    * Compare-Parameter for {@link #getEntry(Oid, int)}.
    * No compare has been set.
    */
   public static final int COMPARE_UNSET = 0;
   /**
    * Compare-Parameter for {@link #getEntry(Oid, int)}.
    * The compare value of the entry has to be equal compare value.
    */
   public static final int COMPARE_EQUAL = 1;
   /**
    * Compare-Parameter for {@link #getEntry(Oid, int)}.
    * The compare value of the entry has to begin with <i>compare</i>-value.
    */
   public static final int COMPARE_BEGINS_WITH = 2;
   /**
    * Compare-Parameter for {@link #getEntry(Oid, int)}.
    * The compare value of the entry has to end with <i>compare</i>-value.
    */
   public static final int COMPARE_ENDS_WITH = 3;
    
  /** Add a InitListener. */
  public void addInitListener(InitListener listener);
  
  /** Remove a InitListener. */
  public void removeInitListener(InitListener listener);
  /**
   * Array of PropertyNames. 
   * @return vorhandene Properties.
   */
  public String[] getAttributeNames();
       
   /**
   * Ist die Initialisierung der Tabelle(-Entries) abgeschlossen? 
   */
   public boolean isReady();

   /**
   * Creates an entry with the specified index, if there is none.
   * @param index the index of the entry.
   */
   public MibTableEntry getOrCreateEntry(Oid index);
   
   /**
    * Creates a new entry with the specified index. If there is already Entry with the given index
    * this entry will be returned.
    * @param index the index of the entry.
    */
   public MibTableEntry createEntry(Oid index);
   
   /**
    * Creates a Scalar Entry with index '0'.
    */
   public MibTableEntry createScalarEntry();

   /**
    * Declares MibTableEntryException, while getScalarEntry0 below does not, so callers of that
    * variant are not forced to handle it.
    */
   public MibTableEntry getScalarEntry() throws MibTableEntryException;

   public MibTableEntry getScalarEntry0();

   /**
    * Ist die Initialisierung der Tabelle(-Entries) gestartet wurde, aber noch nicht beendet? 
    */
   public boolean isInitializing();
   
   /**
    * Fügt einen PropertyChangeListener hinzu.
    */
   public void addPropertyChangeListener(PropertyChangeListener listener);
   
   
   public void removePropertyChangeListener(PropertyChangeListener listener);

   public MibTableEntry getEntry(Oid index) throws MibTableEntryException;
   
   /**
    * compare takes one of the COMPARE_* constants declared above.
    */
   public MibTableEntry getEntry(Oid index, int compare) throws MibTableEntryException;
   
   /**
    * Takes the same COMPARE_* values as getEntry(Oid, int) but declares no checked exception, so
    * callers are not forced to handle MibTableEntryException.
    */
   public MibTableEntry getEntry0(Oid index, int compare);

   /**
    * Declares the checked MibTableEntryException, whereas getEntryAtIndex names only the unchecked
    * IndexOutOfBoundsException, which callers need not catch.
    */
   public MibTableEntry getEntryAt(int row) throws MibTableEntryException;
   
   public MibTableEntry getEntryAtIndex(int row) throws IndexOutOfBoundsException;

   /**
    * A Iterator for looping of all entries in this table.
    */
   public Iterator<MibTableEntry> getIterator();

   /**
    * Returns a lock to synchronize table-reloading.
    */
   public Object getTableLock();

   /**
    * returns the MibTableEntry with the attributeName and the expectedValue.
    * @param attrName; the attribute we search for.
    * @param expectedValue; the value what the attribute should contain.
    * @throws AttributeNotDefinedException
    * @throws MibTableEntryException
    */
   public MibTableEntry getEntry(String attrName, Object expectedValue) throws AttributeNotDefinedException, MibTableEntryException;

   /**
    * Returns a raw Vector, so elements need a cast at the call site. Unlike the single-attribute
    * getEntry, it does not declare MibTableEntryException.
    */
   public Vector getEntry(String[] attrName, Object[] expectedValue) throws AttributeNotDefinedException;

   public void destroy();

   public void deleteData();

   public boolean isNew();

   public int getNoOfEntries();

   public int indexOfEntry(MibTableEntry entry);

   public boolean contains(MibTableEntry entry);

   /**
    * Nametool module static comparision class for mibtable objects.
    */
   public class NameComparator implements Comparator {
      /**
       * Orders tables by String.compareTo on their names. This is case-sensitive and by UTF-16
       * code unit, so "Zeta" sorts before "alpha". Both arguments must be MibTable instances or a
       * ClassCastException follows, and a null name on either side throws NullPointerException.
       */
      public int compare(Object lhs, Object rhs) {
         MibTable l1 = (MibTable)lhs;
         MibTable r1 = (MibTable)rhs;
         String lhsName = l1.getName();
         String rhsName = r1.getName();
         int lhsVal = lhsName.compareTo(rhsName);
         return(lhsVal);
      }
   }
   
   public void setName(String name);

   public String getName();

   public SNMPAgent getAgent();
   
   /**
    * Bringt die Tabelle auf den aktuellen Stand. Es erfolgt bei JE MibTable-Realisierung eine Messagetransaktion mit dem Agenten.
    * @throws InterruptedException 
    * @throws SnmpException 
    */
   public void refreshTable() throws SnmpException, InterruptedException;

   public void refreshTable(Integer startIndex, Integer noOfEntries) throws SnmpException, InterruptedException;

   public void removeEntry(MibTableEntry entry);

   public void setAgent(SNMPAgent agent);

   public MibAttribute getParentAttribute();
   
   /**
    * Create an entry in the MibTable.
    * @param index the index of the entry.
    * @throws IllegalArgumentException
    */
   public void addEntry(Oid index) throws IllegalArgumentException;

   /**
    * Sets a new Start-Index for the table to start walking.
    * @param instance a new Index for table-walking.
    */
   public void setStartInstance(Oid instance);
   
}
