package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * A Entry of a MIB-Table that contains connections to other MIB-Tables.
 * @see JoinedMibTable
 */
public class JoinedMibTableEntry extends AbstractMibTableEntry implements PropertyChangeListener {

   private static Logger LOGGER = Logger.getLogger(JoinedMibTableEntry.class.getPackage().getName());

   /** The table, where this entry is associated. */
   private JoinedMibTable jmTable;

   /** The entries of the master- and all the client-tables. */
   private MibTableEntry[] clientEntries;
 
   /**
    * Constructor, creates a new entry in a JoinedMibTable.
    * @param jmTable the table, where this entry will be associated.
    * @param index the index of this entry.
    */
   public JoinedMibTableEntry(final JoinedMibTable jmTable, final Oid index) {
      // The index is also the master row's index; client indexes are derived from it by each
      // client table's expression.
      super(index);
      this.jmTable = jmTable;
   }
   
   /* (non-Javadoc)
    * @see com.renvaza.network.snmp.table.MibTableEntry#getMibTable()
    */
   public JoinedMibTable getMibTable() {
      return jmTable;
   }
   
   /**
    * Initialize the association of the client-entries to the master-entry.
    */
   void refreshAssignment() {
      // Unregister from the previous entries first, so events from rows no longer assigned stop
      // being forwarded by propertyChange.
      if (clientEntries != null) { 
         for (int i = 0; i < clientEntries.length; i++) {
            if (clientEntries[i] != null) {
               clientEntries[i].removePropertyChangeListener(this);
            }
         }
      }
      
      // Slot 0 holds the master entry and slot i+1 holds the entry of client table i. A slot stays
      // null where no row is found.
      clientEntries = new MibTableEntry[jmTable.getClientTables().length+1];
      
      MibTableEntry masterEntry;
      try {
         // With COMPARE_EQUAL, only a master row with exactly this index counts.
         masterEntry = jmTable.getMasterTable().getEntry(getIndex(), MibTable.COMPARE_EQUAL);
         clientEntries[0] = masterEntry;
         clientEntries[0].addPropertyChangeListener(this);
      } catch (MibTableEntryException e) {
         /*
          * Without a master entry there won't be entries
          * in the other tables.
          */
         return;
      }
      
      for (int index = 0; index < jmTable.getClientTables().length; index++) {
         final JoinedMibTable.ClientTable ct = jmTable.getClientTables()[index];
         final String expression = jmTable.getClientTables()[index].getExpression();
         MibTableEntry entry = null;
         try {
            final MibTable table = jmTable.getClientTables()[index].getTable();
            // entry position 1: the first entry of the client table is used
            if (ct.getEntryPosition() == JoinedMibTable.ENTRY_POS_FIRST_FOUND) {
               // Every joined entry shares the first row of the client table, whatever its own
               // index.
               entry = table.getEntryAtIndex(0);
            } else if (ct.getEntryPosition() == JoinedMibTable.ENTRY_POS_UNSET) {
               if (ct.isAttribute()) {
                  // The expression yields an OID. For an attribute relation, it is converted to
                  // the attribute's ASN.1 type and the client row is searched by that value rather
                  // than by index.
                  final Oid oid = getClientIndex(masterEntry, expression);
                  final Object value = Mib.getMib().getObjectType(ct.getAttributeName()).getSyntax().convertValue2Asn1Class(oid);
                  entry = table.getEntry(ct.getAttributeName(), value);
               } else if (ct.isInstance()) {
                  entry = table.getEntry(getClientIndex(masterEntry, expression), ct.getCompare());
               }
            }
         } catch (MibTableEntryException e) {
            // A missing or non-convertible client row leaves its slot null, so getValue returns
            // null for that table's attributes.
            entry = null;
         } catch (NotConvertableException e) {
            entry = null;
         } catch (AttributeNotDefinedException e) {
            // Only this case is logged; the other two failures leave the slot null silently.
            LOGGER.warning(e.toString());
            entry = null;
         }
         // Only rows actually found are registered, so propertyChange forwards events from
         // assigned rows only.
         if (entry != null) {
            entry.addPropertyChangeListener(this);
            clientEntries[index + 1] = entry;
         }
      }
   }
   
   /**
    * Returns the index from a client-table-entry that will be associated
    * with the master-table-entry. This index depends on an expression that says
    * how to compose the client-index. For example, if you master-table is a table of
    * users in a filesystem and the client-table is the table of homedirectories,
    * the index of the client-table depends either on the name of the users from
    * the master-table or on the user-ID.
    * @param masterEntry the master-table-entry.
    * @param expression the RPN-expression that composes the client-index.
    * @return the client-index.
    */
   private Oid getClientIndex(final MibTableEntry masterEntry, final String expression) {
      return OidBuilder.evaluate(expression, this);
   }
  
   /**
    * Insert a entry at position '0' into the table that uses the entries from the
    * DefaultMibTable, set by some of constructors in JoinedMibTable. 
    */
   private void initMasterEntry() {
      // The master entry is built by index here; its values come from the reload() that follows.
      clientEntries[0] = new DefaultMibTableEntry(jmTable.getMasterTable(), getIndex());
      clientEntries[0].addPropertyChangeListener(this);
   }
   
   /**
    * Insert a entry at position 'position' into the table that uses the entries from the
    * DefaultMibTable, set by some of constructors in JoinedMibTable.
    * @param position the position at which a client-table-entry will be inserted.
    */
   private void initClientEntry(final int position) {
      final JoinedMibTable.ClientTable clientTable = jmTable.getClientTables()[position - 1];
      // The client index is derived from this entry, so in reload() slot 0 is handled before any
      // client slot.
      clientEntries[position] = new DefaultMibTableEntry(clientTable.getTable(), getClientIndex(clientEntries[0], clientTable.getExpression()));
      clientEntries[position].addPropertyChangeListener(this);
   }
   
   
   /**
    * Insert all entries from the table that use the entries from the
    * DefaultMibTable, set by some of constructors in JoinedMibTable. 
    */
   private void initEntries() {
      // Builds every slot, so no slot is null afterwards; the second pass of getTableEntry relies
      // on this.
      clientEntries = new MibTableEntry[jmTable.getClientTables().length + 1];
      clientEntries[0] = new DefaultMibTableEntry(jmTable.getMasterTable(), getIndex());
      clientEntries[0].addPropertyChangeListener(this);
      for (int i = 1; i < clientEntries.length; i++) {

         clientEntries[i] = new DefaultMibTableEntry(jmTable.getClientTables()[i - 1].getTable(),
               getClientIndex(clientEntries[0], jmTable.getClientTables()[i - 1].getExpression()));
         clientEntries[i].addPropertyChangeListener(this);
      }
   }
   
   /**
    * Are any relations to this JoinedTable that have entry-position settings?
    * @return true, if any client-table has an entry-position setting.
    */
   private boolean containsEntryPositionRelationsship() {
      for (int index = 0; index < jmTable.getClientTables().length; index++) {
         if (jmTable.getClientTables()[index].getEntryPosition() != 0) {
            return true;
         }
      }
      return false;
   }
   
   /**
    * Loads all attribute values by refetching them from the agent. 
    * @see com.renvaza.network.snmp.table.MibTableEntry#reload()
    */
   public void reload() throws InterruptedException, TimeoutPduException, SnmpException, ErrorPduException {
      // Position relations depend on the row order of the client tables. For example, FIRST_FOUND
      // takes the row at index 0. So the tables are refreshed and the assignment rebuilt, instead
      // of reloading single entries.
      if (containsEntryPositionRelationsship()) {
         getMibTable().refreshTable();
         refreshAssignment();
      } else {
         // First reload: all slots are built by index, and each one is then fetched from the
         // agent.
         if (clientEntries == null) {
            initEntries();
            for (int i = 0; i < clientEntries.length; i++) {
               clientEntries[i].reload();
            }
         } else {
            for (int i = 0; i < clientEntries.length; i++) {
               if (clientEntries[i] != null) {
                  clientEntries[i].reload();
               } else if (i == 0) {
                  initMasterEntry();
                  clientEntries[0].reload();
               } else {
                  initClientEntry(i);
                  clientEntries[i].reload();
               }
            }
         }
      }
   }
   
   /**
    * Returns the value for an attribute-name without reloading it from the agent.
    * @see com.renvaza.network.snmp.table.MibTableEntry#getValue(String)
    * @throws AttributeNotDefinedException if the name of the attribute is unknown in the MibTable.
    */
   public Object getValue(final String attributeName) throws AttributeNotDefinedException {
      // Unknown names fail even when no entries are assigned. Known names with no assigned row
      // return null.
      if (!jmTable.containsAttributeName(attributeName)) {
         throw new AttributeNotDefinedException(attributeName);
      }
      if (clientEntries != null) {
         for (int i = 0; i < clientEntries.length; i++) {
            if ((clientEntries[i] != null) && (clientEntries[i].containsAttributeName(attributeName))) {
               return clientEntries[i].getValue(attributeName);
            }
         }
      }
      return null;
   }
   
   /**
    * Implementiert das Interface PropertyChangeListener.
    * @param event Das Ereignis, das zu einem EventListener geschickt wird,<br>
    *    wenn ein Property einen neuen Wert erhält.
    */
   public void propertyChange(final PropertyChangeEvent event) {
      // Events of the assigned master and client entries are forwarded with their own property
      // names and values.
      if (changes != null) {
         changes.firePropertyChange(event.getPropertyName(), event.getOldValue(), event.getNewValue());
      }
   }
   
   /**
    * Returns the MIB-table entry that contains a value for the attribute-name.
    * @param attributeName the name to search in the entries.
    * @return the MIB-table entry or null, if attributename was not found.
    */
   private MibTableEntry getTableEntry(final String attributeName) {
      /*
       * Try to get without initialization
       */
      if (clientEntries != null) {
         // The first slot holding the name wins, so master attributes take precedence over a
         // client attribute of the same name.
         for (int i = 0; i < clientEntries.length; i++) {
            if ((clientEntries[i] != null) && (clientEntries[i].containsAttributeName(attributeName))) {
               return clientEntries[i];
            }
         }
      }
      /*
       * nothing found? => initialize all entries and try again
       */
      initEntries();
      int i = 0;
      while (i < clientEntries.length) {
         if (clientEntries[i].containsAttributeName(attributeName)) {
            return clientEntries[i];
         }
         i++;
      }
      
      return null;
   }
   
   
   /* (non-Javadoc)
    * @see com.renvaza.network.snmp.table.MibTableEntry#writeValue(java.util.List, java.util.List, java.lang.Integer, java.lang.Integer)
    */
   public synchronized void writeValue(final List<String> attributeNames, final List<Object> values, final Integer columnIndex, final Integer rowIndex) throws InterruptedException, TimeoutPduException, AttributeNotDefinedException, ErrorPduException, SnmpException {
      // Both lists are consumed. Every processed name and value is removed, so both lists are
      // empty when the method returns normally.
      if (attributeNames.size() != values.size()) {
         throw new IllegalArgumentException("Length of property-list and value-list differ.");
      }
      // Each pass takes the first remaining attribute, collects all others held by the same table
      // entry, and writes them in one request. For example, with a and c in the master and b in a
      // client, a,c are written first, then b.
      while (!attributeNames.isEmpty()) {
         final List<Object> localValues = new ArrayList<Object>();
         final List<String> localAttributes = new ArrayList<String>();
         DefaultMibTableEntry localTableEntry = null;
         final Iterator<Object> valueIterator = values.iterator();
         final Iterator<String> attributeIterator = attributeNames.iterator();
         while (attributeIterator.hasNext()) {
            final String attribute = attributeIterator.next();
            final Object value = valueIterator.next();
            if (localTableEntry == null) {
               // The entry must be a DefaultMibTableEntry; any other type throws
               // ClassCastException.
               localTableEntry = (DefaultMibTableEntry) getTableEntry(attribute);
               localAttributes.add(attribute);
               localValues.add(value);
               attributeIterator.remove();
               valueIterator.remove();
            } else {
               // Attributes of other entries stay in the lists for a later pass.
               if (localTableEntry.equals(getTableEntry(attribute))) {
                  attributeIterator.remove();
                  valueIterator.remove();
                  localAttributes.add(attribute);
                  localValues.add(value);
               }
            }
         }
         localTableEntry.writeValue(localAttributes, localValues, columnIndex, rowIndex);      
      }
   }
   

   /**
    * Sets a new value for an attribute without writing it to the agent.
    * If attribute-name is not handled by any table, an exception will be trown.  
    * @see com.renvaza.network.snmp.table.MibTableEntry#setValue(java.lang.String, Object)
    * @throws AttributeNotDefinedException if the name of the attribute is unknown in the MibTable.
    */
   public void setValue(final String attributeName, final Object value) throws AttributeNotDefinedException {
      // Same search order as getValue: the first slot holding the name receives the value.
      for (int i = 0; i < clientEntries.length; i++) {
         final MibTableEntry mibTableEntry = clientEntries[i];
         if ((mibTableEntry != null) && (mibTableEntry.containsAttributeName(attributeName))) {
            mibTableEntry.setValue(attributeName, value);
            return;
         }
      }
      // no entry could be found
      throw new AttributeNotDefinedException(attributeName);
   }

   /**
    * Setting a value by the attribute-OID is not supported.
    * @param attributeOid the OID of the attribute
    * @param newValue the new value for the attribute-oid
    * @throws RuntimeException always.
    */
   public void setAttributeValue(Oid attributeOid, Object newValue) {
      throw new RuntimeException("");
   }

   /**
    * Checks whether the joined table knows this attribute.
    * @see com.renvaza.network.snmp.table.MibTableEntry#containsAttributeName(java.lang.String)
    */
   public boolean containsAttributeName(final String attributeName) {
      return jmTable.containsAttributeName(attributeName);
   }

   /**
    * Reloads the value of the attribute from the entry that contains it.
    * @see com.renvaza.network.snmp.table.MibTableEntry#reloadValue(java.lang.String)
    */
   public Object reloadValue(final String attributeName) throws AttributeNotDefinedException, InterruptedException, TimeoutPduException, ErrorPduException, SnmpException {
      // getTableEntry may rebuild all slots before the value is reloaded.
      return getTableEntry(attributeName).reloadValue(attributeName);
   }

   /**
    * Master attributes use this entry's index; client attributes use the index their table's
    * expression yields. Names held by no table throw IllegalArgumentException.
    */
   public Oid getIndex(final String attributeName) {
      Oid result = null;
      if (!getMibTable().getMasterTable().containsAttributeName(attributeName)) {
         final JoinedMibTable.ClientTable[] clientTables = getMibTable().getClientTables();
         for (int i = 0; i < clientTables.length; i++) {
            final JoinedMibTable.ClientTable clientTable = clientTables[i];
            if (clientTable.getTable().containsAttributeName(attributeName)) {
               return OidBuilder.evaluate(clientTable.getExpression(), this);
            }
         }
         throw new IllegalArgumentException("Attributename is not part of the Entry: " + attributeName);
      }
      
      return getIndex();
   }
}
