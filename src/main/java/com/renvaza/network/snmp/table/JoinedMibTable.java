package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.snmp.SnmpException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A JoinedMibTable joins a master table with several client tables in a special
 * way. <br>
 * Clients tables are identified by a corresponding key or compare expression.
 * The keys validates the entries. Before the entries are added the client tables must 
 * be checked to see wether a matching entry could be found, if not, then this entry is ignored.
 * A valid entry is only added to the master table, if it is locatable.<br>
 * For a key or compare expression are some run time parameters available.
 * <table>
 * <tr style='position:absolute; left:1px'>
 * <td style='width:50'>$SkIx(n)</td>
 * <td>is an skeleton index part(n),</td>
 * <tr style='position:absolute; left:1px'>
 * <td>$SkIxLa$</td>
 * <td>is the last skeleton index part,</td>
 * <tr style='position:absolute; left:1px'>
 * <td>$MaIx(i)$</td>
 * <td>is the master index (without skeleton part),</td>
 * <tr style='position:absolute; left:1px'>
 * <td>$MaIxLa$</td>
 * <td>is the last part of the master index part</td>
 * </table>
 * The attributes of the joined tables can be set by {@link #setAttributes(String[])}
 * <p>
 *  
 */
public class JoinedMibTable extends AbstractMibTable implements InitListener,
		PropertyChangeListener {
	/**
	 * Logging
	 */
	private static Logger LOGGER = LogHelper.getLogger(JoinedMibTable.class
			.getPackage().getName());

	/**
	 * Entry position not set.
	 * {@link ClientTable#getEntryPosition()}
	 */
	public static final int ENTRY_POS_UNSET = 0;

	/**
	 * Skip entry if entry at position not found.
	 * {@link ClientTable#getEntryPosition()}
	 */
	public static final int ENTRY_POS_FIRST_FOUND = 1;

	public static final String MASTER_INDEXV2_1 = "masterIndexV2_1";

	public static final String MASTER_INDEX = "masterIndex";

	public static final String MASTER_INDEX1 = "masterIndex1";

	/**
	 * Init tables
	 */
	private Vector initTabs;

	/**
	 * Its entries decide which joined entries exist; client tables only add data to them.
	 */
	private DefaultMibTable masterTable;

	/**
	 * The tables, which participate at the joined table
	 */
	private ClientTable[] clientTables;

	/**
	 * Checks whether the given child is an index or a direct child of the
	 * parent.
	 * 
	 * @param parent
	 * @param child
	 * @return true if the parent contains the child
	 */
	private boolean containsChild(MibAttribute parent, MibAttribute child) {
		// Index attributes count as children even though they are not in the child list.
		if (parent instanceof ObjectType) {
			Vector indexList = ((ObjectType) parent).getIndexList();
			if (indexList != null && indexList.contains(child.getName())) {
				return true;
			}
		}
		return parent.getChildList().contains(child);
	}

	/**
	 * This variant of this method distributes the attributes to the wrapped
	 * tables. The assignment is dependent on the parent attributes of the table
	 * and the client tables.
	 * 
	 * @throws IllegalArgumentException if no table is found for an attribute
	 */
	public void setAttributes(String[] attributeNames)
			throws IllegalArgumentException {
		// remove double entries
		final String[] ac = DefaultMibTable.getWithoutDuplicates(attributeNames);
		// Slot 0 collects master attributes and slot k+1 those of client table k.
		final int clientTableCount = getClientTables().length;
		final List attr = new ArrayList(clientTableCount + 1);
		// attributes for master and clients
		for (int i = 0; i < clientTableCount + 1; i++) {
			attr.add(i, new Vector());
		}
		// distribute attributes
		for (int i = 0; i < ac.length; i++) {
			MibAttribute attribute = Mib.getMib().getAttribute(ac[i]);
			if (attribute == null) {
				// Both unknown and unplaceable names throw before any table is changed, because
				// assignment only starts after the check.
				throw new RuntimeException("No Attribute found for: " + ac[i]);
			}
			if (containsChild(getMasterTable().getParentAttribute(), attribute)) {
				((Vector) attr.get(0)).add(ac[i]);
				// Nulling marks the name as placed for the missing-attribute check below.
				ac[i] = null;
			} else {
				for (int k = 0; k < getClientTables().length; k++) {
					if (containsChild(getClientTables()[k].getTable()
							.getParentAttribute(), attribute)) {
						((Vector) attr.get(k + 1)).add(ac[i]);
						ac[i] = null;
						// The first matching client wins, so an attribute is never given to two
						// clients.
						break;
					}
				}
			}
		}
		// check for missing attributes
		for (int i = 0; i < ac.length; i++) {
			if (ac[i] != null) {
				throw new IllegalArgumentException(
						"Cannot find table for attribute: " + ac[i]);
			}
		}
		// assign attributes
		((Vector) attr.get(0)).addAll(Arrays.asList(getMasterTable()
				.getAttributeNames()));
		// The table's existing names were appended above, so names are added rather than replaced.
		// Slot i belongs to client i-1.
		getMasterTable().setAttributeNames(Mib.getMib(),
				(String[]) ((Vector) attr.get(0)).toArray(new String[0]));
		for (int i = 1; i < clientTableCount + 1; i++) {
			((Vector) attr.get(i)).addAll(Arrays.asList(getClientTables()[i-1].getTable().getAttributeNames()));
			getClientTables()[i-1].getTable().setAttributeNames(Mib.getMib(),
					(String[]) ((Vector) attr.get(i)).toArray(new String[0]));
		}

	}

	/**
	 * Master and all client tables must share one agent.
	 */
	public void setAgent(SNMPAgent snmpAgent) {
		getMasterTable().setAgent(snmpAgent);
		for (int i = 0; i < clientTables.length; i++) {
			clientTables[i].getTable().setAgent(snmpAgent);
		}
	}

	/**
	 * The parent attribute of the master table.
	 * 
	 * @return the parent attribute
	 */
	public MibAttribute getParentAttribute() {
		return getMasterTable().getParentAttribute();
	}

	/**
	 * Refreshes the client tables and then the master table.
	 * 
	 * @throws SnmpException
	 * @throws InterruptedException
	 */
	public void refreshTable(final Integer firstAttributeIndex,
			final Integer skipAttributeCount) throws SnmpException,
			InterruptedException {
		// Clients are refreshed before the master so the assignment sees their new data. The
		// listener is off during the master refresh so its EntryCount events do not trigger
		// partial reassignments, and one explicit assignment runs at the end.
		if (LOGGER.isLoggable(Level.FINE))
			LOGGER.fine("TableName <" + getName() + ">");

		// no refreshAssignment() while masterTable is working
		masterTable.removePropertyChangeListener(this);
		for (int i = 0; i < clientTables.length; i++) {
			clientTables[i].getTable().refreshTable(firstAttributeIndex,
					skipAttributeCount);
		}
		// The start instance applies to the master only; client tables are read in full.
		if (startInstance != null) {
			this.masterTable.setStartInstance(startInstance);
		}

		this.masterTable.refreshTable(firstAttributeIndex,
				skipAttributeCount);
		masterTable.addPropertyChangeListener(this);
		refreshAssignment();
	}

	boolean containsAttributeName(String attribute) {
		for (int i = 0; i < clientTables.length; i++) {
			if (clientTables[i].getTable().containsAttributeName(attribute)) {
				return true;
			}
		}
		return getMasterTable().containsAttributeName(attribute);
	}

	/**
	 * This method is called after the master table is refreshed.
	 * <p>
	 * The clients of joined table entries knows which instance key ranges are
	 * part of their functional area. It so reach to refresh the joined table
	 * entries after the master table is refreshed.
	 * <p>
	 * Dependent of other joined table entries it is smart, to control in which
	 * order they should perform their refresh. But dependencies between joined
	 * table entries cannot be find generally.
	 * 
	 */
	private void refreshAssignment() {
		// Takes this table's lock before the master's. Other code holding both must use the same
		// order to avoid deadlock.
		LOGGER.finest("TableName <" + getName() + ">");

		synchronized (getTableLock()) {
			synchronized (masterTable.getTableLock()) {
				// get all master entries
				final Set masterSet = new HashSet(tableEntries);
				// Each master entry gets a joined entry, created if missing, and its assignment is
				// refreshed. Joined entries left unmatched are removed below.
				for (final Iterator i = masterTable.getIterator(); i.hasNext();) {
					// entry exists, then fill
					final MibTableEntry master = (MibTableEntry) i.next();
					final JoinedMibTableEntry joined = (JoinedMibTableEntry) getOrCreateEntry0(master
							.getIndex());
					joined.refreshAssignment();
					// remove checked entry
					masterSet.remove(joined);
				}
				// all other table entries are no longer in parent
				for (final Iterator i = masterSet.iterator(); i.hasNext();) {
					final MibTableEntry entry = (MibTableEntry) i.next();
					// Each removal fires its own EntryCount change.
					removeEntry(entry);
				}
			}
		}
		if (LOGGER.isLoggable(Level.FINEST))
			LOGGER.finest(dumpEntries());
	}

	public void refreshTable() throws SnmpException, InterruptedException {
		if (LOGGER.isLoggable(Level.FINE))
			LOGGER.fine("TableName <" + getName() + ">");

		// no refreshAssignment() while masterTable is working
		masterTable.removePropertyChangeListener(this);
		for (int i = 0; i < clientTables.length; i++) {
			clientTables[i].getTable().refreshTable();
		}
		if (startInstance != null) {
			this.masterTable.setStartInstance(startInstance);
		}
		this.masterTable.refreshTable();
		masterTable.addPropertyChangeListener(this);
		refreshAssignment();
	}

	public DefaultMibTable getMasterTable() {
		return masterTable;
	}

	/**
	 * Returns the names of the master table and the client tables.
	 */
	public List<String> getTableNames() {
		// The master name is always first, then the clients in constructor order.
		final Vector result = new Vector();
		result.add(masterTable.getName());
		for (int i = 0; i < clientTables.length; i++) {
			result.add(clientTables[i].getTable().getName());
		}
		return result;
	}

	/**
	 * This table have the master table and a list of client tables
	 * 
	 * @param mibTable
	 * @return true if the given table is recognized
	 */
	public boolean containsTable(final MibTable mibTable) {
		if (this.masterTable.equals(mibTable)) {
			return true;
		}
		for (int i = 0; i < clientTables.length; i++) {
			if (clientTables[i].getTable().equals(mibTable)) {
				return true;
			}
		}
		return false;
	}

	ClientTable[] getClientTables() {
		return clientTables;
	}

	/**
	 * Returns attribute names of the wrapped tables.
	 * 
	 * @see com.renvaza.network.snmp.table.MibTable#getAttributeNames()
	 */
	public String[] getAttributeNames() {
		// The union drops duplicates across tables and has no defined order.
		final Set attrs = new HashSet(Arrays.asList(masterTable
				.getAttributeNames()));

		for (int i = 0; i < getClientTables().length; i++) {
			attrs.addAll(Arrays.asList(getClientTables()[i].getTable()
					.getAttributeNames()));
		}
		return (String[]) attrs.toArray(new String[attrs.size()]);
	}

	/**
	 * Create a new joined mib table. For each master table entry a join to the
	 * corresponding client table entries are done.
	 * 
	 * The instance keys of the clients join string are assumed as parts of the
	 * master table keys.
	 * 
	 * @param name
	 *            the name of the table
	 * @param masterTable
	 *            the mib table with high priority
	 * @param clientTables
	 *            mib tables with low priority
	 * @throws IllegalArgumentException if <code>masterTable</code> is null. 
	 */
	public JoinedMibTable(final String name, final DefaultMibTable masterTable,
			final ClientTable... clientTables) throws IllegalArgumentException {
		super();
		setName(name);
		if (masterTable == null) {
			throw new IllegalArgumentException("masterTable == null");
		}
		this.masterTable = masterTable;
		this.clientTables = clientTables;
		this.initTabs = new Vector();
		// Registers this table as a listener during construction.
		init();
	}

	/**
	 * Compiles a list of all joined key entries.
	 * @return all entries in client tables with a key.
	 */
	public List<String> getRequiredAttributes() {
		// Only key-joined clients have a key; instance and position clients add nothing.
		List attrs = new Vector();
		for (int i = 0; i < this.clientTables.length; i++) {
			String key = this.clientTables[i].getKey();
			if (key != null) {
				attrs.add(key);
			}
		}
		return attrs;
	}

	public void init() {
		initTabs.add(masterTable);
		masterTable.addInitListener(this);
		masterTable.addPropertyChangeListener(this);
		for (int i = 0; i < clientTables.length; i++) {
			// A null client table stops registration here, so later clients are not awaited and
			// the initial assignment is skipped.
			if (clientTables[i].getTable() == null)
				return;
			initTabs.add(clientTables[i].getTable());
			clientTables[i].getTable().addInitListener(this);
		}
		// Builds joined entries for whatever the master already holds.
		refreshAssignment();
	}

	public MibTableEntry createEntry(final Oid instance) {
		return new JoinedMibTableEntry(this, instance);
	}

	private MibTableEntry getOrCreateEntry0(final Oid instance) {
		synchronized (getTableLock()) {
			JoinedMibTableEntry entry;
			MibTableEntry e;
			try {
				// An exception here means no entry exists yet.
				e = getEntry(instance, COMPARE_EQUAL);
				entry = (JoinedMibTableEntry) e;
			} catch (MibTableEntryException ex) {
				// fire properties
				entry = new JoinedMibTableEntry(this, instance);
				int oldcount = tableEntries.size();
				tableEntries.add(entry);
				// The entry is filled before EntryCount fires, and listeners run while the table
				// lock is held.
				entry.refreshAssignment();
				changes.firePropertyChange("EntryCount", oldcount,
						tableEntries.size());
			}
			return entry;
		}
	}

	/**
	 * Unlike getOrCreateEntry0, a missing entry is created but not added to the table.
	 */
	public MibTableEntry getOrCreateEntry(Oid instance) {
		final int idx = getIndexForEntry(instance);
		if (idx < 0) {
			return createEntry(instance);
		}
		return tableEntries.get(idx);
	}

	public boolean isReady() {
		for (int i = 0; i < clientTables.length; i++) {
			if (!clientTables[i].getTable().isReady()) {
				return false;
			}
		}
		return masterTable.isReady();
	}

	public boolean isNew() {
		for (int i = 0; i < clientTables.length; i++) {
			if (!clientTables[i].getTable().isNew()) {
				return false;
			}
		}
		return masterTable.isNew();
	}

	/**
	 * True only when every table is initializing, not when any one is.
	 */
	public boolean isInitializing() {
		for (int i = 0; i < clientTables.length; i++) {
			if (!clientTables[i].getTable().isInitializing()) {
				return false;
			}
		}
		return masterTable.isInitializing();
	}

	/**
	 * Notification from initialising tables.
	 * 
	 * @see com.renvaza.network.snmp.table.InitListener#initOk(InitEvent)
	 */
	public void initOk(final InitEvent event) {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.finer("JoinedMibTable.initOk called, TableName is: "
					+ getName());
			LOGGER.finer("InitOk comes from: "
					+ ((MibTable) event.getSource()).getName());
			LOGGER.finer("initTabs: "+ initTabs);
		}
		// initTabs holds the tables that have not reported yet. A second report from the same
		// table removes nothing.
		initTabs.remove(event.getSource());
		if (initTabs.isEmpty()) {
			// Fires once, when the last table reports.
			fireInitOk(new InitEvent(this));
		}
	}

	/**
	 * @see com.renvaza.network.snmp.table.InitListener#initFailed(InitEvent)
	 */
	public void initFailed(InitEvent event) {
		initTabs.remove(event.getSource());
		// The table that reports last decides which event is fired: ok or failed, whatever the
		// others reported.
		if (initTabs.isEmpty()) {
			fireInitFailed(new InitEvent(this));
		}

	}

	/**
	 * Removes the entry and fires the change of the entry count.
	 */
	public void removeEntry(final MibTableEntry source) {
		int oldcount = tableEntries.size();
		tableEntries.remove(source);
		changes.firePropertyChange("EntryCount", oldcount,
				tableEntries.size());
	}

	/**
	 * The master table is always the source of information for a table and so 
	 * the master table entries are a complete superset of all entries. If now 
	 * entry changes are recognized, then the assignment have to be actualized.
	 * 
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(final PropertyChangeEvent evt) {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.finer("JoinedMibTable.propertyChange called, TableName is: "
					+ getName());
		}
		// Only entry-count changes of the master cause a reassignment; client changes do not.
		if (evt.getPropertyName().equals("EntryCount") && evt.getSource().equals(masterTable)) {
			refreshAssignment();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renvaza.network.snmp.table.AbstractMibTable#destroy()
	 */
	public void destroy() {
		masterTable.removeInitListener(this);
		masterTable.removePropertyChangeListener(this);

		// Property listeners were registered only on the master, so clients only drop the init
		// listener.
		for (int i = 0; i < clientTables.length; i++) {
			clientTables[i].getTable().removeInitListener(this);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public SNMPAgent getAgent() {
		return getMasterTable().getAgent();
	}

	/**
	 * Adds a new joined entry. 
	 */
	public void addEntry(Oid instance) throws IllegalArgumentException {
		// The master index is wrapped in a temporary entry so each client expression can derive
		// its client index from it.
		MibTableEntry testEntry = new DefaultMibTableEntry(instance);
		ClientTable[] tables = getClientTables();
		for (ClientTable table : tables) {
            table.getTable().addEntry(
                    OidBuilder.evaluate(table.getExpression(), testEntry));
		}
		// The master entry is added last, so its EntryCount change finds the client entries
		// already present.
		getMasterTable().addEntry(instance);
	}

	public static class ClientTable {
		private final DefaultMibTable table;

		boolean isInstance() {
			// A null key means the client is joined by an instance expression or by entry
			// position.
			return this.key == null;
		}

		boolean isAttribute() {
			return !isInstance();
		}

		/**
		 * The attribute name. This is identical to the attribute name of the
		 * table.
		 */
		private final String key;

		/**
		 * Build joining key from this expression
		 */
		private final String expression;

		/**
		 * The compare mode.
		 */
		private final int compare;

		/**
		 * The entry position... {@link #ENTRY_POS_FIRST_FOUND}
		 */
		private final int entryPosition;

		String getKey() {
			return key;
		}

		String getExpression() {
			return expression;
		}

		int getEntryPosition() {
			return entryPosition;
		}

		String getAttributeName() {
			return key;
		}

		int getCompare() {
			return compare;
		}

		/**
		 * Helper block 1: The instance of a table must be a part of the
		 * instance of the master table and so coincides for all other joined
		 * tables.
		 */
		public ClientTable(final DefaultMibTable table, final String key,
				final String expression) throws IllegalArgumentException {
			super();
			if (table == null) {
				throw new IllegalArgumentException("table == null");
			}
			this.table = table;
			if (key == null) {
				throw new IllegalArgumentException("key == null");
			}
			if (expression == null) {
				throw new IllegalArgumentException("expression == null");
			}
			this.key = key;
			this.expression = expression;
			// Compare mode 0 marks a key-joined client; instance joins use 1 to 3.
			this.compare = 0;
			this.entryPosition = ENTRY_POS_UNSET;
		}

		/**
		 * Helper block 2: Here a relation between master instance and client
		 * instance must be mapped by the joined key. In each key part are
		 * dynamic java run time parameter as $SkIx(2)$-substitue.
		 * Valid compare modes are 1, 2 and 3.
		 */
		public ClientTable(final DefaultMibTable table, final int compare,
				final String expression) throws IllegalArgumentException {
			super();
			if (table == null) {
				throw new IllegalArgumentException("table == null");
			}
			this.table = table;
			if (expression == null) {
				throw new IllegalArgumentException("expression == null");
			}
			if (compare != 2
					&& compare != 1
					&& compare != 3) {
				throw new IllegalArgumentException(
						"instanceType has invalid value");
			}
			this.key = null; /*
								 * Key signalizes the instance of a client table
								 * See isInstance() & isAttribute().
								 */
			this.expression = expression;
			this.compare = compare;
			this.entryPosition = ENTRY_POS_UNSET;
		}

		/**
		 * Helper block 3: Same as helper block 2 with compare mode 1.
		 */
		public ClientTable(final DefaultMibTable table,
				final String expression) throws IllegalArgumentException {
			this(table, 1, expression);
		}

		/**
		 * Client table joined only by the entry position
		 * {@link JoinedMibTable#ENTRY_POS_FIRST_FOUND}.
		 */
		public ClientTable(final DefaultMibTable table, final int entryPosition) {
			super();
			if (table == null) {
				throw new IllegalArgumentException("table == null");
			}
			// Only ENTRY_POS_FIRST_FOUND is accepted here, because ENTRY_POS_UNSET marks the other
			// kinds of client.
			if (entryPosition != ENTRY_POS_FIRST_FOUND) {
				throw new IllegalArgumentException(
						"Invalid value for entryPosition");
			}
			this.table = table;
			this.entryPosition = entryPosition;
			this.key = null;
			this.compare = 0;
			this.expression = null;
		}

		/**
		 * @see #table
		 */
		DefaultMibTable getTable() {
			return table;
		}

	}

}
