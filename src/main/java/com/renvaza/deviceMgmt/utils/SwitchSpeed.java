package com.renvaza.deviceMgmt.utils;

/**
 * The highest port speed of a switch, where a dialog depends on it.
 * 
 */
public enum SwitchSpeed {
	/**
	 * The highest speed named is S1G; unset is the other constant, and it is listed first.
	 */
	unset, S1G
}
