/*
 * Stores an ordered list of Range entries and checks values against them. Each entry is either a
 * single value (no upper bound) or an inclusive value..upper interval. check accepts a Number by
 * its numeric value or an OctetString by its length, and passes as soon as any entry matches.
 * getMax and toString walk the same list in insertion order.
 */
package com.renvaza.network.mib;

import com.renvaza.common.utils.OctetString;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Holds a collection of ranges.
 */
public class Ranges implements java.io.Serializable {
    /**
     * Entries are kept in the order they were added; add stores the given Range reference itself,
     * so later changes to that Range show up here.
     */
    private Vector<Ranges.Range> rangeVector = new Vector<Ranges.Range>();

    public Ranges() {
    }


    public Ranges(Range range) {
        this.add(range);
    }


    public Ranges(int value) {
        this(new Range(value));
    }


    /**
     * Creates a Ranges object with the given ranges.<br>
     * <br><i>WARNING: The range objects are shared, not copied; changing one of them
     * affects every Ranges object holding it.</i>
     *
     * @param ranges an array of ranges
     */
    public Ranges(Range[] ranges) {
        for (int i = 0; i < ranges.length; i++) {
            this.add(ranges[i]);
        }
    }


    /**
     * Returns an unmodifiable instance of the ranges.
     *
     * @return an unmodifiable instance of the ranges
     */
    public List<Ranges.Range> getUnmodifiableRangeList() {
        return Collections.unmodifiableList(rangeVector);
    }


    /**
     * Single-value entries use hasValue and interval entries use isBetween; the first match
     * returns at once. With an empty list nothing can match, so every value throws.
     */
    public void check(Object o) throws ValueOutOfRangeException {
        Ranges.Range r;
        Iterator<Ranges.Range> it = this.rangeVector.iterator();
        while (it.hasNext()) {
            r = it.next();
            if (r.isAbsolut()) {
                if (r.hasValue(o))
                    return;
            } else if (r.isBetween(o))
                return;
        }
        // The exception carries this whole Ranges object, not the entry that came closest.
        throw new ValueOutOfRangeException(this);
    }

    /**
     * Single-value entries are skipped; the result is false for an empty list or a list of single
     * values only.
     */
    public boolean hasRanges() {
        Iterator<Ranges.Range> it = this.rangeVector.iterator();
        while (it.hasNext()) {
            Ranges.Range r = it.next();
            if (!r.isAbsolut())
                return true;
        }
        return false;
    }


    public void add(Ranges.Range range) {
        this.rangeVector.add(range);
    }


    /**
     * Returns null for an empty list. For entries 5 and 1..10, max starts at 5, stays 5 after the
     * first entry, then rises to 10 from the interval's upper bound.
     */
    public Long getMax() {
        Ranges.Range r;
        Iterator<Ranges.Range> it = this.rangeVector.iterator();
        Long max = null;
        Long upper;

        while (it.hasNext()) {
            r = it.next();
            upper = r.getUpperValue();
            // The first entry's lower value seeds max, so later comparisons never see null.
            if (max == null)
                max = r.value;
            if (upper == null) {
                if (max.compareTo(r.value) < 0)
                    max = r.value;
            } else {
                if (max.compareTo(upper) < 0)
                    max = upper;
            }
        }
        return max;
    }


    /**
     * Entries are joined by "|", giving for example "5|1..10"; an empty list gives "".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (rangeVector != null) {
            Iterator<Ranges.Range> it = this.rangeVector.iterator();
            Ranges.Range r;
            while (it.hasNext()) {
                r = it.next();
                sb.append(r.toString());
                if (it.hasNext()) {
                    sb.append("|");
                }
            }
        }
        return sb.toString();
    }


    /**
     * Integer or OctetString-Range
     */
    public static class Range implements Serializable {
        /**
         * Lower bound, or the only allowed value when upperValue is null.
         */
        private long value;
        /**
         * Null marks a single-value entry; isAbsolut depends on this.
         */
        private Long upperValue;


        public Range(long value) {
            this.value = value;
        }


        boolean isAbsolut() {
            return (upperValue == null);
        }


        public long getValue() {
            return this.value;
        }


        public Long getUpperValue() {
            return this.upperValue;
        }


        public Range(long value, long upperValue) {
            this(value);
            this.setUpperValue(upperValue);
        }


        /**
         * Passing null here makes a single-value entry.
         */
        public Range(long value, Long upperValue) {
            this(value);
            this.upperValue = upperValue;
        }


        public void setUpperValue(long value) {
            this.upperValue = new Long(value);
        }


        public String toString() {
            StringBuffer sb = new StringBuffer(Long.toString(this.value));
            if (this.upperValue != null)
                sb.append("..").append(this.upperValue);
            return sb.toString();
        }


        /**
         * For an OctetString the length is compared, so an entry of 4 matches any 4-byte string.
         */
        boolean hasValue(Object o) {
            if (o instanceof Number) {
                long l = ((Number) o).longValue();
                return this.value == l;
            } else if (o instanceof OctetString) {
                OctetString os = (OctetString) o;
                return this.value == os.getLength();
            } else
                return false;
        }


        /**
         * Both bounds are inclusive: for 1..10, a value of 10 passes and 11 fails.
         */
        boolean isBetween(Object o) throws ValueOutOfRangeException {
            if (o instanceof Number) {
                long l = ((Number) o).longValue();
                if (this.upperValue == null) {
                } else if ((this.value > l) || (l > this.upperValue))
                    return false;
            } else if (o instanceof OctetString) {
                OctetString os = (OctetString) o;
                if (this.upperValue == null) {
                } else if ((this.value > os.getLength()) || (os.getLength() > this.upperValue.intValue()))
                    return false;
            }
            return true;
        }
    }
}
