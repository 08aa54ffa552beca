/*
 * Builds and parses BER coded SNMP data in one growable byte array. Each build method appends one
 * complete element (tag, then length, then contents) to the end. Composite values are made by
 * building the contents in a separate BERBuffer and passing it to build or buildSequence, which
 * wraps it in a header. The inner Iterator reads the outer buffer's array and length live, from
 * offset zero, one element per call, so parse calls must follow the order of the elements in the
 * data.
 */
package com.renvaza.network.snmp;

import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Counter64;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Buffer for BER (Basic Encoding Rules) coded data of SNMP messages.
 * The build methods append one coded element (tag, length, contents)
 * to the buffer, an {@link Iterator} parses the elements one after the other.
 *
 * +---BERBuffer
 * |     |---Tag (1 byte)
 * |     |---Length (short form < 128, else 0x8n and n bytes)
 * |     |---Contents
 * |
 */
public class BERBuffer {

    /**
     * Universal ASN.1 tags up to SEQUENCE; the tags from 0x40 on are the SNMP application types.
     */
    private static final int INTEGER = 0x02;
    private static final int OCTET_STRING = 0x04;
    private static final int NULL = 0x05;
    private static final int OBJECT_ID = 0x06;
    private static final int SEQUENCE = 0x30;
    private static final int IP_ADDRESS = 0x40;
    private static final int COUNTER = 0x41;
    private static final int GAUGE = 0x42;
    private static final int TIME_TICKS = 0x43;
    private static final int OPAQUE = 0x44;
    private static final int COUNTER64 = 0x46;

    /**
     * Backing array, which may be larger than the valid data; only the first length bytes count.
     */
    private byte[] data;

    /**
     * Number of valid bytes; also where the next append writes and where an Iterator stops.
     */
    private int length;

    public BERBuffer() {
        data = new byte[64];
    }

    public BERBuffer(byte[] data) {
        this(data, data.length);
    }

    /**
     * @param data coded data
     * @param length number of valid bytes at the start of <code>data</code>
     */
    public BERBuffer(byte[] data, int length) {
        // The bytes are copied, so later changes to the caller's array do not reach this buffer;
        // length must not exceed data.length or arraycopy throws.
        this.data = new byte[length];
        System.arraycopy(data, 0, this.data, 0, length);
        this.length = length;
    }

    public void clear() {
        // Keeps the array and its capacity, and the next appends overwrite the old bytes; an
        // existing Iterator sees the shorter length at once.
        length = 0;
    }

    /**
     * @return a copy of the coded bytes
     */
    public byte[] getByte() {
        byte[] result = new byte[length];
        System.arraycopy(data, 0, result, 0, length);
        return result;
    }

    public OctetString toOctetString() {
        return new OctetString(getByte());
    }

    public Iterator getIterator() {
        return new Iterator();
    }

    public void append(byte[] bytes) {
        append(bytes, bytes.length);
    }

    public void append(BERBuffer buffer) {
        append(buffer.data, buffer.length);
    }

    private void append(byte[] bytes, int count) {
        // Grows to twice the capacity, or to exactly what is needed if that is more: 64 bytes
        // holding 60, plus 100 new, gives 160.
        if (length + count > data.length) {
            byte[] newData = new byte[Math.max(2 * data.length, length + count)];
            System.arraycopy(data, 0, newData, 0, length);
            data = newData;
        }
        System.arraycopy(bytes, 0, data, length, count);
        length += count;
    }

    /**
     * Appends the element <code>tag</code> with the given contents.
     */
    private void build(int tag, byte[] contents, int count) {
        byte[] header;
        // Short form: a length below 128 fits in one byte, e.g. 5 gives the header tag, 0x05.
        if (count < 0x80) {
            header = new byte[] { (byte) tag, (byte) count };
        } else {
            // Long form: counts the bytes the length needs, at most 4. For example, 200 needs one
            // (tag, 0x81, 0xC8) and 300 needs two (tag, 0x82, 0x01, 0x2C).
            int lengthBytes = 1;
            while (lengthBytes < 4 && (count >>> (8 * lengthBytes)) != 0) {
                lengthBytes++;
            }
            header = new byte[2 + lengthBytes];
            header[0] = (byte) tag;
            header[1] = (byte) (0x80 | lengthBytes);
            for (int i = 0; i < lengthBytes; i++) {
                header[2 + i] = (byte) (count >>> (8 * (lengthBytes - 1 - i)));
            }
        }
        append(header);
        append(contents, count);
    }

    public void build(int tag, BERBuffer contents) {
        build(tag, contents.data, contents.length);
    }

    public void buildSequence(BERBuffer contents) {
        build(SEQUENCE, contents);
    }

    public void buildInt(int value) {
        buildSigned(INTEGER, value);
    }

    public void buildInteger(Integer value) {
        buildSigned(INTEGER, value.intValue());
    }

    // two's complement with as few bytes as possible
    private void buildSigned(int tag, long value) {
        // Adds bytes while the bits above the current width are not all copies of the sign bit;
        // 127 takes one byte 0x7F, 128 takes two (0x00, 0x80) and -128 takes one (0x80).
        int count = 1;
        while (count < 8 && (value >> (8 * count - 1)) != 0 && (value >> (8 * count - 1)) != -1) {
            count++;
        }
        byte[] contents = new byte[count];
        for (int i = 0; i < count; i++) {
            contents[i] = (byte) (value >> (8 * (count - 1 - i)));
        }
        build(tag, contents, count);
    }

    // unsigned 32 bit value, a leading 0x00 keeps the high bit from reading as sign
    private void buildUnsigned(int tag, long value) {
        // Masking to 32 bits makes the long non-negative, so buildSigned adds the 0x00 itself:
        // 0xFFFFFFFF becomes 0x00 0xFF 0xFF 0xFF 0xFF.
        buildSigned(tag, value & 0xffffffffL);
    }

    public void buildCounter(Counter value) {
        buildUnsigned(COUNTER, value.longValue());
    }

    public void buildGauge(Gauge value) {
        buildUnsigned(GAUGE, value.longValue());
    }

    public void buildTimeTicks(TimeTicks value) {
        buildUnsigned(TIME_TICKS, value.longValue());
    }

    public void buildOctetString(OctetString value) {
        byte[] bytes = value.getBytes();
        build(OCTET_STRING, bytes, bytes.length);
    }

    public void buildIpAddress(InetAddress value) {
        // getAddress gives 4 bytes for IPv4 and 16 for IPv6, written as they are.
        byte[] bytes = value.getAddress();
        build(IP_ADDRESS, bytes, bytes.length);
    }

    public void buildNull() {
        buildException(NULL);
    }

    /**
     * Appends an element without contents, e.g. the SNMPv2 exceptions
     * noSuchObject (0x80), noSuchInstance (0x81) and endOfMibView (0x82).
     */
    public void buildException(int tag) {
        append(new byte[] { (byte) tag, 0x00 });
    }

    /**
     * The first two sub-identifiers x.y are coded as one 40*x+y, each
     * sub-identifier in base 128 with the high bit set on all but its last byte.
     */
    public void buildObjectID(Oid oid) {
        // Sub-identifiers are gathered in a separate buffer first, because the length header comes
        // before them and is only known at the end.
        BERBuffer contents = new BERBuffer();
        int size = oid.getSize();
        if (size > 0) {
            // For example, 1.3.6 codes its first part as 40*1+3 = 43; an Oid with a single node x
            // codes as 40*x, and an empty Oid gives an element with empty contents.
            contents.buildSubId(40 * oid.getNodeAt(0) + (size > 1 ? oid.getNodeAt(1) : 0));
        }
        for (int i = 2; i < size; i++) {
            contents.buildSubId(oid.getNodeAt(i));
        }
        build(OBJECT_ID, contents);
    }

    private void buildSubId(long subId) {
        int count = 1;
        while (count < 10 && (subId >>> (7 * count)) != 0) {
            count++;
        }
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            // Most significant group first, e.g. 128 gives 0x81 0x00 and 127 gives 0x7F.
            bytes[i] = (byte) (((subId >>> (7 * (count - 1 - i))) & 0x7f) | (i < count - 1 ? 0x80 : 0));
        }
        append(bytes);
    }

    /**
     * Iterator reading the elements of the buffer one after the other.
     */
    public class Iterator {

        /**
         * Offset of the next element; each call that reads an element moves it to the start of the
         * following one.
         */
        private int position = 0;

        private int contentsStart;

        private int contentsLength;

        /**
         * @return the offset of the next unread byte from the start of the buffer
         */
        public int getIndexPosition() {
            return position;
        }

        public boolean hasNext() {
            return position < length;
        }

        /**
         * @return the tag of the next element (0..255), without reading it
         */
        public int getAsn1ObjectType() throws BERException {
            if (!hasNext()) {
                throw new BERException("End of data at position " + position);
            }
            return data[position] & 0xff;
        }

        // reads tag and length of the next element and moves behind it
        private int next() throws BERException {
            int tag = getAsn1ObjectType();
            int pos = position + 1;
            // A tag must be followed by at least one length byte inside the valid data.
            if (pos >= length) {
                throw new BERException("Length missing at position " + pos);
            }
            int count = data[pos++] & 0xff;
            // Long form: the low 7 bits give the number of length bytes, e.g. 0x82 0x01 0x2C reads
            // 300; more than 4 would not fit an int.
            if (count > 0x80) {
                int lengthBytes = count & 0x7f;
                if (lengthBytes > 4 || pos + lengthBytes > length) {
                    throw new BERException("Invalid length at position " + (pos - 1));
                }
                count = 0;
                for (int i = 0; i < lengthBytes; i++) {
                    count = (count << 8) | (data[pos++] & 0xff);
                }
            } else if (count == 0x80) {
                // 0x80 alone announces an indefinite length ended by a marker, which this parser
                // does not read.
                throw new BERException("Indefinite length not supported at position " + (pos - 1));
            }
            // A count below zero comes from four length bytes with the high bit set; both checks
            // keep the contents inside the valid data.
            if (count < 0 || pos + count > length) {
                throw new BERException("Length " + count + " exceeds data at position " + pos);
            }
            contentsStart = pos;
            contentsLength = count;
            // Moves behind the whole element, so nested contents are skipped rather than entered;
            // parse steps into them.
            position = pos + count;
            return tag;
        }

        private void next(int expectedTag) throws BERException {
            int startPosition = position;
            int tag = next();
            if (tag != expectedTag) {
                // Puts position back so the same element can still be read by the method matching
                // its tag; contentsStart and contentsLength already hold that element's values.
                position = startPosition;
                throw new BERException("Tag 0x" + Integer.toHexString(expectedTag) + " expected, 0x"
                        + Integer.toHexString(tag) + " found at position " + startPosition);
            }
        }

        private byte[] contents() {
            byte[] bytes = new byte[contentsLength];
            System.arraycopy(data, contentsStart, bytes, 0, contentsLength);
            return bytes;
        }

        /**
         * @return the contents of the next element, which must have the given tag
         */
        public BERBuffer parse(int tag) throws BERException {
            next(tag);
            // The returned buffer holds only the contents; a new Iterator on it reads the nested
            // elements.
            return new BERBuffer(contents());
        }

        public BERBuffer parseSequence() throws BERException {
            return parse(SEQUENCE);
        }

        /**
         * @return the next element as a whole (tag, length and contents)
         */
        public BERBuffer getAsn1Object() throws BERException {
            int startPosition = position;
            next();
            return new BERBuffer(getData(startPosition, position - startPosition));
        }

        private byte[] getData(int start, int count) {
            byte[] bytes = new byte[count];
            System.arraycopy(data, start, bytes, 0, count);
            return bytes;
        }

        private long parseSigned(int tag) throws BERException {
            next(tag);
            // Nine bytes allow a 64-bit value preceded by a 0x00 sign byte; zero bytes are not a
            // valid number.
            if (contentsLength == 0 || contentsLength > 9) {
                throw new BERException("Invalid length of a number: " + contentsLength);
            }
            // The first byte is sign-extended and the rest are added unsigned, e.g. 0xFF 0x7F
            // gives -129 and 0x00 0x80 gives 128.
            long value = data[contentsStart];
            for (int i = 1; i < contentsLength; i++) {
                value = (value << 8) | (data[contentsStart + i] & 0xff);
            }
            return value;
        }

        private long parseUnsigned(int tag) throws BERException {
            // Keeps the low 32 bits, so 0x00 0xFF 0xFF 0xFF 0xFF reads as 4294967295.
            return parseSigned(tag) & 0xffffffffL;
        }

        public int parseInt() throws BERException {
            return (int) parseSigned(INTEGER);
        }

        public Integer parseInteger() throws BERException {
            return Integer.valueOf(parseInt());
        }

        public Counter parseCounter() throws BERException {
            return new Counter(parseUnsigned(COUNTER));
        }

        public Gauge parseGauge() throws BERException {
            return new Gauge(parseUnsigned(GAUGE));
        }

        public TimeTicks parseTimeTicks() throws BERException {
            return new TimeTicks(parseUnsigned(TIME_TICKS));
        }

        public Counter64 parseCounter64() throws BERException {
            return new Counter64(parseSigned(COUNTER64));
        }

        public OctetString parseOctetString() throws BERException {
            next(OCTET_STRING);
            return new OctetString(contents());
        }

        /**
         * @return the contents of an Opaque as OctetString
         */
        public OctetString parseOpaque() throws BERException {
            next(OPAQUE);
            return new OctetString(contents());
        }

        public void parseNull() throws BERException {
            next(NULL);
        }

        public InetAddress parseIpAddress() throws BERException {
            next(IP_ADDRESS);
            try {
                // getByAddress takes 4 or 16 bytes; any other length raises UnknownHostException.
                return InetAddress.getByAddress(contents());
            } catch (UnknownHostException e) {
                throw new BERException("Invalid IpAddress of length " + contentsLength);
            }
        }

        public Oid parseObjectID() throws BERException {
            next(OBJECT_ID);
            // Each byte ends at most one sub-identifier, and the first one splits into two, so
            // contentsLength + 1 slots always suffice.
            long[] subIds = new long[contentsLength + 1];
            int count = 0;
            long subId = 0;
            for (int i = 0; i < contentsLength; i++) {
                byte b = data[contentsStart + i];
                subId = (subId << 7) | (b & 0x7f);
                if ((b & 0x80) == 0) {
                    if (count == 0) {
                        // Undoes the 40*x+y packing with x at most 2, so 43 gives 1.3 and 120
                        // gives 2.40.
                        int first = (int) Math.min(subId / 40, 2);
                        subIds[count++] = first;
                        subId -= 40 * first;
                    }
                    subIds[count++] = subId;
                    subId = 0;
                }
            }
            long[] oid = new long[count];
            System.arraycopy(subIds, 0, oid, 0, count);
            return new Oid(oid);
        }
    }
}
