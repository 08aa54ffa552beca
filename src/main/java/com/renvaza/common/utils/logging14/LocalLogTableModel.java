/*
 * Logger table model that reads and sets levels directly on the loggers registered with the global
 * LogManager.
 */
package com.renvaza.common.utils.logging14;

import com.renvaza.common.utils.loggerConsole.AbstractLogTableModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class LocalLogTableModel extends AbstractLogTableModel {

	public LocalLogTableModel() {
		// ConsoleHandlers on the root logger default to INFO. Lowering them to FINEST lets a
		// logger set to FINE or below in the table actually print.
		LogHelper.setConsoleHandlerLevelToFinest();
	}
	
	@Override
	protected Object getLevelValueAt(int arg1) {
		String logName = getLoggerNameAt(arg1);
		// The LogManager holds loggers weakly, so a listed name may no longer have a logger; that
		// case prints a notice and returns null.
		Logger l = LogManager.getLogManager().getLogger(logName);
		if(l == null)
			System.err.println("Cannot find a Logger for <"+logName +">");
		return l == null ? null : l.getLevel();
	}

	@Override
	protected void setLevelValueAt(String value, int row) {
		Logger l =LogManager.getLogManager().getLogger(getLoggerNameAt(row));
		l.setLevel(value == null ? null : Level.parse(value));
	}

	@Override
	protected String[] getLoggerNames() {
		List<String> helper = new ArrayList<String>();
		Enumeration enu = LogManager.getLogManager().getLoggerNames();
		while(enu.hasMoreElements())
			helper.add(enu.nextElement().toString());
		String[] arg = new String[helper.size()];
		return helper.toArray(arg);
		
	}

}
