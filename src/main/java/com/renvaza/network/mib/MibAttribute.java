/*
 * Represents a node in the OID tree with a sub-id, parent link, access, status, description and
 * reference. Non-trap children are kept in a list sorted by sub-id, and trap children in a table
 * keyed by sub-id. The full OID is the one set explicitly, else it is rebuilt from the parent
 * chain plus the sub-id. The tree searches consume one OID component per level while descending.
 * Custom serialization writes only the qualified name, OID and access.
 */
package com.renvaza.network.mib;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public abstract class MibAttribute extends Attribute {
	/**
	 * Fixed set of access levels. get maps a label to its instance through the parallel arrays
	 * typeDef and type, which must keep the same order.
	 */
	public static class Access implements Serializable {
		static final long serialVersionUID = 1L;

		public static final Access UNSET = new Access("Unset");
		public static final Access NOT_ACCESSIBLE = new Access(
				"not accessible");
		public static final Access ACCESSIBLE_FOR_NOTIFY = new Access(
				"accessible for notify");
		public static final Access READ_ONLY = new Access("read only");
		public static final Access READ_WRITE = new Access("read write");
		public static final Access READ_CREATE = new Access("read create");
		public static final Access WRITE_ONLY = new Access("write only");
		public static final String typeDef[] = { UNSET.toString(),
				NOT_ACCESSIBLE.toString(), ACCESSIBLE_FOR_NOTIFY.toString(),
				READ_ONLY.toString(), READ_WRITE.toString(),
				READ_CREATE.toString(), WRITE_ONLY.toString() };
		public static final Access[] type = { UNSET, NOT_ACCESSIBLE,
				ACCESSIBLE_FOR_NOTIFY, READ_ONLY, READ_WRITE, READ_CREATE,
				WRITE_ONLY };

		/**
		 * Labels must match exactly and case-sensitively, for example "read-only" with a hyphen
		 * gives null, not READ_ONLY.
		 */
		public static Access get(String accessTypeName) {

			for (int i = 0; i < typeDef.length; i++) {
				if (typeDef[i].equals(accessTypeName))
					return type[i];
			}
			return null;
		}

		private final String id;

		private Access(String id) {
			super();
			this.id = id;
		}

		@Override
		public String toString() {
			return id;
		}

		/**
		 * Compares by label, so an Access read back by deserialization, a different object, still
		 * equals the matching constant in the access checks.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null || !(obj instanceof Access))
				return false;
			if (((Access) obj).id.equals(this.id))
				return true;
			else
				return false;
		}
	}

	public static class NameComparator implements Comparator {
		public NameComparator() {
		}

		public int compare(Object o1, Object o2) {
			return (((MibAttribute) o1).getFullyQualifiedName()
					.compareTo(((MibAttribute) o2)
							.getFullyQualifiedName()));
		}
	}

	/**
	 * Orders by ascending sub-id; both arguments are cast to MibAttribute.
	 */
	public static class SubIdComparator<T> implements Comparator<T> {

		public SubIdComparator() {
		}

		public int compare(T o1, T o2) {
			return (((MibAttribute) o1).subId - ((MibAttribute) o2).subId);
		}
	}

	private String parentName;

	private String reference = "";

	private int subId;

	/**
	 * When set, returned by getObjectId instead of the computed OID.
	 */
	Oid oid;

	private MibAttribute parentAttrib;

	private StatusType status;

	private Access access;

	private String description = "";

	/**
	 * Not serialized and created on first use; addEntry keeps it in ascending sub-id order.
	 */
	private transient Vector<MibAttribute> childMibAttribute;

	private transient Hashtable<Long, MibAttribute> trapMibAttribute;

	void setParentName(String parentName) {
		this.parentName = parentName;
	}

	String getParentName() {
		return parentName;
	}

	/**
	 * Keeps, in the given order, those items that equal a child of this node.
	 */
	public List<ObjectType> getAttributeList(ObjectType[] list) {
		Vector<ObjectType> newList = new Vector<ObjectType>(Arrays.asList(list));
		newList.retainAll(getChildList());
		return (newList);
	}

	public TrapType getTrapAttribute(int id) {
		return (TrapType) getTrapMibAttribute().get(new Long(id));
	}

	/**
	 * An empty OID means this node owns the trap. Otherwise each child whose sub-id matches the
	 * first component is searched with that component removed, and the first non-null result wins.
	 * Example: oid 4.1 with id 5 descends into child 4, then child 1 with an empty OID, and
	 * returns its trap 5.
	 */
	TrapType getTrapAttribute(Oid oid, int id) {

		if (oid.getSize() == 0) {
			return getTrapAttribute(id);
		}

		Iterator<MibAttribute> i = getChildList().iterator();
		MibAttribute currAttrib;
		TrapType rslt;
		Oid priOid;
		while (i.hasNext()) {
			currAttrib = (i.next());
			priOid = new Oid(currAttrib.subId);

			if (oid.beginsWith(priOid)) {
				if ((rslt = currAttrib.getTrapAttribute(oid.subOid(priOid
						.getSize()), id)) != null)

					return rslt;

			}
		}
		return null;
	}

	/**
	 * Defaults let the access and status getters return UNSET before any setter runs.
	 */
	private void init() {
		setAccess(Access.UNSET);
		status = Attribute.StatusType.UNSET;

	}

	MibAttribute(final MIBDefinition owner, final String name) {
		super(owner, name);
		init();
	}

	/**
	 * Check, if this MIB element has read-write, write-only or read-create
	 * access.
	 */
	public boolean isWriteable() {
		boolean result;
		result = ((access.equals(Access.READ_WRITE)) || (access
				.equals(Access.WRITE_ONLY)) || (access.equals(Access.READ_CREATE)));
		return (result);
	}

	/**
	 * A MIB element can be write-only. Check, if this MIB element has
	 * write-only access.
	 * 
	 * @return true, if this MIB element is write only.
	 */
	public boolean isWriteOnly() {
		return access.equals(Access.WRITE_ONLY);
	}

	/**
	 * Check, if this MIB element has read-only, read-write or read-create
	 * access.
	 * 
	 * @return true, if this MIB element is readable.
	 */
	public boolean isReadable() {
		boolean result;
		result = ((access.equals(Access.READ_ONLY)) 
				|| (access.equals(Access.READ_WRITE)) 
				|| (access.equals(Access.READ_CREATE)));
		return (result);
	}

	/**
	 * A trap with the same sub-id as an existing trap replaces it. Non-trap children may share
	 * sub-ids, and the list is re-sorted after every add.
	 */
	void addEntry(MibAttribute attrib) {
		if (attrib == null) {
			throw new IllegalArgumentException("ChildMibAttribute is null");
		}

		if (attrib.isTrap()) {
			getTrapMibAttribute().put(new Long(attrib.subId), attrib);
		} else {

			getChildList().add(attrib);
			Collections.sort(getChildList(), new SubIdComparator());
		}
	}

	void removeEntry(MibAttribute attrib) {
		if (attrib.isTrap()) {
			getTrapMibAttribute().remove(new Long(attrib.subId));
		} else {
			getChildList().remove(attrib);
		}
	}

	private Hashtable<Long, MibAttribute> getTrapMibAttribute() {
		if (trapMibAttribute == null) {
			trapMibAttribute = new Hashtable<Long, MibAttribute>();
		}
		return (trapMibAttribute);
	}

	public Access getAccess() {
		return access;
	}

	/**
	 * Returns the live list; adding to it directly bypasses addEntry's sorting.
	 */
	public List<MibAttribute> getChildList() {
		if (childMibAttribute == null) {
			childMibAttribute = new Vector<MibAttribute>();
		}
		return childMibAttribute;
	}

	/**
	 * Collects every child with that sub-id, since addEntry allows duplicates.
	 */
	private List<MibAttribute> getChildList(long subId) {
		Vector<MibAttribute> l = new Vector<MibAttribute>();

		for (MibAttribute attr : getChildList()) {
			if (attr.subId == subId) {
				l.add(attr);
			}

		}
		return l;
	}

	public String getFormatedDescription() {
		return (this.description);
	}

	/**
	 * The OID must start with this node's own sub-id, which is dropped. Every child matching the
	 * next component is explored, and the longest path wins, with the first found kept on ties.
	 * Example: on iso with 1.3.6, child 3 is tried with 3.6. The result is [iso, node 3, node 6],
	 * or [iso, node 3] if node 3 has no child 6.
	 */
	List<MibAttribute> getDeepestPath(Oid oid) {
		OidBuffer subId = new OidBuffer(oid.subOid(1));

		List<MibAttribute> longestPath = new Vector<MibAttribute>();

		if (subId.getSize() > 0) {
			for (MibAttribute child : getChildList(subId.getNodeAt(0))) {
				List<MibAttribute> path = child.getDeepestPath(subId
						.getOid());

				if (path.size() > longestPath.size()) {
					longestPath.clear();
					longestPath.addAll(path);
				}
			}
		}

		Vector<MibAttribute> ret = new Vector<MibAttribute>();
		ret.add(this);
		ret.addAll(longestPath);
		return (ret);
	}

	/**
	 * Uses the same convention as getDeepestPath and follows the first child with a matching
	 * sub-id. Once no child matches, the remaining components are appended in OidBuffer's text
	 * form.
	 */
	String getMibPathNameFromOid(Oid oid) {
		MibAttribute attr;
		OidBuffer subId = new OidBuffer(oid);
		subId.removeAt(0);
		if (subId.getSize() == 0) {
			return (getName());
		}

		attr = getMibAttribute((int) subId.getNodeAt(0));
		if (attr != null) {
			return (getName() + "." + attr.getMibPathNameFromOid(subId.getOid()));
		} else {
			return (getName() + "." + subId.toString());
		}

	}

	public MibAttribute getMibAttribute(int id) {
		for (MibAttribute attr : getChildList()) {
			if (attr.subId == id) {
				return (attr);
			}
		}
		return (null);
	}

	public void setObjectId(Oid oid) {
		this.oid = oid;
	}

	/**
	 * Without a set OID the value is rebuilt on every call from the parent's OID and this sub-id,
	 * up to a parentless node whose OID is just its sub-id.
	 */
	public Oid getObjectId() {
		if (oid != null)
			return oid;
		else {
			if (parentAttrib == null) {
				return (new Oid(subId));
			} else {
				return (new Oid(parentAttrib.getObjectId(), subId));

			}
		}
	}

	/**
	 * Throws NullPointerException when no parent has been set.
	 */
	public boolean isParent(MibAttribute aParent) {
		return parentAttrib.equals(aParent);
	}

	public MibAttribute getParent() throws MibException {
		if (parentAttrib == null) {
			throw new MibException("Parent-MibAttribute from <"
					+ getName() + "> not found");

		}
		return parentAttrib;
	}

	/**
	 * The array is in sub-id order because addEntry keeps the list sorted.
	 */
	public MibAttribute[] getSortedList() {

		return getChildList().toArray(new MibAttribute[0]);
	}

	/**
	 * Sorts a fresh array on each call, since the trap table has no order.
	 */
	public TrapType[] getSortedTrapList() {
		TrapType[] sortedTrapList = getTrapMibAttribute()
				.values().toArray(
						new TrapType[0]);
		Arrays.sort(sortedTrapList, new SubIdComparator());
		return (sortedTrapList);
	}

	public StatusType getStatusType() {
		return status;
	}

	public int getSubId() {
		return subId;
	}

	private boolean isTrap() {
		return (this instanceof TrapType);
	}

	public void setAccess(Access access) {
		if(access == null)
			throw new IllegalArgumentException("access can´t be null, use UNSET for undefined access instead");

		this.access = access;
	}

	/**
	 * An unknown label stores null, and isWriteable, isReadable and isWriteOnly then throw
	 * NullPointerException.
	 */
	void setAccess(String access) {
		this.access = Access.get(access);
	}

	void setDescription(String descriptionText) {
		description = formatDescriptionText(descriptionText);
	}

	void setParent(MibAttribute parent) {
		if (parent == null) {
			throw new IllegalArgumentException(getName()
					+ ": Parent is null");
		} else {
			parentAttrib = parent;
		}
	}

	void setReference(String referenceText) {
		if (referenceText == null) {
			throw new IllegalArgumentException("Reference-String is null");
		} else {
			reference = referenceText;
		}
	}

	public String getReference() {
		return reference;
	}

	void setStatusType(StatusType status) {
		this.status = status;
	}

	void setSubId(int subId) {
		this.subId = subId;
	}

	public String toString() {
		return ":" + getFullyQualifiedName() + "(" + subId + ")";
	}

	/**
	 * Parent, children, traps, sub-id, description and status are not written. A node read back
	 * has only its name, the stored OID (possibly null) and access.
	 */
	private void writeObject(ObjectOutputStream out)
			throws IOException {
		out.writeUTF(getFullyQualifiedName());
		out.writeObject(oid);
		out.writeObject(getAccess());
	}

	private void readObject(ObjectInputStream in) throws IOException,
	ClassNotFoundException {
		setName(in.readUTF());

		oid = (Oid) in.readObject();
		setAccess( (Access) in.readObject());
	}
}
