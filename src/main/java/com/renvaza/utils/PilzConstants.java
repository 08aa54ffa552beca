package com.renvaza.utils;

/**
 * PILZ Constants class 
 * This class holds required variables for the PILZ version of
 * OpenRailAssistent. It extends {@link RenvazaDefaults} that
 * represent the default values, so that the latter values can be inherited
 * and can be override here, if necessary.
 * 
 *
 */
public class PilzConstants extends RenvazaDefaults {
	
	/**
	 * override some string ids
	 */
	@Override
	public Object get(String id) {
		// Only this key is replaced; every other key, including those put by the inherited
		// constructor, comes from the Renvaza table. A null id throws here.
		if(id.equals("TECHNICAL_SUPPORT")) {
			return "technicalSupportPilz";
		}else {
			return super.get(id);   // default Renvaza lookup
		}
	}
}
