package com.renvaza.deviceMgmt.embeddedConfig;

/**
 * Maps the universal ("hm" prefixed) names of MIBs and MIB variables to the
 * names an OEM device uses, and back.
 */
public interface UniversalNameMapper {

	/**
	 * getAttributeName and getMibName map toward device names; the other two map back.
	 */
	public String getAttributeName(String universalName);

	public String getUniversalName(String prefixedName);

	public String getMibName(String universalMibName);

	public String getUniveralMibName(String mibName);
}
