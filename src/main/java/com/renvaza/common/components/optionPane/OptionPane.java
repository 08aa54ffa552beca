package com.renvaza.common.components.optionPane;

import com.renvaza.common.components.modal.ModalDialog;
import com.renvaza.common.components.modal.ModalDialogFactory;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * The message, confirm and option dialogs of the application, with the
 * arguments and results of {@link JOptionPane}.
 * <p>
 * The dialogs are shown in a {@link ModalDialog} of the
 * {@link ModalDialogFactory}, so they belong to the window of their parent
 * (or to the active window of the application) instead of the hidden shared
 * frame that JOptionPane uses when there is no parent. If the system property
 * <code>com.renvaza.components.optionPane.useOriginal</code> is
 * <code>true</code> the dialogs of JOptionPane are used as they are, e.g.
 * when the application has no window yet.
 */
public class OptionPane
{
	private static final String USE_ORIGINAL_PROPERTY = "com.renvaza.components.optionPane.useOriginal";

	private OptionPane()
	{
	}

	public static void showMessageDialog(Component parent, Object message)
	{
		// The default title comes from the look and feel's resources.
		showMessageDialog(parent, message,
				UIManager.getString("OptionPane.messageDialogTitle"),
				JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showMessageDialog(Component parent, Object message,
			String title, int messageType)
	{
		if (useOriginal())
		{
			JOptionPane.showMessageDialog(parent, message, title, messageType);
			return;
		}
		show(parent, new JOptionPane(message, messageType), title);
	}

	public static int showConfirmDialog(Component parent, Object message,
			String title, int optionType)
	{
		return showConfirmDialog(parent, message, title, optionType,
				JOptionPane.QUESTION_MESSAGE);
	}

	public static int showConfirmDialog(Component parent, Object message,
			String title, int optionType, int messageType)
	{
		return showConfirmDialog(parent, message, title, optionType,
				messageType, null);
	}

	public static int showConfirmDialog(Component parent, Object message,
			String title, int optionType, int messageType, Icon icon)
	{
		return showOptionDialog(parent, message, title, optionType,
				messageType, icon, null, null);
	}

	/**
	 * @return the index of the chosen option, or if options is
	 *         <code>null</code> the chosen option constant of JOptionPane;
	 *         {@link JOptionPane#CLOSED_OPTION} if the dialog was closed.
	 */
	public static int showOptionDialog(Component parent, Object message,
			String title, int optionType, int messageType, Icon icon,
			Object[] options, Object initialValue)
	{
		if (useOriginal())
		{
			return JOptionPane.showOptionDialog(parent, message, title,
					optionType, messageType, icon, options, initialValue);
		}
		JOptionPane pane = new JOptionPane(message, messageType, optionType,
				icon, options, initialValue);
		Object value = show(parent, pane, title);

		// null means the window was closed; UNINITIALIZED_VALUE means no value was ever set.
		if (value == null || value == JOptionPane.UNINITIALIZED_VALUE)
			return JOptionPane.CLOSED_OPTION;
		// Without custom options, the pane's value is the Integer option constant of the pressed
		// button.
		if (options == null)
			return value instanceof Integer ? ((Integer) value).intValue()
					: JOptionPane.CLOSED_OPTION;
		for (int i = 0; i < options.length; i++)
		{
			// Options are matched with equals, and the first equal option gives the index.
			if (options[i].equals(value)) return i;
		}
		return JOptionPane.CLOSED_OPTION;
	}

	/**
	 * Shows the pane in a modal dialog until the user chose a value or closed
	 * the dialog.
	 * 
	 * @return the value of the pane
	 */
	private static Object show(Component parent, final JOptionPane pane,
			String title)
	{
		final ModalDialog dialog = ModalDialogFactory.createJDialog(parent);
		dialog.setTitle(title);
		dialog.setContentPane(pane);
		dialog.setResizable(false);
		// A value set by a button hides the dialog. That ends the blocking setVisible(true) below.
		pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY,
				new PropertyChangeListener()
				{
					public void propertyChange(PropertyChangeEvent evt)
					{
						dialog.setVisible(false);
					}
				});
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
		// Disposed once setVisible returns, after the pane has its value.
		dialog.dispose();
		return pane.getValue();
	}

	private static boolean useOriginal()
	{
		// True only if the property is "true", ignoring case; unset means false.
		return Boolean.getBoolean(USE_ORIGINAL_PROPERTY);
	}
}
