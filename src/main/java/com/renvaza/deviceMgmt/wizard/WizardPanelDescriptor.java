package com.renvaza.deviceMgmt.wizard;

import java.awt.Component;

/**
 * Describes one panel of a wizard: the component shown, its header and which
 * panel follows it on Next and on Back. Subclasses enable the wizard buttons
 * in {@link #aboutToDisplayPanel()}.
 */
public abstract class WizardPanelDescriptor {

	/**
	 * Returned by {@link #getNextPanelDescriptor()} when Next ends the wizard.
	 */
	public static final String FINISH = "FINISH";

	/**
	 * Null until setWizard is called; subclasses that call getWizard rely on that having happened.
	 */
	private AbstractWizard wizard;

	private Component panelComponent;

	private String panelIdentifier;

	/**
	 * @return the text naming this panel in the wizard's list of steps
	 */
	public abstract String getPanelHeader();

	public Component getPanelComponent() {
		return panelComponent;
	}

	public void setPanelComponent(Component panel) {
		panelComponent = panel;
	}

	public void setPanelDescriptorIdentifier(String id) {
		panelIdentifier = id;
	}

	public AbstractWizard getWizard() {
		return wizard;
	}

	public void setWizard(AbstractWizard wizard) {
		this.wizard = wizard;
	}

	/**
	 * @return the identifier of the panel shown on Next, {@link #FINISH}, or
	 *         <code>null</code> if Next leads nowhere
	 */
	public Object getNextPanelDescriptor() {
		// By default Next leads nowhere, which WizardController ignores.
		return null;
	}

	/**
	 * @return the identifier of the panel shown on Back, or <code>null</code>
	 *         if Back leads nowhere
	 */
	public Object getBackPanelDescriptor() {
		// By default Back leads nowhere, which WizardController ignores.
		return null;
	}

	/**
	 * Called before the panel is shown.
	 */
	public void aboutToDisplayPanel() {
	}

	/**
	 * Called once the panel is shown.
	 */
	public void displayingPanel() {
	}

	/**
	 * Called before another panel replaces this one.
	 */
	public void aboutToHidePanel() {
	}

	@Override
	public String toString() {
		// Null until setPanelDescriptorIdentifier is called.
		return panelIdentifier;
	}
}
