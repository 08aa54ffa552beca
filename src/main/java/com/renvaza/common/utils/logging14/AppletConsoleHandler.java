package com.renvaza.common.utils.logging14;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * Handler for the loggers of an applet without logging permission: writes the
 * records to System.err, which the Java console of the browser shows. Unlike
 * the ConsoleHandler it reads no LogManager configuration.
 */
public class AppletConsoleHandler extends Handler {

	public AppletConsoleHandler() {
		setFormatter(new SimpleFormatter());
	}

	@Override
	public void publish(LogRecord record) {
		// The handler's own level and filter decide which records are printed; the formatter is
		// always the SimpleFormatter set in the constructor.
		if (isLoggable(record))
			System.err.print(getFormatter().format(record));
	}

	@Override
	public void flush() {
		System.err.flush();
	}

	@Override
	public void close() {
		// Only a flush is done, so System.err stays open for others.
		flush();
	}
}
