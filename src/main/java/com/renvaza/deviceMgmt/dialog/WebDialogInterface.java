package com.renvaza.deviceMgmt.dialog;

import com.renvaza.deviceMgmt.utils.HTMLPanel;

/**
 * A dialog of the Web Interface: it loads and writes its data in the calling
 * thread, shows the part a help link names and resolves the links of its
 * HTML text.
 */
public interface WebDialogInterface {

	public void loadSynchron();

	public void writeSynchron();

	/**
	 * helpTarget names the part of the dialog to bring into view.
	 */
	public void makeVisible( String helpTarget );

	public void setHyperlinkResolver( HTMLPanel.HyperlinkResolver resolver );
}
