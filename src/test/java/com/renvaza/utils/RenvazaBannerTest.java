/*
 * Paints the banner into a 700 by 115 image and samples two pixels. One near the top left shows
 * the background colour. The other is the logo's centre, 320 - 150 = 170 pixels from the right
 * edge and 35 + 25 = 60 from the top.
 */
package com.renvaza.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class RenvazaBannerTest {

	@Test
	void bannerPaintsTheCompanyLogoAtTheRight() throws Exception {
		RenvazaBanner banner = new RenvazaBanner();
		banner.setSize(700, 115);
		BufferedImage image = new BufferedImage(700, 115, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		banner.paintComponent(g);
		g.dispose();

		assertEquals(Constants.RENVAZA_BACKGROUND_LOGIN_COLOR.getRGB(), image.getRGB(10, 10));
		// the logo (300 x 50) starts 320 pixels from the right edge, 35 from the top
		assertEquals(0xFFE0E0E0, image.getRGB(700 - 320 + 150, 35 + 25));
	}
}
