package com.renvaza.common.utils.logging14;

import com.renvaza.common.utils.loggerConsole.AbstractLogTableModel;
import com.renvaza.common.utils.loggerConsole.LoggerConsole;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class LogHelper {

	private static Hashtable<String, Logger> logNameList;

	/**
	 * Until a getLogger call has fallen back to anonymous loggers, names come from LogManager.
	 * After that, only the fallback names are listed. The list from Arrays.asList is fixed-size.
	 */
	public static List getLoggerNames() {
		if (logNameList == null) {
			Vector names = new Vector();
			Enumeration enu = LogManager.getLogManager().getLoggerNames();
			while (enu.hasMoreElements())
				names.add(enu.nextElement().toString());
			return names;
		}
		return Arrays.asList(logNameList.keySet().toArray(new String[0]));
	}

	public static Logger getLogger(String name) {
		Logger l = null;
		try {
			// checkAccess throws SecurityException when a security manager denies logging control.
			// That exception selects the fallback path.
			LogManager.getLogManager().checkAccess();
			l = Logger.getLogger(name);
		} catch (java.lang.SecurityException se) {
			// without logging permission, anonymous loggers are kept by name
			if (logNameList == null)
				logNameList = new Hashtable<String, Logger>();

			// Linear key scan. The result equals logNameList.get(name).
			Enumeration enu = logNameList.keys();
			while (enu.hasMoreElements())
				if (((String) enu.nextElement()).equals(name))
					l = logNameList.get(name);

			// One anonymous logger is created per name and reused afterwards. Parent handlers are
			// turned off and its own handlers removed, so output goes only to
			// AppletConsoleHandler.
			if (l == null) {
				l = Logger.getAnonymousLogger();
				logNameList.put(name, l);
				l.setUseParentHandlers(false);
				Handler hand[] = l.getHandlers();
				for (int i = 0; i < hand.length; i++)
					l.removeHandler(hand[i]);
				l.addHandler(new AppletConsoleHandler());
			}
		}
		return l;
	}

	/**
	 * The same access check chooses between the LogManager-backed model and the fallback model.
	 */
	public static AbstractLogTableModel getLoggerConsoleTableModel() {
		try {
			LogManager.getLogManager().checkAccess();
			return new LocalLogTableModel();
		} catch (java.lang.SecurityException se) {
			return new AppletLogTableModel();
		}
	}

	public static Logger getRootLogger() {
		Logger l = Logger
				.getLogger("com.renvaza.common.utils.loggerConsole");
		Logger last = l;

		// The last logger without a parent is the root logger.
		while ((l = l.getParent()) != null)
			last = l;
		return last;
	}

	public static void addLoggerHandler(LoggerConsole console) {
		getRootLogger().addHandler(new LoggerHandler(console));
	}

	public static void setConsoleHandlerLevelToFinest() {
		setConsoleHandlerLevelTo(Level.FINEST);
	}

	public static void setConsoleHandlerLevelTo(Level levelToSet) {
		setOnAllHandlers(ConsoleHandler.class, levelToSet);
	}

	public static void setOnAllHandlers(Class handlerClass, Level levelToSet) {
		// Only handlers attached to the root logger are changed. isAssignableFrom also matches
		// subclasses of handlerClass.
		Handler handler[] = getRootLogger().getHandlers();
		for (Handler handler2 : handler)
			if (handlerClass.isAssignableFrom(handler2.getClass()))
				handler2.setLevel(levelToSet);
	}

	public static void setOnAllHandlers(Class handlerClass, Formatter fmt) {
		Handler handler[] = getRootLogger().getHandlers();
		for (Handler handler2 : handler)
			if (handlerClass.isAssignableFrom(handler2.getClass()))
				handler2.setFormatter(fmt);
	}

	/**
	 * this method returns the stack trace of a Throwable. If the startTrace
	 * parameter is set, then only the stack trace element matching startTrace
	 * (same class and method) and those above it towards the top of the stack
	 * are taken. The elements are listed starting from the bottom of the
	 * stack. If startTrace is null all stack elements are taken.
	 *
	 * @param startTrace the element to start from, or null for all elements
	 * @param e the throwable
	 * @return the stack trace, one element per line
	 */
	public static String getStackTrace(StackTraceElement startTrace, Throwable e) {
		// Example: a stack [a, b, c] with a on top and startTrace matching b gives "\nb\na\n".
		// Once a match is found, take stays true. With no match, only "\n" is returned.
		StackTraceElement[] eles = e.getStackTrace();
		StringBuffer back = new StringBuffer("\n");
		boolean take = false;
		for (int i = eles.length - 1; i >= 0; i--) {
			if (startTrace == null
					|| ((eles[i].getClassName()
							.equals(startTrace.getClassName())) && (eles[i]
							.getMethodName().equals((startTrace.getMethodName())))))
				// if the element is the same then every element before is taken
				// (the stack trace is from the end in the other direction).
				take = true;
			if (take)
				back.append(eles[i] + "\n");
		}
		return back.toString();
	}

	public static String getStackTrace(Throwable th) {
		return getStackTrace(null, th);
	}

}
