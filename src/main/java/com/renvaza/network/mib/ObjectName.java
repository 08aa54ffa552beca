package com.renvaza.network.mib;

/**
 * The class represents a qualified name of an object in an MIB file, e.g. <code>nlmConfigLogEntry</code> or
 * <code>RFC1271-MIB::nlmConfigLogEntry</code>.
 */
public class ObjectName {
	/** The expression that is used to separate an object name and a name space in a fully qualified name. For example if the
	 * fully qualified name is RFC1271-MIB::nlmConfigLogEntry, the object name is nlmConfigLogEntry and the name space is RFC1271-MIB. 
	 */
	public static final String NAMESPACE_SEPARATOR = "::";
	
	private String name;
	private String namespace;
	
	/**
	 * A null namespace means the name is unqualified. Only the name itself must be non-null.
	 */
	public ObjectName(String name, String namespace) throws IllegalArgumentException {
		super();
		
		if(name == null)
			throw new IllegalArgumentException("Name is NULL");
		
		this.name = name;
		this.namespace = namespace;
	}
	
	public ObjectName(String fullyQualifiedName) throws IllegalArgumentException{
		super();
		if(fullyQualifiedName == null)
			throw new IllegalArgumentException("Name is NULL");

		// The split is at the first separator only. For example, "A::B::c" gives namespace "A" and
		// name "B::c".
		int separatorIndex = fullyQualifiedName.indexOf(NAMESPACE_SEPARATOR);
		
		if(separatorIndex == -1)
			this.name = fullyQualifiedName;
		
		else {
			namespace = fullyQualifiedName.substring(0, separatorIndex);
			name = fullyQualifiedName.substring(namespace.length() + NAMESPACE_SEPARATOR.length(), fullyQualifiedName.length());
		}
	}
	
	public boolean isNamespaceSet() {
		return (namespace == null) == false;
	}
	
	public String getNamespace() {
		return namespace;
	}
	public String getName() {
		return name;
	}
	
	public String getFullyQualifiedName() {
		StringBuffer buffer = new StringBuffer();
		if(this.namespace != null) {
			buffer.append(this.namespace);
			buffer.append(NAMESPACE_SEPARATOR);
		}

		buffer.append(name);

		return buffer.toString();
	}
	/**
	 * Hashing and equality use the fully qualified text, so "x" without a namespace never equals
	 * "M::x".
	 */
	public int hashCode() {
		return getFullyQualifiedName().hashCode();
	}
	
	public boolean equals(Object obj) {
		boolean result = false;

		if(obj != null && obj instanceof ObjectName)
			result = getFullyQualifiedName().equals(((ObjectName)obj).getFullyQualifiedName());

		return result;
	}
 }
