package com.renvaza.common.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This utility class provides methods to simplify process info and error messages with the logger class
 * from java.util.logging
 */
public abstract class LogHelper
{
    /**
     * Gets an specific instance of Logger for the given class
     * @param aClass
     * class, for which a logger is requested
     * @return Logger Logger-Object for the given class
     */
    public static Logger getMyLogger(@SuppressWarnings("rawtypes") final Class aClass)
    {
        // The same name returns the same Logger instance, so all callers for one class share its
        // level and handlers.
        return Logger.getLogger(aClass.getName());
    }

    public static Logger getMyLogger(final String loggerName)
    {
    	return Logger.getLogger(loggerName);
    }
    
    public static void severe(final Logger myLogger, final String... messages)
    {
        logMessage(myLogger, Level.SEVERE, messages);
    }

    public static void warning(final Logger myLogger, final String... messages)
    {
        logMessage(myLogger, Level.WARNING, messages);
    }

    public static void info(final Logger myLogger, final String... messages)
    {
        logMessage(myLogger, Level.INFO, messages);
    }

    public static void fine(final Logger myLogger, final String... messages)
    {
        logMessage(myLogger, Level.FINE, messages);
    }

    public static void finer(final Logger myLogger, final String... messages)
    {
        logMessage(myLogger, Level.FINER, messages);
    }

    public static void finest(final Logger myLogger, final String... messages)
    {
        logMessage(myLogger, Level.FINEST, messages);
    }

    private static void logMessage(final Logger myLogger, final Level logLevel, final String... messages)
    {

        // Checked first so the messages are joined only when the level is enabled.
        if (myLogger.isLoggable(logLevel) == true)
        {
            final StringBuilder stringBuilder = new StringBuilder();

            // Parts are joined without separators. A null part appears as null, and passing no
            // parts logs an empty message.
            for (final String message : messages)
            {
                stringBuilder.append(message);
            }
            myLogger.log(logLevel, stringBuilder.toString());
        }
    }

    /**
     * returns name of class from which this method is called
     *
     * @return class name as string
     */
    public static String getMyClassName()
    {
        // Index 0 is Thread.getStackTrace, 1 is this method and 2 is its caller. Calling through
        // another wrapper returns the wrapper's class instead.
        return Thread.currentThread().getStackTrace()[2].getClassName();
    }

}
