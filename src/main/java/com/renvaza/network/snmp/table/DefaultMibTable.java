package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.FP;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.network.mib.Attribute;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.MessageV2c;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <code>DefaultMibTable</code> enables the user to work with conceptual SNMP
 * tables.
 * <p>
 * An instance of this class should be initialized with the attribute names of
 * a single entry in such a table. The index declarations of the corresponding
 * MIB table declaration are used as index attributes of the table.
 * <p>
 * The object reads all entries of the table by a sequence of SNMP messages
 * and keeps them ordered by their index OIDs.
 */
public class DefaultMibTable extends AbstractMibTable implements Serializable {

    /**
     * Namespace to {old prefix, new prefix}. Shared by all tables. While it is null, OIDs are
     * remapped by DefaultMibTableEntry.changeEnterpriseOid instead.
     */
    private static Map<String,Oid[]> ENTERPRISE_MAP;
    private static Logger LOGGER = LogHelper.getLogger(DefaultMibTable.class.getPackage().getName());

    /**
     * NEW until the first reload and again after deleteData. INITIALIZING while performReload
     * walks the device. IDLE once the walk ends or fails.
     */
    private static final int NEW = 1;
    private static final int IDLE = 2;
    private static final int INITIALIZING = 3;

    private int state = NEW;

    private SNMPAgent agent;


    /**
     * The names of the table's attributes.
     */
    private ObjectName[] attributeNames;

    /**
     * The static default is copied into each instance when it is constructed, so changing it later
     * affects only tables created afterwards.
     */
    private static int MAX_REPETITIONS = 2;
    private int maxRepetitions = MAX_REPETITIONS;

    /**
     * Maps attribute name to attribute index.
     * This map is lazy-initialized
     */
    private transient Map<String, Integer> attributeNameTable;
    private transient Map<ObjectName, Integer> attributeNameAndNamespaceTable;
    /**
     * Built on the first getAttributeFromOid call from the column OIDs, after enterprise
     * remapping.
     */
    private HashMap<Oid, ObjectType> oidToAttributeNameMap;

    /**
     * The ObjectTypes of the table's attributes, in the order of the attribute names.
     */
    ObjectType[] attributes;

    /**
     * A list of all attributes of index attributes and remember if implied or not
     */
    IndexAttribute[] indexAttributes;

    private MibAttribute parentAttribute;

    /**
    * Construct a <code>DefaultMibTable</code> object with a given a non-<code>null</code>
    * <code>SNMPAgent</code> target and a non-<code>null</code> array of attribute names.
    *
    * @param agent A non-<code>null</code> <code>SNMPAgent</code> object that stands for
    * 				the manageable device represented by this <code>DefaultMibTable</code>
    * 				instance.
    * @param attributeNames Sequence of attributeNames that are read from the SNMP table.
    *				The order of appearance within this sequence is not significant.
    * @throws IllegalArgumentException if the referenced getters are not properly described
    *										within the MIB specification.
    * @see com.renvaza.network.mib.Mib
    */
    public DefaultMibTable(SNMPAgent agent, String[] attributeNames) throws IllegalArgumentException {
        this(Mib.getMib(), attributeNames);
        this.setAgent(agent);
    }

    public DefaultMibTable(SNMPAgent agent, String[] attributeNames, Oid startInstance) throws IllegalArgumentException {
        this(agent, attributeNames);
        this.startInstance = startInstance;
    }

    /**
    * Construct a <code>DefaultMibTable</code> object with a given a non-<code>null</code>
    * <code>SNMPAgent</code> target and a non-<code>null</code> array of attribute names.
    *
    * @param agent A non-<code>null</code> <code>SNMPAgent</code> object that stands for
    * 				the manageable device represented by this <code>DefaultMibTable</code>
    * 				instance.
    * @param tableAttributeNames The name of an attribute that is a parent of all
    *				table attributes.
    * @param attributeNames Sequence of attributeNames that are read from the SNMP table.
    *				The order of appearance within this sequence is not significant.
    * @throws IllegalArgumentException if the referenced names are not properly described
    *										within the MIB specification.
    * @see com.renvaza.network.mib.Mib
    */
    public DefaultMibTable(SNMPAgent agent, String tableAttributeNames, String[] attributeNames) throws IllegalArgumentException {
        this(tableAttributeNames, attributeNames);
        this.setAgent(agent);
    }

    /**
    * Package accesible version.
    * <br>Checks, if the getters correspond to a table definition within the MIB.
    * <br>Checks, which instances has more then one parents (normalizes the getters)
    * <br>Initializes the name and index attributes after normalizing the getters.
    */
    DefaultMibTable(Mib mib, String[] attributeNames) throws IllegalArgumentException {
        MibAttribute parent = setAttributeNames(mib, attributeNames);
        initNameAndParentAttribute(parent);
    }

    /**
    * Calls {@link #setAttributeNames(Mib, String[])} and {@link #setAgent(SNMPAgent)}.
    */
    public DefaultMibTable(Mib mib, SNMPAgent agent, String[] attributeNames) throws IllegalArgumentException {
        this(mib, attributeNames);
        setAgent(agent);
    }

    /**
    * Construct a <code>DefaultMibTable</code> with non-<code>null</code>
    * getter and a parent attribute name, that is known inside the mib and is parent of all
    * columns of the mib table.
    *
    * @param parentAttribute The name of an attribute that is a parent of all
    *				table attributes.
    * @param attributeNames Indicates, which getters are to be used by the table.<br>
    *				The order of the appearance within this string is not significant.<br>
    *				The specified getters should repeat the same index attributes that
    * 			makes up the unique row index of entries.
    * @throws IllegalArgumentException If one of the received attributeNames
    *										are not properly described within the
    *										MIB specification.
    */
    public DefaultMibTable(String parentAttribute, String[] attributeNames) throws IllegalArgumentException {
        // The parent derived from the attributes is not stored here: the name is the given string,
        // and getParentAttribute stays null.
        setName(parentAttribute);
        setAttributeNames(Mib.getMib(), attributeNames);
    }

    /**
    * Construct a <code>DefaultMibTable</code> with a
    * non-<code>null</code> parent attribute.<br>
    *
    * @param parentAttribute
    * 					The name of an attribute that is a parent of all
    *					table attributes.
    * @see #DefaultMibTable(Mib, String)
    */
    public DefaultMibTable(String parentAttribute) throws IllegalArgumentException {
        this(Mib.getMib(), parentAttribute);
    }

    /**
     * Construct a <code>DefaultMibTable</code> with a given mib and a
     * non-<code>null</code> parent table name.<br>
     * The table is created without attributes.
     * @param mib
     * 					The mib, where the table is defined within.
     * @param parentAttribute The name of the table that is a parent of all
     *					table attributes.
     * @throws IllegalArgumentException If no attribute with the given name is found in the mib.
     */
    public DefaultMibTable(Mib mib, String parentAttribute) throws IllegalArgumentException {
        MibAttribute parent = mib.getMibAttribute(parentAttribute);
        if (parent == null) {
            throw new IllegalArgumentException("No Attribute for Parent found: " + parentAttribute);
        }
        // With no attributes, buildPdu requests nothing, so refreshTable fails with "nothing to
        // request".
        this.attributeNames = new ObjectName[0];
        initNameAndParentAttribute(parent);
    }

    /**
    * Construct a <code>DefaultMibTable</code> with a non-<code>null</code>
    * array of Attribute names. The attributeNames are used to determine
    * the parent of the table and the indexAttributeNames.
    */
    public DefaultMibTable(String[] attributeNames) throws IllegalArgumentException {
        initNameAndParentAttribute(setAttributeNames(Mib.getMib(), attributeNames));
    }

    public DefaultMibTable(String[] attributeNames, Oid startInstance) throws IllegalArgumentException {
        this(attributeNames);
        this.startInstance = startInstance;
    }

    /**
    * Removes all duplicates from array <code>names</code>.
    *
    * @return If no duplicates are present the passed array is returned.
    */
    static String[] getWithoutDuplicates(String[] names) {
        // The set marks names not yet emitted, so each name keeps its first position, e.g. {a, b,
        // a, c} becomes {a, b, c}.
        Set attributeNamesSet = new HashSet(Arrays.asList(names));
        if (attributeNamesSet.size() != names.length) {
            // we have duplicates
            // the order of the names should be preserved!
            List attributeNamesList = new ArrayList();
            for (int i = 0; i < names.length; i++) {
                if (attributeNamesSet.contains(names[i])) {
                    attributeNamesList.add(names[i]);
                    attributeNamesSet.remove(names[i]);
                }
            }
            names = (String[]) attributeNamesList.toArray(new String[0]);
        }
        return names;
    }

    /**
    * Looks for Index Elements and Initializes them if available.
    */
    private void initIndices(Mib mib, MibAttribute parent) {
        if (parent instanceof ObjectType) {
            List indexElements = ((ObjectType) parent).getIndexElementList();
            if (indexElements != null) {
                ObjectType.IndexElement[] ie = (ObjectType.IndexElement[]) indexElements.toArray(new ObjectType.IndexElement[indexElements.size()]);
                setIndex(mib, ie, parent);
            }
        }
    }

    /**
     * Returns the parent attribute of this table.
     * @return The parent attribute, or <code>null</code> if none has been determined.
     */
    public MibAttribute getParentAttribute() {
        return parentAttribute;
    }

    /**
    * Sets the parent attribute for this table, if it has been specified.
    * Also, sets the name of this table.
    * @param newParentAttribute The newly calculated parent attribute of this table.
    */
    private void initNameAndParentAttribute(MibAttribute newParentAttribute) {
        // A null parent leaves both the name and the parent unchanged.
        if (newParentAttribute != null) {
            setName(newParentAttribute.getName());
            parentAttribute = newParentAttribute;
        }
    }

    void setState(int state) {
        this.state = state;
    }

    public boolean isReady() {
        return state == IDLE;
    }

    public boolean isNew() {
        return state == NEW;
    }

    public boolean isInitializing() {
        return state == INITIALIZING;
    }

    /**
     * Sets the default value, used by new tables, for
     * the maximum number of entries returned within a single SNMP request.
     * @param maxRepetitions The initial maximum number of entries you wish to be returned
     *	within a single SNMP request.
     */
    public static void setDefaultMaxRepetitions(int maxRepetitions) {
        MAX_REPETITIONS = maxRepetitions;
    }

    public static int getDefaultMaxRepetitions() {
        return MAX_REPETITIONS;
    }

    /**
     * Sets an initial value within this instance of the maximum
     * number of entries returned within a single SNMP request.
     * @param maxRepetitions The initial maximum number of entries you wish to be returned
     *	within a single SNMP request.
     */
    public void setInitialMaxRepetitions(int maxRepetitions) {
        this.maxRepetitions = maxRepetitions;
    }

    public int getInitialMaxRepetitions() {
        return maxRepetitions;
    }

    /**
     * Sets up the index attributes of each entry of the table.
     * @param mib The mib to use for lookups
     * @param indexElements The index elements of the table definition.
     * @param parent The table definition from which the index attributes are derived
     * @throws IllegalArgumentException If no ObjectType is found for an index element
     * @see DefaultMibTableEntry
     */
    private void setIndex(Mib mib, ObjectType.IndexElement[] indexElements, MibAttribute parent) throws IllegalArgumentException {
        indexAttributes = new IndexAttribute[indexElements.length];
        for (int i = 0; i < indexElements.length; i++) {
            // Index attributes are looked up in the parent's namespace, and their OIDs get the
            // same enterprise remapping as the columns.
            ObjectType attr = mib.getObjectType(parent.getNamespace(), indexElements[i].getName());
            if (attr == null) {
                throw new IllegalArgumentException("No ObjectType found for Attribute <" + indexElements[i] + "> ");
            }
            attr.setObjectId(changeEnterpriseOid(attr));
            indexAttributes[i] = new IndexAttribute(attr, indexElements[i].isImplied());
        }
    }

    /**
     * Sets the map with the enterpriseOids for each namespace.
     * @param map Map with namespaces as keys and arrays of the old and the new
     * enterprise Oid as values.
     */
    public static void setEnterpriseMap(Map<String,Oid[]> map) {
        ENTERPRISE_MAP = map;
    }

    /**
     * Checks the enterpriseOid of the ObjectType, and changes it, if necessary.
     * @param attr The ObjectType
     * @return The new Oid if it has changed or the old Oid if no change has been necessary.
     */
    private static Oid changeEnterpriseOid(ObjectType attr) {
        // With a map set, an OID that begins with the old prefix of its namespace gets that prefix
        // replaced by the new one. Namespaces missing from the map stay unchanged.
        Oid newOid = attr.getObjectId();
        if (ENTERPRISE_MAP != null) {
            Oid[] oids = ENTERPRISE_MAP.get(attr.getNamespace());
            if (oids != null) {
                if (newOid.beginsWith(oids[0])) {
                    OidBuffer oidBuffer = new OidBuffer(newOid);
                    oidBuffer.delete(0, oids[0].getSize() - 1);
                    oidBuffer.insert(0, oids[1]);
                    newOid = oidBuffer.getOid();
                }
            }
        } else {
            newOid = DefaultMibTableEntry.changeEnterpriseOid(newOid);
        }
        return newOid;
    }

    /**
     * Returns the table's index attribute names.
     *
     * @return the names of the index attributes.
     */
    public String[] getIndexAttributes() {
        // Requires index attributes to have been derived from the parent; tables built without
        // them cannot answer this.
        String[] atts = new String[indexAttributes.length];
        for (int i = 0; i < atts.length; i++) {
            atts[i] = indexAttributes[i].getName();
        }
        return atts;
    }

    /**
     * Returns the Attributes used as indices for entries of the table.
     *
     * @return The index attributes, or <code>null</code> if none are set
     */
    public IndexAttribute[] getIndexAttributesArray() {
        return indexAttributes;
    }

    /**
     * Clears the table's data and resets the state to new.
     */
    public void deleteData() {
        // The state goes back to NEW so the table counts as never loaded.
        super.deleteData();
        setState(NEW);
    }

    /**
    * Looks into the parent (ObjectType) for a given attribute, if it
    * contains the attribute as an index
    * @param parent     The ObjectType if it is a ObjectType
    * @param attribute  The name of the Attribute to search
    * @return           True if found, else False
    */
    private boolean isIndexAttribute(MibAttribute parent, String attribute) {
        if (parent instanceof ObjectType) {
            List indexList = ((ObjectType) parent).getIndexList();
            if (indexList == null) {
                return false;
            }
            return indexList.contains(attribute);
        }
        return false;
    }

    /**
     * Returns true if the attributes of a mibTable definition within the
     * table parse result of the mib contains the given attributes.<br>
     * @param parent 			The potential parent of a table definition
     * 					as contained by the mib. (ObjectType that is a table)
     * @param attributes
     * @return A boolean indicating whether the mib table definition, identified
     * 		by <code>parent</code> contains all <code>attributes</code>
     */
    private boolean isValidTableDefinition(MibAttribute parent, String[] attributes) {
        // Every attribute must be either an index of parent or a direct child of it by name; one
        // miss rejects the parent.
        for (int i = 0; i < attributes.length; i++) {
            if (!isIndexAttribute(parent, attributes[i])) {
                boolean found = false;
                List children = parent.getChildList();
                for (Iterator ite = children.iterator(); ite.hasNext();) {
                    MibAttribute entry = (MibAttribute) ite.next();
                    if (entry.getName().equals(attributes[i])) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Calculates the table parent for the attributes and returns it.<br>
     * This method detects the common parent of the attributes. If there are
     * 	attributes with different parents, then there is just one parent allowed
     * 	to exist, other must be of mib type =&gt; augments.
     *
     * 	@param mib The mib where the table parent is to be found.
     * 	@param attributes The attributeNames where the parent is to be searched for.
     * 	@return MibAttribute The parent of all mib table columns.
     * 	@throws IllegalArgumentException Is thrown if the parent is not found or there are attributeNames
     * 		with different parents.
     */
    MibAttribute setAttributeNames(Mib mib, String[] attributes) throws IllegalArgumentException {
        // Duplicate names are dropped before the arrays are sized, so attributes and
        // attributeNames stay aligned by position. With no names the parent set is empty, the
        // returned parent is null, and no index attributes are set.
        attributes = getWithoutDuplicates(attributes);
        this.attributes = new ObjectType[attributes.length];
        attributeNames = new ObjectName[attributes.length];

        ObjectType attr = null;
        Set parents = new HashSet(attributes.length);
        for (int pos = 0; pos < attributes.length; pos++) {
            attr = null;
            try {
                attr = mib.getObjectType(attributes[pos]);
                if (attr == null)
                {
                    throw new IllegalArgumentException("Attribute <" + attributes[pos] + "> not found in MIB");
                }
            } catch (ClassCastException cce) {
                // A name that resolves to something other than an ObjectType surfaces as
                // ClassCastException and is reported as an argument error.
                throw new IllegalArgumentException("Attribute is not an ObjectType <" + attributes[pos] + "> ");
            }
            attr.setObjectId(changeEnterpriseOid(attr));
            try {
                parents.add(attr.getParent());
            } catch (MibException e) {
                throw new IllegalArgumentException();
            }
            this.attributes[pos] = attr;
            this.attributeNames[pos] = new ObjectName(attr.getName(), attr.getNamespace());
        }
        MibAttribute parent = null;
        // With several parents, a single table that covers all attributes wins. Only if none does
        // is the augments relation tried.
        if (parents.size() > 1) {
            //Case 1: a non-augmentable case
            parent = getParentFromSingleTableDefinition(parents, attributes);
            if (parent == null) {
                //Case 2: an augments parent case
                parent = getParentFromManyTableDefinition(parents, this.attributes);
            }
        } else {
            //Cases of one attribute or only several attributes of on MibTable (no augmentables)
            //are placed here
            parent = ((MibAttribute[])parents.toArray(new MibAttribute[1]))[0];
        }
        initIndices(mib, parent);
        return parent;
    }

    /**
     * Looks in all parents for the first one whose table definition contains
     * all attributes.<br>
     * If there are more mib tables defintions containing the same attributes, then
     * the first found will be returned (it depends on the set implementation).<br>
     * If there is no mib table defintion containing the attributes then
     * <code>null</code> is returned.
     * @param parents The distinct parents of the attributes
     * @param attributeNames The names of the attributes
     * @return The parent whose table definition contains all attributes, or <code>null</code>.
     */
    private MibAttribute getParentFromSingleTableDefinition(Set parents, String[] attributeNames) {
        for (Iterator ite = parents.iterator(); ite.hasNext();) {
            MibAttribute parent = (MibAttribute) ite.next();
            if (isValidTableDefinition(parent, attributeNames)) {
                return parent;
            }
        }
        return null;
    }

    /**
     * For augmentatables only ONE of all objecttypes is allowed to be without
     * augments. All other ObjectTypes have to augment this.<br>
     * @param parents The distinct parents of the attributes
     * @param attributeTypes The attributes of the table
     * @return The parent that all other parents augment
     * @throws IllegalArgumentException If no such parent is found
     */
    private MibAttribute getParentFromManyTableDefinition(Set parents, ObjectType[] attributeTypes) throws IllegalArgumentException {
        // A candidate is accepted when every other parent either AUGMENTS it by name or is a
        // non-augmenting table whose requested attributes are index attributes of the candidate.
        // The first candidate that passes wins; otherwise the error from the last failed candidate
        // is thrown.
        ObjectType parent;
        MibAttribute looper;
        IllegalArgumentException iae = null;
        IllegalArgumentException lastError = null;
        List possibleParents = getNonAugmentObjectTypeList(parents);
        if (possibleParents.isEmpty()) {
            throw new IllegalArgumentException("AttributeNames have different parents"
                    + Arrays.asList(attributeNames).toString());
        }

        //for all possible parents check the following:
        //1) all other possible parents have to augment this one
        //2) all attributes are from this or an augmenting table
        for (Iterator parentIte = possibleParents.iterator(); parentIte.hasNext();) {
            parent = (ObjectType) parentIte.next();
            // Copy per candidate so removing the candidate does not change the set seen by later
            // candidates.
            HashSet attrs = new HashSet(parents);
            attrs.remove(parent);
            for (Iterator ite = attrs.iterator(); ite.hasNext();) {
                looper = (MibAttribute) ite.next();
                if (looper instanceof ObjectType) {
                    ObjectType augParent = (ObjectType) looper;
                    if (!parent.getName().equals(augParent.getAugments())) {
                        //1)
                        if (augParent.getAugments() == null) {
                            //the attributes of a non-augmenting table have to be index attributes of the parent
                            if (!parent.areIndexAttributes(augParent.getAttributeList(attributeTypes))) {
                                iae = new IllegalArgumentException("Not an Index Attribute");
                            }
                        } else {
                            //2)
                            iae = new IllegalArgumentException("Binding for Augments failed, Parentname <"
                                            + parent.getName() + ">, required name <" + augParent.getAugments() + ">");
                        }
                    }
                } else {
                    // Any parent that is not an ObjectType ends the search at once, without trying
                    // further candidates.
                    throw new IllegalArgumentException("Binding for Augments only valid for ObjectType-Parents");
                }
            }
            if (iae == null) {
                return parent;
            } else {
                lastError = iae;
                // Reset so the next candidate starts without the previous error.
                iae = null;
            }
        }
        throw lastError;
    }

    //returns all ObjectTypes that do not augment another table.
    private List<ObjectType> getNonAugmentObjectTypeList(Set<MibAttribute> parents) {
        List<ObjectType> objectTypes = new ArrayList<ObjectType>();
        for (Iterator ite = parents.iterator(); ite.hasNext();) {
            MibAttribute parent = (MibAttribute) ite.next();
            if (parent instanceof ObjectType) {
                ObjectType objectType = (ObjectType) parent;
                if (objectType.getAugments() == null) {
                    objectTypes.add(objectType);
                }
            }
        }
        return objectTypes;
    }

    /**
     * Returns the table's attribute names without namespace.
     *
     * @return the attribute names.
     */
    public String[] getAttributeNames() {
        String[] atts = new String[attributeNames.length];
        for (int i = 0; i < attributeNames.length; i++) {
            atts[i] = attributeNames[i].getName();
        }
        return atts;
    }

    /**
     * Returns the ObjectTypes of the table's attributes.
     *
     * @return The attributes of this table
     */
    public ObjectType[] getAttributes() {
        return attributes;
    }

    /**
     * Associates the table with a specified <code>SNMPAgent</code> object, which
     * stands for the managable device, from which the table gives information.
     *
     * @param agent A non-<code>null</code> agent instance.
     */
    public void setAgent(SNMPAgent agent) {
        this.agent = agent;
    }

    /**
     * Matches only the exact column OID, without any instance part.
     */
    ObjectType getAttributeFromOid(Oid oid) throws AttributeNotDefinedException {
        if (oidToAttributeNameMap == null) {
            int length = attributes.length;
            oidToAttributeNameMap = new HashMap(length);
            for (int i = 0; i < length; i++) {
                Oid newOid = attributes[i].getObjectId();
                oidToAttributeNameMap.put(newOid, attributes[i]);
            }
        }
        ObjectType attr = oidToAttributeNameMap.get(oid);
        if (attr != null) {
            return attr;
        }
        throw new AttributeNotDefinedException("No Attributename for Oid <" + oid + "> found");
    }

    public boolean containsAttributeName(String name) {
        try {
            getIndexForAttributeName(name);
            return true;
        } catch (AttributeNotDefinedException anfe) {
            // Index attributes count as contained even though they are not table columns.
            return isIndexAttribute(name);
        }
    }

    public void refreshTable(Integer retries, Integer timeout) throws SnmpException, InterruptedException {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "TableName {0}", getName());
        }
        try {
            // SNMPv3 agents are walked with GETBULK, all others with SNMPv1 GETNEXT.
            if (this.agent.isSNMPv3Enabled()) {
                startSynchronV3(retries, timeout);
            } else {
                startSynchronV1(retries, timeout);
            }
        } catch (SnmpException se) {
            // Covers failures before the walk starts, such as an empty request, where the state
            // would otherwise stay INITIALIZING.
            if (state == INITIALIZING) {
                fireInitFailed(new InitEvent(this, -1));
                setState(IDLE);
            }
            throw (se);
        }
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.finest(dumpEntries());
        }
    }

    public void refreshTable() throws SnmpException, InterruptedException {
        // Requires an agent; after destroy() a new setAgent call is needed first.
        refreshTable(new Integer(this.agent.getRetries()), new Integer(this.agent.getTimeout()));
    }

    private void startSynchronV3(Integer retries, Integer timeout) throws SnmpException, InterruptedException {
        performReload(getBulkMessageV3(), retries, timeout);
    }

    private void startSynchronV2(Integer retries, Integer timeout) throws SnmpException, InterruptedException {
        performReload(getBulkMessageV2(), retries, timeout);
    }

    private void startSynchronV1(Integer retries, Integer timeout) throws SnmpException, InterruptedException {
        performReload(getNextRequestMessageV1(), retries, timeout);
    }

    /**
     * Reads the agent's device to get all the entries of this table.
     * The method sends requests for the table rows until the
     * received objects are no longer in the same subtree.
     * The new values contained by agent's entries are
     * stored in this table.
     * This method is synchronized in order to prevent parallel calls.
     * @throws SnmpException Connection problem with snmp or problem while parsing
     * @throws TimeoutPduException Specific SnmpException if the device doesn't answer
     */
    private synchronized void performReload(Message msgSend, Integer retries, Integer timeout) throws SnmpException, InterruptedException {
        Message msgReceived;
        // The state must be INITIALIZING before the first response is processed, because
        // processCorrectMessage builds follow-up requests only in that state.
        setState(INITIALIZING);
        Oid oidScope = buildPdu(msgSend.getPDU());
        if (oidScope == null) {
            throw new SnmpException("Table: " + getName() + ", nothing to request (empty varbind list) or "
                                    + "contains only index attributes");
        }

        // Snapshot of the current rows. Each row seen in a response is removed from it, and
        // whatever remains at the end is deleted, so rows gone from the device disappear from the
        // table.
        HashSet oldEntries = new HashSet(tableEntries);
        try {
            do {
                msgReceived = agent.performRequest(msgSend, retries, timeout);
                if (msgReceived == null) {
                    cleanup(oldEntries);
                    throw new TimeoutPduException(msgSend);
                }
                //processMessage returns null, if no further request is needed
                msgSend = processMessage(msgSend, msgReceived, oidScope, oldEntries);
                int status = msgReceived.getNonTrapPDU().getErrorStatus();
                // Only error status 0 and 2 let the walk continue; for those, processMessage has
                // already handled the rows, and a null next message ends the loop. Any other
                // status throws.
                if (status == 0 || status == 2)
                {
                    if (msgSend == null) {
                        break;
                    }
                } else{
                    throw new ErrorPduException(msgReceived.getNonTrapPDU());
                }
            } while (true);
        } catch (SnmpException e) {
            cleanup(oldEntries);
            throw e;
        }
    }

    /**
     * Removes old entries, since after <code>getNext</code> the rows with no
     * successors have not been updated. Set state to IDLE and fire Initialization
     * Failure Event if the table is being initialized.
     *
     * @param oldEntries a Set containing old entries.
     */
    private void cleanup(HashSet oldEntries) {
        removeEntries(oldEntries);
        // The old state is saved first, so the failure event fires only if a load was in progress.
        int oldState = state;
        setState(IDLE);
        if (oldState == INITIALIZING) {
            fireInitFailed(new InitEvent(this, -1));
        }
    }

    private MessageV2c getBulkMessageV2() {
        NonTrapPDU bulk = new NonTrapPDU(PDU.GETBULK_REQUEST);
        bulk.setMaxRepetitions(maxRepetitions);
        return new MessageV2c(bulk);
    }

    /**
     * Creates a SnmpV1 message
     *
     * @return <code>MessageV1</code>.
     */
    private MessageV1 getNextRequestMessageV1() {
        return new MessageV1(new NonTrapPDU(PDU.GETNEXT_REQUEST));
    }

    private MessageV3 getBulkMessageV3() {
        NonTrapPDU bulk = new NonTrapPDU(PDU.GETBULK_REQUEST);
        MessageV3 message = new MessageV3(bulk);
        // With no non-repeaters, every varbind is repeated up to maxRepetitions times.
        bulk.setNonRepeaters(0);
        bulk.setMaxRepetitions(maxRepetitions);
        return message;
    }

    boolean isIndexAttribute(String attr) {
        if (indexAttributes == null) {
            return false;
        }
        ObjectName ot = new ObjectName(attr);
        for (int i = 0; i < indexAttributes.length; i++) {
            if (indexAttributes[i].getName().equals(ot.getName())) {
                // A plain name matches an index attribute in any namespace; a qualified name must
                // also match the namespace.
                if (!ot.isNamespaceSet()) {
                    return true;
                } else if (indexAttributes[i].getNamespace().equals(ot.getNamespace())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isRequestable(int index) {
        // Only readable columns that are not index attributes are put into the request.
        return getAttributes()[index].isReadable() && !isIndexAttribute(getAttributes()[index].getName());
    }

    /**
     * Adds a VarBind for each requestable attribute to the pdu.
     *
     * @return <code>Oid</code> the oid of the first requested VarBind, or <code>null</code> if none
     */
    private Oid buildPdu(PDU pdu) {
        // One varbind per requestable column: the column OID, followed by startInstance if set.
        // The first one becomes the scope that marks where the walk leaves the table.
        Oid oidScope = null;
        for (int i = 0; i < attributeNames.length; i++) {
            OidBuffer oidBuf = new OidBuffer(getAttributes()[i].getObjectId());
            if (isRequestable(i)) {
                if (startInstance != null) {
                    oidBuf.add(startInstance);
                }
                if (oidScope == null) {
                    oidScope = oidBuf.getOid();
                }
                pdu.addVarBind(new VarBind(oidBuf.getOid()));
            }
        }
        return oidScope;
    }

    public String toString() {
        return FP.forAllElementsToString(FP.ToString.INSTANCE, tableEntries).toString();
    }

    /**
     * The entry must belong to this table, and an existing index is rejected. Insertion at the
     * binary-search point keeps the order, e.g. a result of -3 inserts at position 2.
     */
    public void addEntry(MibTableEntry entry) throws IllegalArgumentException {
        if (entry.getMibTable() != this) {
            throw new IllegalArgumentException("cannot manage an entry from another table");
        }
        int where = getIndexForEntry(entry.getIndex());
        if (where >= 0) {
            throw new IllegalArgumentException("Entry with Instance exists: " + entry.getIndex());
        }
        int old = tableEntries.size();
        tableEntries.add(-where - 1, entry);
        changes.firePropertyChange("EntryCount", old, tableEntries.size());
    }

    private DefaultMibTableEntry getOrCreateEntry0(Oid newInstance) {
        DefaultMibTableEntry entry;
        int where = getIndexForEntry(newInstance);
        // Existing rows are reused, so their values are updated in place and performReload can
        // drop them from its snapshot of old entries.
        if (where < 0) {
            entry = new DefaultMibTableEntry(this, newInstance);
            int old = tableEntries.size();
            tableEntries.add(-where - 1, entry);
            changes.firePropertyChange("EntryCount", old, tableEntries.size());
        } else {
            entry = (DefaultMibTableEntry) tableEntries.get(where);
        }
        return entry;
    }

    /**
     * Gets an existing entry in this table with the corresponding <code>instance</code>.
     * If the table contains no such object, a new entry is created, but not inserted into this table.
     *
     * @param instance
     * @return <code>entry</code>
     */
    public MibTableEntry getOrCreateEntry(Oid instance) {
        // A new entry is only created, not inserted; use addEntry to put it into the table.
        MibTableEntry entry;
        int where = getIndexForEntry(instance);
        if (where < 0) {
            entry = createEntry(instance);
        } else {
            entry = (DefaultMibTableEntry) tableEntries.get(where);
        }
        return entry;
    }

    /**
     * Creates a new entry for this table without inserting it.
     *
     * @param instance The instance of this entry
     */
    public MibTableEntry createEntry(Oid instance) {
        return new DefaultMibTableEntry(this, instance);
    }

    /**
     * Removes obsolete entries from the table.
     * @param oldEntries the HashSet containing the MibTableEntries to remove.
     */
    private void removeEntries(HashSet oldEntries) {
        synchronized (getTableLock()) {
            for (Iterator ite = oldEntries.iterator(); ite.hasNext();) {
                removeEntry((MibTableEntry) ite.next());
            }
        }
    }

    /**
     * Removes the entry with the index <code>instance</code>.
     * @param instance cannot be null
     * @return boolean removed an entry.
     */
    public boolean removeEntry(Oid instance) {
        return removeEntry(instance, COMPARE_EQUAL);
    }

    /**
     * Remove entries <code>modeSelector</code>
     * @param instance cannot be null
     * @param modeSelector with Values
     * 	1 Removes Entry with the Index "instance"
     * 	2 Removes the first Index beginning with "instance"
     * 	3 Removes the first Index ending with "instance"
     * @return boolean removed an entry.
     */
    public boolean removeEntry(Oid instance, int modeSelector) {
        // The non-exact modes remove at most the first match in index order. An unknown
        // modeSelector matches nothing and returns false. The size event fires only if the size
        // changed.
        boolean oneRemoved = false;
        int oldSize = tableEntries.size();
        if (modeSelector != COMPARE_EQUAL) {
            synchronized (getTableLock()) {
                Iterator entries = tableEntries.iterator();
                while (entries.hasNext()) {
                    MibTableEntry entry = (MibTableEntry) entries.next();
                    Oid eoid = entry.getIndex();
                    if ((modeSelector == COMPARE_BEGINS_WITH && eoid.beginsWith(instance))
                        || (modeSelector == COMPARE_ENDS_WITH && eoid.endsWith(instance))) {
                        entries.remove();
                        oneRemoved = true;
                        break;
                    }
                }
            }
        } else {
            int which = getIndexForEntry(instance);
            if (which >= 0) {
                tableEntries.remove(which);
                oneRemoved = true;
            }
        }
        changes.firePropertyChange("EntryCount", oldSize, tableEntries.size());
        return oneRemoved;
    }

    /**
     * Removes the given entry from the table.
     * @param entry cannot be null
     */
    public void removeEntry(MibTableEntry entry) {
        int oldSize = tableEntries.size();
        tableEntries.remove(entry);
        changes.firePropertyChange("EntryCount", oldSize, tableEntries.size());
    }

    /**
     * Any error status ends the walk here: rows not seen are removed and the state becomes IDLE.
     * Only NO_SUCH_NAME counts as success, because SNMPv1 GETNEXT reports it when the walk runs
     * past the end.
     */
    private void processErrorPdu(NonTrapPDU received, HashSet oldEntries) {
        //no SnmpException thrown, enter IDLE state mode
        removeEntries(oldEntries);
        if (received.getErrorStatus() == NonTrapPDU.NO_SUCH_NAME) {
            fireInitOk(new InitEvent(this));
        } else {
            fireInitFailed(new InitEvent(this));
        }
        setState(IDLE);
    }

    /*
     * Returns the next message to send, or null if no further request is needed.
     */
    private Message processMessage(Message sent, Message received, Oid tableOid, HashSet oldEntries) throws SnmpException {
        NonTrapPDU nPDU = (NonTrapPDU) received.getPDU();
        Message msgSend = null;
        if (nPDU.getErrorStatus() == NonTrapPDU.NO_ERROR) {
            msgSend = processCorrectMessage(sent, received, tableOid, oldEntries);
        } else {
            processErrorPdu(nPDU, oldEntries);
        }
        return msgSend;
    }

    /**
     * Checks for wrong VarBindLists and returns <code>true</code> if the sent VarBindList's Oids are smaller then the
     * received ones.
     * @param sentVarbindList A non empty VarBindList containing VarBinds, whose Oids
     *		are smaller then the matching Oids of the received VarBindList.
     * @param receivedVarbindList A non empty VarBindList containing VarBinds, whose Oids
     *		are bigger then the matching Oids of the sent VarBindList.
     */
    private boolean isValidVarBindList(List<VarBind> sentVarbindList, List<VarBind> receivedVarbindList) {
        // Each received OID must be strictly greater than the sent OID at the same position.
        // endOfMibView or a received list shorter than the sent one makes the packet invalid;
        // extra received varbinds are ignored.
        boolean validPacket = true;
        Iterator iteSend = sentVarbindList.iterator();
        Iterator iteReceived = receivedVarbindList.iterator();
        while (iteSend.hasNext()) {
            VarBind sentBind = (VarBind) iteSend.next();
            if (iteReceived.hasNext()) {
                VarBind receivedBind = (VarBind) iteReceived.next();
                if (receivedBind.isEndOfMibView()) {
                    LOGGER.warning("Received VarBindList contains EndOfMibView-Values");
                    validPacket = false;
                    break;
                } else {
                    if (receivedBind.getOid().isLessOrEqualThen(sentBind.getOid())) {
                        LOGGER.warning("Received VarBindList contains wrong Oids, maybe getNext-Error Problem of Agent?");
                        validPacket = false;
                        break;
                    }
                }
            } else {
                LOGGER.warning("Received VarBindList does not contain enough elements");
                validPacket = false;
                break;
            }
        }
        return validPacket;
    }

    private Message processCorrectMessage(Message sent, Message received, Oid tableOid, HashSet<MibTableEntry> oldEntries) throws SnmpException {
        boolean validPacket = true;
        NonTrapPDU receivedPdu = (NonTrapPDU) received.getPDU();
        int i = 0;
        Message msgSend = null;
        List sentVarbindList = sent.getPDU().getVarBindList();
        List receivedVarbindList = receivedPdu.getVarBindList();
        OidBuffer newInstanceBuffer = null;
        try {
            //only process while unprocessed elements remain
            for (i = 0; i < maxRepetitions
                    && i * sentVarbindList.size() < receivedVarbindList.size(); i++) {
                int receivedListIndex = i * sentVarbindList.size();

                //verify that the received list contains a full row
                if (receivedListIndex + sentVarbindList.size() > receivedVarbindList.size()) {
                    throw new SnmpException("received PDU is missing "
                            + ((receivedListIndex + sentVarbindList.size()) - receivedVarbindList.size())
                            + " elements", 3);
                }
                //shorter list for processing
                List tmp = receivedVarbindList.subList(receivedListIndex,
                                    receivedListIndex + sentVarbindList.size());
                VarBind first = (VarBind) tmp.get(0);
                newInstanceBuffer = new OidBuffer(first.getOid());
                // Once the first column leaves the table's subtree, the walk has passed the last
                // row and stops.
                if (!first.getOid().beginsWith(tableOid) || !isValidVarBindList(sentVarbindList, tmp)) {
                    validPacket = false;
                    break;
                }
                //Creates the instance of the table entry
                newInstanceBuffer.cutFromStart(tableOid.getSize());
                if (startInstance != null) {
                    newInstanceBuffer.insert(0, startInstance);
                }
                DefaultMibTableEntry entry = getOrCreateEntry0(newInstanceBuffer.getOid());
                oldEntries.remove(entry);
                try {
                    entry.processVarBindList(tmp);
                } catch (IllegalArgumentException iae) {
                }
            }
            // An empty response also ends the walk.
            boolean correctMessageReceived = validPacket && !receivedVarbindList.isEmpty();
            if (correctMessageReceived) {
                // Follow-up requests use the same message version as the response and continue
                // from the last row's instance in every requestable column.
                if (state == INITIALIZING) {
                    //create a react message
                    if (received instanceof MessageV3) {
                        msgSend = getBulkMessageV3();
                    } else if (received instanceof MessageV2c) {
                        msgSend = getBulkMessageV2();
                    } else {
                        msgSend = getNextRequestMessageV1();
                    }
                    Vector oids = new Vector();
                    for (i = 0; i < attributes.length; i++) {
                        if (isRequestable(i)) {
                            OidBuffer nextOidBuffer = new OidBuffer();
                            nextOidBuffer.add(newInstanceBuffer);
                            oids.add(new VarBind(new Oid(
                                            new Oid[] {
                                                attributes[i].getObjectId(),
                                                nextOidBuffer.getOid()
                                            })));
                        }
                    }
                    msgSend.getPDU().setVarBindList(oids);
                }
            } else {
                if (state == INITIALIZING) {
                    // Normal end of a load: rows not seen are dropped before listeners hear of
                    // success.
                    removeEntries(oldEntries);
                    setState(IDLE);
                    fireInitOk(new InitEvent(this));
                } else {
                    setState(IDLE);
                }
            }
        } catch (Exception e) {
            // Every failure, including SnmpException itself, is wrapped, so performReload cleans
            // up through its catch.
            throw new SnmpException(e);
        }
        return msgSend;
    }

    public void destroy() {
        if (agent != null) {
            agent = null;
        }
    }

    /**
     * Returns the Attribute name for the given Attribute position.
     *
     * @param index Attributeposition to search
     * @return String. The corresponding Attributename.
     */
    String getAttributeNameForIndexPos(int index) {
        return attributeNames[index].getName();
    }

    /**
     * Returns the position of a given Attribute, compared by its fully qualified name.
     *
     * @param a Attribute to search
     * @return int. The position, or -1 if the Attribute is not a Table Attribute.
     */
    int getIndexForAttribute(Attribute a) {
        for (int i = 0; i < attributes.length; i++) {
            if (attributes[i].getFullyQualifiedName().equals(a.getFullyQualifiedName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the ObjectType of the specified attribute.<br>
     * The name may be prefixed with namespace:attributeName.<br>
     * The lookup doesn't perform within the index attributes!
     *
     * @param name The name of the attribute
     * @return ObjectType.
     * @throws AttributeNotDefinedException
     */
    ObjectType getAttribute(String name) throws AttributeNotDefinedException {
        return (attributes[getIndexForAttributeName(name)]);
    }

    /**
     * Looks up the ObjectType among the index attributes first, then among the table attributes.
     */
    ObjectType getFromAllAttribute(String name) throws AttributeNotDefinedException {
        // Index attributes are matched by plain name only and take precedence over a column with
        // the same name.
        if (indexAttributes != null) {
            for (int i = 0; i < indexAttributes.length; i++) {
                if (indexAttributes[i].getName().equals(name)) {
                    return indexAttributes[i].getAttribute();
                }
            }
        }
        return attributes[getIndexForAttributeName(name)];
    }

    /**
     * Returns the index for a given attribute name.<br>
     * The name is looked up with its namespace, if <code>name</code> was
     * prefixed with namespace:attributeName, otherwise by its plain name.
     *
     * @param name The name of the attribute
     * @return int.
     * @throws AttributeNotDefinedException If there is no attribute with the
     * 		given name found
     */
    int getIndexForAttributeName(String name) throws AttributeNotDefinedException {
        // Rebuilt here after deserialization, since both maps are transient. In the plain-name
        // map, a name shared by several namespaces keeps the last position.
        if (attributeNameTable == null) {
            // lazy initialization
            attributeNameTable = Collections.synchronizedMap(new HashMap<String, Integer>());
            for (int i = 0; i < attributeNames.length; i++) {
                attributeNameTable.put(attributeNames[i].getName(), new Integer(i));
            }
            attributeNameAndNamespaceTable = Collections.synchronizedMap(new HashMap<ObjectName, Integer>());
            for (int i = 0; i < attributeNames.length; i++) {
                attributeNameAndNamespaceTable.put(attributeNames[i], new Integer(i));
            }
        }
        Integer position = null;
        ObjectName objectName = new ObjectName(name);
        if (objectName.isNamespaceSet()) {
            position = attributeNameAndNamespaceTable.get(objectName);
        } else {
            //names without namespace are looked up by their plain name
            position = attributeNameTable.get(name);
        }
        if (position != null) {
            return position.intValue();
        }
        throw new AttributeNotDefinedException(name);
    }

    public SNMPAgent getAgent() {
        return this.agent;
    }

    /**
     * overwritten to forbid cloning
     */
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Stores a single Index Attribute with its information<br>
     * if it is implied or not.
     */
    public static class IndexAttribute {
        /**
         * Whether the index element was declared IMPLIED in the table's index list.
         */
        private boolean implied;
        private ObjectType attr;

        public IndexAttribute(ObjectType fullDepthAttribute, boolean implied) {
            this.attr = fullDepthAttribute;
            this.implied = implied;
        }

        public String getName() {
            return getAttribute().getName();
        }

        String getNamespace() {
            return getAttribute().getNamespace();
        }

        /**
         * @return The Attribute corresponding to this Index Element
         */
        ObjectType getAttribute() {
            return this.attr;
        }

        /**
         * @return True if the Attribute is Implied
        */
        public boolean isImplied() {
            return this.implied;
        }
    }

    public void addEntry(Oid instance) throws IllegalArgumentException {
        // Throws IllegalArgumentException if an entry with this instance already exists.
        this.addEntry(createEntry(instance));
    }
}
