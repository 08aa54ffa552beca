package com.renvaza.common.utils;

import java.util.List;

/**
 * This class is intended to manage typical functional programming paradigms.
 *
 */
public abstract class FP
{
    /**
     * Applies a defined binary function on all elements defined in a list.
     *
     * @param aBinFunction Binary function interface.
     * @param aList List to be used for comparison.
     * @param aReferenceObject reference object to be compared
     * with all elements in the given list.
     *
     * @return The matched object; <b>null</b> if no object matched.
     */
    public static Object search(final BinaryFunction aBinFunction, final List<?> aList, final Object aReferenceObject)
    {
        // Returns the first match in list order. A matching null element is indistinguishable from
        // "no match", and an empty list returns null.
        for (Object aObj : aList)
        {
            // The element is passed first and the reference second. This matters for asymmetric
            // functions: StringCompare calls equals on arg1, so a null element throws.
            if (aBinFunction.compare(aObj, aReferenceObject))
            {
                return aObj;
            }
        }

        return null;
    }

    /**
     * Applies a defined binary function on all elements defined in a object array.
     *
     * @param aBinFunction binary function.
     * @param aArray array to be compared.
     * @param aReferenceObject reference object to be compared with all
     * elements in the array.
     *
     * @return the matched object; null if no object matched.
     */
    public static Object search(final BinaryFunction aBinFunction, final Object [] aArray,
                                final Object aReferenceObject)
    {
        // A null array throws NullPointerException; an empty array returns null.
        for (int i = 0; i < aArray.length; i++)
        {
            if (aBinFunction.compare(aArray[i], aReferenceObject))
            {
                return aArray[i];
            }
        }

        return null;
    }

    /**
     * Applies a defined binary function on all elements defined in a object array.
     *
     * @param aBinFunction Binary function.
     * @param aArray array to be compared.
     * @param aReferenceObject reference object to be compared
     * with all elements in the array.
     *
     * @return Index of the matched string; -1 if no object matched.
     */
    public static int searchIndex(final BinaryFunction aBinFunction, final Object [] aArray,
                                  final Object aReferenceObject)
    {
        // Returns the index of the first match only, so later duplicates are never reported.
        for (int i = 0; i < aArray.length; i++)
        {
            if (aBinFunction.compare(aArray[i], aReferenceObject))
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Applies the defined unary function on all elements defined in a list.
     *
     * @param aUnFunction Unary function.
     * @param aList List to be used for execution.
     *
     * @return StringBuffer Containing the results of calling toString() on every
     *         element of the List.
     */
    public static StringBuffer forAllElementsToString(final UnaryFunction aUnFunction, final List<?> aList)
    {
        // Each result is appended through append(Object), so a null result appears as "null". With
        // ToString.INSTANCE every element ends up on its own line.
        StringBuffer wRetVal = new StringBuffer();

        for (Object aObj : aList)
        {
            wRetVal.append(aUnFunction.execute(aObj));
        }

        return wRetVal;
    }

    /**
     * Calls the defined unary function for all elements defined in a list.
     *
     * @param aUnFunction Unary function.
     * @param aList List to be used for execution.
     */
    public static void forAllElements(final UnaryFunction aUnFunction, final List<?> aList)
    {
        for (Object aObj : aList)
        {
            aUnFunction.execute(aObj);
        }
    }

    /**
     * Interface definition for binary functions.
     *
     */
    public interface BinaryFunction
    {
        /**
         * Performs a comparison upon the two defined arguments.
         *
         * @param arg1 First argument.
         * @param arg2 Second argument.
         *
         * @return True if the arguments are "equal".
         */
        boolean compare(Object arg1, Object arg2);
    }

    /**
     * Interface definition for unary functions.
     *
     */
    public interface UnaryFunction
    {
        /**
         * Performs an operation upon the single argument.
         *
         * @param arg1 Object to be used for execution.
         *
         * @return Result object.
         */
         Object execute(Object arg1);
    }

    /**
     * Implementation of a binary function to compare two strings
     * with String.equals.
     *
     */
    public static class StringCompare implements BinaryFunction
    {
        /**
         * public instance for this class.
         */
        public static StringCompare INSTANCE = new StringCompare();

        @Override public boolean compare(final Object arg1, final Object arg2)
        {
            // Both arguments are cast to String, so a non-String throws ClassCastException. A null
            // arg1 throws NullPointerException, while a null arg2 just gives false.
            return ((String) arg1).equals((String) arg2);
        }

    }

    /**
     * Implementation of a unary function to call <code> toString() </code>
     * on an element in a List.
     *
     */
    public static class ToString implements UnaryFunction
    {

        /**
         * public instance of this class.
         */
        public static ToString INSTANCE = new ToString();

        @Override public Object execute(final Object arg1)
        {
            // Returns a StringBuffer rather than a String, with a trailing newline; a null element
            // throws NullPointerException.
            return new StringBuffer(arg1.toString()).append("\n");
        }
    }
}
