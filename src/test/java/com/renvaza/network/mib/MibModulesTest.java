/*
 * Loads the product's mib.xml once into a shared Mib, tolerating modules defined more than once,
 * and checks the whole set. It checks that every listed module is loaded and that no name is
 * defined in two modules. It also checks that the start-up and product-default objects named in
 * the tests resolve with the kind of syntax expected. The tests only read the shared model.
 */
package com.renvaza.network.mib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Loads omL2P's mib.xml as the Web Interface does and checks the objects that start-up and
 * ProductDefaults use without a null check.
 */
class MibModulesTest {
    private static final String MIB_XML = "/com/renvaza/products/apps/omL2P/mib.xml";

    /**
     * Static, filled once in loadMibXml and only read by the tests.
     */
    private static Mib mib;

    @BeforeAll
    static void loadMibXml() throws Exception {
        mib = new Mib();
        Properties p = new Properties();
        // Without this option a module listed twice would make the load throw.
        p.setProperty("ignoreMultipleDefinitions", "true");
        // try-with-resources closes the resource stream once loading is done.
        try (InputStream in = MibModulesTest.class.getResourceAsStream(MIB_XML)) {
            MIBLoader.loadXML(mib, in, p);
        }
    }

    @Test
    void everyModuleOfMibXmlIsLoaded() {
        int count = 0;
        try (Scanner s = new Scanner(MibModulesTest.class.getResourceAsStream(MIB_XML), "UTF-8")) {
            // Scans the raw XML text with a pattern rather than asking the loader, so each mib
            // entry is counted on its own; horizon 0 lets the search run to the end of the input,
            // and group 1 is the module name.
            while (s.findWithinHorizon("<mib name=\"([^\"]+)\"", 0) != null) {
                assertTrue(mib.isMibLoaded(s.match().group(1)), s.match().group(1));
                count++;
            }
        }
        // A module listed twice in the XML is loaded only once under this option, so the count
        // would then exceed the list size and fail.
        assertEquals(count, mib.getMibList().size());
        // no table with a RowStatus column has a writable index column
        assertEquals("", mib.checkRowStatusEntries());
    }

    @Test
    void noNameIsDefinedTwice() {
        Map<String, Object> seen = new HashMap<String, Object>();
        for (Object module : mib.getMibList()) {
            Enumeration<Attribute> en = mib.getMIBDefinition((String) module).getAttributeEnumeration();
            while (en.hasMoreElements()) {
                String name = en.nextElement().getName();
                // put returns the module that already held the name, so any non-null result means
                // a second definition; the message names the later module.
                assertNull(seen.put(name, module), name + " is defined twice, again in " + module);
            }
        }
    }

    @Test
    void startUpObjectsResolveWithTheirSyntax() {
        for (String name : new String[] { "hmSysOEMID", "hmSysProduct", "hmSysHttpsPortNumber",
                "hmSec2WebLoginTimeoutWeb", "hmMgmtSESpinLock" }) {
            // The object's name is the failure message, so a missing or wrongly typed object names
            // itself.
            assertTrue(mib.getObjectType(name).getSyntax().isInteger(), name);
        }
        assertTrue(mib.getObjectType("hmSysHttpsEnable").getSyntax().isEnum());
        assertTrue(mib.getObjectType("hmConfigurationStatus").getSyntax().isEnum());
        assertTrue(mib.getObjectType("hmMgmtSeReturnCode").getSyntax().isObjectIdentifier());
        assertNotNull(mib.getAttribute("hmMgmtSESOkReturn").getObjectId());
        assertNotNull(mib.getAttribute("hmMgmtSESPendingReturn").getObjectId());
    }

    @Test
    void productDefaultsObjectsResolveWithTheirSyntax() {
        for (String name : new String[] { "hmTrackId", "hmAgentSwitchIpRouteStaticTrackId",
                "hmAgentSwitchArpCacheSize", "hmAgentSwitchAddressAgingTimeout", "hmAgentCosMapIpDscpTrafficClass",
                "dot1dTrafficClass", "dot1dPortDefaultUserPriority" }) {
            assertTrue(mib.getObjectType(name).getSyntax().isInteger(), name);
        }
        assertTrue(mib.getObjectType("hmAgentSnmpLogGetSeverity").getSyntax().isEnum());
        assertTrue(mib.getObjectType("hmAgentSnmpLogSetSeverity").getSyntax().isEnum());
    }
}
