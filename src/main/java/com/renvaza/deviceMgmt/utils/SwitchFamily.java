/*
 * Names the switch chip families with distinct ids; contains compares ids for equality rather than
 * testing bits, so each family matches only itself and unset matches only unset.
 */
package com.renvaza.deviceMgmt.utils;

public enum SwitchFamily {
	unset(0), Prestera_DX(1), Prestera_EX(2), Prestera_SOHO(3), Prestera_XCAT(4);
	
	private int id;
	
	private SwitchFamily(int value) {
		this.id = value;
	}
	
	public int getId() {
		return id;
	}
	
	public boolean contains(SwitchFamily value) {
		return id == value.getId();
	}
	
	public boolean isXCAT() {
		return contains(Prestera_XCAT);
	}

	public boolean isDX() { return contains(Prestera_DX); }

    public boolean isEX() { return contains(Prestera_EX); }
    
	public boolean isSOHO() {return contains(Prestera_SOHO); }
}
