/*
 * Generates GSDML XML with Generator for order numbers of modular and fixed devices, and checks
 * the structure by parsing the written file with DOM. Every generated document passes through
 * generate, which also requires each TextId used anywhere to have a Text entry under
 * PrimaryLanguage. Further tests cover the command line, reusing one Generator for several files,
 * refused order numbers and the image chosen per order number.
 */
package com.renvaza.profinet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.deviceMgmt.utils.ProductOrderNumber;

import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class GeneratorTest {

	/**
	 * JUnit injects a fresh temporary folder for each test method, and every file is written
	 * there.
	 */
	@TempDir
	Path dir;

	private Document generate(String orderNumber) throws Exception {
		// saveConfiguration returns the path of the file it wrote, which is then parsed back.
		String file = new Generator().saveConfiguration(dir.toString(), ProductOrderNumber.create(orderNumber),
				DeviceTypes.all);
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
		// every text the file refers to is in its text list
		Element primary = (Element) doc.getElementsByTagName("PrimaryLanguage").item(0);
		Set<String> texts = new HashSet<String>();
		NodeList textList = primary.getElementsByTagName("Text");
		for (int i = 0; i < textList.getLength(); i++) {
			texts.add(((Element) textList.item(i)).getAttribute("TextId"));
		}
		// The tag name * matches every element. Elements without a TextId give an empty string and
		// pass the check.
		NodeList all = doc.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			String id = ((Element) all.item(i)).getAttribute("TextId");
			assertTrue(id.isEmpty() || texts.contains(id), id);
		}
		return doc;
	}

	private static int count(Element e, String tag) {
		return e.getElementsByTagName(tag).getLength();
	}

	@Test
	void modularDeviceHasItsModulesAndTheirPorts() throws Exception {
		Document doc = generate("MACH4002 48G+3X-L3P");
		Element identity = (Element) doc.getElementsByTagName("DeviceIdentity").item(0);
		assertEquals("0x0130", identity.getAttribute("VendorID"));
		assertEquals("0x0931", identity.getAttribute("DeviceID"));
		assertEquals("Switch", ((Element) doc.getElementsByTagName("Family").item(0)).getAttribute("MainFamily"));

		// the ports are in the modules, not at the access point
		Element dap = (Element) doc.getElementsByTagName("DeviceAccessPointItem").item(0);
		// For this modular order number, the access point item holds no port submodules.
		assertEquals(0, count(dap, "PortSubmoduleItem"));

		Element modules = (Element) doc.getElementsByTagName("ModuleList").item(0);
		Map<String, Element> items = new HashMap<String, Element>();
		NodeList list = modules.getElementsByTagName("ModuleItem");
		for (int i = 0; i < list.getLength(); i++) {
			items.put(((Element) list.item(i)).getAttribute("ID"), (Element) list.item(i));
		}
		// every module a slot allows or holds is described
		NodeList refs = dap.getElementsByTagName("ModuleItemRef");
		for (int i = 0; i < refs.getLength(); i++) {
			assertTrue(items.containsKey(((Element) refs.item(i)).getAttribute("ModuleItemTarget")));
		}
		assertEquals("6", ((Element) refs.item(refs.getLength() - 1)).getAttribute("FixedInSlots"));

		Element sfp = items.get("ID_M4_FAST_8SFP");
		assertEquals("0xC00005DE", sfp.getAttribute("ModuleIdentNumber"));
		NodeList ports = sfp.getElementsByTagName("PortSubmoduleItem");
		assertEquals(8, ports.getLength());
		// The first port of this module sits in subslot 32769 and carries a port-type TextId,
		// which generate has already checked against the text list.
		assertEquals("32769", ((Element) ports.item(0)).getAttribute("SubslotNumber"));
		assertEquals("T_PortType_Z6_0", ((Element) ports.item(0)).getAttribute("TextId"));
		// A second module in the list carries three port submodules.
		assertEquals(3, count(items.get("ID_MACH4002_48X_3X"), "PortSubmoduleItem"));
	}

	@Test
	void fixedDeviceHasItsPortsAtTheAccessPoint() throws Exception {
		Document doc = generate("OCTOPUS 16M-2FX");
		assertEquals(1, doc.getElementsByTagName("DeviceAccessPointItem").getLength());
		NodeList ports = doc.getElementsByTagName("PortSubmoduleItem");
		assertEquals(16, ports.getLength());
		assertEquals("0x000B", ((Element) ports.item(0)).getAttribute("SubmoduleIdentNumber"));
		assertEquals("T_PortType_M5_12", ((Element) ports.item(11)).getAttribute("TextId"));
		// only the IO data modules, no media modules
		assertEquals(2, doc.getElementsByTagName("ModuleItem").getLength());
		assertEquals("OCTOPUS_16M", ((Element) doc.getElementsByTagName("GraphicItem").item(0))
				.getAttribute("GraphicFile"));
		assertEquals(1, doc.getElementsByTagName("Language").getLength());
	}

	@Test
	void poeL3pVariantHasThePortsOfItsL2pVariant() throws Exception {
		// The two order numbers differ only by the -L3P suffix. Their port lists must match both
		// in count and in the TextId at each position.
		NodeList l2p = generate("MACH104-16TX-PoEP+2X-E").getElementsByTagName("PortSubmoduleItem");
		NodeList l3p = generate("MACH104-16TX-PoEP+2X-E-L3P").getElementsByTagName("PortSubmoduleItem");
		assertEquals(l2p.getLength(), l3p.getLength());
		for (int i = 0; i < l2p.getLength(); i++) {
			assertEquals(((Element) l2p.item(i)).getAttribute("TextId"), ((Element) l3p.item(i)).getAttribute("TextId"));
		}
	}

	/** the command line's directory and order number; one generator writes one file after another */
	@Test
	void commandLineAndOneGeneratorForSeveralFiles() throws Exception {
		// main takes the folder after -d and the order number after -o. The bitmap written into
		// that folder shows that it ran.
		Generator.main(new String[] { "-d", dir.toString(), "-o", "OCTOPUS 8M" });
		assertTrue(new File(dir.toFile(), "OCTOPUS_8M.bmp").isFile());

		Generator generator = new Generator();
		// The first result is ignored. The second call on the same generator must still describe
		// 16 ports, so nothing from the first file carries over.
		generator.saveConfiguration(dir.toString(), ProductOrderNumber.create("OCTOPUS 8M"), DeviceTypes.all);
		String file = generator.saveConfiguration(dir.toString(), ProductOrderNumber.create("OCTOPUS 16M-2FX"),
				DeviceTypes.all);
		assertEquals(16, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file))
				.getElementsByTagName("PortSubmoduleItem").getLength());
	}

	@Test
	void unknownOrderNumberAndBatForPlatformAreRefused() {
		// An unknown order number fails with an IllegalArgumentException that quotes it in angle
		// brackets.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> new Generator().saveConfiguration(dir.toString(), ProductOrderNumber.create("XY99-1234"),
						DeviceTypes.all));
		assertEquals("unknown or invalid ordernumber <XY99-1234>", e.getMessage());
		// the web interface of a platform device offers no BAT files
		assertThrows(RuntimeException.class, () -> new Generator().saveConfiguration(dir.toString(),
				ProductOrderNumber.create("BAT54-F"), DeviceTypes.platform4));
	}

	@Test
	void imageNamePerOrderNumberAndItsBitmap() {
		// Pairs of an order number and its expected image name. Several order numbers of one
		// family map to a shared family image.
		String[][] cases = { { "OCTOPUS 8M", "OCTOPUS_8M" }, { "OCTOPUS 16M-8POE", "OCTOPUS_16M_POE" },
				{ "MS20-0800SAAP", "MICE_m" }, { "MS30-1602SAAE", "MICE_b" }, { "MACH4002 24G-L2P", "MACH4002" },
				{ "MACH104-16TX-PoEP+2X-E", "MACH104" } };
		for (String[] c : cases) {
			ProductOrderNumber po = ProductOrderNumber.create(c[0]);
			assertEquals(c[1], Generator.getImageName(po));
			// The bitmap must exist as a resource under image/ next to Generator, named by
			// getFileSystemImageName. The order number is the failure message.
			assertNotNull(Generator.class.getResourceAsStream("image/" + Generator.getFileSystemImageName(po) + ".bmp"),
					c[0]);
		}
	}
}
