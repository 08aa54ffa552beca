package com.renvaza.network.snmp.table;

import java.util.EventListener;

/**
 * Listener notified when a table has finished or failed its initialization.
 */
public interface InitListener extends EventListener {

	/**
	 * Called when the event source has finished its initialization successfully.
	 */
	public void initOk(InitEvent e);

	public void initFailed(InitEvent e);
}
