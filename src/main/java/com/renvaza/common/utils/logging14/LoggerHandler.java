package com.renvaza.common.utils.logging14;

import com.renvaza.common.utils.loggerConsole.LoggerConsole;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * Handler that shows the log records in the log area of a LoggerConsole.
 */
public class LoggerHandler extends Handler {

	private LoggerConsole console;

	public LoggerHandler(LoggerConsole console) {
		this.console = console;
		setFormatter(new SimpleFormatter());
	}

	@Override
	public void publish(LogRecord record) {
		// addTextToLogArea(String) moves the append onto the event dispatch thread, so records may
		// be published from any thread.
		if (isLoggable(record))
			console.addTextToLogArea(getFormatter().format(record));
	}

	/**
	 * Nothing is buffered here; every record goes straight to the console.
	 */
	@Override
	public void flush() {
	}

	@Override
	public void close() {
	}
}
