/*
 * Logger table model that reads and writes levels through LogHelper, whose name list comes from
 * its own table of anonymous loggers once one exists, and otherwise from the LogManager.
 */
package com.renvaza.common.utils.logging14;

import com.renvaza.common.utils.loggerConsole.AbstractLogTableModel;

import java.util.logging.Level;

public class AppletLogTableModel extends AbstractLogTableModel {

	@Override
	protected String[] getLoggerNames() {
		return (String[]) LogHelper.getLoggerNames().toArray(new String [0]);
	}
	
	@Override
	protected Object getLevelValueAt(int arg1) {
		return LogHelper.getLogger(getLoggerNameAt(arg1)).getLevel();
	}

	@Override
	protected void setLevelValueAt(String value, int row) {
		LogHelper.getLogger(getLoggerNameAt(row)).setLevel(value == null ? null : Level.parse(value));
	}

}
