/*
 * Builds whole SNMP messages, encodes them to bytes, parses them back and compares the results.
 * response() makes a GET-RESPONSE with one varbind per entry of VALUES, plus an IP address.
 * assertSameVarBinds compares the OIDs and values pair by pair, relying on each value type's
 * equals. The v3 round trip parses with the same authentication protocol and passwords as the
 * sender, then again with a wrong authentication password.
 */
package com.renvaza.network.snmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;

import java.net.InetAddress;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * BER round trips of whole messages: v1/v2c with every value type, a v1 trap and
 * a v3 message with authentication and privacy.
 */
class MessageCodingTest {

    /**
     * Covers every value kind, including null and the two exception markers; the 1000-byte string
     * needs a long-form length, and 4000000000 is above the signed 32-bit range.
     */
    private static final Object[] VALUES = { Integer.valueOf(-5), new OctetString(new byte[1000]),
            new Oid("1.3.6.1.4.1.248"), new Counter(4000000000L), new Gauge(7), new TimeTicks(360000), null,
            VarBind.NO_SUCH_INSTANCE, VarBind.END_OF_MIB_VIEW };

    private static NonTrapPDU response() throws Exception {
        NonTrapPDU pdu = new NonTrapPDU(PDU.GET_RESPONSE);
        pdu.setErrorStatus(NonTrapPDU.NO_ERROR);
        for (int i = 0; i < VALUES.length; i++) {
            // Each value gets the OID ending in its position, .0 to .8.
            pdu.addVarBind(new VarBind(new Oid("1.3.6.1.2.1.2.2.1." + i), VALUES[i]));
        }
        pdu.addVarBind(new VarBind(new Oid("1.3.6.1.4.1.248.1"), InetAddress.getByName("10.0.0.1")));
        return pdu;
    }

    private static void assertSameVarBinds(PDU expected, PDU actual) {
        List<VarBind> sent = expected.getVarBindList();
        List<VarBind> received = actual.getVarBindList();
        assertEquals(sent.size(), received.size());
        for (int i = 0; i < sent.size(); i++) {
            assertEquals(sent.get(i).getOid(), received.get(i).getOid());
            assertEquals(sent.get(i).getValue(), received.get(i).getValue());
        }
    }

    @Test
    void v1AndV2cRoundTrip() throws Exception {
        NonTrapPDU pdu = response();
        pdu.setRequestId(4711);
        byte[] coded = new MessageV2c(pdu, "private").toCodedByteBuffer();
        // The parser chooses the message class from the encoded version; the cast to MessageV1
        // only succeeds because the parsed MessageV2c is a MessageV1.
        Message parsed = Message.parseCodedData(coded, coded.length);
        assertTrue(parsed instanceof MessageV2c);
        assertEquals(new OctetString("private"), ((MessageV1) parsed).getCommunity());
        assertEquals(4711, parsed.getNonTrapPDU().getRequestId());
        assertSameVarBinds(pdu, parsed.getPDU());

        TrapPDU trap = new TrapPDU();
        trap.setEnterprise(new Oid("1.3.6.1.4.1.248.14"));
        trap.setSenderAddress(InetAddress.getByName("127.0.0.1"));
        trap.setGeneric(TrapPDU.LINK_DOWN);
        trap.setTimeStamp(new TimeTicks(12345));
        trap.addVarBind(new VarBind(new Oid("1.3.6.1.2.1.2.2.1.1.3"), Integer.valueOf(3)));
        coded = new MessageV1(trap, "public").toCodedByteBuffer();
        // getVersion reads only the version from the coded bytes, without parsing the whole
        // message.
        assertEquals(Message.VERSION1, Message.getVersion(coded, coded.length));
        TrapPDU parsedTrap = Message.parseCodedData(coded, coded.length).getTrapPDU();
        assertEquals(TrapPDU.LINK_DOWN, parsedTrap.getGeneric());
        assertEquals(new TimeTicks(12345), parsedTrap.getTimeStamp());
        assertEquals(trap.getEnterprise(), parsedTrap.getEnterprise());
        assertSameVarBinds(trap, parsedTrap);
    }

    @Test
    void v3AuthPrivRoundTripAndWrongPassword() throws Exception {
        NonTrapPDU pdu = response();
        MessageV3 message = new MessageV3(pdu);
        message.setAuthentication(MessageV3.AUTH_MD5);
        message.setPrivacy("DES");
        message.setAuthenticationPassword("public");
        message.setPrivacyPassword("public");
        message.setMsgID(99);
        message.setContextEngineID(new OctetString("engine"));
        message.getUSM().setMsgAuthoritativeEngineID(new OctetString("engine"));
        message.getUSM().setMsgAuthoritativeEngineBoots(3);
        message.getUSM().setMsgUserName(new OctetString("user"));
        byte[] coded = message.toCodedByteBuffer();

        // The array is 100 bytes longer than the message, so the length argument, not the array
        // size, must bound the parse, as with a receive buffer.
        byte[] received = new byte[coded.length + 100];
        System.arraycopy(coded, 0, received, 0, coded.length);
        // The protocol name and the two passwords match those used for sending, so the digest
        // checks out and the PDU can be decrypted.
        MessageV3 parsed = new MessageV3(received, coded.length, "MD5", "public", "public");
        assertEquals(99, parsed.getMsgID());
        assertTrue(parsed.isPrivacyFlagSet());
        assertEquals(new OctetString("user"), parsed.getUSM().getMsgUserName());
        assertEquals(3, parsed.getUSM().getMsgAuthoritativeEngineBoots());
        assertSameVarBinds(pdu, parsed.getPDU());

        // Only the authentication password differs, so the computed digest does not match the
        // received one and parsing fails with ERR_WRONG_DIGESTS.
        SnmpException e = assertThrows(AuthenticationFailedException.class,
                () -> new MessageV3(coded.clone(), coded.length, "MD5", "wrong!", "public"));
        assertEquals(SnmpException.ERR_WRONG_DIGESTS, e.getError());
    }
}
