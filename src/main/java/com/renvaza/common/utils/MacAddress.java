/*
 * Holds a 48-bit MAC address as a long, with the first octet in bits 40–47, and converts it from
 * and to longs, Oid nodes, text, byte and short arrays, streams and OctetString. Byte arrays and
 * OctetStrings pass through OctetString.getShorts into the short-array constructor. Output methods
 * read octets back through getValueAt. Equality, hashing and ordering all use the numeric value,
 * and the predicates test multicast and reserved ranges by comparing that value.
 */
package com.renvaza.common.utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MacAddress implements Comparable, Asn1Class
{
    private static final int LENGTH = 6;
    private long value = 0;

    public static final MacAddress NULL_ADDRESS = new MacAddress(new byte[]{ 0, 0, 0, 0, 0, 0 });

    /**
     * Accepts 0 through 0xFFFFFFFFFFFF, the largest six-octet value; anything outside throws
     * IllegalArgumentException.
     */
    public MacAddress(final long value)
    {
        if (value > 0xFFFFFFFFFFFFL || value < 0)
        {
            throw new IllegalArgumentException("not a valid MAAddress: 0x" + Long.toHexString(value));
        }
        this.value = value;
    }

    /**
     * Requires exactly six nodes, each at most 0xFF. Node 0 becomes the most significant octet, so
     * nodes 0.26.43.60.77.94 give 0x001A2B3C4D5E.
     */
    public MacAddress(final Oid oid)
    {
        if (oid.getSize() != 6 || oid.getNodeAt(5) > 0xFF || oid.getNodeAt(4) > 0xFF || oid.getNodeAt(3) > 0xFF
                || oid.getNodeAt(2) > 0xFF || oid.getNodeAt(1) > 0xFF || oid.getNodeAt(0) > 0xFF)
        {
            throw new IllegalArgumentException("not convertable to a MAC value");
        }
        this.value = oid.getNodeAt(5) + (oid.getNodeAt(4) << 8) + (oid.getNodeAt(3) << 16) + (oid.getNodeAt(2) << 24)
                + (oid.getNodeAt(1) << 32) + (oid.getNodeAt(0) << 40);
    }

    /**
     * Reads a MAC address of six bytes from the given stream.
     */
    public static MacAddress create(final InputStream inputStream) throws IOException
    {
        final byte[] b = new byte[LENGTH];
        DataInputStream stream;
        // An existing DataInputStream is used directly; readFully then blocks for all six bytes or
        // throws EOFException if the stream ends first.
        if (inputStream instanceof DataInputStream)
        {
            stream = (DataInputStream) inputStream;
        }
        else
        {
            stream = new DataInputStream(inputStream);
        }
        stream.readFully(b);
        return new MacAddress(b);
    }

    /**
     * constructs a new MacAddress Object from a string in format XX:XX:XX:XX:XX:XX
     *
     * @param macAddress
     * @throws IllegalArgumentException
     */

    public MacAddress(final String macAddress) throws IllegalArgumentException
    {

        try
        {
            final StringBuffer macString = new StringBuffer(macAddress);
            int i = 0;

            // Separators are deleted in place without advancing i, since the next character shifts
            // into position i. "00-1a-2b-3c-4d-5e" and "001a.2b3c.4d5e" both reduce to
            // "001a2b3c4d5e".
            while (i < macString.length())
            {
                final char c = macString.charAt(i);
                if (c == '-' || c == '.' || c == ' ' || c == ':')
                {
                    macString.deleteCharAt(i);
                }
                else
                {
                    i++;
                }
            }

            if (macString.length() != 12)
            {
                throw new IllegalArgumentException("not a valid MAC value, length:" + macString.length());
            }

            // Each two-digit pair is parsed as hex and placed from bit 40 downward, so "00" lands
            // in the top octet and "5e" in the lowest. A non-hex pair raises
            // NumberFormatException, rethrown as IllegalArgumentException.
            int shifter = 0;
            int byteShifter = 5;
            while (shifter < 12)
            {

                final String temp = macString.toString().substring(shifter, shifter + 2);

                this.value += ((Long.valueOf(temp, 16)) << (byteShifter * 8));
                shifter += 2;
                byteShifter--;
            }
        }
        catch (final NumberFormatException e)
        {
            throw new IllegalArgumentException("not a valid MAC value: " + e.toString());
        }
    }

    public MacAddress(final OctetString octetString) throws IllegalArgumentException
    {
        this(octetString.getShorts());
    }

    public MacAddress(final byte[] raw)
    {
        this(new OctetString(raw, LENGTH));
    }

    public MacAddress(final short[] raw)
    {
        this(raw, 0);
    }

    /**
     * Exactly six elements must remain after offset, and element offset is the most significant
     * octet. Each element is expected to be 0–255 since it is added without masking.
     */
    public MacAddress(final short[] raw, final int offset) throws IllegalArgumentException
    {
        if (raw.length - offset != LENGTH)
        {
            throw new IllegalArgumentException("invalid length: " + (raw.length - offset));
        }

        this.value = raw[offset + 5] + (((long) raw[offset + 4]) << 8) + (((long) raw[offset + 3]) << 16)
                + (((long) raw[offset + 2]) << 24) + (((long) raw[offset + 1]) << 32)
                + (((long) raw[offset + 0]) << 40);
    }

    /**
     * returns true if this MAC address is a multicast address.
     * It does not check for reserved multicast addresses.
     *
     * @return true if it is an multicast address
     */
    public boolean isMulticastAddress()
    {
        // Tests the lowest bit of the first octet, e.g. 01:00:5E:00:00:01 is multicast and
        // 00:1A:2B:3C:4D:5E is not.
        return (this.value & 0x010000000000L) > 0;
    }

    public Oid toOid()
    {
        return new Oid(new long[]{ getValueAt(5), getValueAt(4), getValueAt(3), getValueAt(2), getValueAt(1),
                getValueAt(0) });
    }

    /**
     * returns true if this MAC address is the null address. The null address is an special address and must not
     * be used.
     * @return true if it is the null address
     */
    public boolean isNullAddress()
    {
        return equals(NULL_ADDRESS);
    }

    /**
     * Tests the range 01:00:5E:00:00:00 to 01:00:5E:00:00:FF, ends included; the two methods below
     * test 01:80:C2:00:00:00–0F and 01:80:C2:00:00:20–2F the same way.
     */
    public boolean isReservedIGMPAddress()
    {
        return (this.value >= 0x01005e000000L && this.value <= 0x01005e0000ffL);
    }

    public boolean isReservedBridgeAddress()
    {
        return (this.value >= 0x0180c2000000L && this.value <= 0x0180c200000fL);
    }

    public boolean isReservedGARPAddress()
    {
        return (this.value >= 0x0180c2000020L && this.value <= 0x0180c200002fL);
    }

    public OctetString toOctetString()
    {
        final byte[] octets = new byte[LENGTH];

        int j = 0;
        // Starts at octet 5, the most significant, so the array holds the first octet at index 0.
        for (int i = 5; i >= 0; i--, j++)
        {
            octets[j] = (byte) getValueAt(i);
        }
        return new OctetString(octets);
    }

    public OctetString getRawData()
    {
        return toOctetString();
    }

    public long toLong()
    {
        return this.value;
    }

    /**
     * pos 0 is the least significant octet and pos 5 the first; the unsigned shift and mask always
     * give 0–255.
     */
    private short getValueAt(final int pos)
    {
        return (short) ((this.value >>> (pos * 8)) & 0xFF);
    }

    /**
     * Produces lowercase, space-separated pairs like "00 1a 2b 3c 4d 5e". toFormattedString uses
     * uppercase and colons, "00:1A:2B:3C:4D:5E". Both pad single digits with a leading zero.
     */
    @Override
    public String toString()
    {
        final StringBuffer sb = new StringBuffer();
        final int byteShifter = 5;

        for (int i = 0, i2 = byteShifter; i < LENGTH; i++, i2--)
        {
            final String hexString = Integer.toHexString(getValueAt(i2));
            if (hexString.length() == 1)
            {
                sb.append("0");
            }
            sb.append(hexString);
            if (i < LENGTH - 1)
            {
                sb.append(" ");
            }
        }

        return sb.toString();
    }

    public String toFormattedString()
    {
        final StringBuffer sb = new StringBuffer();
        final int byteShifter = 5;

        for (int i = 0, i2 = byteShifter; i < LENGTH; i++, i2--)
        {
            final String hexString = Integer.toHexString(getValueAt(i2));
            if (hexString.length() == 1)
            {
                sb.append("0");
            }
            sb.append(hexString.toUpperCase());
            if (i < LENGTH - 1)
            {
                sb.append(":");
            }
        }

        return sb.toString();
    }

    @Override
    public boolean equals(final Object other)
    {
        if (other instanceof MacAddress)
        {
            return (this.value == ((MacAddress) other).value);
        }
        else
        {
            return false;
        }
    }

    /**
     * Orders by numeric value; a non-MacAddress argument raises ClassCastException from the cast.
     */
    @Override
    public int compareTo(final Object arg0)
    {
        final long valueThis = this.toLong();
        final long valueOther = ((MacAddress) arg0).toLong();

        return (valueOther > valueThis ? -1 : (valueOther < valueThis ? 1 : 0));
    }

    /**
     * Uses the low 32 bits of the value, so equal addresses always hash equally.
     */
    @Override
    public int hashCode()
    {
        return (int) this.value;
    }

    @Override
    public Object toAsn1()
    {
        return toOctetString();
    }

}
