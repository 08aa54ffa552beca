/*
 * Checks BERBuffer's encoders and its Iterator decoders byte by byte. Each test builds several
 * values into one buffer and compares the encoded bytes with hand-written tag, length and value
 * bytes. An iterator then reads them back in the same order, advancing through the buffer. bytes()
 * lets values above 0x7f be written as plain ints, and slice() copies a window of the output for
 * comparison.
 */
package com.renvaza.network.snmp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;

import java.net.InetAddress;

import org.junit.jupiter.api.Test;

class BERBufferTest {

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps only the low 8 bits, so 0xff becomes the byte -1.
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    void signedAndUnsignedNumbers() throws Exception {
        BERBuffer buf = new BERBuffer();
        // -129 is 0xff7f in two's complement, and 128 needs a leading 0x00 because 0x80 alone
        // would read as negative; each takes two content bytes.
        buf.buildInt(-129);
        buf.buildInt(128);
        buf.buildInteger(Integer.MIN_VALUE);
        buf.buildInteger(Integer.MAX_VALUE);
        buf.buildCounter(new Counter(0xffffffffL));
        buf.buildGauge(new Gauge(0x80L));
        buf.buildTimeTicks(new TimeTicks(0));
        // Constructing with length 8 keeps only the first eight bytes, the two small integers.
        assertArrayEquals(bytes(0x02, 2, 0xff, 0x7f, 0x02, 2, 0x00, 0x80), new BERBuffer(buf.getByte(), 8).getByte());
        // The counter starts at offset 20, after 4 + 4 bytes for the two small integers and 6 + 6
        // for the two full-width ones; 0xffffffff gets a leading 0 byte so its top bit is not read
        // as a sign, making length 5.
        assertArrayEquals(bytes(0x41, 5, 0, 0xff, 0xff, 0xff, 0xff), slice(buf.getByte(), 20, 7));

        // The iterator must be read in build order; each parse call expects the type built at that
        // position.
        BERBuffer.Iterator it = buf.getIterator();
        assertEquals(-129, it.parseInt());
        assertEquals(128, it.parseInt());
        assertEquals(Integer.MIN_VALUE, it.parseInteger().intValue());
        assertEquals(Integer.MAX_VALUE, it.parseInteger().intValue());
        assertEquals(0xffffffffL, it.parseCounter().longValue());
        assertEquals(0x80L, it.parseGauge().longValue());
        assertEquals(0L, it.parseTimeTicks().longValue());

        // Counter64 is only parsed: 2^64-1 comes with a leading zero byte
        it = new BERBuffer(bytes(0x46, 9, 0, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff)).getIterator();
        assertEquals("18446744073709551615", it.parseCounter64().toString());
    }

    private static byte[] slice(byte[] data, int from, int count) {
        byte[] result = new byte[count];
        System.arraycopy(data, from, result, 0, count);
        return result;
    }

    @Test
    void longLengthsAndPositions() throws Exception {
        byte[] text = new byte[300];
        BERBuffer inner = new BERBuffer();
        inner.buildOctetString(new OctetString(new byte[200]));
        inner.buildOctetString(new OctetString(text));
        BERBuffer outer = new BERBuffer();
        // The inner content is (3 + 200) + (4 + 300) = 507 = 0x1fb bytes, so the sequence header
        // is 0x30 0x82 0x01 0xfb. 200 fits one length byte, 0x81 0xc8, and 300 needs two, 0x82
        // 0x01 0x2c.
        outer.buildSequence(inner);
        byte[] coded = outer.getByte();
        // 0x30 0x82 0x01 0xfb | 0x04 0x81 0xc8 ... | 0x04 0x82 0x01 0x2c ...
        assertArrayEquals(bytes(0x30, 0x82, 0x01, 0xfb, 0x04, 0x81, 0xc8), slice(coded, 0, 7));
        // The second string's header starts after the 4-byte sequence header, the 3-byte first
        // header and its 200 bytes.
        assertArrayEquals(bytes(0x04, 0x82, 0x01, 0x2c), slice(coded, 4 + 3 + 200, 4));

        BERBuffer.Iterator it = new BERBuffer(coded, coded.length).getIterator();
        BERBuffer content = it.parseSequence();
        // After parseSequence the position is at the end of the input, and the content is
        // everything after the 4-byte header.
        assertEquals(coded.length, it.getIndexPosition());
        assertEquals(4, it.getIndexPosition() - content.getByte().length);
        BERBuffer.Iterator contentIt = content.getIterator();
        assertEquals(200, contentIt.parseOctetString().getLength());
        assertEquals(300, contentIt.parseOctetString().getLength());
        // Reading both strings ends the content iterator exactly at the end of the content.
        assertEquals(content.getByte().length, contentIt.getIndexPosition());

        // only the given length of the array counts
        assertThrows(BERException.class, () -> new BERBuffer(coded, 100).getIterator().parseSequence());
    }

    @Test
    void otherTypes() throws Exception {
        BERBuffer buf = new BERBuffer();
        // The first two arcs 1.3 combine into 40 * 1 + 3 = 0x2b. Larger arcs use base-128 groups
        // with the high bit set on all but the last: 248 = 1 * 128 + 120 gives 0x81 0x78, and
        // 4294967295 gives 0x8f 0xff 0xff 0xff 0x7f. The content totals 13 bytes, 0x0d.
        buf.buildObjectID(new Oid("1.3.6.1.4.1.248.4294967295.0"));
        // Under arc 2 the second arc may exceed 39, and it must still round-trip.
        buf.buildObjectID(new Oid("2.999.3"));
        buf.buildIpAddress(InetAddress.getByName("192.168.1.254"));
        buf.buildNull();
        // Written as tag 0x82 with an empty value, and read back raw through getAsn1ObjectType and
        // getAsn1Object rather than a typed parse.
        buf.buildException(0x82);
        // Raw bytes with tag 0x44, SNMP's Opaque type, which parseOpaque unwraps to the two value
        // bytes.
        buf.append(bytes(0x44, 2, 0xab, 0xcd));
        assertArrayEquals(bytes(0x06, 0x0d, 0x2b, 6, 1, 4, 1, 0x81, 0x78, 0x8f, 0xff, 0xff, 0xff, 0x7f, 0),
                slice(buf.getByte(), 0, 15));

        BERBuffer.Iterator it = buf.getIterator();
        assertEquals(new Oid("1.3.6.1.4.1.248.4294967295.0"), it.parseObjectID());
        assertEquals(new Oid("2.999.3"), it.parseObjectID());
        assertEquals(InetAddress.getByName("192.168.1.254"), it.parseIpAddress());
        it.parseNull();
        assertEquals(0x82, it.getAsn1ObjectType());
        assertArrayEquals(bytes(0x82, 0), it.getAsn1Object().getByte());
        assertEquals(new OctetString(bytes(0xab, 0xcd)), it.parseOpaque());
        assertEquals(false, it.hasNext());

        // Tag 0x04 is an OCTET STRING, so asking for an integer there throws.
        assertThrows(BERException.class, () -> new BERBuffer(bytes(0x04, 0)).getIterator().parseInt());
    }
}
