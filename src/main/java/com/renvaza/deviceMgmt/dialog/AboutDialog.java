/*
 * Builds a white about panel with three regions: a banner at the top with a localized title and
 * icon, a scrollable HTML page in the center read from a localized resource, and a label at the
 * bottom listing the operating system, virtual machine and default locale. A click on the banner's
 * company label becomes an ACTIVATED HyperlinkEvent, which is delivered to every listener added
 * through addHyperlinkListener via the listener list inherited from JComponent. Setting an agent
 * only passes it on to the banner; load, showValues and destroy do nothing.
 */
package com.renvaza.deviceMgmt.dialog;

import com.renvaza.common.utils.DataLoader;
import com.renvaza.deviceMgmt.basedialog.DialogBanner;
import com.renvaza.deviceMgmt.dialog2.Dialog2Utilities;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.HTMLPanel;
import com.renvaza.deviceMgmt.utils.HyperlinkCreator;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Displays the about dialog. The company link is defined in the class 'CompanyDefaults'.
 * 
 */

public class AboutDialog
		extends JPanel
		implements AgentModelViewer, HyperlinkCreator {

	public static final long serialVersionUID = -6067235042437966901L;
	private HTMLPanel htmlPanel;
	private DialogBanner dialogBanner;



	public AboutDialog() {
		super();
		initGUI();
	}


	/**
	 * The GUI-variables are initialized.
	 */
	private void initGUI() {
		String lineBreak = "<br>";

		setLayout( new BorderLayout() );

		JLabel sysLabel = new JLabel();
		add( "South", sysLabel );
		sysLabel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
		setBackground( Color.white );
		// The label text is HTML so the <br> separators render as line breaks; every value is read
		// once here, so later changes to the default locale or system properties are not shown.
		sysLabel.setText( "<html><body bgcolor=white text=black><font size=+0>Operating System: " + System.getProperty( "os.name" ) + " version " + System.getProperty
			( "os.version" ) + " running on " + System.getProperty( "os.arch" ) + lineBreak + "Virtual Machine: " + System.getProperty( "java.vm.name" ) + " " + System
			.getProperty( "java.vm.version" ) + lineBreak + "Vendor: " + System.getProperty( "java.vm.vendor" ) + lineBreak + "System Locale: " + Locale.getDefault()
			.toString() + lineBreak + "</font>" );

		// The panel is assigned to the field inside the add call so that setContents on the next
		// line has a target.
		add( "Center", new JScrollPane( htmlPanel = new HTMLPanel() ) );
		try {
			htmlPanel.setContents( new InputStreamReader( ResourceLoader.readLocalizedHTMLContent( "about", true ) ) );
		} catch ( IOException e ) {
			// A failed read is rethrown unchecked, so constructing the dialog fails rather than
			// showing an empty page.
			throw new RuntimeException( e );
		}

		add( "North", dialogBanner = new DialogBanner( Dialog2Utilities.getString( "dialog.about.title" ) ) );
		dialogBanner.setIcon( DataLoader.getImage( Dialog2Utilities.getString( "dialog.about.icon" ) ) );


		dialogBanner.getCompanyLabel().addMouseListener( new MouseAdapter() {
			public void mouseClicked( MouseEvent e) {
				// This four-argument constructor takes a URL and a description string; the URL is
				// null and the company link is passed as the description, so listeners must read
				// getDescription rather than getURL.
				fireHyperlinkUpdate( new HyperlinkEvent( AboutDialog.this, HyperlinkEvent.EventType.ACTIVATED, null, CompanyDefaults.getCompanyLink() ) );
			}
		} );
	}


	/**
	 * Removes a hyperlink listener
	 * @param listener the listener to be removed. Do nothing, if this listener is not registered.
	 */
	public void removeHyperlinkListener( HyperlinkListener listener ) {
		listenerList.remove( HyperlinkListener.class, listener );
	}


	/**
	 * Adds a hyperlink listener
	 * @param listener the listener to be added
	 */
	public void addHyperlinkListener( HyperlinkListener listener ) {
		listenerList.add( HyperlinkListener.class, listener );
	}


	/**
	 * Sends the hyperlink event to all hyperlink listeners
	 * @param event the hyperlink event
	 */
	protected void fireHyperlinkUpdate( HyperlinkEvent event ) {
		Object[] listeners = listenerList.getListenerList();
		// The listener list is a flat array of class and listener pairs, so the loop starts at the
		// last pair, steps by two, and notifies only entries registered under
		// HyperlinkListener.class, newest first.
		for ( int i = ( listeners.length - 2 ); i >= 0; i -= 2 ) {
			if ( listeners[i] == HyperlinkListener.class ) {
				( (HyperlinkListener) listeners[i + 1] ).hyperlinkUpdate( event );
			}
		}
	}


	public void setAgent( AgentModel newAgent ) throws AttributeNotDefinedException {
		dialogBanner.setAgent( newAgent );
	}


	public void load() {
	}


	public void showValues() {
	}


	public void destroy() {
	}

}
