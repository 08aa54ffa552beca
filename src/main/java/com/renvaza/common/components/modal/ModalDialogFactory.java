package com.renvaza.common.components.modal;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Creates the modal dialogs of the application.
 * <p>
 * The system property <code>com.renvaza.components.modal</code> chooses how a
 * dialog is tied to the application: with <code>glued</code> a dialog without
 * owner is glued to the active window of the application, so that it stays
 * in front of it, moves to the front and is iconified with it. Otherwise such a
 * dialog is a window of its own.
 */
public class ModalDialogFactory
{
	private static final String MODAL_PROPERTY = "com.renvaza.components.modal";

	private ModalDialogFactory()
	{
	}

	/**
	 * Creates a modal dialog.
	 * 
	 * @param owner
	 *            the owner window, or <code>null</code>
	 */
	public static ModalDialog createDialog(Object owner)
	{
		// The owner must be a Window or null; anything else throws ClassCastException.
		return new ModalDialog(getOwner((Window) owner));
	}

	/**
	 * Creates a modal dialog owned by the window of the given component.
	 * 
	 * @param parent
	 *            a component, or <code>null</code>
	 */
	public static ModalDialog createJDialog(Component parent)
	{
		Window owner = parent instanceof Window ? (Window) parent
				: parent == null ? null : SwingUtilities
						.getWindowAncestor(parent);
		return new ModalDialog(getOwner(owner));
	}

	private static Window getOwner(Window owner)
	{
		if (owner == null && isGlued())
		{
			// May still be null when no window of the application is active. The dialog then has
			// no owner.
			Window active = KeyboardFocusManager
					.getCurrentKeyboardFocusManager().getActiveWindow();
			// a dialog just closed may still be the active window
			while (active != null && !active.isShowing())
				active = active.getOwner();
			return active;
		}
		return owner;
	}

	private static boolean isGlued()
	{
		// Only the exact, case-sensitive value "glued" switches this on.
		return "glued".equals(System.getProperty(MODAL_PROPERTY));
	}
}
