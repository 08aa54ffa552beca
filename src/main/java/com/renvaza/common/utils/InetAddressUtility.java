/*
 * Converts IPv4 addresses between InetAddress, four-byte arrays, unsigned 32-bit longs and dotted
 * strings, and derives subnet data from an address and a netmask. Most arithmetic goes through
 * getLong and getAddressFromLong, so comparisons and stepping work on the numeric value in the
 * range 0 to 0xFFFFFFFF. getNetworkInfo computes the network, broadcast and host bounds into a
 * NetInfo. nextAddress consults that NetInfo, so the iterator from getAddresses walks a range
 * while skipping each subnet's broadcast and the network address after it. The class holds no
 * mutable state, and its shared constants are built once at class load.
 */
package com.renvaza.common.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class InetAddressUtility
{
    /**
     * Byte count of an IPv4 address; the byte-array and string parsers require exactly this many
     * octets.
     */
    private static final int IPV4_LENGTH = 4;

    public static final InetAddress NULL_ADDRESS = getAddressFromByte(new byte[]{ 0x0, 0x0, 0x0, 0x0 });
    public static final InetAddress BROADCAST_ADDRESS = getAddressFromByte(new byte[]{ (byte) 0xFF, (byte) 0xFF,
            (byte) 0xFF, (byte) 0xFF });

    public static final InetAddress PTPNETMASK_ADDRESS = getAddressFromByte(new byte[]{ (byte) 0xFF, (byte) 0xFF,
            (byte) 0xFF, (byte) 0xFE });

    private InetAddressUtility()
    {
    }

    public final static InetAddress getAddressFromByte(final byte[] raw)
    {
        return getAddressFromByte(raw, 0);
    }

    /**
     * Exactly four bytes must remain from offset onward, so a longer array with offset 0 is
     * rejected rather than truncated. Each signed byte is turned into its unsigned value, for
     * example (byte) 0xC0 is -64 and becomes 192. The octets are then joined with dots and parsed
     * by InetAddress.getByName, which does not query DNS for a numeric literal.
     */
    public final static InetAddress getAddressFromByte(final byte[] raw, final int offset)
            throws IllegalArgumentException
    {
        if (raw.length - offset != IPV4_LENGTH)
        {
            throw new IllegalArgumentException("invalid length: " + raw.length);
        }

        final StringBuffer ip = new StringBuffer();
        for (int i = 0; i < IPV4_LENGTH; i++)
        {
            int b = raw[i + offset];

            if (b < 0)
            {
                b += 256;
            }

            ip.append(b);

            if (i < IPV4_LENGTH - 1)
            {
                ip.append(".");
            }
        }

        // A dotted string of four values in 0..255 parses as a literal, so the checked
        // UnknownHostException is rethrown unchecked.
        try
        {
            return InetAddress.getByName(ip.toString());
        }
        catch (final UnknownHostException e)
        {
            // internal check
            throw new RuntimeException();
        }
    }

    /**
     * Only the low 32 bits of address are used; each shift followed by the byte cast keeps one
     * octet, most significant first, so 0xC0A80101 yields 192.168.1.1.
     */
    public final static InetAddress getAddressFromLong(final long address)
    {
        final byte[] raw = new byte[4];
        raw[0] = (byte) (address >>> 24);
        raw[1] = (byte) (address >>> 16);
        raw[2] = (byte) (address >>> 8);
        raw[3] = (byte) (address);

        return getAddressFromByte(raw);
    }

    public static InetAddress getNetmaskFromSuffix(final int suffix) throws IllegalArgumentException
    {
        long cidr = 0x00;
        if (suffix < 0 || suffix > 32)
        {
            throw new IllegalArgumentException("CIDR is out of Range");
        }
        for (int i = 1; i <= suffix; i++)
        {
            cidr = cidr | (0x100000000L >> i);
        }
        return (getAddressFromLong(cidr));
    }

    private static boolean isBitSet(final long n, final int bit)
    {
        return ((n >> bit & 1) == 0x01);
    }

    public static int getSuffixFromNetmask(final InetAddress netmask)
    {
        int cidr = 0;
        int zeroSeen = 0;
        final long mask = getLong(netmask);
        for (int i = 31; i >= 0; i--)
        {
            if (isBitSet(mask, i))
            {
                if (zeroSeen != 0)
                {
                    throw new IllegalArgumentException("invalid CIDR-Address");
                }
                cidr++;
            }
            else
            {
                zeroSeen = 1;
            }
        }
        return cidr;
    }

    public static long getLong(final InetAddress address)
    {
        final byte[] bytes = address.getAddress();

        long l = ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);

        if (l < 0)
        {
            l = l + 0x100000000L;
        }

        return l;
    }

    /**
     * Validation runs first, so by the time of tokenizing there are exactly four tokens, each
     * parsing to 0..255.
     */
    public static InetAddress getFromHostAddress(final String ip) throws UnknownHostException
    {
        if (!isValidHostAddress(ip))
        {
            throw new UnknownHostException();
        }

        final byte[] raw = new byte[4];
        final String addr = ip.trim();
        final StringTokenizer st = new StringTokenizer(addr, ".");
        int i = 0;
        while (i < 4)
        {
            // Values above 127 wrap to negative bytes, e.g. 200 becomes -56, which getByAddress
            // reads back as the octet 200.
            raw[i] = (byte) Integer.parseInt(st.nextToken());
            i++;
        }

        return InetAddress.getByAddress(raw);
    }

    /**
     * Accepts a string whose trimmed form splits on dots into exactly four integers from 0 to 255.
     * Null, any other token count, or a token that is not a number gives false, and the
     * NumberFormatException is caught here.
     */
    public static boolean isValidHostAddress(final String ip)
    {
        if (ip == null)
        {
            return false;
        }

        final String addr = ip.trim();
        final StringTokenizer st = new StringTokenizer(addr, ".");

        try
        {
            if (IPV4_LENGTH != st.countTokens())
            {
                return false;
            }

            while (st.hasMoreTokens())
            {
                final int i = Integer.parseInt(st.nextToken());
                if (i > 255 || i < 0)
                {
                    return false;
                }
            }
        }
        catch (final NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }

    public static String getNetClass(final InetAddress address)
    {
        final byte[] bytes = address.getAddress();

        int l = bytes[0];

        if (l < 0)
        {
            l += 256;
        }

        if (l < 128)
        {
            return "A";
        }
        else if (l < 192)
        {
            return "B";
        }
        else if (l < 224)
        {
            return "C";
        }
        else if (l < 240)
        {
            return "D";
        }
        else
        {
            return "E";
        }
    }

    /**
     * Returns the classful default mask as a dotted string; class D and E addresses have none, so
     * the empty string is returned for them.
     */
    public static String getNetMask(final InetAddress address)
    {
        final String netclass = getNetClass(address);

        if (netclass.equals("A"))
        {
            return "255.0.0.0";
        }
        else if (netclass.equals("B"))
        {
            return "255.255.0.0";
        }
        else if (netclass.equals("C"))
        {
            return "255.255.255.0";
        }
        else
        {
            return "";
        }
    }

    /**
     * The returned iterator includes both ends and advances with nextAddress, so broadcast
     * addresses of the given netmask inside the range are skipped. If startAddress is numerically
     * above lastAddress, it yields nothing. It keeps its own position and does not support remove.
     */
    public static Iterator<InetAddress> getAddresses(final InetAddress startAddress, final InetAddress lastAddress,
            final InetAddress netmask)
    {
        return new Iterator<InetAddress>()
        {
            InetAddress currentAddress = startAddress;

            @Override
            public void remove()
            {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean hasNext()
            {
                // hasNext and next use the same numeric comparison, so next throws
                // NoSuchElementException exactly when hasNext is false.
                return lessOrEqual(currentAddress, lastAddress);
            }

            @Override
            public InetAddress next()
            {
                if (lessOrEqual(currentAddress, lastAddress))
                {
                    final InetAddress current = currentAddress;
                    currentAddress = nextAddress(currentAddress, netmask);
                    return current;
                }
                else
                {
                    throw new NoSuchElementException();
                }
            }
        };
    }

    public static boolean lessOrEqual(final InetAddress startAddress, final InetAddress lastAddress)
    {
        return getLong(startAddress) <= getLong(lastAddress);
    }

    public static InetAddress nextAddress(final InetAddress address, final InetAddress netmask)
    {
        final long address_long = getLong(address);
        final NetInfo networkInfo = getNetworkInfo(address, netmask);

        InetAddress next = getAddressFromLong(address_long + 0x01);
        if (next.equals(networkInfo.broadcast))
        {
            // skip broadcast and the following network address
            next = getAddressFromLong(address_long + 0x03);
        }

        return next;
    }

    /**
     * Builds network, broadcast, first and last host and host count for address under netmask,
     * expecting an IPv4 netmask with contiguous leading ones.
     */
    public static NetInfo getNetworkInfo(final InetAddress address, final InetAddress netmask)
    {
        int hostPerNet = 0;

        final byte[] netmaskBytes = netmask.getAddress();
        final byte[] byteAddress = address.getAddress();

        final byte[] networkBytes = new byte[4]; // Network
        byte[] broadcastBytes = new byte[4]; // Broadcast
        final byte[] firstHostBytes = new byte[4]; // first host
        final byte[] lastHostBytes = new byte[4]; // last host

        int tmpInt;
        for (int i = 0; i < 4; i++)
        {
            for (int j = 7; j >= 0; j--)
            {
                // The shifted AND keeps the address bits where the mask has ones, so after all
                // eight passes each network byte equals address AND mask. The broadcast byte
                // starts from the same bits and gains a one for every zero bit in the mask.
                tmpInt = ((byteAddress[i] >> j) & (netmaskBytes[i] >> j)) << j;
                networkBytes[i] = (byte) (networkBytes[i] | tmpInt);
                broadcastBytes[i] = (byte) (broadcastBytes[i] | tmpInt);
                if ((((netmaskBytes[i] >> j) & 0x01) == 0))
                {
                    broadcastBytes[i] = (byte) (broadcastBytes[i] | (0x01 << j));

                    // Each host bit is also set at its position in the whole 32-bit value, so
                    // hostPerNet becomes 2^hostbits - 1, e.g. 255 for a /24 mask. The decrement
                    // below turns that into 254 usable hosts.
                    hostPerNet = hostPerNet | (0x01 << (j + (8 * (3 - i))));
                }
            }
        }

        // first host starts from the network address
        System.arraycopy(networkBytes, 0, firstHostBytes, 0, 4);
        hostPerNet--;

        // A /32 mask has one host and a /31 mask has two; in both cases the broadcast is dropped
        // and the last host is the top address of the range.
        if (netmask.equals(BROADCAST_ADDRESS))
        {
            hostPerNet = 1;
            System.arraycopy(broadcastBytes, 0, lastHostBytes, 0, 4);
            broadcastBytes = null;
        }
        else if (netmask.equals(PTPNETMASK_ADDRESS))
        {
            hostPerNet = 2;
            System.arraycopy(broadcastBytes, 0, lastHostBytes, 0, 4);
            broadcastBytes = null;
        }
        else
        {
            System.arraycopy(broadcastBytes, 0, lastHostBytes, 0, 4);
            lastHostBytes[3]--;

            firstHostBytes[3]++;
        }

        return new NetInfo(getNetClass(address), getAddressFromByte(networkBytes),
                broadcastBytes == null ? null : getAddressFromByte(broadcastBytes),
                getAddressFromByte(firstHostBytes), getAddressFromByte(lastHostBytes), hostPerNet);
    }

    /**
     * Immutable result of getNetworkInfo; broadcast is null for /31 and /32 masks, and toString
     * prints it as "null" then.
     */
    public static class NetInfo
    {
        private final String netClass;

        private final InetAddress network;

        private final InetAddress broadcast;

        public final InetAddress hostMin;

        public final InetAddress hostMax;

        private final int hostsPerNet;

        private NetInfo(final String netclass, final InetAddress networkAddress, final InetAddress broadcastAddress,
                final InetAddress hostMin, final InetAddress hostMax, final int hostPerNet)
        {
            this.netClass = netclass;
            this.network = networkAddress;
            this.broadcast = broadcastAddress;
            this.hostMin = hostMin;
            this.hostMax = hostMax;
            this.hostsPerNet = hostPerNet;
        }

        public final InetAddress getBroadcast()
        {
            return this.broadcast;
        }

        public final int getHostsPerNet()
        {
            return this.hostsPerNet;
        }

        public final InetAddress getNetwork()
        {
            return this.network;
        }

        @Override
        public String toString()
        {
            final StringBuffer sb = new StringBuffer();
            sb.append("NetClass: ");
            sb.append(this.netClass);
            sb.append(", Network: ");
            sb.append(this.network.getHostAddress());
            sb.append(", Broadcast: ");
            sb.append(this.broadcast == null ? null : this.broadcast.getHostAddress());
            sb.append(", HostMin: ");
            sb.append(this.hostMin.getHostAddress());
            sb.append(", HostMax: ");
            sb.append(this.hostMax.getHostAddress());
            sb.append(", Hosts/Net: ");
            sb.append(this.hostsPerNet);

            return sb.toString();
        }

        /**
         * Compares numeric values against hostMin and hostMax, both included, so under a normal
         * mask the network and broadcast addresses fall outside the subnet. Under a /32 mask only
         * the address itself is inside.
         */
        public boolean isInSubnet(final InetAddress remoteAddress)
        {
            final long remoteNumber = getLong(remoteAddress);
            final long hostMinNumber = getLong(this.hostMin);
            final long hostMaxNumber = getLong(this.hostMax);

            return remoteNumber >= hostMinNumber && remoteNumber <= hostMaxNumber;
        }
    }

    private enum NETMASK_PART
    {
        INVALID,
        SERIES_END,
        NO_SERIES_END,
        ZERO
    }

    /**
     * Determines whether an InetAddress is null, a IPv4 multicast address or the
     * special broadcast address.
     */
    public static boolean isNullOrMulticastOrSpecialBroadcastAddress(final InetAddress address)
    {
        // Anything that is not an IPv4 address gives false, including null, because instanceof is
        // false for null.
        if (!(address instanceof Inet4Address))
        {
            return false;
        }

        final long numAdd = getLong(address);

        // is null?
        if (numAdd == 0L)
        {
            return true;
        }

        // is special broadcast?
        if (numAdd == 0xFFFFFFFFL)
        {
            return true;
        }

        // is address in range of multicast addresses?
        if ((numAdd & 0xf0000000L) == 0xe0000000L)
        {
            return true;
        }

        return false;
    }
}
