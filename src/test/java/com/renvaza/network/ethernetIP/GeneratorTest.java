/*
 * Checks the EDS text that Generator.saveConfiguration writes and the icon file it picks for each
 * order number. company() runs once before all tests and fills CompanyDefaults from a fixed map,
 * because the header and vendor code in the output come from those defaults. eds() renders one
 * file into memory for a given order number, and all() collects the first group of every match.
 * That lets the tests compare whole value lists in the order they appear.
 */
package com.renvaza.network.ethernetIP;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GeneratorTest {

	@BeforeAll
	static void company() {
		// Map.of holds the test's company values; oem::get is the lookup passed to
		// initCompanyDefaults, and any key not in the map yields null.
		Map<String, Object> oem = Map.of("EDS_HEADER", "$ EDS test header", "EDS_VENDOR_CODE", 634,
				"EDS_VENDOR_NAME", "Vendor", "COMPANY_URL", "http://www.vendor.example");
		CompanyDefaults.initCompanyDefaults(oem::get);
	}

	private static String eds(String orderNumber) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Only the order number varies between calls; all other arguments are fixed.
		Generator.saveConfiguration("12", "1", "2", "Switch", "RS-CAT", orderNumber, out);
		// ISO-8859-1 maps every byte to exactly one char, so any byte in the output decodes
		// without error.
		return out.toString("ISO-8859-1");
	}

	private static List<String> all(String regex, String text) {
		List<String> result = new ArrayList<String>();
		// MULTILINE makes ^ and $ match at each line break, which the section header pattern needs
		// to find every bracketed line rather than only the first and last.
		Matcher m = Pattern.compile(regex, Pattern.MULTILINE).matcher(text);
		while (m.find()) {
			result.add(m.group(1));
		}
		return result;
	}

	@Test
	void sectionsAndOneLinkInstancePerPort() throws Exception {
		String eds = eds("RS20-0800M2M2SDAP");
		assertTrue(eds.startsWith("$ EDS test header"));
		// The section names in their written order; a missing, extra or reordered section fails
		// the comparison.
		assertEquals(List.of("File", "Device", "Device Classification", "Params", "Assembly", "Connection Manager",
				"Port", "Capacity", "TCP/IP Interface Class", "Ethernet Link Class"), all("^\\[(.*)\\]$", eds));
		assertEquals(List.of("634"), all("VendCode = (.*);", eds));
		assertEquals(List.of("\"RS_08.ico\""), all("Icon = (.*);", eds));
		// the internal interface and the 8 ports
		assertTrue(eds.contains("\tMaxInst = 9;"));
		assertEquals(List.of("\"internal!\"", "\"1\"", "\"2\"", "\"3\"", "\"4\"", "\"5\"", "\"6\"", "\"7\"", "\"8\""),
				all("InterfaceLabel\\d+ = (.*);", eds));
		// The first interface gets type 1 and each of the 8 ports type 2, in the same order as the
		// labels.
		assertEquals(List.of("1", "2", "2", "2", "2", "2", "2", "2", "2"), all("InterfaceType\\d+ = (.*);", eds));
		assertTrue(eds.contains("TSpec2 = Tx, 28, 10;"));
		// the MACH 4002 carries larger assemblies
		assertTrue(eds("MACH4002 48G-L2P").contains("TSpec2 = Tx, 44, 10;"));
	}

	@Test
	void iconPerOrderNumberAndItsFile() {
		String[][] cases = { { "RS20-0800M2M2SDAP", "RS_08.ico" }, { "OCTOPUS 8M", "Octopus8.ico" },
				{ "OCTOPUS 16M-8POE", "Octopus16.ico" }, { "OCTOPUS 24M-2FX", "Octopus24.ico" },
				{ "MS20-0800SAAP", "MS_08.ico" }, { "MS4128-L2P", "MS4128.ico" }, { "MACH4002 48G-L2P", "mach4000.ico" },
				{ "MACH104-16TX-PoEP+2X-E", "mach.ico" }, { "OS20-0008001M1MTPAP", "OS.ico" } };
		for (String[] c : cases) {
			// The order number is the failure message, so a wrong mapping names the case that
			// broke.
			assertEquals(c[1], Generator.getIconName(c[0]), c[0]);
			// The chosen icon must also exist as a resource under the ethernetIP image folder, so
			// a name with no file fails here.
			assertNotNull(Generator.class.getResourceAsStream("/com/renvaza/image/ethernetIP/" + c[1]));
		}
	}
}
