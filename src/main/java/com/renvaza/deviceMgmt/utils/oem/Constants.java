package com.renvaza.deviceMgmt.utils.oem;

/**
 * The OEM specific values (colours, images, texts, settings) of one company,
 * installed with {@link CompanyDefaults#initCompanyDefaults(Constants)}.
 * 
 */
public interface Constants {

	/**
	 * @return the value of the given key, or null if the company does not define it
	 */
	Object get(String id);
}
