/*
 * Shows and edits one row of an SNMP MIB table as a grid of labelled editors, one per MIB object.
 * setAttributeName turns the given elements into Elements, builds a label and an editor for each
 * through init, and picks or checks the backing MibTable. Each operation runs in three steps.
 * preAction1 runs on the Swing thread, decides whether to go on and gathers editor values;
 * doAction1 reloads or writes the row over SNMP; postAction1 copies row values back into the
 * editors. The instance OID and the cached entry are shared state: moving to another row clears
 * the entry so getEntry fetches it again.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.renderer.MapRenderer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.JoinedMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.TableEntryList;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class RecordContainer extends AbstractContainer {

    /**
     * Main table name for a JoinedMibTable; it is read only when client tables were added before
     * setAttributeName.
     */
    private String tableName;
    /**
     * Cached row for instance; null means getEntry must fetch it again.
     */
    protected MibTableEntry entry;
    /**
     * Index of the row shown; while null, updateElements fills in MIB default values instead.
     */
    private Oid instance;
    private MibTable mibTable;
    /**
     * Element i is row i of the layout and of getEditor(i).
     */
    private Element[] elements = new Element[0];

    /**
     * Tables joined to the main table; they take effect only if added before setAttributeName.
     */
    private List<JoinedMibTable.ClientTable> clientTables = new ArrayList<JoinedMibTable.ClientTable>();

    private LayoutManager layoutManager = new GridBagLayoutManager();

    /**
     * Grid column of the labels; editors go one column to the right.
     */
    public static final int LABEL_POS = 1;

    public static final int EDITOR_POS = 2;
    public static final Insets LABEL_INSETS = new Insets(3,3,3,0);
    public static final Insets EDITOR_INSETS = new Insets(3,3,3,3);
    /**
     * Decides which elements are editable, written and defaulted; it can be replaced through
     * setMIBElementModifier.
     */
    private MIBElementModifier elementModifier = new MIBElementModifier();
    
    /**
     * Passed with each write; null values are handed to writeValue unchanged.
     */
    private Integer retries = null;
    private Integer timeout = null;

    /**
     * One MIB object of the record together with its editor and the layout constraints for its
     * label and editor.
     */
    public static class Element extends BaseElement {
        private ObjectType objectAttribute;
        private Editor editor;

        private Object labelConstraints;
        private Object editorConstraints;
        private boolean initWithDefaultValues;

        /**
         * Uses the given constraints as they are; setting initWithDefaultValues to false stops
         * setAttributeName from replacing them with grid positions.
         */
        public Element(String objectTypename, Object labelConstraints, Object editorConstraints, String fallback) {
            this(objectTypename, fallback);
            this.labelConstraints = labelConstraints;
            this.editorConstraints = editorConstraints;
            initWithDefaultValues = false;
        }

        /**
         * Resolves the name to an ObjectType in the MIB and throws IllegalArgumentException if
         * none exists; the constraints stay null until setAttributeName fills them from the row
         * number.
         */
        public Element(String objectTypename, String fallback) {
            super(objectTypename, fallback);
            objectAttribute = Mib.getMib().getObjectType(objectTypename);
            if (objectAttribute == null)
                throw new IllegalArgumentException("No ObjectType-Definition " +
                        "found for: " + objectTypename);
            initWithDefaultValues = true;
        }

        /**
         * Keeps Elements as given and wraps any other BaseElement into a new Element from its name
         * and text, keeping the order so that element i stays row i.
         */
        private static Element[] morphInto(BaseElement... elements) {
            List<Element> list = new ArrayList<Element>();
            for (BaseElement baseElement : elements)
                list.add(baseElement instanceof Element ?
                        (Element) baseElement :
                        new Element(baseElement.getObjectTypeName(),
                                baseElement.getText()));
            return list.toArray(new Element[list.size()]);
        }
    }

    public RecordContainer(BaseElement... elements) {
        setAttributeName(elements);
    }

    public RecordContainer() {}

    public RecordContainer(AbstractLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    
    
    /**
     * Swaps the editability rules and reapplies them to editors already built; before
     * setAttributeName the element array is empty, and setEditor applies the new rules later.
     */
    public void setMIBElementModifier(MIBElementModifier mibElementModifier) {
        if(mibElementModifier == null)
            throw new IllegalArgumentException("Cannot be null");
        this.elementModifier = mibElementModifier;
        for(Element element : elements) {
            element.editor.setEnabled(elementModifier.isEditable(element));
        }
    }
    
    /**
     * By default an element is editable and part of the SET only when its ObjectType is writeable,
     * its default is the MIB default, and invalid values are never ignored; subclasses override
     * these per element.
     */
    public static class MIBElementModifier {
        
        protected boolean isReadWriteable(Element element) {
            return element.objectAttribute.isWriteable();
        }

        /**
         * Determines whether an Element is editable.
         * @param element Element
         * @return Flag
         */
        protected boolean isEditable(Element element) {
            return isReadWriteable(element);
        }

        /**
         * Determines whether an Element is part of the next SetPDU (entry.writeValue).
         * @param element Element
         * @return Flag
         */
        protected boolean isPartOfSetPDU(Element element) {
            return isReadWriteable(element);
        }

        public Object getDefaultValue(Element element) {
            return element.objectAttribute.getDefaultValue();
        }
        
    /**
     * Specifies how to handle invalid values. 
     * If {@code true} this component's invalid value are given to the container, which
     * writes the data to the instance, ignoring this field. If {@code false}
     * an exception will be thrown, specifying detail invalid field.
     * @return {@code true}, if invalid values shall be written to the instance without exception
     */
    public boolean ignoreIfInvalidValue(Element element) {
            // False makes getWriteableElements show the error and cancel the whole write.
            return false;
    }

    }

    /**
     * pos.x is the grid column and pos.y the row; labels and editors share weight, anchor and fill
     * and differ only in insets, with no right inset for labels.
     */
    public static GridBagConstraintsExt createLabelConstraints(Point pos) {
        return new GridBagConstraintsExt(pos, LABEL_INSETS,
                GridBagConstraintsExt.WEIGHTX_ALL,
                GridBagConstraintsExt.Anchor.line_start,
                GridBagConstraintsExt.Fill.horizontal);
    }

    public static GridBagConstraintsExt createEditorConstraints(Point pos) {
        return new GridBagConstraintsExt(pos, EDITOR_INSETS,
                GridBagConstraintsExt.WEIGHTX_ALL,
                GridBagConstraintsExt.Anchor.line_start,
                GridBagConstraintsExt.Fill.horizontal);
    }

    /**
     * E.g. row 2 of object "x" gives "editor2_x".
     */
    private static String getEditorComponentName(String objectTypename,
            int row) {
        return "editor" + row + "_" + objectTypename;
    }

    protected void setLayoutManager(AbstractLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setTableName(String tableName) {
        if (tableName == null)
            throw new IllegalArgumentException("tableName == null");
        this.tableName = tableName;
    }

    private String getTableName() {
        return tableName;
    }

    /**
     * Joins the named client table through an attribute of the main table; the other overload
     * joins through a position in the instance.
     */
    public void addClientTable(String tableName, String attributeName) {
        clientTables.add(new JoinedMibTable.ClientTable(new DefaultMibTable(tableName),
                attributeName));
    }

    public void addClientTable(String tableName, int instancePosition) {
        clientTables.add(new JoinedMibTable.ClientTable(new DefaultMibTable(tableName),
                instancePosition));
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    /**
     * Runs on the Swing thread before the background step; setDoAction(false) makes the step skip
     * the operation.
     */
    @Override
    public void preAction1(Action action) {
        LOGGER.fine(action.toString());
        switch (action.getOperation()) {
            case PREVIOUS:
            case NEXT:
                // E.g. last node 5 becomes 6 for NEXT or 4 for PREVIOUS; the entry is dropped so
                // that the background reload fetches the new row.
                long val = instance.getLastNode();
                if (action.getOperation() == Operation.PREVIOUS)
                    val--;
                else
                    val++;
                instance = new Oid(val);
                entry = null;

                action.setDoAction(true);

                break;

            case REMOVE:
                // Without a RowStatus column the user is told removal is impossible; in either
                // case this container cancels the REMOVE.
                if (getRowStatusAttributeName() == null)
                    JOptionPane.showMessageDialog(getComponent(),
                            "Cannot remove entry, no RowStatus defined");
                action.setDoAction(false);
                break;

            case LOAD:
                action.setDoAction(true);
                break;

            case WRITE:
                // A null list means an invalid value was already reported, so the write is
                // cancelled; otherwise the collected names and values travel to doAction1 in the
                // user data.
                TableEntryList list = getWriteableElements();
                if (list != null)
                    action.setUserData(new RecordUserData(list));
                else
                    action.setDoAction(false);
                break;

            default:
                action.setDoAction(false);
                break;
        }
    }

    @Override
    public void doAction1(SNMPContainer.Action action) throws Exception {
        LOGGER.fine(action.toString());
        String sleeptime = (String) PROPERTIES.get("recordContainer.doAction1.sleep");
        if (sleeptime != null)
            Thread.sleep(Integer.parseInt(sleeptime));
        

        // Only WRITE reads this, and preAction1 sets it for every WRITE it does not cancel.
        RecordUserData data = (RecordUserData) action.getUserData();

        switch (action.getOperation()) {
            case PREVIOUS:
            case NEXT:
            case LOAD:
                // getEntry recreates the entry for the new instance if PREVIOUS or NEXT cleared
                // it.
                getEntry().reload();                
                break;
            case WRITE:
                getEntry().writeValue(data.getTableEntryList().getNameList(), data.getTableEntryList().getValueList(), retries, timeout);
                break;
        }
    }

    /**
     * Collects name/value pairs for the elements the modifier marks for the SET, reading the Swing
     * editors, hence the Swing-thread assertion. An invalid value is skipped when the modifier
     * ignores it; otherwise the error is shown with the element as source and null is returned.
     */
    protected TableEntryList getWriteableElements() {
        assert EventQueue.isDispatchThread();
        TableEntryList list = new TableEntryList();
        for (Element element : elements)
            if (elementModifier.isPartOfSetPDU(element))
                try {
                    Object value = element.editor.getValue();
                    list.add(getAttributeName(element), value);
                } catch (Editor.InvalidValueException e) {
                    if(!elementModifier.ignoreIfInvalidValue(element)) {
                        e.setSource(element);
                        BaseDialogUtilities.showExceptionDialog(getComponent(),
                                e);
                        return null;
                    }
                }
        return list;
    }

    @Override
    public void postAction1(Action action) {
        LOGGER.fine(action.toString());
        updateElements();
    }

    /**
     * Throws IllegalStateException when no instance is set; otherwise it creates the entry from
     * the table on first use and caches it until the instance changes.
     */
    public MibTableEntry getEntry() {
        if (instance == null)
            throw new IllegalStateException(
                    "Can\u00b4t return Entry, because Instance is NULL");
        if (entry == null) {
            entry = mibTable.getOrCreateEntry(instance);
            setEntry(entry);
        }
        return entry;
    }

    /**
     * With no instance, each editor gets the modifier's default value, and a null default leaves
     * that editor untouched; with an instance, each editor shows the row's value for its object.
     */
    public void updateElements() {
        assert EventQueue.isDispatchThread();
        if (instance == null) {
            for (Element element : elements) {
                Object o = elementModifier.getDefaultValue(element);
                if (o != null)
                    element.editor.setValue(o);
            }
        } else {
            if (entry == null)
                getEntry();
            for (Element element : elements)
                element.editor.setValue(entry.getValue(element.getObjectTypeName()));
        }
    }

    public void setEntry(MibTableEntry entry) {
        this.entry = entry;
    }

    public void setInstance(Oid instance) {
        this.instance = instance;
    }

    @Override
    public Container getComponent() {
        return layoutManager.getRootComponent();
    }

    /**
     * Must run before setAgent and before any action. It places element i in row i, builds the
     * widgets, then either creates a plain DefaultMibTable of the attribute names, creates a
     * JoinedMibTable of tableName and the client tables, or checks a table set earlier.
     */
    public void setAttributeName(BaseElement... elements) throws IllegalArgumentException {
        this.elements = Element.morphInto(elements);
        // Only elements built with default constraints get grid positions here; every
        // GridBagConstraintsExt also gets its row as index.
        for (int row = 0; row < elements.length; row++) {
            Element element = this.elements[row];
            if (element.initWithDefaultValues) {
                element.labelConstraints = createLabelConstraints(new Point(
                        LABEL_POS, row));
                element.editorConstraints = createEditorConstraints(new Point(
                        EDITOR_POS, row));
            }
            Object constraints = element.labelConstraints;
            if (constraints instanceof GridBagConstraintsExt)
                ((GridBagConstraintsExt) constraints).index = row;

            constraints = element.editorConstraints;
            if (constraints instanceof GridBagConstraintsExt)
                ((GridBagConstraintsExt) constraints).index = row;
        }

        init();
        String[] attrNames = getAttrNames().toArray(new String[0]);

        // setTable accepts only one table, so a later call reuses the first table and only checks
        // that it covers all attribute names, throwing IllegalArgumentException if not.
        if (mibTable == null)
            if (clientTables.isEmpty())
                setTable(new DefaultMibTable(attrNames));
            else {
                JoinedMibTable joinedMibTable = new JoinedMibTable("",
                        new DefaultMibTable(getTableName()),
                        clientTables.toArray(new JoinedMibTable.ClientTable[0]));
                joinedMibTable.setAttributes(attrNames);
                setTable(joinedMibTable);
            }
        else if (!Arrays.asList(getTable().getAttributeNames()).containsAll(getAttrNames()))
            throw new IllegalArgumentException(
                    "MibTable does not contain required Attributes");

    }

    @Override
    public void setAgent(AgentModel agentModel) {
        // getTable() is dereferenced here, so setAttributeName or setTable has to run first.
        super.setAgent(agentModel);
        getTable().setAgent(agentModel);
    }
    
    public void setRetries(Integer retries) {
        this.retries = retries;
    }
    
    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }
    private String getAttributeName(Element element) {
        return element.getObjectTypeName();
    }

    protected List<String> getAttrNames() {
        List<String> attrNames = new ArrayList<String>();
        for (int row = 0; row < elements.length; row++)
            attrNames.add(elements[row].getObjectTypeName());
        return attrNames;
    }

    /**
     * Scans the columns under the table's parent object and returns the first one with RowStatus
     * syntax, or null when there is none.
     */
    private String getRowStatusAttributeName() {
        for (MibAttribute mibAttribute : getTable().getParentAttribute().getChildList()) {
            ObjectType obj = (ObjectType) mibAttribute;
            if (obj.getSyntax().isRowStatus())
                return obj.getName();
        }
        return null;
    }

    /**
     * A table can be set only once; null throws IllegalArgumentException and a second call throws
     * IllegalStateException.
     */
    public void setTable(MibTable mibTable) throws IllegalArgumentException, IllegalStateException {
        if (mibTable == null)
            throw new IllegalArgumentException("mibTable is null");
        if (this.mibTable != null)
            throw new IllegalStateException("mibTable is already set");
        this.mibTable = mibTable;
    }

    public MibTable getTable() {
        return mibTable;
    }

    private void init() {
        for (int row = 0; row < elements.length; row++) {
            Element element = elements[row];
            String objectTypename = element.getObjectTypeName();
            // A label is added only when the element has both label constraints and text.
            if ((element.labelConstraints != null) &&
                    (element.getText() != null)) {
                JLabel label = new JLabel(element.getText());
                label.setName("label_" + objectTypename);
                add(label, element.labelConstraints);
            }
            Editor editor = null;

            // Enumerated objects get a combo box of the enum's value names, rendered through a
            // MapRenderer over the same entries; all other types get a text field formatted by the
            // object's MIB type.
            if (element.objectAttribute.getSyntax().isEnum()) {
                ComboBoxEditor<Object> cbe = new ComboBoxEditor<Object>();
                editor = cbe;
                List<Entry<Integer, String>> entryList = EditorUtilities.convertMibEnumToEntryList(element.objectAttribute.getSyntax().getEnum());
                for (Entry entry : entryList)
                    cbe.addItem(entry.getValue());
                cbe.setRenderer(new MapRenderer<Integer, String>(entryList));
            } else
                editor = new TextFieldEditor<Object>(new TextFieldFormat.MIBFormat(objectTypename));
            setEditor(row, editor);
        }
    }

    public Editor getEditor(int row) {
        return getElement(row).editor;
    }

    /**
     * Replaces a row's editor: the old component leaves the layout, and the new one is enabled per
     * the modifier, named by row and object, and added with the row's editor constraints.
     */
    public void setEditor(int row, Editor editor) {
        Element element = getElement(row);
        if (element.editor != null)
            remove(element.editor.getComponent());
        element.editor = editor;
        element.editor.setEnabled(elementModifier.isEditable(element));
        editor.setName(getEditorComponentName(element.getObjectTypeName(), row));
        add(element.editor.getComponent(), element.editorConstraints);
    }

    private void add(JComponent component, Object constraints) {
        layoutManager.add(component, constraints);
    }

    private void remove(JComponent component) {
        layoutManager.remove(component);
    }

    protected Element getElement(int row) {
        return elements[row];
    }

    /**
     * Carries the values to write from preAction1 to doAction1.
     */
    public static class RecordUserData implements UserData {
        private TableEntryList tableEntryList;

        /**
         * Shares the list of another RecordUserData; null leaves the list null, and any other
         * UserData type throws IllegalArgumentException with its class name.
         */
        public RecordUserData(UserData userData) {

            if (userData != null) {
                if (!(userData instanceof RecordUserData))
                    throw new IllegalArgumentException(
                            userData.getClass().getName());
                tableEntryList = ((RecordUserData) userData).tableEntryList;
            }
        }

        private RecordUserData(TableEntryList tableEntryList) {
            this.tableEntryList = tableEntryList;
        }

        protected TableEntryList getTableEntryList() {
            return tableEntryList;
        }

        @Override
        public String toString() {
            return "RecordUserData, TableEntryList: " + tableEntryList;
        }
    }
}
