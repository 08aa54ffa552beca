package com.renvaza.common.utils;

/**
 * This class is intended to collect some routine tasks used in various
 * classes.
 */
public abstract class ClassUtils 
{
    /**
     * Indicates if this object is called from the specified class. This
     * method is can be used to determine the caller class at runtime.
     *
     * @param aClass the class to be used for evaluation.
     *
     * @return <b><code>true</code></b> if called from the specified <i>aClass</i>.
     */
    public static boolean isCalledFrom(final Class<?> aClass)
    {
        return ClassUtils.isCalledFrom(aClass, null);
    }

    /**
     * Indicates if this object is called from the specified class. This
     * method is can be used to determine the caller class and aMethod
     * at runtime.
     *
     * @param aClass the class to be used for evaluation.
     * @param aMethod the method to be used for evaluation.
     *
     * @return <b><code>true</code></b> if called from the specified <i>aClass</i> and 
     *    <i>aMethod</i>.
     */
    public static boolean isCalledFrom(final Class<?> aClass, final String aMethod)
    {
        // A new Throwable captures the current thread's stack, and every frame in it is searched,
        // not just the immediate caller.
        Throwable     wThrowable = new Throwable();
        StackTraceElement wStackTrace[];
        boolean       wCalledFrom = false;

        wThrowable.fillInStackTrace();

        wStackTrace = wThrowable.getStackTrace();
        for (StackTraceElement aStackTrace1 : wStackTrace)
        {
            String wTest = aStackTrace1.getClassName();
            String wTestMethod = aStackTrace1.getMethodName();

            // The comparison uses the exact class name, so a subclass or nested class does not
            // match its parent or enclosing class. ClassUtils.class matches this method's own
            // frames.
            boolean wBelongToClass = wTest.equals(aClass.getName());

            // A null aMethod matches any method of the class; a null aClass throws
            // NullPointerException.
            if ((wBelongToClass && (aMethod == null)) || (wBelongToClass && wTestMethod.equals(aMethod)))
            {
                wCalledFrom = true;
                break;
            }
        }

        return wCalledFrom;
    }
}
