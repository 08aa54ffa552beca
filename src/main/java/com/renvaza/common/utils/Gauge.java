package com.renvaza.common.utils;

/**
 * Implementation of Gauge data type. The use of Gauge doesn't differ from
 * the use of an UnsignedNumber.
 * <p>
 * Gauge: The Gauge type represents a non-negative integer,which may increase
 * or decrease, but shall never exceed a maximum value(=4294967295),nor fall
 * below a minimum value(=0).
 * <p>
 */
public class Gauge extends UnsignedNumber implements Comparable
{
    /**
     * The Gauge of a number with a value of <i>0</i>.
     * 
     */
    public static final Gauge ZERO = new Gauge(0L);
    
    /**
     * CTOR
     */
    public Gauge()
    {
        super();
    }

    /**
     * Initializes a new Gauge with specified value.
     * 
     * @param aValue max value is <code>4294967295</code>, min value is <code>0</code>.
     * 
     * @exception IllegalArgumentException if aValue is greater than <code>Counter.MAX_VALUE</code>
     * or less than <code>Counter.MIN_VALUE</code>.
     */
    public Gauge(final long aValue) throws IllegalArgumentException
    {
        // The allowed range 0 to 4294967295 is the unsigned 32-bit range. It exceeds int, so it
        // has to be held as a long.
        super(aValue);
    }
    
    /**
     * Initializes a new Gauge with specified Integer value.
     * 
     * @param aInteger Integer value to be transformed to long value with.
     * aInteger = Integer.getValue() 
     * 
     * @exception IllegalArgumentException if value is negative.
     */
    public Gauge(final Integer aInteger) throws IllegalArgumentException
    {
        // A null Integer throws NullPointerException here before any range check; negative values
        // are rejected by the superclass.
        super(aInteger.longValue());
    }

    // Methods.
    /**
     * Compares this object with the specified object.
     * <p>
     * If this object is smaller than the specified object, the return value will
     * be smaller than INT_ZERO. If it is equal, then the return value will be
     * INT_ZERO. If this object is greater than the specified object, the return
     * value will be greater than INT_ZERO.
     * @param arg the object to compared.
     * @return INT_ZERO, if this object equals the specified object, otherwise a
     * value less than, or greater than INT_ZERO.
     */
    public int compareTo(Object arg)
    {
        // The cast rejects a Counter with the same value by throwing ClassCastException, so the
        // two types cannot be ordered against each other.
        return super.compareTo((Gauge)arg);
    }

    /**
     * @see java.lang.Object#equals(Object)
     *
     * @param obj object to be verified for equality.
     *
     * @return <b><code>true</code></b> if two gauges are equal;
     * <b><code>false</code></b> otherwise.
     */
    public boolean equals(Object obj)
    {
        // A Counter with the same value is not equal to a Gauge, which mirrors Counter.equals and
        // keeps equality symmetric between the two types.
        if (obj instanceof Gauge)
        {
            return super.equals(obj);
        }
        else
        {
            return false;
        }
    }
}
