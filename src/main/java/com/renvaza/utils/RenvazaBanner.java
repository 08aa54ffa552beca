/*
 * Paints a fixed-height branding strip with a background fill, a caption and a logo anchored near
 * the right edge, and main shows it alone in a window.
 */
package com.renvaza.utils;

import com.renvaza.deviceMgmt.utils.oem.BannerPanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class RenvazaBanner extends BannerPanel implements Constants{

	/**
	 * Loaded as the instance initialises, after super(null) returns and before setPreferredSize
	 * runs.
	 */
	private Image imageLogo = getImage("/com/renvaza/image/Renvaza_H50p.png")
			.getImage();
	
	private static final int HEIGHT = 115;

	public static void main(String[] args) throws Exception
	{
		JFrame frame = new JFrame();
		frame.add(new RenvazaBanner());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
	
	
	public RenvazaBanner() throws IOException {
		super(null);
		setPreferredSize(new Dimension(100, HEIGHT));
	}

	@Override
	public void paintComponent(Graphics g) {
		// Only the top HEIGHT rows are filled. At a width of 500 the logo starts at x=180, and
		// below 320 its left part is cut off.
		Dimension d = getSize();
		g.setColor(RENVAZA_BACKGROUND_LOGIN_COLOR);
		g.fillRect(0, 0, d.width, HEIGHT);
		g.setColor(RENVAZA_TEXT_COLOR);
		g.setFont(new Font("SansSerif", Font.PLAIN, 14));
		g.drawString("Automation and Control", 20, 107);
		g.drawImage(this.imageLogo, d.width - 320, 35, this);
	}

	@Override
	public JLabel getCompanyLabel() {
		return null;
	}
}
