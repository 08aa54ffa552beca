/*
 * Plain OID tree node; Mib uses it for the three root nodes.
 */
package com.renvaza.network.mib;

public class ObjectIdentifier extends MibAttribute {
	public ObjectIdentifier(MIBDefinition owner, String name) {
		super(owner, name);
	}
}
