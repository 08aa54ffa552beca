package com.renvaza.deviceMgmt.wizard;

/**
 * A wizard that reports its end to registered listeners.
 */
public interface Wizardable {

	/**
	 * Registers a listener that is told when the wizard is finished or
	 * canceled.
	 * 
	 * @param listener
	 *            the listener to register
	 */
	void addWizardListener(WizardListener listener);
}
