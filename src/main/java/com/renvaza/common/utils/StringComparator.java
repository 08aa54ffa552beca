package com.renvaza.common.utils;

import java.text.Collator;
import java.util.Comparator;

/**
 * Compares strings in the order of the default locale. Empty cells
 * (<code>null</code>) come first.
 *
 */
public class StringComparator implements Comparator
{
    /**
     * The collator follows the default locale at construction time, so a later change of the
     * default locale does not affect this comparator.
     */
    private final Collator collator = Collator.getInstance();

    /**
     * Compares the texts of two objects.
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
            // Null sorts before any text, and two nulls compare equal. For example, (null, "a")
            // gives 0 - 1 = -1.
            return (wObject1 == null ? 0 : 1) - (wObject2 == null ? 0 : 1);
        }

        return collator.compare(wObject1.toString(), wObject2.toString());
    }
}
