package com.renvaza.deviceMgmt.utils.oem;

import java.awt.Color;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gives access to the OEM constants of the company the program runs for.
 * 
 */
public final class CompanyDefaults {

	private static final Logger LOGGER = Logger.getLogger(CompanyDefaults.class.getName());

	/** a token in a text, e.g. $Company, that is replaced by the value of the key "$Company". */
	private static final Pattern TOKEN = Pattern.compile("\\$\\w+");

	/**
	 * Null until initCompanyDefaults runs; until then every lookup gives null or its default.
	 */
	private static Constants constants;

	private CompanyDefaults() {
	}

	/**
	 * Installs the constants of a company, replacing those installed before.
	 */
	public static void initCompanyDefaults(Constants companyConstants) {
		constants = companyConstants;
		LOGGER.fine("company defaults: " + companyConstants.getClass().getName());
	}

	/**
	 * @return the value of the key, or null if the key is not defined
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getOEMObject(String id) {
		// The cast is unchecked, so a value of the wrong type fails with ClassCastException at the
		// caller's assignment, not here.
		return constants == null ? null : (T) constants.get(id);
	}

	/**
	 * @return the value of the key, or the default if the key is not defined
	 */
	public static <T> T getOEMObject(String id, T defaultValue) {
		T value = CompanyDefaults.<T>getOEMObject(id);
		// A key defined with the value null also yields the default.
		return value == null ? defaultValue : value;
	}

	public static String getString(String id) {
		return getOEMObject(id);
	}

	public static Color getColor(String id) {
		return getOEMObject(id);
	}

	public static boolean getBoolean(String id) {
		// Anything but Boolean.TRUE, including an undefined key or a String "true", counts as
		// false.
		return Boolean.TRUE.equals(getOEMObject(id));
	}

	public static Integer getInt(String id) {
		return getOEMObject(id);
	}

	public static int getInt(String id, int defaultValue) {
		// A defined value that is not an Integer throws ClassCastException here.
		return getOEMObject(id, Integer.valueOf(defaultValue)).intValue();
	}

	public static String getCompanyLink() {
		return getString("COMPANY_URL");
	}

	/**
	 * @return a new header banner of the company for the main window
	 */
	public static BannerPanel getHeader(String productName) {
		LOGGER.fine("banner for " + productName);
		// productName is only logged; the result is null when the company defines no banner.
		return getOEMObject("company.banner");
	}

	/**
	 * Replaces each token of the text, e.g. "$Company", that the company defines by its value.
	 */
	public static String replaceTokens(String text) {
		if (text == null)
			return null;
		Matcher matcher = TOKEN.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			Object value = getOEMObject(matcher.group());
			// quoteReplacement keeps $ and backslashes in a value literal; an undefined token
			// stays in the text as it was.
			matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value.toString()));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
