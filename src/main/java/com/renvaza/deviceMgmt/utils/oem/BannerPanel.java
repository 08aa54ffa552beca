package com.renvaza.deviceMgmt.utils.oem;

import java.awt.LayoutManager;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base of a company's header banner shown above the main window.
 * 
 */
public abstract class BannerPanel extends JPanel {

	protected BannerPanel(LayoutManager layout) {
		super(layout);
	}

	/**
	 * @return the label with the company logo that links to the company's web page, or null
	 */
	public abstract JLabel getCompanyLabel();

	/**
	 * Loads an image from the class path.
	 */
	protected ImageIcon getImage(String path) throws IOException {
		// A path without a leading slash resolves against this class's package, not the subclass's
		// package.
		URL url = BannerPanel.class.getResource(path);
		// A missing resource fails here as an IOException rather than as a null icon.
		if (url == null)
			throw new IOException("image not found: " + path);
		return new ImageIcon(ImageIO.read(url));
	}
}
