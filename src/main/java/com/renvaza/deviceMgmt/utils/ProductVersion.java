package com.renvaza.deviceMgmt.utils;

/**
 * Ids are bit masks: L2 = 7 = L2B|L2E|L2P, L2EP = 6 = L2E|L2P, L3 = 24 = L3E|L3P.
 */
public enum ProductVersion {
	// use of power of two to combine values by OR (relevant for hierarchy versions L2P is in L2)
	unset(0), L2B(1), L2E(2), L2P(4), L2EP(6), L2(7), L3E(8), L3P(16), L3(24);

	private int id;

	private ProductVersion(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	// look for L2, every layer from L2 would be within this, since we use powers of two
	public boolean isL2() {
		return contains(L2B) || contains(L2E) || contains(L2P);
	}
	
	// look for L3 in the same way
	public boolean isL3() {
		return contains(L3E) || contains(L3P);
	}
	
	// check if we have L2P or any L3 version
	public boolean isL3orL2P() {
		return contains(L2P) || isL3();
	}
	
	// check if one version is in this version
	public boolean contains(ProductVersion value) {
		// True when any bit is shared, in both directions: L2.contains(L2P) is 7&4 = 4 and
		// L2P.contains(L2) is 4&7 = 4. unset contains nothing.
		return (id & value.getId()) > 0;
	}
}
