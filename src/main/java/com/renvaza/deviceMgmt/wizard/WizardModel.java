/*
 * Holds the wizard's panels by identifier, the current panel descriptor and the button properties,
 * and announces changes through one PropertyChangeSupport. setCurrentPanel looks the identifier up
 * among the panels registered before and fires the current-panel property. Every button setter
 * goes through setButtonProperty, which stores the value in a map under its property name and
 * fires that name with the previous value. The enabled getters read the same map, so a button
 * whose enabled property was never set, or was set to null, reads as disabled.
 */
package com.renvaza.deviceMgmt.wizard;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

/**
 * The state of a wizard: its registered panels, the current one, and the
 * texts, icons and enabled states of its buttons. Each change is announced to
 * the property change listeners under the names {@link AbstractWizard}
 * listens to.
 */
public class WizardModel {
	/**
	 * These strings are the event names listeners receive; being private, they must be matched by
	 * the same literal strings on the listening side.
	 */
	private static final String CURRENT_PANEL_DESCRIPTOR_PROPERTY = "currentPanelDescriptorProperty";
	private static final String BACK_BUTTON_TEXT_PROPERTY = "backButtonTextProperty";
	private static final String BACK_BUTTON_ICON_PROPERTY = "backButtonIconProperty";
	private static final String BACK_BUTTON_ENABLED_PROPERTY = "backButtonEnabledProperty";
	private static final String NEXT_BUTTON_TEXT_PROPERTY = "nextButtonTextProperty";
	private static final String NEXT_BUTTON_ICON_PROPERTY = "nextButtonIconProperty";
	private static final String NEXT_BUTTON_ENABLED_PROPERTY = "nextButtonEnabledProperty";
	private static final String CANCEL_BUTTON_TEXT_PROPERTY = "cancelButtonTextProperty";
	private static final String CANCEL_BUTTON_ICON_PROPERTY = "cancelButtonIconProperty";
	private static final String CANCEL_BUTTON_ENABLED_PROPERTY = "cancelButtonEnabledProperty";
	private static final String FINISH_BUTTON_TEXT_PROPERTY = "finishButtonTextProperty";
	private static final String FINISH_BUTTON_ICON_PROPERTY = "finishButtonIconProperty";
	private static final String FINISH_BUTTON_ENABLED_PROPERTY = "finishButtonEnabledProperty";

	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * A second registration under an equal identifier replaces the first; lookup uses the
	 * identifier's equals and hashCode.
	 */
	private Map<Object, WizardPanelDescriptor> panelHashmap = new HashMap<Object, WizardPanelDescriptor>();

	private WizardPanelDescriptor panelDescriptor;

	/**
	 * Keys are the property names above; a null value is stored like any other and reads as
	 * disabled for the enabled properties.
	 */
	private Map<String, Object> buttonProperties = new HashMap<String, Object>();

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * @return the descriptor of the panel shown, or <code>null</code> before
	 *         the first one
	 */
	public WizardPanelDescriptor getCurrentPanelDescriptor() {
		return panelDescriptor;
	}

	public void registerPanel(Object id, WizardPanelDescriptor descriptor) {
		panelHashmap.put(id, descriptor);
	}

	/**
	 * Makes the panel registered under the identifier the current one.
	 * 
	 * @param id
	 *            the identifier of a registered panel
	 * @throws IllegalArgumentException
	 *             if no panel is registered under the identifier
	 */
	public void setCurrentPanel(Object id) {
		WizardPanelDescriptor nextPanel = panelHashmap.get(id);
		if (nextPanel == null) {
			throw new IllegalArgumentException("No panel registered as " + id);
		}
		// The old descriptor is kept for the event; making the same descriptor current again fires
		// nothing, as old and new are equal.
		WizardPanelDescriptor oldPanel = panelDescriptor;
		panelDescriptor = nextPanel;
		propertyChangeSupport.firePropertyChange(
				CURRENT_PANEL_DESCRIPTOR_PROPERTY, oldPanel, panelDescriptor);
	}

	/**
	 * The value put returns becomes the event's old value, so repeating an equal non-null value
	 * fires nothing, e.g. setNextButtonEnabled(TRUE) twice announces only the first call.
	 */
	private void setButtonProperty(String name, Object value) {
		Object oldValue = buttonProperties.put(name, value);
		propertyChangeSupport.firePropertyChange(name, oldValue, value);
	}

	/**
	 * Only Boolean.TRUE counts; null, FALSE or a missing entry all give false.
	 */
	private boolean isEnabled(String name) {
		return Boolean.TRUE.equals(buttonProperties.get(name));
	}

	/**
	 * The text and icon setters are package-private, so only code in this package, such as
	 * WizardController.resetButtonsToPanelRules, changes them.
	 */
	void setBackButtonText(String text) {
		setButtonProperty(BACK_BUTTON_TEXT_PROPERTY, text);
	}

	void setBackButtonIcon(Icon icon) {
		setButtonProperty(BACK_BUTTON_ICON_PROPERTY, icon);
	}

	void setNextButtonText(String text) {
		setButtonProperty(NEXT_BUTTON_TEXT_PROPERTY, text);
	}

	void setNextButtonIcon(Icon icon) {
		setButtonProperty(NEXT_BUTTON_ICON_PROPERTY, icon);
	}

	void setCancelButtonText(String text) {
		setButtonProperty(CANCEL_BUTTON_TEXT_PROPERTY, text);
	}

	void setCancelButtonIcon(Icon icon) {
		setButtonProperty(CANCEL_BUTTON_ICON_PROPERTY, icon);
	}

	void setFinishButtonText(String text) {
		setButtonProperty(FINISH_BUTTON_TEXT_PROPERTY, text);
	}

	void setFinishButtonIcon(Icon icon) {
		setButtonProperty(FINISH_BUTTON_ICON_PROPERTY, icon);
	}

	public boolean getBackButtonEnabled() {
		return isEnabled(BACK_BUTTON_ENABLED_PROPERTY);
	}

	public void setBackButtonEnabled(Boolean enabled) {
		setButtonProperty(BACK_BUTTON_ENABLED_PROPERTY, enabled);
	}

	public boolean getNextButtonEnabled() {
		return isEnabled(NEXT_BUTTON_ENABLED_PROPERTY);
	}

	public void setNextButtonEnabled(Boolean enabled) {
		setButtonProperty(NEXT_BUTTON_ENABLED_PROPERTY, enabled);
	}

	public boolean getCancelButtonEnabled() {
		return isEnabled(CANCEL_BUTTON_ENABLED_PROPERTY);
	}

	public void setCancelButtonEnabled(Boolean enabled) {
		setButtonProperty(CANCEL_BUTTON_ENABLED_PROPERTY, enabled);
	}

	public boolean getFinishButtonEnabled() {
		return isEnabled(FINISH_BUTTON_ENABLED_PROPERTY);
	}

	public void setFinishButtonEnabled(Boolean enabled) {
		setButtonProperty(FINISH_BUTTON_ENABLED_PROPERTY, enabled);
	}
}
