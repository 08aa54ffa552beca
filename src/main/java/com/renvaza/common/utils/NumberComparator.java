package com.renvaza.common.utils;

import java.math.BigInteger;
import java.util.Comparator;

/**
 * Compares numbers of any type by their value, e.g. an Integer with a Long or
 * a Counter64 above 2^63. Empty cells (<code>null</code>) come first.
 *
 */
public class NumberComparator implements Comparator
{
    /**
     * @param wNumber An integral number.
     *
     * @return The value of the number, unsigned for a Counter64.
     */
    private static BigInteger toBigInteger(final Number wNumber)
    {
        // Only integral numbers reach here. A Counter64 uses its own toBigInteger, and others use
        // longValue.
        if (wNumber instanceof Counter64)
        {
            return ((Counter64) wNumber).toBigInteger();
        }

        return BigInteger.valueOf(wNumber.longValue());
    }

    /**
     * Compares two Number objects.
     *
     * @param wObject1 First object to be compared.
     * @param wObject2 Second object to be compared.
     *
     * @return Returns a negative integer, zero, or a positive integer as the first argument is less than, equal to, or
     *         greater than the second.
     */
    @Override public int compare(final Object wObject1, final Object wObject2)
    {
        if (wObject1 == null || wObject2 == null)
        {
            // Counts null as 0 and non-null as 1, so null sorts first and two nulls are equal.
            return (wObject1 == null ? 0 : 1) - (wObject2 == null ? 0 : 1);
        }

        Number wFirst = (Number) wObject1;
        Number wSecond = (Number) wObject2;

        // If either side is floating point, both are compared as double. Double.compare puts NaN
        // above everything and -0.0 below 0.0. Longs beyond 2^53 can lose precision here.
        if (wFirst instanceof Double || wFirst instanceof Float || wSecond instanceof Double
            || wSecond instanceof Float)
        {
            return Double.compare(wFirst.doubleValue(), wSecond.doubleValue());
        }

        // BigInteger is used only when a Counter64 is involved.
        if (wFirst instanceof Counter64 || wSecond instanceof Counter64)
        {
            return toBigInteger(wFirst).compareTo(toBigInteger(wSecond));
        }

        // The remaining integral types are compared by their long value.
        return Long.compare(wFirst.longValue(), wSecond.longValue());
    }
}
