package com.renvaza.deviceMgmt.dialog;

import com.renvaza.deviceMgmt.dialog.ModelPasswordInterface.PasswordType;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The preferences of the connection to the agent (Edit - Preferences): the
 * host, the community (SNMPv1) or the user and password (SNMPv3) and the
 * language of the program. The owner listens to the OK and Cancel buttons and
 * takes the values from the fields.
 */
public class PreferenceWindow extends JDialog {

	public JTextField hostName = new JTextField( 20 );

	/** the community (SNMPv1) or the password (SNMPv3) */
	public JTextField community = new JPasswordField( 20 );

	/** the user names, null without SNMPv3 */
	public JComboBox loginNameComboBox;

	public JComboBox languageComboBox;

	public JButton okButton = new JButton( Utilities.getString( "preferenceWindow.okButton" ) );

	public JButton cancelButton = new JButton( Utilities.getString( "preferenceWindow.cancelButton" ) );

	/**
	 * @param frame the owner
	 * @param snmpv3 true: ask for user and password, false: for the community
	 */
	public PreferenceWindow( JFrame frame, boolean snmpv3 ) {
		// The dialog is modal, so making it visible blocks the caller until it is hidden.
		super( frame, Utilities.getString( "preferenceWindow.header" ), true );

		Locale locale = JPanel.getDefaultLocale();
		// Index 0 is English and 1 is German, and showCurrentValues relies on this order. The
		// names are shown in the language of the default locale.
		languageComboBox = new JComboBox( new String[] { Locale.ENGLISH.getDisplayLanguage( locale ),
				Locale.GERMAN.getDisplayLanguage( locale ) } );

		JPanel fields = new JPanel( new GridBagLayout() );
		fields.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
		int row = 0;
		addRow( fields, row++, Utilities.getString( "labelIpAddress" ), hostName );
		if ( snmpv3 ) {
			// The read/write user comes first, so it is preselected.
			loginNameComboBox = new JComboBox( new String[] { ModelPassword.getUserName( PasswordType.ReadWrite ),
					ModelPassword.getUserName( PasswordType.ReadOnly ) } );
			addRow( fields, row++, Utilities.getString( "preferenceWindow.loginName" ), loginNameComboBox );
			addRow( fields, row++, Utilities.getString( "preferenceWindow.password" ), community );
		} else {
			addRow( fields, row++, Utilities.getString( "preferenceWindow.community" ), community );
		}
		addRow( fields, row++, Utilities.getString( "preferenceWindow.languageText" ), languageComboBox );

		JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		buttons.add( okButton );
		buttons.add( cancelButton );

		getContentPane().add( fields, BorderLayout.CENTER );
		getContentPane().add( buttons, BorderLayout.SOUTH );
		pack();
		setLocationRelativeTo( frame );
	}

	private static void addRow( JPanel panel, int row, String label, java.awt.Component field ) {
		GridBagConstraints c = new GridBagConstraints();
		// Each row gets fresh constraints. gridx stays RELATIVE, so the label lands in the first
		// column and the field after it.
		c.gridy = row;
		c.insets = new Insets( 2, 2, 2, 2 );
		c.anchor = GridBagConstraints.WEST;
		panel.add( new JLabel( label ), c );
		// fill and weightx are set after the label is added, so only the field stretches with the
		// dialog.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		panel.add( field, c );
	}

	/**
	 * Shows the values in use: the community or password, the host and the
	 * user; the language is that of the program.
	 */
	public void showCurrentValues( String communityValue, String host, String user ) {
		community.setText( communityValue );
		hostName.setText( host );
		// Without SNMPv3 there is no combo box. A null user leaves the selection as it was.
		if ( loginNameComboBox != null && user != null ) {
			loginNameComboBox.setSelectedItem( user );
		}
		// German is chosen when the default locale's language is German, and English otherwise,
		// matching the item order.
		languageComboBox.setSelectedIndex( Locale.GERMAN.getLanguage().equals( JPanel.getDefaultLocale().getLanguage() ) ? 1 : 0 );
	}
}
