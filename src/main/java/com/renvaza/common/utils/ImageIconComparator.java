package com.renvaza.common.utils;

import java.util.Comparator;

import javax.swing.ImageIcon;

/**
 * Compares image icons by their description (by default the location of the
 * image), so that cells showing the same icon are sorted together. Empty cells
 * (<code>null</code>) and icons without description come first.
 *
 */
public class ImageIconComparator implements Comparator
{
    private final StringComparator descriptionComparator = new StringComparator();

    /**
     * Compares two ImageIcon objects.
     *
     * @param wObject1 First icon to be compared.
     * @param wObject2 Second icon to be compared.
     *
     * @return Returns a negative integer, zero, or a positive integer as the first argument is less than, equal to, or
     *         greater than the second.
     */
    @Override public int compare(final Object wObject1, final Object wObject2)
    {
        // Any non-null object that is not an ImageIcon throws ClassCastException. A null cell and
        // an icon without description both become a null description and compare the same.
        String wFirstDescr = wObject1 == null ? null : ((ImageIcon) wObject1).getDescription();
        String wSecondDescr = wObject2 == null ? null : ((ImageIcon) wObject2).getDescription();

        return descriptionComparator.compare(wFirstDescr, wSecondDescr);
    }
}
