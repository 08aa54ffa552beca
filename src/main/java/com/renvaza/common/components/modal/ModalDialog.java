package com.renvaza.common.components.modal;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * A dialog that blocks the input to the other windows of the application while
 * it is shown. Made by the {@link ModalDialogFactory}.
 */
public class ModalDialog extends JDialog
{
	/**
	 * @param owner
	 *            the window the dialog belongs to, or <code>null</code> for a
	 *            dialog of its own
	 */
	ModalDialog(Window owner)
	{
		// APPLICATION_MODAL blocks all windows of the application. A null owner gives a dialog
		// with no owner.
		super(owner, ModalityType.APPLICATION_MODAL);
	}
}
