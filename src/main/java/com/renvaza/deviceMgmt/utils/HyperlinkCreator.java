package com.renvaza.deviceMgmt.utils;

import javax.swing.event.HyperlinkListener;

/**
 * A component that fires hyperlink events, e.g. to open another view or a web page.
 * 
 */
public interface HyperlinkCreator {

	/**
	 * The listener is told of each hyperlink event the component fires until it is removed.
	 */
	void addHyperlinkListener(HyperlinkListener listener);

	void removeHyperlinkListener(HyperlinkListener listener);
}
