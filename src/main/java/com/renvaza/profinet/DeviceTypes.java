package com.renvaza.profinet;

/**
 * The device types a generator may write GSDML files for: all of them, or only
 * the platform devices (the switch's own web interface offers no BAT files).
 */
public enum DeviceTypes {

	/**
	 * saveConfiguration uses these flags to refuse order numbers: all refuses none, and platform4
	 * refuses BAT order numbers. Neither constant refuses platform devices.
	 */
	all(false, false),
	platform4(true, false);

	private final boolean batExcluded;
	private final boolean platform4Excluded;

	private DeviceTypes(boolean batExcluded, boolean platform4Excluded) {
		this.batExcluded = batExcluded;
		this.platform4Excluded = platform4Excluded;
	}

	public boolean isBatExcluded() {
		return batExcluded;
	}

	public boolean isPlatform4Excluded() {
		return platform4Excluded;
	}
}
