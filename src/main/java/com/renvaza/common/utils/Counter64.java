package com.renvaza.common.utils;

import java.math.BigInteger;

/**
 * This class represents the SNMP type Counter64, an unsigned 64bit number.
 * The value is held in the bits of a <code>long</code>.
 */
public class Counter64 extends Number implements Comparable
{
    private final long value;

    /**
     * Initializes a new counter with specified value.
     *
     * @param aValue the 64 bits of the unsigned value.
     */
    public Counter64(final long aValue)
    {
        value = aValue;
    }

    public long longValue()
    {
        return value;
    }

    public int intValue()
    {
        // Keeps only the low 32 bits, so values above Integer.MAX_VALUE come out as other,
        // possibly negative, numbers.
        return (int) value;
    }

    public float floatValue()
    {
        // Goes through BigInteger so values with the top bit set stay positive, e.g. bits of -1L
        // give about 1.8E19.
        return toBigInteger().floatValue();
    }

    public double doubleValue()
    {
        return toBigInteger().doubleValue();
    }

    /**
     * @return the unsigned value.
     */
    public BigInteger toBigInteger()
    {
        // The unsigned string keeps the sign bit as magnitude: bits of -1L give
        // 18446744073709551615, not -1.
        return new BigInteger(Long.toUnsignedString(value));
    }

    public int compareTo(Object arg)
    {
        // Unsigned order, so bits of -1L sort above 1. Any argument that is not a Counter64 throws
        // ClassCastException.
        return Long.compareUnsigned(value, ((Counter64) arg).value);
    }

    public boolean equals(Object obj)
    {
        return obj instanceof Counter64 && ((Counter64) obj).value == value;
    }

    public int hashCode()
    {
        return Long.hashCode(value);
    }

    public String toString()
    {
        return Long.toUnsignedString(value);
    }
}
