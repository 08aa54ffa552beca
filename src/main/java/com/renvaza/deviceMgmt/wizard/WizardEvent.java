package com.renvaza.deviceMgmt.wizard;

import java.util.EventObject;

/**
 * Represents an event fired by a Wizard.
 */
public class WizardEvent extends EventObject {

	/**
	 * Constructor WizardEvent create a new WizardEvent object.
	 * 
	 * @param eventSource
	 *            Object.
	 */
	public WizardEvent(Object eventSource) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(eventSource);
	}
}
