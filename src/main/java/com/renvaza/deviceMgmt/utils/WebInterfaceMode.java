package com.renvaza.deviceMgmt.utils;

/**
 * Whether a dialog works on a device (online) or on a configuration file (offline).
 * 
 */
public enum WebInterfaceMode {
	online, offline;

	/**
	 * These two checks are always opposites, since only two constants exist.
	 */
	public boolean isOnline() {
		return this == online;
	}

	public boolean isOffline() {
		return this == offline;
	}
}
