/*
 * Keeps parsed MIB definitions by module name, a cache that resolves unqualified attribute names
 * across all of them, and three root nodes (ccitt 0, iso 1, joint-iso-ccitt 2) from which OID
 * lookups descend. Definitions enter through addMIBDefinition, which assigns, stores, caches names
 * and fires a property change, or through newMIBDefinition, which only stores, so
 * initializeAttributeCache must follow before unqualified names resolve. Parsing goes through one
 * static parser shared by every instance under a static lock. A lazily created static instance can
 * be shared, and access to it is checked against a flag.
 */
package com.renvaza.network.mib;

import com.renvaza.common.utils.Oid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class Mib {
	public static final String PROP_MIB_DEFINITION_ADDED = "mibDefinitionAdded";

	final public static String ROOT_NODE_ISO_NAME = "iso";

	final public static String ROOT_NODE_CCITT_NAME = "ccitt";

	final public static String ROOT_NODE_JOINT_ISO_CCITT_NAME = "joint-iso-ccitt";

	/**
	 * Serializes use of the single static parser across all Mib instances, because ReInit replaces
	 * the parser's input.
	 */
	private static final Object parserLock = new Object();

	private static Mib staticInstance;

	/**
	 * Names found in more than one cached definition; they are taken out of nameToAttribute and
	 * never put back, so they only resolve with a namespace.
	 */
	private HashSet<String> ambiguousNames = new HashSet<String>();

	/**
	 * When false, getMib and isInitialized throw instead of returning the shared instance.
	 */
	private static boolean useAsSingletonAllowed = true;

	private ObjectIdentifier ccittAttrib;

	private ObjectIdentifier isoAttrib;

	private ObjectIdentifier joint_iso_ccittAttrib;

	/**
	 * Module name to definition; storing a definition under a name already present replaces the
	 * earlier one.
	 */
	private Hashtable<String, MIBDefinition> mibStructureToEntry = new Hashtable<String, MIBDefinition>();

	/**
	 * Unqualified attribute name to attribute, holding only names that are not in ambiguousNames.
	 */
	private Hashtable<String, Attribute> nameToAttribute = new Hashtable<String, Attribute>();

	private  static MIBDefParser parser;

	/**
	 * Created on first use by getPropertyChangeSupport.
	 */
	private PropertyChangeSupport changes;

	public Mib() {
		init();
	}

	/**
	 * Concatenates every definition's report in Hashtable order, so the order can differ between
	 * runs; with no definitions the result is an empty string.
	 */
	public String checkRowStatusEntries() {
		StringBuilder b = new StringBuilder();
		for (MIBDefinition aMibDefinition : mibStructureToEntry.values()) {
			b.append(aMibDefinition.checkRowStatusEntries());
		}
		return b.toString();
	}

	/**
	 * Builds new root nodes with no owner and no parent, so any children attached to the previous
	 * roots are not carried over; runs from the constructor and from unloadAll.
	 */
	public void init() {
		ccittAttrib = new ObjectIdentifier(null,ROOT_NODE_CCITT_NAME);
		ccittAttrib.setSubId(0);

		isoAttrib = new ObjectIdentifier(null,ROOT_NODE_ISO_NAME);
		isoAttrib.setSubId(1);

		joint_iso_ccittAttrib = new ObjectIdentifier(null,ROOT_NODE_JOINT_ISO_CCITT_NAME);
		joint_iso_ccittAttrib.setSubId(2);
	}

	/**
	 * Replaces the maps with new empty ones rather than clearing them, while registered listeners
	 * stay attached.
	 */
	public void unloadAll() {
		init();
		ambiguousNames = new HashSet<String>();
		nameToAttribute = new Hashtable<String, Attribute>();
		mibStructureToEntry = new Hashtable<String, MIBDefinition>();
	}

	boolean containsMIB(String name) {
		return mibStructureToEntry.get(name) != null;

	}

	boolean containsAttribute(String mibName, String attributeName) {
		boolean found = false;
		MIBDefinition mib = getMIBDefinition(mibName);
		if (mib != null) {
			found = mib.containsAttribute(attributeName);
		}

		return found;

	}

	public MIBDefinition getMIBDefinition(String name) {
		return mibStructureToEntry.get(name);
	}


	/**
	 * The first call creates the parser on this reader and later calls re-point it with ReInit;
	 * parse exceptions propagate and the lock is released on the way out.
	 */
	Vector<MIBDefinition> parseStream(Reader r) throws ParseException,TokenMgrError {
		synchronized (parserLock) {
			if(parser == null)
				parser = new MIBDefParser(r);

			else
				parser.ReInit(r);

			return parser.parse();
		}
	}

	/**
	 * Stores the definition and sets its owner only; it skips performAssignment, the name cache
	 * and the change event.
	 */
	public void newMIBDefinition(MIBDefinition mibEntry) {
		mibStructureToEntry.put(mibEntry.getName(), mibEntry);
		mibEntry.setOwner(this);
	}

	void initializeAttributeCache() {
		for (MIBDefinition aMibDefinition : mibStructureToEntry.values()) {
			initializeAttributeCache(aMibDefinition);
		}
	}

	/**
	 * performAssignment runs before the definition is stored and cached. The event has null old
	 * and new values, which PropertyChangeSupport still delivers because it fires whenever either
	 * value is null.
	 */
	void addMIBDefinition(MIBDefinition mibEntry) {
		mibEntry.performAssignment(this);
		mibStructureToEntry.put(mibEntry.getName(), mibEntry);
		initializeAttributeCache(mibEntry);
		getPropertyChangeSupport().firePropertyChange(
				new PropertyChangeEvent(this, PROP_MIB_DEFINITION_ADDED, null, null));
	}

	/**
	 * Example: if definitions A and B both contain ifIndex, A's put succeeds, B's put returns A's
	 * entry, so the name is removed and marked ambiguous, and a later definition C with ifIndex is
	 * skipped. Caching the same definition twice marks all of its names ambiguous, because the
	 * second put finds the first entry.
	 */
	private void initializeAttributeCache(MIBDefinition mibEntry) {
		Enumeration en = mibEntry.getAttributeEnumeration();
		while (en.hasMoreElements()) {
			Attribute attrib = (Attribute) en.nextElement();
			if(!ambiguousNames.contains(attrib.getName())) {
				if (nameToAttribute.put(attrib.getName(), attrib) != null) {
					nameToAttribute.remove(attrib.getName());
					ambiguousNames.add(attrib.getName());
				}
			}
		}
	}

	/**
	 * Throws ClassCastException when the name resolves to an Attribute that is not a MibAttribute.
	 */
	public MibAttribute getMibAttribute(ObjectName objectName) {
		return ((MibAttribute)getAttribute(objectName));
	}
	
	/**
	 * Without a namespace, the name cache is tried first and then the three root names. With a
	 * namespace, only that definition is searched, and an unknown namespace gives null.
	 */
	public Attribute getAttribute(ObjectName objectName) {
		MIBDefinition mibDefinition;
		Attribute attribute=null;
		if(objectName.isNamespaceSet() == false) {
			attribute = nameToAttribute.get(objectName.getName());
			if(attribute!=null) return attribute;
			attribute =  getRootNode(objectName.getName());
			if(attribute!=null) return attribute;
		} else {
			if((mibDefinition=getMIBDefinition(objectName.getNamespace())) != null ) {
				attribute = mibDefinition.getAttribute(objectName.getName());
				return attribute;
			}
		}
		return attribute;
	}

	/**
	 * Accepts either "name" or "namespace::name", split by ObjectName.
	 */
	public MibAttribute getMibAttribute(String attributName) {
		return getMibAttribute(new ObjectName(attributName));
	}
	
	private MibAttribute getRootNode(String name) {
		if (name.equals(ROOT_NODE_ISO_NAME)) {
			return isoAttrib;
		} else if (name.equals(ROOT_NODE_CCITT_NAME)) {
			return ccittAttrib;
		} else if (name.equals(ROOT_NODE_JOINT_ISO_CCITT_NAME)) {
			return joint_iso_ccittAttrib;
		}
		return null;
	}

	/**
	 * Matches the whole OID. Roots have no parent and no set OID, so each root's OID is its single
	 * sub-id, for example 1 for iso.
	 */
	MibAttribute getRootNode(Oid oid) {
		if (isoAttrib.getObjectId().equals(oid)) {
			return isoAttrib;
		} else if (ccittAttrib.getObjectId().equals(oid)) {
			return ccittAttrib;
		} else if (joint_iso_ccittAttrib.getObjectId().equals(oid)) {
			return joint_iso_ccittAttrib;
		} else {
			return null;
		}
	}

	static boolean isRootNode(String name) {
		if (name.equals(ROOT_NODE_CCITT_NAME) || name.equals(ROOT_NODE_ISO_NAME)
				|| name.equals(ROOT_NODE_JOINT_ISO_CCITT_NAME))
			return true;
		else
			return false;
	}

	public MibAttribute getAttribute(String name) {
		return getMibAttribute(name);
	}

	/**
	 * Picks the root whose OID prefixes the given one, for example iso for an OID starting with 1.
	 * It strips that prefix and lets the root walk its children with the rest. Returns null when
	 * no root matches.
	 */
	public TrapType getTrapAttribute(Oid oid, int id) {
		if (oid.beginsWith(isoAttrib.getObjectId())) {
			return isoAttrib.getTrapAttribute(oid.subOid(isoAttrib.getObjectId()
					.getSize()), id);

		} else if (oid.beginsWith(ccittAttrib.getObjectId())) {
			return ccittAttrib.getTrapAttribute(oid.subOid(ccittAttrib
					.getObjectId().getSize()), id);

		} else if (oid.beginsWith(joint_iso_ccittAttrib.getObjectId())) {
			return joint_iso_ccittAttrib.getTrapAttribute(oid
					.subOid(joint_iso_ccittAttrib.getObjectId().getSize()), id);
		}

		return null;
	}

	/**
	 * Returns null when the name does not resolve.
	 */
	public TrapType getTrapAttribute(String objectName, int id) {
		MibAttribute mibAttrib = getMibAttribute(objectName);
		return mibAttrib == null ? null : mibAttrib.getTrapAttribute(id);
	}

	public String toString() {
		return mibStructureToEntry.toString();
	}

	/** Specify a namespace and a textual convention name to return a TextualConvention object.
	 * 
	 * @param namespace The MIB namespace the TextualConvention is defined in.
	 * @param name The TextualConvention name to lookup in the MIB namespace.
	 * @return The TextualConvention instance or null if the given namepsace does not contain a TextualConvention with the specified name.
	 */
	public TextualConvention getTextualConvention(String namespace, String name) {
		// A null namespace makes this an unqualified lookup through the name cache. A
		// non-TextualConvention result throws ClassCastException.
		return (TextualConvention) getAttribute(new ObjectName(name, namespace));
	}

	public boolean isMibLoaded(String mibname) {
		return containsMIB(mibname);
	}

	/**
	 * Returns a new list of module names, so changes to it do not touch the registry.
	 */
	public List getMibList() {
		List list = new ArrayList();
		list.addAll(mibStructureToEntry.keySet());
		return list;
	}

	/** Get the longest matching Attribute.
	 */
	public MibAttribute getMibAttribute(Oid oid) {
		return (getMibAttribute(oid, false));
	}

	public MibAttribute getMibAttribute(Oid oid, boolean searchInAllMibs) {
		if (searchInAllMibs) {
			if(oid.equals(isoAttrib.getObjectId())) {
				return (isoAttrib);
			}
			if(oid.equals(ccittAttrib.getObjectId())) {
				return (ccittAttrib);
			}
			if(oid.equals(joint_iso_ccittAttrib.getObjectId())) {
				return (joint_iso_ccittAttrib);
			}
			for (MIBDefinition mibDef : mibStructureToEntry.values()) {
				MibAttribute attr = mibDef.getMibAttribute(oid);
				if (attr != null) {
					return attr;
				}
			}
			return null;
		} else {
			MibAttribute rootAttr = getRootNode(oid.subOid(0,1));
			if (rootAttr == null) return null;
			List l = rootAttr.getDeepestPath(oid);
			return (MibAttribute) l.get(l.size() - 1);
		}
	}

	public ObjectType getObjectType(String objName) throws ClassCastException {
		return ((ObjectType) getMibAttribute(objName));
	}

	/**
	 * If the attribute is not in the named definition, the definition is asked for another
	 * namespace for that name, and that one is searched once; no further redirects are followed.
	 */
	public ObjectType getObjectType(String namespace, String objectName)
			throws ClassCastException, IllegalArgumentException {
		MIBDefinition def;
		ObjectType type;

		if (namespace == null || objectName == null) {
			throw new IllegalArgumentException(
					"namesapce == null || attributeName == null");
		}

		if ((def = getMIBDefinition(namespace)) == null)
			return null;

		type = (ObjectType) def.getAttribute(objectName);
		if (type == null) {
			String ns = def.getNamespace(objectName);

			if (ns == null)
				return null;

			def = getMIBDefinition(ns);
			if (def == null)
				return null;

			type = (ObjectType) def.getAttribute(objectName);
		}

		return type;
	}

	/**
	 * Listeners are kept per property name; PROP_MIB_DEFINITION_ADDED is the one fired here.
	 */
	public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener, String propertyName) {
		getPropertyChangeSupport().addPropertyChangeListener(propertyName, propertyChangeListener);
	}

	private PropertyChangeSupport getPropertyChangeSupport() {
		if (changes == null)
			changes = new PropertyChangeSupport(this);

		return changes;
	}

	public void removePropertyChangeListener(
			PropertyChangeListener propertyChangeListener, String propertyName) {
		getPropertyChangeSupport().removePropertyChangeListener(propertyName, propertyChangeListener);
	}

	/**
	 * Creates the instance on first call. After setMib(null), the next call creates a new one.
	 */
	public static Mib getMib() {
		checkSingletonAllowedAccess();
		if (staticInstance == null) {
			staticInstance = new Mib();
		}
		return staticInstance;
	}

	public static void setMib(Mib mib) {
		staticInstance = mib;
	}

	public static boolean isInitialized() {
		checkSingletonAllowedAccess();
		return staticInstance != null;
	}

	/**
	 * Prints a stack trace of the caller before throwing.
	 */
	private static void checkSingletonAllowedAccess() {
		if(!useAsSingletonAllowed) {
			new Exception().printStackTrace();
			throw new RuntimeException(
					"Use of staticInstance as Singleton, even though Attribute useAsSingletonAllowed is false");
		}
	}
}
