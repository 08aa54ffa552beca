/*
 * Holds the colours, positions, sizes and image path of the Renvaza look as interface fields,
 * which Java makes public, static and final; implementing classes can use them without the
 * interface name.
 */
package com.renvaza.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

/**
 * The colours, positions and images of the Renvaza look, used by {@link RenvazaDefaults}
 * and {@link RenvazaBanner}.
 * 
 */
public interface Constants {

	Color RENVAZA_BACKGROUND_LOGIN_COLOR = new Color(255, 255, 255);
	Color RENVAZA_FOREGROUND_LOGIN_COLOR = new Color(0, 51, 102);
	/**
	 * Several constants share the value (0, 51, 102) but are separate fields, so changing one
	 * leaves the others as they are.
	 */
	Color RENVAZA_BACKGROUND_BANNER_COLOR = new Color(0, 51, 102);
	Color RENVAZA_BANNER_BACKGROUND_COLOR = new Color(0, 51, 102);
	Color RENVAZA_TITLE_LABEL_FOREGROUND_COLOR = Color.WHITE;
	Color RENVAZA_TEXT_COLOR = new Color(0, 51, 102);
	Color RENVAZA_PORT_LABEL_COLOR = Color.WHITE;

	Color RENVAZA_DEVICE_COLOR = new Color(0, 82, 155);
	Color RENVAZA_FRAME_DEVICE_COLOR = new Color(0, 51, 102);
	Color RENVAZA_MACH100_COLOR = new Color(0, 82, 155);
	Color RENVAZA_MACH100_TEXT_COLOR = Color.WHITE;
	Color RENVAZA_MICE_MODULE_COLOR = new Color(0, 82, 155);
	Color RENVAZA_MICE_MODULE_SOUTH_COLOR = new Color(0, 51, 102);

	Point RENVAZA_OPENRAIL_LOGO_POS = new Point(10, 5);
	Dimension RENVAZA_OPENRAIL_LOGO_SIZE = new Dimension(60, 12);
	Point RENVAZA_MICE_LOGO_POS = new Point(10, 5);
	Dimension RENVAZA_MICE_LOGO_SIZE = new Dimension(60, 12);
	String RENVAZA_MICE_COMPANY_BITMAP = "/data/image/renvaza.png";

	/**
	 * A Boolean object rather than a boolean, so users unbox or compare it with equals.
	 */
	Boolean RENVAZA_SHOW_PRODUCTVERSION = Boolean.TRUE;
}
