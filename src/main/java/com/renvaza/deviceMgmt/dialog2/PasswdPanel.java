/*
 * Lets the user type new passwords per user type and writes them to the agent through a
 * ModelPassword during the container's actions. preAction1 copies each field's text into passwords
 * and checks it. If a check fails, it shows an error dialog and stops the action. doAction1 loads
 * the model on LOAD, and on WRITE writes each non-empty password. postAction1 clears the fields
 * and the held passwords after a WRITE. The three phases share the passwords array, so doAction1
 * reads exactly what preAction1 stored for the same action.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.dialog.ModelPassword;
import com.renvaza.deviceMgmt.dialog.ModelPasswordInterface.PasswordCheck;
import com.renvaza.deviceMgmt.dialog.ModelPasswordInterface.PasswordType;
import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Panel to change the passwords of the users: in admin mode those of the
 * read-only user and of the read/write user, else the read-only user's only.
 * A field left empty keeps its password. When the password of the user
 * logged in changes, the connection takes the new password.
 */
public class PasswdPanel extends AbstractContainer {

	private ModelPassword modelPassword;

	private PasswordType[] types;

	private JPasswordField[] fields;

	/** the passwords taken from the fields before writing */
	private String[] passwords;

	private JPanel panel = new JPanel(new GridBagLayout());

	/**
	 * types, fields and passwords are parallel by index, and index i is also grid row i. ReadOnly
	 * always comes first, and ReadWrite is row 1 only in admin mode.
	 */
	public PasswdPanel(ModelPassword modelPassword, boolean adminMode) {
		this.modelPassword = modelPassword;
		types = adminMode ? new PasswordType[] { PasswordType.ReadOnly, PasswordType.ReadWrite }
				: new PasswordType[] { PasswordType.ReadOnly };
		fields = new JPasswordField[types.length];
		passwords = new String[types.length];

		panel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.password.frame.password")));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		for (int i = 0; i < types.length; i++) {
			// The length constant sets the visible width in columns; it does not limit how many
			// characters can be typed.
			fields[i] = new JPasswordField(ModelPassword.MAX_PASSWORD_LENGTH.intValue());
			c.gridy = i;
			c.gridx = 0;
			// The label key ends with the user name of the type, so each user type needs its own
			// resource entry.
			panel.add(new JLabel(Dialog2Utilities.getString("dialog.password.label." + ModelPassword.getUserName(types[i]))), c);
			c.gridx = 1;
			panel.add(fields[i], c);
		}
	}

	@Override
	public void setAgent(AgentModel agent) {
		// The model gets the same agent, so its load and write reach the device this container
		// talks to.
		super.setAgent(agent);
		modelPassword.setAgent(agent);
	}

	@Override
	protected void preAction1(SNMPContainer.Action action) {
		// Only WRITE is checked; a LOAD goes through untouched.
		if (action.getOperation().equals(Operation.WRITE)) {
			for (int i = 0; i < types.length; i++) {
				passwords[i] = new String(fields[i].getPassword());
				// Empty is accepted here because doAction1 skips empty passwords.
				PasswordCheck check = modelPassword.checkPassword(passwords[i], true);
				if (check != PasswordCheck.Empty && check != PasswordCheck.OK) {
					OptionPane.showMessageDialog(panel, Dialog2Utilities.getString("dialog.password.check." + check.name()),
							Dialog2Utilities.getString("dialog.password.title"), JOptionPane.ERROR_MESSAGE);
					// The action is stopped at the first failing field, and the fields after it
					// are not copied.
					action.setDoAction(false);
					return;
				}
			}
		}
	}

	@Override
	protected void doAction1(SNMPContainer.Action action) throws Exception {
		if (action.getOperation().equals(Operation.LOAD)) {
			modelPassword.load();
		} else if (action.getOperation().equals(Operation.WRITE)) {
			// The user name of the current connection is compared with each type's user name
			// below.
			String loginName = getAgent().getSnmpConfig().getUsername();
			for (int i = 0; i < types.length; i++) {
				// An empty text means "keep this password", so nothing is sent for it.
				if (passwords[i].length() > 0) {
					modelPassword.write(types[i], passwords[i]);
					// The device is written first. Then, if this is the logged-in user, the new
					// password is stored for the connection, so later requests authenticate with
					// it.
					if (ModelPassword.getUserName(types[i]).equals(loginName)) {
						modelPassword.writeInternPasswd(passwords[i]);
					}
				}
			}
		}
	}

	@Override
	protected void postAction1(SNMPContainer.Action action) {
		if (action.getOperation().equals(Operation.WRITE)) {
			for (int i = 0; i < types.length; i++) {
				// Clearing both the field and the stored copy leaves no password in the panel
				// after writing.
				fields[i].setText("");
				passwords[i] = null;
			}
		}
	}

	public Container getComponent() {
		return panel;
	}
}
