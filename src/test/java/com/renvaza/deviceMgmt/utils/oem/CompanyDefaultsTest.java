/*
 * Checks that replaceTokens replaces only the tokens set through initCompanyDefaults, leaving an
 * undefined token and a lone trailing $ as they are.
 */
package com.renvaza.deviceMgmt.utils.oem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CompanyDefaultsTest {

	@Test
	void replaceTokensReplacesTheTokensTheCompanyDefines() {
		CompanyDefaults.initCompanyDefaults(new AbstractConstants() {
			{
				put("$Company", "Example Vendor");
				put("$HiDiscovery", "HiDiscovery");
			}
		});
		assertEquals("Example Vendor switches, HiDiscovery, $Unknown, 100$",
				CompanyDefaults.replaceTokens("$Company switches, $HiDiscovery, $Unknown, 100$"));
	}
}
