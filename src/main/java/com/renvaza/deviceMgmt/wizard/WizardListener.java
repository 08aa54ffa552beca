package com.renvaza.deviceMgmt.wizard;

import java.util.EventListener;

/**
 * Listener for the end of a wizard.
 */
public interface WizardListener extends EventListener {

	/**
	 * The wizard has written its values and is closed.
	 * 
	 * @param evt
	 *            the event
	 */
	void finished(WizardEvent evt);

	/**
	 * The wizard is closed without writing.
	 * 
	 * @param evt
	 *            the event
	 */
	void canceled(WizardEvent evt);
}
