/*
 * Table model with one row per logger name and two columns, name and level; subclasses supply the
 * names and read or write the level. A background thread wakes every two seconds and queues
 * fillTable on the event dispatch thread. fillTable re-reads the names and, only when their count
 * has changed, sorts them and fires a full refresh.
 */
package com.renvaza.common.utils.loggerConsole;

import java.awt.EventQueue;
import java.util.Arrays;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractLogTableModel extends AbstractTableModel
		implements Runnable {
	protected String logNames[] = new String[] {};

	private static final int POLL_TIME = 2000;

	/**
	 * fillTable runs here, before any subclass constructor body, so getLoggerNames must not depend
	 * on subclass fields.
	 */
	public AbstractLogTableModel() {

		fillTable();
		new Thread(this).start();
	}
	protected abstract Object getLevelValueAt(int arg1);

	protected abstract  void setLevelValueAt(String value , int row);
	
	protected abstract String [] getLoggerNames(); 
	
	public void run() {
		try {
			while (true) {
				Thread.sleep(POLL_TIME);
				EventQueue.invokeLater(new Runnable() {

					public void run() {
						fillTable();
					}
				});
			}

		} catch (Exception e) {
		}

	}

	private void fillTable() {
		String currentLogger[] = getLoggerNames();

		if (currentLogger.length != getRowCount()) {
			logNames = currentLogger;
			Arrays.sort(logNames);
			fireTableDataChanged();
		}
	}


	public void setValueAt(Object arg0, int arg1, int arg2) {
		String value = arg0.toString();
		// The DELETE_VALUE choice becomes null, which setLevelValueAt uses to clear the logger's
		// own level.
		if (value.equals(LoggerConsole.DELETE_VALUE))
			value = null;
		setLevelValueAt(value,arg1);
		fireTableCellUpdated(arg1, arg2);
	}

	public Object getValueAt(int arg0, int arg1) {
		switch (arg1) {
		case (0): {
			return logNames[arg0];
		}
		case (1): {
			return getLevelValueAt(arg0);
		}
		}
		return "";
	}

	protected String getLoggerNameAt(int arg0) {
		return getValueAt(arg0, 0).toString();
	}
	
	public String getColumnName(int arg0) {
		if (arg0 == 0)
			return "LoggingName";
		return "Level";
	}


	public int getColumnCount() {
		return 2;
	}

	public int getRowCount() {
		return logNames.length;
	}


	public boolean isCellEditable(int arg0, int arg1) {
		if (arg1 == 0)
			return false;
		return true;
	}

}
