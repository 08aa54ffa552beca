/*
 * Creates references from a module item target, optionally carrying AllowedInSlots or
 * FixedInSlots. Callers pick the form through the three static factories; the private constructor
 * passes the attribute pairs to the base class unchanged.
 */
package com.renvaza.profinet;

class ModuleItemRef extends StandardElement {

	/**
	 * version is not stored; the attributes are given to StandardElement as they are.
	 */
	private ModuleItemRef(GSDMLVersion version, String[][] attributes) {
		super(attributes);
	}

	static ModuleItemRef createAllowedInSlots(GSDMLVersion version, String target, String value) {
		return new ModuleItemRef(version, new String[][] {
				{"ModuleItemTarget", target},
				{"AllowedInSlots", value}
		});
	}

	static ModuleItemRef createFixedInSlots(GSDMLVersion version, String target, String value) {
		return new ModuleItemRef(version, new String[][] {
				{"ModuleItemTarget", target},
				{"FixedInSlots", value}
		});
	}

	static ModuleItemRef createWithoutSlots(GSDMLVersion version, String target) {
		return new ModuleItemRef(version, new String[][] {
				{"ModuleItemTarget", target}
		});
	}
}
