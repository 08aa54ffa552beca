package com.renvaza.network.mib;

/**
 * Signals a value outside the ranges (value or SIZE ranges) of a syntax.
 */

public class ValueOutOfRangeException extends RuntimeException {
    private final Ranges range;

    /**
     * Unchecked, so range checks can fail from methods without a throws clause.
     */
    public ValueOutOfRangeException(Ranges range) {
        super("Value out of range: " + range);
        this.range = range;
    }

    public Ranges getRange() {
        return range;
    }
}
