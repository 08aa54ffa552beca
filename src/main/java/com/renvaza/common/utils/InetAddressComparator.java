package com.renvaza.common.utils;

import java.net.InetAddress;
import java.util.Comparator;

/**
 * Compares IP addresses.
 *
 */
public class InetAddressComparator implements Comparator 
{
    /**
     * Calculates a long value from the ip address in order that it is possible
     * to compare ip address, without a net mask.
     * 
     * @param wAddress Address to get the number from.
     *
     * @return A long value describing the ip address.
     */
    private static long getIpAddress(final InetAddress wAddress) 
    {
        // Masking turns the signed Java byte into 0..255 before shifting. Without it, 192 (stored
        // as -64) would sign-extend and corrupt the higher bits.
        int wMask = 0xff;
        long wResult = 0;

        byte[] wBytes = wAddress.getAddress();

        int wIndex = 0;

        // multiply the first three components with it's radix
        wResult += (long) (wBytes[wIndex++] & wMask) << 24;
        wResult += (long) (wBytes[wIndex++] & wMask) << 16;
        wResult += (long) (wBytes[wIndex++] & wMask) << 8;

        wResult += (long) (wBytes[wIndex++] & wMask) << 0;

        return wResult;
    }
    
    /**
     * Compares two IP addresses.
     *
     * @param wObject1 First IP address to be compared.
     * @param wObject2 Second IP address to be compared.
     *
     * @return Returns a negative integer, zero, or a positive integer as the first argument is less than, equal to, or
     *         greater than the second.
     */
    public int compare(final Object wObject1, final Object wObject2) 
    {
        long wFirstAddr = 0;

        long wSecondAddr = 0;

        wFirstAddr = getIpAddress((InetAddress) wObject1);
        wSecondAddr = getIpAddress((InetAddress) wObject2);

        // Comparing the longs directly avoids subtracting them, since the difference can exceed
        // the int range.
        if (wFirstAddr > wSecondAddr) 
        {
            return 1;
        }

        if (wFirstAddr < wSecondAddr) 
        {
            return -1;
        }

        return 0;
    }
}
