/*
 * Translates names between a universal form and a device-specific form. Table names go through
 * MIBNameMap and attribute names through mibVarMap, each with a reverse map built at construction
 * for the opposite direction. Unmapped table names come back unchanged, while unmapped attribute
 * names have a leading "hm" swapped for the configured prefix or back. With the no-argument
 * constructor every map is empty and the prefix is "hm", so each lookup returns its input.
 */
package com.renvaza.deviceMgmt.embeddedConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class StandardNameMapper implements UniversalNameMapper {

	private static final String HM_PREFIX="hm";
	private String prefix;
	private Map<String, String> MIBNameMap;
	private final Map<String, String> reverseMIBNameMap;
	private Map<String, String> mibVarMap;
	private final Map<String, String> reverseMibVarMap;

	public StandardNameMapper(){
		// construct an empty mapper.
		prefix = HM_PREFIX;
		MIBNameMap = new HashMap<String, String>();
		reverseMIBNameMap = new HashMap<String, String>();
		mibVarMap = new HashMap<String, String>();
		reverseMibVarMap = new HashMap<String, String>();
	}

	public StandardNameMapper(String prefix, Map<String, String> MIBNameMap, Map<String, String> mibVarMap){
		reverseMIBNameMap = new HashMap<String, String>();
		reverseMibVarMap = new HashMap<String, String>();

		this.prefix = prefix;
		this.MIBNameMap = MIBNameMap;
		this.mibVarMap = mibVarMap;

		generateReversMaps();
	}

	/**
	 * Reverse maps are filled only here, so later changes to the maps passed in reach the forward
	 * lookups but not the reverse ones; if two keys share a value, the key iterated last wins.
	 */
	private void generateReversMaps() {
		String key;
		Set<String> keySet = MIBNameMap.keySet();
		for(Iterator<String> iter = keySet.iterator(); iter.hasNext(); ) {
			key = iter.next();
			reverseMIBNameMap.put(MIBNameMap.get(key), key);
		}
		keySet = mibVarMap.keySet();
		for(Iterator<String> iter = keySet.iterator(); iter.hasNext(); ) {
			key = iter.next();
			reverseMibVarMap.put(mibVarMap.get(key), key);
		}
	}

	/**
	 * Example with prefix "xy": an unmapped "hmPort" becomes "xyPort", an unmapped "port" is
	 * returned as is, and a mapped name returns its mapped value.
	 */
	@Override
	public String getAttributeName(String MIBVar) {
		if(!mibVarMap.containsKey(MIBVar)){
			if(MIBVar.startsWith(HM_PREFIX)){
				return prefix+MIBVar.substring(HM_PREFIX.length());
			}
			return MIBVar;
		}
		return mibVarMap.get(MIBVar);
	}

	/**
	 * <p>
	 * returns the universal name corresponding to the given
	 * prefixed name.
	 * if the given name is not found, a leading prefix is replaced by "hm"
	 * and the name is returned.
	 * </p>
	 */
	@Override
	public String getUniversalName(String prefixedName) {
		// Inverse of getAttributeName: with prefix "xy", an unmapped "xyPort" becomes "hmPort".
		if(!reverseMibVarMap.containsKey(prefixedName)){
			if(prefixedName.startsWith(prefix)){
				return HM_PREFIX+prefixedName.substring(prefix.length());
			}
			return prefixedName;
		}
		return reverseMibVarMap.get(prefixedName);
	}

	@Override
	public String getMibName(String universalTableName) {
		// not found, leave as is
		if(!MIBNameMap.containsKey(universalTableName))
			return universalTableName;

		return MIBNameMap.get(universalTableName);
	}

	@Override
	public String getUniveralMibName(String mibTableName) {
		// not found, leave as is
		if(!reverseMIBNameMap.containsKey(mibTableName))
			return mibTableName;

		return reverseMIBNameMap.get(mibTableName);
	}

}
