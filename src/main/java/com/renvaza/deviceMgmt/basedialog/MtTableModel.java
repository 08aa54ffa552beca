/*
 * Presents the rows of an SNMP MIB table as an editable Swing table model and turns container
 * actions (load, create, remove, write, duplicate) into agent requests. setAttributes builds the
 * column elements and, once only, the backing MibTable: a plain DefaultMibTable, or a
 * JoinedMibTable when client tables were added. So the table name, client tables, filter
 * extensions and the callback flag must be set before that call. doAction does the blocking SNMP
 * work off the event thread, and postAction then refreshes the view on it. Cell edits collect as
 * CellValue objects in the modified values, which a WriteModel later drains, either cell by cell
 * or row by row with RowStatus transitions.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.components.table.editable.EditableTableModel;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.deviceMgmt.basedialog.filter.BaseLAGFilter;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AbstractMibTable;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.EntryFilter;
import com.renvaza.network.snmp.table.InitEvent;
import com.renvaza.network.snmp.table.InitListener;
import com.renvaza.network.snmp.table.JoinedMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.SNMPAgent;
import com.renvaza.network.snmp.table.TableEntryList;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.RowFilter;
import javax.swing.event.TableModelListener;

/**
 * Listens both to the MibTable and to each of its entries, but only when updateOnCallback was true
 * at the moment setTable ran.
 */
public class MtTableModel extends AbstractEditableTableModel implements PropertyChangeListener, InitListener, EditableTableModel {
    
    /** <code>Logger</code> for this package */
    protected static final Logger LOGGER =
        LogHelper.getLogger(AbstractContainer.class.getPackage().getName());

    public static final long serialVersionUID = -5489948716200045877L;

    /**
     * Read only in setTable and initCompleteAndStateOkOfMibTable, so setting it after the table
     * exists does not register the table-level listeners.
     */
    private boolean updateOnCallback = false;
    private MibTable mibTable;
    /**
     * Stays null until setRetries is called, and is handed to refreshTable unchanged together with
     * timeout.
     */
    private Integer retries;
    private Integer timeout;
    /**
     * Consulted only when setAttributes builds the table; if it is non-empty at that moment, the
     * table becomes a JoinedMibTable.
     */
    private List<JoinedMibTable.ClientTable> clientTables = new ArrayList<JoinedMibTable.ClientTable>();
    /**
     * Names the primary table of a joined table and, before any table exists, the MIB attribute
     * whose children are searched for a RowStatus column.
     */
    private String mibTableName;
    private SNMPAgent agent;
    private WriteModel writeableEntryModel;
    private SNMPEntryModel entryModel;
    /**
     * One element per visible column, in column order; it stays empty until setAttributes runs.
     */
    private MtElement[] columns = new MtElement[0];
    /**
     * Each entry is loaded with the agent on LOAD before the table itself is refreshed.
     */
    private List<Requestable> requestableList = new ArrayList<Requestable>();
    /**
     * The attribute names of these filters are added to the requested attributes only when
     * setAttributes builds the table, so they must be added before that call.
     */
    private List<FilterExt> filterExtList = new ArrayList<FilterExt>();
    
    public void addRequestable(Requestable requestable) {
        this.requestableList.add(requestable);
    }
    
    public void addFilterExt(FilterExt filterExt) {
        this.filterExtList.add(filterExt);
    }
    
    public SNMPEntryModel getEntryModel() {
        return this.entryModel;
    }

    public WriteModel getWriteModel() {
        return this.writeableEntryModel;
    }
    
    /**
     * The entry model serves CREATE, REMOVE and DUPLICATE, and the write model serves WRITE;
     * doAction needs both to be set.
     */
    public void setEntryModel(SNMPEntryModel entryModel, WriteModel writeableEntryModel) {
        this.entryModel = entryModel;
        this.writeableEntryModel = writeableEntryModel;
    }
    
    /**
     * The RowBasedWrite made here resolves its own row status attribute from the table's parent on
     * its first write; it does not use the name given here.
     */
    public void initEntryModel(String rowStatusAttributeName) {
        setEntryModel(new RowStatusModel(rowStatusAttributeName), new RowBasedWrite());
    }
    
    /**
     * Removes every listener, adds l, and then re-adds the others in their former order, so l ends
     * up first in the registration order returned by getTableModelListeners.
     */
    public final void addTableModelListenerAtFirstPosition(TableModelListener l) {
        TableModelListener[] listeners = getTableModelListeners();
        for (TableModelListener listener : listeners) {
            removeTableModelListener(listener);
        }
        
        addTableModelListener(l);
        for (TableModelListener listener : listeners){
            addTableModelListener(listener);
        }
    }

    public MtTableModel() {
    }

    public boolean isReadable() {
        return true;
    }

    /**
     * This constructor builds the table at once, before any table name, client table, filter or
     * callback flag can be set. The table is therefore always a DefaultMibTable, and no listeners
     * are attached to it.
     */
    public MtTableModel(BaseElement... attributeNames) throws IllegalArgumentException {
        setAttributes(attributeNames);
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * An element whose class is exactly BaseElement becomes an AttributeElement resolved through
     * the MIB. Any other element is cast to MtElement, so a subclass that does not implement it
     * fails with ClassCastException. An unknown object type name fails in the AttributeElement
     * constructor.
     */
    public void setAttributes(BaseElement... attributeNames) throws IllegalArgumentException {
        if (attributeNames == null) throw new IllegalArgumentException("attributeNames are null");
        columns = new MtElement[attributeNames.length];
        setCellEnabledModel(new SNMPCellEnabledModel());
        for (int i = 0; i < attributeNames.length; i++) {
            // This is an exact class match, so subclasses such as Element or
            // CombinedAttributeElement take the else branch.
            if (attributeNames[i].getClass().equals(BaseElement.class)) {
                columns[i] = new AttributeElement(
                    attributeNames[i].getObjectTypeName(),
                    attributeNames[i].getText(),
                    Mib.getMib().getObjectType(attributeNames[i].getObjectTypeName()));

            }
            else {
                columns[i] = (MtElement)attributeNames[i];
            }
        }
        // The table is built only on the first call; later calls only check the new columns
        // against the existing table.
        if (getTable() == null) {
            Collection<String> attributes = getAttributeNames();
            // The names come from the columns, the FilterExt instances and any RowStatus child; if
            // all of these are empty, nothing can be requested.
            if (attributes.isEmpty()) throw new IllegalStateException("no Attributes");
            String[] names = attributes.toArray(new String[0]);
            AbstractMibTable table = null;
            if (clientTables.isEmpty()) {
                table = new DefaultMibTable(names);
            }
            else {
                // The primary table comes from mibTableName, so setTableName must precede this
                // call whenever client tables are present.
                table = new JoinedMibTable("", new DefaultMibTable(mibTableName), clientTables.toArray(new JoinedMibTable.ClientTable[0]));
                
                // The set merges the column names with the attributes the join itself needs and
                // drops duplicates, so a join column that is also displayed is requested once.
                HashSet<String> set = new HashSet<String>(Arrays.asList(names));
                set.addAll(((JoinedMibTable)table).getRequiredAttributes());
                String[] name = set.toArray(new String[0]);
                ((JoinedMibTable)table).setAttributes(name);
            }
            // Listener registration happens inside setTable, and only if updateOnCallback is
            // already true.
            setTable(table);
        } else {
            // test if table contains attributes
            List<String> myAttributes = new ArrayList<String>(Arrays.asList(getTable().getAttributeNames()));
            // Index attributes count as available only for a DefaultMibTable, because only that
            // type exposes them here.
            if (getTable() instanceof DefaultMibTable) {
                myAttributes.addAll(Arrays.asList(((DefaultMibTable)getTable()).getIndexAttributes()));
            }
            List<String> su = new ArrayList<String>();
            for (BaseElement str:attributeNames) {
                su.add(str.getObjectTypeName());
            }
            if (!myAttributes.containsAll(su)){
                throw new IllegalArgumentException(
                    "MibTable does not contain required Attributes");
            }
        }
        
        // The column count and classes may have changed, so a structure change makes the JTable
        // rebuild its columns.
        fireTableStructureChanged();
    }

    /**
     * Prefers the parent attribute of the existing table; before the table exists, it falls back
     * to looking up mibTableName in the MIB; otherwise it returns null.
     */
    private MibAttribute getParent() {
        if (getTable() != null)
            return getTable().getParentAttribute();
        else if (mibTableName != null)
            return Mib.getMib().getAttribute(mibTableName);
        return null;
    }
    
    private String getRowStatusAttributeName() {
        MibAttribute parent = getParent();
        if (parent == null) return null;
        return getRowStatusAttributeName(parent);
    }

    /**
     * Returns the first child whose syntax is RowStatus, or null if there is none; every child is
     * cast to ObjectType.
     */
    private String getRowStatusAttributeName(MibAttribute parent) {
        for (MibAttribute attribute:parent.getChildList()) {
            ObjectType type = (ObjectType)attribute;
            if (type.getSyntax().isRowStatus()) return type.getName();
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return getMtElement(columnIndex).getElementClass();
    }

    /**
     * A HashSet, so an attribute shared by a column, a filter and the row status is requested
     * once, in no particular order.
     */
    protected Collection<String> getAttributeNames() {
        HashSet<String> result = new HashSet<String>();
        for (MtElement attribute:columns) {
            result.addAll(attribute.getObjectTypeNames());
        }
        for (FilterExt filterExt:filterExtList) {
            result.addAll(filterExt.getAttrNames());
        }
        String rowStatusAttributeName = getRowStatusAttributeName();
        if (rowStatusAttributeName != null) result.add(rowStatusAttributeName);
        return result;
    }

    /**
     * Arrays.asList gives a fixed-size view backed by the column array: set replaces a real
     * column, while add and remove throw.
     */
    public List<MtElement> getElements() {
        return Arrays.asList(columns);
    }

    public void setTableName(String tableName) throws IllegalArgumentException {
        if (tableName == null) throw new IllegalArgumentException();
        this.mibTableName = tableName;
    }
    
    public void addClientTable(String clientTableName, String joinOid) {
        addClientTable(clientTableName, joinOid, null);
    }
    
    public void addClientTable(String clientTableName, int keyIndex, String joinOid) throws IllegalArgumentException {
        clientTables.add(new JoinedMibTable.ClientTable(new DefaultMibTable(clientTableName), keyIndex, joinOid));
    }
    
    /**
     * With a null valueAttr the two-argument ClientTable constructor is used; otherwise the value
     * attribute is passed in as well.
     */
    public void addClientTable(String clientTableName, String joinOid, String valueAttr) {
        if (clientTableName == null) throw new IllegalArgumentException("tableName == null");
        if (joinOid        == null) throw new IllegalArgumentException("expression == null");
        if (valueAttr == null) {
            clientTables.add(new JoinedMibTable.ClientTable(new DefaultMibTable(clientTableName), joinOid));
        }
        else {
            clientTables.add(new JoinedMibTable.ClientTable(new DefaultMibTable(clientTableName), valueAttr, joinOid));
        }
    }
    
    public SNMPAgent getAgent() {
        return agent;
    }

    /**
     * The agent is kept for the actions and is also pushed into the table, which must therefore
     * already exist.
     */
    public void setAgent(SNMPAgent agent) throws IllegalStateException {
        if (getTable() == null) throw new IllegalStateException("No Attributes are set");
        this.agent = agent;
        getTable().setAgent(agent);
    }

    /**
     * Returns null for Element and CombinedAttributeElement columns; duplicate skips such columns,
     * and getOriginalValueAt reads them through getExtraValueAt.
     */
    public ObjectType getAttribute(int index) {
        MtElement col = getMtElement(index);
        if (col instanceof AttributeElement) {
            return ((AttributeElement)col).objectType;
        }
        return null;
    }

    public MtElement getMtElement(int index) {
        return columns[index];
    }
    
    /**
     * Does nothing when no table is set; otherwise it refreshes every entry from the agent.
     */
    private void loadTables() throws SnmpException, InterruptedException {
        if (mibTable != null) mibTable.refreshTable(retries, timeout);
    }
    
    /**
     * For each selected row, the entry model creates a fresh entry, with the index chosen by the
     * model because null is passed. The new entry is set to NOT_IN_SERVICE, and then every
     * writeable non-RowStatus column value of the source row is copied into it. For example, with
     * columns name (writeable), status (RowStatus) and counter (read-only), only name is copied.
     * On failure, only the index from the current iteration is removed.
     */
    private void duplicate(List<Integer> rows) throws Exception {
        // Blocking SNMP requests run here, so this must be called off the event dispatch thread.
        assert !EventQueue.isDispatchThread();
        Oid index = null;
        try {
            for (int row:rows) {
                index = entryModel.create(agent, null);
                MibTableEntry newEntry = getTable().createEntry(index);
                List<String> attributeList = new ArrayList<String>();
                List<Object> valueList = new ArrayList<Object>();
                String rowStatusAttribute = null;
                for (int col = 0; col < getColumnCount(); col++) {
                    ObjectType attr = getAttribute(col);
                    if (attr != null && attr.isWriteable()) {
                        if (attr.getSyntax().isRowStatus()) {
                            rowStatusAttribute = attr.getName();
                        } else {
                            attributeList.add(attr.getName());
                            valueList.add(getValueAt(row, col));
                        }
                    }
                }
                // The row status is written before the values, so the other columns are set on a
                // row that is not in service.
                newEntry.writeValue(rowStatusAttribute, SNMPv2_TC.RowStatus.NOT_IN_SERVICE);
                newEntry.writeValue(attributeList, valueList);
            }
        }
        catch (Exception e) {
            entryModel.remove(agent, index);
            // The new exception carries the message and cause of e, not e itself.
            throw new Exception(e.getMessage(), e.getCause());
        }
    }
    
    private void write() throws Exception {
        writeableEntryModel.write(this);
    }


    public void setUpdateOnCallback(boolean updateOnCallback) {
        this.updateOnCallback = updateOnCallback;
    }

    /**
     * Removing before adding keeps exactly one registration per entry, even though this runs again
     * after every action. Holding the table lock keeps the iteration consistent.
     */
    private void addPropertyChangeListenerToAllEntries() {
        synchronized (mibTable.getTableLock()) {
            Iterator iter = mibTable.getIterator();
            while (iter.hasNext()) {
                MibTableEntry entry = (MibTableEntry)iter.next();
                entry.removePropertyChangeListener(this);
                entry.addPropertyChangeListener(this);
            }
        }
    }


    /**
     *
     * {@inheritDoc}
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // An "EntryCount" change means rows were added or removed, so the whole table is
        // refreshed. Other events from the table itself are ignored, and events from an entry
        // become single-cell updates.
        if (evt.getPropertyName().equals("EntryCount")) {
            // Entry removed or added
            fireTableDataChanged();
        } else if (!evt.getSource().equals(mibTable)) {
            fireTableCellUpdated(getRowFromPropertyChangeEvent(evt), getColumnFromPropertyChangeEvent(evt));
        }
    }

    protected int getRowFromPropertyChangeEvent(PropertyChangeEvent evt) {
        return mibTable.indexOfEntry((MibTableEntry)evt.getSource());
    }

    protected int getColumnFromPropertyChangeEvent(PropertyChangeEvent evt) {
        return getColumnIndex(evt.getPropertyName());
    }

    /**
     * Returns the first column whose element lists the attribute, so a change to any part of a
     * combined column refreshes that column; it returns -1 if no column lists it.
     */
    private int getColumnIndex(String columnName) {
        for (int column = 0; column < columns.length; column++) {
            MtElement mtColumn = getMtElement(column);
            if (mtColumn != null && mtColumn.getObjectTypeNames().contains(columnName)) return column;
        }
        return -1;
    }

    /**
     * Can be called only once; the callback listeners are attached only if updateOnCallback is
     * already true at this point.
     */
    public void setTable(MibTable table) throws IllegalStateException {
        if (mibTable != null) throw new IllegalStateException("mibTable is already set");
        mibTable = table;
        if (updateOnCallback) {
            mibTable.addPropertyChangeListener(this);
            mibTable.addInitListener(this);
            addPropertyChangeListenerToAllEntries();
        }
    }
    
    public MibTable getTable() {
        return mibTable;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getColumnCount() {
        return columns.length;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getColumnName(int column) {
        return getMtElement(column).getText();
    }
    
    public String getAttributeName(int column) {
        ObjectType attribute = getAttribute(column);
        return attribute == null ? null : attribute.getName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getOriginalValueAt(int row, int column) {
        String attributeName = getAttributeName(column);
        return attributeName != null ?
        		getEntryAtIndex(row).getValue(attributeName):
                getExtraValueAt(row, column);
    }

    protected Object getExtraValueAt(int row, int column) {
        MtElement element = getMtElement(column);
        if (element instanceof CombinedAttributeElement) {
            return ((CombinedAttributeElement)element).getValue(getEntryAtIndex(row));
        }
        return null;
    }

    /**
     * The entry is captured at edit time, so CellValue.write targets that entry object.
     */
    protected void addModifiedValue(int row, int column, Object value) {
        getModifiedValues().add(
            new CellValue(row, column, getEntryAtIndex(row), getMtElement(column), value));
    }

    public void initFailed(InitEvent evt) {
    }

    /**
     * Detaches from every entry and from the table under the table lock; it does nothing if no
     * table was ever set.
     */
    public void destroy() {
        if (mibTable != null) {
            synchronized (mibTable.getTableLock()) {
                Iterator iter = mibTable.getIterator();
                while (iter.hasNext()) {
                    ((MibTableEntry)iter.next()).removePropertyChangeListener(this);
                }
            }
            mibTable.removePropertyChangeListener(this);
            mibTable.removeInitListener(this);
        }
    }

    @Override
    public int getRowCount() {
        // Reports zero rows until a table exists.
        return mibTable == null ? 0 : mibTable.getNoOfEntries();
    }

    /**
     * A table counts as initialised when it is ready, or new with no data loaded yet.
     */
    private boolean isDataInitialized() {
        return (mibTable != null) && (mibTable.isReady() || mibTable.isNew());
    }
    public void initOk(InitEvent evt) {
        if (isDataInitialized()) {
            initCompleteAndStateOkOfMibTable();
        }
    }
    
    /**
     * Strips one pair of surrounding double quotes, so "\"abc\"" gives abc. Text without them
     * throws IllegalArgumentException, and an empty string fails at charAt(0).
     */
    private static String removeQuotes(String text) throws IllegalArgumentException {
        if (text.charAt(0) == '"' && text.charAt(text.length() - 1) == '"')
            return text.substring(1, text.length() - 1);
        throw new IllegalArgumentException();
    }

    public MibTableEntry getEntryAt(int rowIndex) throws MibTableEntryException {
        return mibTable.getEntryAt(rowIndex);
    }

    public MibTableEntry getEntryAtIndex(int rowIndex) throws IndexOutOfBoundsException {
        return mibTable.getEntryAtIndex(rowIndex);
    }

    /**
     * Must run on the event dispatch thread. It first attaches listeners to entries a refresh may
     * have added, then fires a full data change.
     */
    private void initCompleteAndStateOkOfMibTable() {
        assert EventQueue.isDispatchThread();
        if (updateOnCallback) addPropertyChangeListenerToAllEntries();
        fireTableDataChanged();
    }
    
    /**
     * Package-private; it reports whether any cell edit is still waiting to be written.
     */
    boolean isModified() {
        return !modifiedValues.isEmpty();
    }

    /**
     * LOAD throws away pending edits so the reloaded values are not hidden behind old ones; it
     * fires a change only if something was discarded.
     */
    public void preAction(SNMPContainer.Action action) {
        LOGGER.fine(action.toString());

        switch (action.getOperation()) {
            case LOAD:
                if (!modifiedValues.isEmpty()) {
                    getModifiedValues().clear();
                    fireTableDataChanged();
                }
                break;
        }
    }

    /**
     * The user data may be null; CREATE accepts that, while REMOVE and DUPLICATE read
     * ud.selectedRows from it. WRITE does not reload the table.
     */
    public void doAction(SNMPContainer.Action action) throws Exception {
        LOGGER.fine(action.toString());

        JTableExt.TableUserData ud = (JTableExt.TableUserData) action.getUserData();

        switch (action.getOperation()) {
            case LOAD:
                // Requestables such as LAGFilter and UniqueFilter are loaded before the refresh,
                // so their state is ready when rows are filtered again.
                for (Requestable requestable:requestableList) {
                    requestable.load(getAgent());
                }
                loadTables();
                break;
            case CREATE:
                entryModel.create(agent, ud == null ? null : (Oid) ud.index);
                loadTables();
                break;
            case REMOVE:
                removeEntry(ud.selectedRows);
                loadTables();
                break;
            case WRITE:
                write();
                break;
            case DUPLICATE:
                duplicate(ud.selectedRows);
                loadTables();
                break;
        }
    }

    /**
     * Each of the five operations ends the same way, and the assertion in
     * initCompleteAndStateOkOfMibTable requires this to run on the event dispatch thread.
     */
    public void postAction(SNMPContainer.Action action) {
        LOGGER.fine(action.toString());

        switch (action.getOperation()) {
            case LOAD:
            case CREATE:
            case REMOVE:
            case WRITE:
            case DUPLICATE:
                initCompleteAndStateOkOfMibTable();
                break;
        }
    }

    /**
     * Selected rows [1, 4, 2] sort to [1, 2, 4] and are handled as 4, 2, 1. For each one, the
     * entry model removes the entry at that row and its pending edits are dropped.
     */
    private void removeEntry(List<Integer> selectedRows) throws Exception {
        Integer[] sortedIndices = selectedRows.toArray(new Integer[0]);
        Arrays.sort(sortedIndices);
        
        // remove from the highest row downwards
        for (int i = sortedIndices.length - 1; i >= 0; i--) {
            MibTableEntry entry = getEntryAt(sortedIndices[i]);
            entryModel.remove(agent, entry.getIndex());
            removeModifiedValues(sortedIndices[i]);
        }
    }


    /**
     * A column bound to one MIB object type; its column class is the ASN.1 class of that type's
     * syntax.
     */
    private static class AttributeElement extends BaseElement implements MtElement {

        private ObjectType objectType;

        public AttributeElement(String objectTypeNames, String text, ObjectType objectType) {
            super(objectTypeNames, text);
            if (objectType == null) throw new IllegalArgumentException("MibAttribute not found ");
            this.objectType = objectType;
        }

        public List<String> getObjectTypeNames() {
            return Arrays.asList(new String[]{getObjectTypeName()});
        }

        /**
         * A single name/value pair, so an edit to this column writes exactly one attribute.
         */
        public TableEntryList getWriteableList(MibTableEntry entry, Object value) {
            TableEntryList list = new TableEntryList();
            list.add(getObjectTypeName(), value);
            return list;
        }

        public Class<?> getElementClass() {
            return objectType.getSyntax().getAsn1Class();
        }
    }

    /**
     * Takes edits off the front of the list and writes each cell separately, in edit order. If a
     * write throws, the finally block discards every edit not yet written.
     */
    public static class CellBasedWrite implements WriteModel {
        public void write(MtTableModel table) throws InterruptedException, SnmpException {
            try {
                while (table.getModifiedValues().size() > 0) {
                    CellValue cellValue = (CellValue)table.getModifiedValues().remove(0);
                    cellValue.write();
                }
            }
            finally {
                table.getModifiedValues().clear();
            }
        }
    }

    /**
     * Binds an edited value to the entry and the column element it came from, so it can build its
     * own write list.
     */
    public static class CellValue extends CValue {

        private MibTableEntry entry;

        private MtElement element;

        public CellValue(int row, int column, MibTableEntry entry, MtElement element, Object value) {
            super(row, column, value);
            this.entry = entry;
            this.element = element;
        }

        public boolean containsObjectTypeName(String objectTypeName) {
            return element.getObjectTypeNames().contains(objectTypeName);
        }
        
        public TableEntryList getWriteableList() {
            return element.getWriteableList(getEntry(), getValue());
        }
        
        public void write() throws InterruptedException, AttributeNotDefinedException, SnmpException {
            getEntry().writeValue(getWriteableList());
        }

        public MibTableEntry getEntry() {
            return entry;
        }

        /**
         * The first object type name of the element; for an AttributeElement, that is its only
         * name.
         */
        public String getPropertyName() {
            return element.getObjectTypeNames().get(0);
        }
    }

    /**
     * A read-only column derived from several attributes of one entry by combine. Its names are
     * requested from the agent and direct change events to this column, and writing it throws.
     */
    public abstract static class CombinedAttributeElement extends Element {

        private List<String> objectTypeNames;

        public CombinedAttributeElement(String text, List<String> objectTypeNames, Class<?> clazz) {
            super(text, clazz);
            this.objectTypeNames = objectTypeNames;
        }

        protected abstract Object combine(MibTableEntry entry);

        /**
         * Private, yet it is still callable from the enclosing model through getExtraValueAt.
         */
        private Object getValue(MibTableEntry entry) {
            return combine(entry);
        }

        public List<String> getObjectTypeNames() {
            return objectTypeNames;
        }

        public TableEntryList getWriteableList(MibTableEntry entry, Object value) {
            throw new UnsupportedOperationException("Not supported.");
        }
    }

    /**
     * A column with no MIB object type: its name is null, it lists no attributes, its class is
     * fixed, and writing it throws.
     */
    public static class Element extends BaseElement implements MtElement {

        Class<?> clazz;

        public Element(String text, Class<?> clazz) {
            super(null, text);
            this.clazz = clazz;
        }

        public Class<?> getElementClass() {
            return clazz;
        }

        public List<String> getObjectTypeNames() {
            return new ArrayList<String>();
        }

        public TableEntryList getWriteableList(MibTableEntry entry, Object value) {
            throw new UnsupportedOperationException("Not supported.");
        }
    }
    
    /**
     * The attribute names a filter needs are added to the requested attributes when setAttributes
     * builds the table.
     */
    public interface FilterExt {
        Collection<String> getAttrNames();
    }
    
    /**
     * Delegates to BaseLAGFilter for the entry at the model row index; it is loaded with the agent
     * when it is registered as a Requestable.
     */
    public static class LAGFilter extends RowFilter<MtTableModel, Integer> implements Requestable  {
        BaseLAGFilter filter = new BaseLAGFilter();
        
        public LAGFilter() {
        }
        
        public void load(SNMPAgent agent) throws Exception {
            filter.load(agent);
        }
        
        @Override
        public boolean include(Entry<? extends MtTableModel, ? extends Integer> entry) {
            int index = entry.getIdentifier().intValue();
            MibTableEntry tableEntry = entry.getModel().getEntryAtIndex(index);
            return filter.include(tableEntry);
        }
    }


    /**
     * The contract between a column and the model: the attributes it reads, its header text, how
     * an edit becomes a write list, and its column class.
     */
    public interface MtElement extends BaseElementInterface{

        List<String> getObjectTypeNames();
        public String getText();

        TableEntryList getWriteableList(MibTableEntry entry, Object value);
        Class<?> getElementClass();
    }

    /**
     * Called on LOAD with the current agent, before the table refresh.
     */
    public interface Requestable {
        public void load(SNMPAgent agent) throws Exception;
        
    }
    
    /**
     * Groups pending edits by row and writes each row in one call, wrapping the values in
     * RowStatus transitions unless row status handling is disabled.
     */
    public static class RowBasedWrite implements WriteModel {
        
        /**
         * The defaults honour the RowStatus column and send one PDU per attribute.
         */
        public static class WriteMode {
            private boolean ignoreRowStatusForWriting = false;
            private boolean onePDUperAttribute = true;

            public WriteMode() {
            }

            public WriteMode(boolean ignoreRowStatusForWriting, boolean onePDUperAttribute) {
                this.ignoreRowStatusForWriting =  ignoreRowStatusForWriting;
                this.onePDUperAttribute = onePDUperAttribute;
            }
        }

        private String rowStatusName;
        
        /**
         * The row status name is resolved once, on the first write, so an instance is bound to the
         * first table it writes. If no RowStatus column exists, ignoreRowStatusForWriting is set
         * on the WriteMode object itself, which also affects any instance sharing it.
         */
        private boolean isRowStatusNameResolved = false;
        
        private WriteMode writeMode = new WriteMode();
        
        public RowBasedWrite() {}
        
        public RowBasedWrite(WriteMode writeMode) {
            this.writeMode = writeMode;
        }
        
        /**
         * Chooses row status writes around the value write. ACTIVE to ACTIVE goes NOT_IN_SERVICE,
         * writes the values, then ACTIVE again. ACTIVE to NOT_IN_SERVICE or NOT_READY writes
         * NOT_IN_SERVICE first and nothing after. NOT_IN_SERVICE, NOT_READY or CREATE_AND_WAIT to
         * ACTIVE writes the values and then ACTIVE. Any other pair writes only the values.
         */
        private void writeEntry(MibTableEntry entry, Object curRowStatus, Object nextRowStatus, TableEntryList list)
                throws InterruptedException, SnmpException {
            assert !writeMode.ignoreRowStatusForWriting;
            
            Integer statusBeforeWrite = null;
            Integer statusAfterWrite = null;
            
            if (SNMPv2_TC.RowStatus.ACTIVE.equals(curRowStatus)) {
                if (SNMPv2_TC.RowStatus.ACTIVE.equals(nextRowStatus)) {
                    statusBeforeWrite = SNMPv2_TC.RowStatus.NOT_IN_SERVICE;
                    statusAfterWrite = SNMPv2_TC.RowStatus.ACTIVE;
                } else if (SNMPv2_TC.RowStatus.NOT_IN_SERVICE.equals(nextRowStatus)) {
                    statusBeforeWrite = SNMPv2_TC.RowStatus.NOT_IN_SERVICE;
                } else if (SNMPv2_TC.RowStatus.NOT_READY.equals(nextRowStatus)) {
                    statusBeforeWrite = SNMPv2_TC.RowStatus.NOT_IN_SERVICE;
                }
            } else if (SNMPv2_TC.RowStatus.NOT_IN_SERVICE.equals(curRowStatus)) {
                if (SNMPv2_TC.RowStatus.ACTIVE.equals(nextRowStatus)) {
                    statusAfterWrite = SNMPv2_TC.RowStatus.ACTIVE;
                }
            } else if (SNMPv2_TC.RowStatus.NOT_READY.equals(curRowStatus)
                || SNMPv2_TC.RowStatus.CREATE_AND_WAIT.equals(curRowStatus)) {
                if (SNMPv2_TC.RowStatus.ACTIVE.equals(nextRowStatus)) {
                    statusAfterWrite = SNMPv2_TC.RowStatus.ACTIVE;
                }
            }
            if (statusBeforeWrite != null) {
                entry.writeValue(rowStatusName, statusBeforeWrite);
            }
            writeValue(entry, list, writeMode.onePDUperAttribute);
            if (statusAfterWrite != null){
                entry.writeValue(rowStatusName, statusAfterWrite);
            }
        }


        /**
         * Each call handles one row: the row of the first remaining edit. It removes all edits for
         * that row and keeps the others for later calls. For example, with edits (row 2, name),
         * (row 5, x) and (row 2, status), the first call writes row 2 and leaves row 5.
         */
        private void writeRow(MtTableModel table) throws InterruptedException, SnmpException {
            MibTableEntry entry = null;
            Integer rowIndex = null;
            TableEntryList list = new TableEntryList();
            Integer nextRowStatus = null;

            Iterator iter = table.getModifiedValues().iterator();
            while (iter.hasNext()) {
                CellValue cellValue = (CellValue)iter.next();
                if (rowIndex == null) {
                    rowIndex = new Integer(cellValue.getRow());
                    entry = cellValue.getEntry();
                }
                
                if (rowIndex.intValue() == cellValue.getRow()) {
                    if (cellValue.containsObjectTypeName(rowStatusName)) {
                        // The RowStatus edit is kept apart and cast to Integer instead of joining
                        // the value list.
                        nextRowStatus = (Integer)cellValue.getValue();
                    } else {
                        list.add(cellValue.getWriteableList());
                    }
                    iter.remove();
                }
            }

            if (writeMode.ignoreRowStatusForWriting) {
                if (nextRowStatus != null) list.add(rowStatusName, nextRowStatus);
                writeValue(entry, list, writeMode.onePDUperAttribute);
            } else {
                // The current status is read from whatever entry sits at the row index at write
                // time.
                Integer curRowStatus = table.getEntryAtIndex(
                    rowIndex).getIntegerValue(rowStatusName);
                // When the status was not edited, the target equals the current status, so an
                // ACTIVE row gets the NOT_IN_SERVICE/ACTIVE bracket around its values.
                if (nextRowStatus == null) nextRowStatus = curRowStatus;
                writeEntry(entry, curRowStatus, nextRowStatus, list);
            }
        }

        /**
         * A protected hook, so subclasses can change how the collected names and values reach the
         * entry.
         */
        protected void writeValue(MibTableEntry entry, TableEntryList list, boolean write1AttributePerPDU) throws InterruptedException, SnmpException {
            entry.writeValue(list.getNameList(), list.getValueList(), write1AttributePerPDU);
        }

        public void write(MtTableModel table) throws InterruptedException, SnmpException {
            if (!isRowStatusNameResolved) {
                rowStatusName = table.getRowStatusAttributeName();
                isRowStatusNameResolved = true;
                if (rowStatusName == null) {
                    writeMode.ignoreRowStatusForWriting = true;
                }
            }
            try {
                // writeRow removes the edits it handles, so the loop ends once every row is
                // written; if a write throws, the finally block discards the remaining edits.
                while (table.getModifiedValues().size() > 0) {
                   writeRow(table);
                }
            }
            finally {
                table.getModifiedValues().clear();
            }
        }
        
    }
    
    /**
     * Keeps rows matching an EntryFilter expression. The attribute names the expression uses are
     * requested through FilterExt, and failures are rethrown with the model row index.
     */
    public static class UPNEntryFilter extends RowFilter<MtTableModel, Integer> implements FilterExt {
        private EntryFilter entryFilter = new EntryFilter();
        
        public UPNEntryFilter(String valueAttr) {
            entryFilter.setExpression(valueAttr, false);
        }
        
        @Override
        public boolean include(Entry<? extends MtTableModel, ? extends Integer> entry) {
            int index = entry.getIdentifier().intValue();
            MibTableEntry tableEntry = entry.getModel().getEntryAtIndex(index);
            try {
                return entryFilter.include(tableEntry);
            }
            catch (Exception e) {
                throw new RuntimeException("Row = " + index, e);
            }
        }

        public Collection<String> getAttrNames() {
            return entryFilter.getFilterNames();
        }
    }
    
    /**
     * A full pass that starts at row 0 keeps only the first row for each distinct value of the
     * attribute. For example, values A, B, A, C keep rows 0, 1 and 3. Evaluating row 0 resets the
     * set.
     */
    public static class UniqueFilter extends RowFilter<MtTableModel, Integer> implements Requestable  {
        private String mibAttributeName;
        private Set<Object> uniqueValues = new HashSet<Object>();

        public UniqueFilter(String mibAttributeName) {
            this.mibAttributeName = mibAttributeName;
        }

        @Override
        public boolean include(Entry<? extends MtTableModel, ? extends Integer> entry) {
            int index = entry.getIdentifier().intValue();
            MibTableEntry tableEntry = entry.getModel().getEntryAtIndex(index);
            if (index == 0) uniqueValues.clear();
            return uniqueValues.add(tableEntry.getValue(mibAttributeName));
        }

        @Override
        public void load(SNMPAgent agent) throws Exception {
            // Clears the values seen so far, so a reload starts with an empty set.
            uniqueValues.clear();
        }
    }


    /**
     * The implementations shown drain and then clear the model's modified values, so no edit is
     * left pending after a write.
     */
    public interface WriteModel {

        void write(MtTableModel table) throws InterruptedException, SnmpException;
    }
}
