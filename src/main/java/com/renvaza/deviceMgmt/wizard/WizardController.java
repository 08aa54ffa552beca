package com.renvaza.deviceMgmt.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reacts to the buttons of a wizard: Back and Next show the panel the current
 * descriptor names, Finish and a Next that leads to
 * {@link WizardPanelDescriptor#FINISH} end the wizard with writing, Cancel
 * ends it without.
 */
public class WizardController implements ActionListener {

	private AbstractWizard wizard;

	public WizardController(AbstractWizard wizard) {
		this.wizard = wizard;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// Commands other than the four below are ignored.
		String command = evt.getActionCommand();
		if (command.equals(AbstractWizard.CANCEL_BUTTON_ACTION_COMMAND)) {
			wizard.close(AbstractWizard.CANCEL_RETURN_CODE);
		} else if (command.equals(AbstractWizard.FINISH_BUTTON_ACTION_COMMAND)) {
			wizard.close(AbstractWizard.FINISH_RETURN_CODE);
		} else if (command.equals(AbstractWizard.BACK_BUTTON_ACTION_COMMAND)) {
			// Assumes a panel is already current; the descriptor decides the target.
			Object backId = wizard.getModel().getCurrentPanelDescriptor()
					.getBackPanelDescriptor();
			// A null target leaves the wizard on the current panel.
			if (backId != null) {
				wizard.setCurrentPanel(backId);
			}
		} else if (command.equals(AbstractWizard.NEXT_BUTTON_ACTION_COMMAND)) {
			Object nextId = wizard.getModel().getCurrentPanelDescriptor()
					.getNextPanelDescriptor();
			// FINISH is tested before null so that Next on the last panel closes with the finish
			// code instead of looking up a panel.
			if (WizardPanelDescriptor.FINISH.equals(nextId)) {
				wizard.close(AbstractWizard.FINISH_RETURN_CODE);
			} else if (nextId != null) {
				wizard.setCurrentPanel(nextId);
			}
		}
	}

	/**
	 * Gives the buttons their texts and icons and enables them; the descriptor
	 * of the new panel then sets which of Back, Next and Finish apply.
	 */
	public void resetButtonsToPanelRules() {
		// Finish starts disabled and the other buttons enabled; the new panel's
		// aboutToDisplayPanel then narrows this.
		WizardModel model = wizard.getModel();
		model.setBackButtonText(wizard.getBackText());
		model.setBackButtonIcon(wizard.getBackIcon());
		model.setNextButtonText(wizard.getNextText());
		model.setNextButtonIcon(wizard.getNextIcon());
		model.setCancelButtonText(wizard.getCancelText());
		model.setCancelButtonIcon(wizard.getCancelIcon());
		model.setFinishButtonText(wizard.getFinishText());
		model.setFinishButtonIcon(wizard.getFinishIcon());
		model.setCancelButtonEnabled(Boolean.TRUE);
		model.setBackButtonEnabled(Boolean.TRUE);
		model.setNextButtonEnabled(Boolean.TRUE);
		model.setFinishButtonEnabled(Boolean.FALSE);
	}
}
