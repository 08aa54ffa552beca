/*
 * Checks OidBuilder.evaluate, which takes a space-separated postfix expression and an entry of the
 * master table and returns an Oid, or null when a value the expression looks up is unset. The MIB
 * and the shared master entry are set up once before all tests.
 */
package com.renvaza.network.snmp.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;

import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The RPN expressions that join a client table to the entries of its master table.
 */
class OidBuilderTest {

    private static MibTableEntry master;

    @BeforeAll
    static void loadMib() throws Exception {
        Properties p = new Properties();
        p.setProperty("ignoreMultipleDefinitions", "true");
        // A fresh Mib is installed globally before the XML is loaded into it, so that the column
        // names used below resolve.
        Mib.setMib(new Mib());
        MIBLoader.loadXML(Mib.getMib(),
                OidBuilderTest.class.getResourceAsStream("/com/renvaza/products/apps/omL2P/mib.xml"), p);
        // an entry indexed by a length-prefixed string "ab" (2.97.98) and a port 5
        master = new DefaultMibTable(new String[] { "ifType", "ifDescr" }).createEntry(new Oid("2.97.98.5"));
        master.setValue("ifType", Integer.valueOf(6));
        master.setValue("ifDescr", new OctetString("x"));
    }

    @Test
    void expressions() {
        assertEquals(new Oid("2"), OidBuilder.evaluate("1 1 +", master));
        // Two numbers are added (1 1 + gives 2), but a number plus a quoted string is joined as
        // text, so 1 and "1" give 11.
        assertEquals(new Oid("11"), OidBuilder.evaluate("1 \"1\" +", master));
        assertEquals(new Oid("2.97"), OidBuilder.evaluate("masterIndex0 \".\" + masterIndex1 +", master));
        assertEquals(new Oid("2.97.98.5.1"), OidBuilder.evaluate("masterIndex \".1\" +", master));
        // With this index, masterIndexV2_1 yields 5, the port that follows the length-prefixed
        // string.
        assertEquals(new Oid("5"), OidBuilder.evaluate("masterIndexV2_1", master));
        assertEquals(new Oid("6.5"), OidBuilder.evaluate("\"ifType\" getValue \".5\" +", master));
        // getOid pushes the column OID 1.3.6.1.2.1.2.2.1.3 and getValue the entry's value 6, so
        // the joined result is the column OID followed by .6.
        assertEquals(new Oid("1.3.6.1.2.1.2.2.1.3.6"),
                OidBuilder.evaluate("\"ifType\" getOid \".\" + \"ifType\" getValue +", master));
        // For an entry with no value set for the column, getValue makes the whole expression
        // evaluate to null.
        assertNull(OidBuilder.evaluate("\"ifSpeed\" getValue", new DefaultMibTable(new String[] { "ifSpeed" })
                .createEntry(new Oid(1))));
    }

    @Test
    void expressionThatCannotBeEvaluated() {
        // An unknown token such as a fails with the whole expression quoted in the message, and so
        // do an operator short of operands and two values left without an operator.
        RuntimeException e = assertThrows(RuntimeException.class, () -> OidBuilder.evaluate("a \"1\" +", master));
        assertEquals("Invalid RPN <a \"1\" +>", e.getMessage());
        assertThrows(RuntimeException.class, () -> OidBuilder.evaluate("1 +", master));
        assertThrows(RuntimeException.class, () -> OidBuilder.evaluate("1 2", master));
    }
}
