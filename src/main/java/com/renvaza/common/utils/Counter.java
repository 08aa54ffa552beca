package com.renvaza.common.utils;

/**
 * This class extends the UnsignedNumber class in order that SNMP Counter
 * can be represented and as comparable to objects.
 *
 */
public class Counter extends UnsignedNumber implements Comparable
{
    /**
     * Initializes a new counter with the value <i>0</i>.
     */
    public Counter()
    {
        // The value starts at 0; range checking for all constructors happens in the superclass.
        super();
    }

    /**
     * Initializes a new counter with specified value.
     *
     * @param aValue max value is <code>4294967295</code>, min value is <code>0</code>.
     *
     * @exception IllegalArgumentException if aValue is greater than <code>Counter.MAX_VALUE</code>
     * or less than <code>Counter.MIN_VALUE</code>.
     */
    public Counter(final long aValue) throws IllegalArgumentException
    {
        super(aValue);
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
        // The cast throws ClassCastException for any non-Counter, including a Gauge with the same
        // value, so Counters and Gauges cannot be sorted together in one collection.
        return super.compareTo((Counter)arg);
    }

    /**
     * @see java.lang.Object#equals(Object)
     *
     * @param obj object to be verified for equality.
     *
     * @return <b><code>true</code></b> if two counters are equal;
     * <b><code>false</code></b> otherwise.
     */
    public boolean equals(Object obj)
    {
        // Because of the instanceof check, a Gauge never equals a Counter, even with the same
        // value, and null gives false.
        if (obj instanceof Counter)
        {
            return super.equals(obj);
        }
        else
        {
            return false;
        }
    }
}
