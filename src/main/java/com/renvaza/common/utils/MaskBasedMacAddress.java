/*
 * Pairs a MacAddress with a prefix length from 1 to 48 written after a slash, such as
 * "00:1A:2B:00:00:00/24". Without a slash the length stays 48, and a length of 48 is left out
 * again when formatting.
 */
package com.renvaza.common.utils;

import java.util.StringTokenizer;

public class MaskBasedMacAddress
{
    public static final MaskBasedMacAddress NULL_ADDRESS_MASK = new MaskBasedMacAddress("00:00:00:00:00:00/48");

    private static final String SEPERATOR = "/";

    private static final int MAXMASK = 48;

    private int mask = MAXMASK;

    private MacAddress macAddress;

    public MaskBasedMacAddress(final String macAddress) throws IllegalArgumentException
    {
        String address = macAddress;

        if (macAddress.contains(SEPERATOR))
        {
            final StringTokenizer st = new StringTokenizer(macAddress, SEPERATOR);
            address = st.nextToken();
            final String maskString = st.nextToken();
            // Integer.decode also accepts hex and octal forms, so "0x18" and "030" both mean 24.
            this.mask = Integer.decode(maskString);
        }

        // The address is parsed before the mask is range-checked, so a bad address is reported
        // first.
        this.macAddress = new MacAddress(address);

        if (this.mask <= 0 || this.mask > MAXMASK)
        {
            throw new IllegalArgumentException("not a valid mask value, length:" + this.mask);
        }
    }

    public MaskBasedMacAddress(final OctetString blobedMacAddress, final int mask) throws IllegalArgumentException
    {

        this.macAddress = new MacAddress(blobedMacAddress);
        this.mask = mask;

    }

    public int getMask()
    {
        return this.mask;
    }

    public MacAddress getAddress()
    {
        return this.macAddress;
    }

    public String toFormattedString()
    {
        if (this.mask == MAXMASK)
        {
            return this.macAddress.toFormattedString();
        }
        else
        {
            return this.macAddress.toFormattedString() + "/" + this.mask;
        }
    }

    @Override
    public String toString()
    {
        return toFormattedString();
    }

    /**
     * Compares only the address and ignores the mask, so "00:00:00:00:00:00/8" also counts as
     * null.
     */
    public static boolean checkNullAddress(final MaskBasedMacAddress maskBasedMACAddressToCheck)
    {

        if (maskBasedMACAddressToCheck.getAddress().equals(MacAddress.NULL_ADDRESS))
        {
            return true;
        }

        return false;
    }
}
