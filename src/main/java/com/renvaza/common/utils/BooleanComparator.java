package com.renvaza.common.utils;

import java.util.Comparator;

/**
 * Compares Booleans.
 *
 */
public class BooleanComparator implements Comparator
{
    /**
     * Compares two Boolean objects.
     *
     * @param wObject1 First object to be compared.
     * @param wObject2 Second object to be compared.
     *
     * @return Returns a negative integer, zero, or a positive integer as the first argument is less than, equal to, or
     *         greater than the second.
     */
    @Override public int compare(final Object wObject1, final Object wObject2)
    {
        boolean wFirstBool;

        boolean wSecondBool;

        // Unboxing through these casts throws NullPointerException for a null argument and
        // ClassCastException for anything that is not a Boolean.
        wFirstBool = (Boolean) wObject1;
        wSecondBool = (Boolean) wObject2;

        // false sorts before true; two equal values fall through to 0.
        if (!wFirstBool)
        {
            if (wSecondBool)
            {
                return -1;
            }
        }

        if (!wSecondBool)
        {
            if (wFirstBool)
            {
                return 1;
            }
        }

        return 0;
    }
}
