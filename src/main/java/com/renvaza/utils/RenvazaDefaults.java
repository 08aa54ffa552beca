/*
 * Fills the inherited key-value store with defaults for one vendor brand: colors, layout values,
 * image resource paths, display names, flags and vendor identifiers. Most values are stored
 * directly. Three are stored as ActiveValue objects whose createValue method builds a new banner,
 * platform name mapper or OS image panel each time it is called.
 */
package com.renvaza.utils;

import com.renvaza.deviceMgmt.dialog.OSImagePanel;
import com.renvaza.deviceMgmt.embeddedConfig.StandardNameMapper;
import com.renvaza.deviceMgmt.utils.oem.AbstractConstants;

import java.io.IOException;

public class RenvazaDefaults extends AbstractConstants implements Constants
{
	public RenvazaDefaults()
	{
		// The banner constructor can throw IOException, which is rethrown wrapped in a
		// RuntimeException. A banner that fails to load therefore surfaces as an unchecked error
		// that still carries the original cause.
		AbstractConstants.ActiveValue bannerValue = new AbstractConstants.ActiveValue()
		{
			@Override
			public Object createValue()
			{
				try
				{
					return new RenvazaBanner();
				}
				catch(IOException ioe)
				{
					throw new RuntimeException(ioe);
				}
			}
		};
		
		// Each call returns a fresh StandardNameMapper; no instance is shared between calls.
		AbstractConstants.ActiveValue platformNameMapperValue = new AbstractConstants.ActiveValue()
		{
			@Override
			public Object createValue()
			{
				return new StandardNameMapper();
			}
		};
		// initialized active values
		AbstractConstants.ActiveValue osImageValue = new AbstractConstants.ActiveValue()
		{
			@Override
			public Object createValue()
			{
				// Each call builds a separate OSImagePanel.
				return new OSImagePanel();
			}
		};
		

		// The RENVAZA_ values are not literals here; they resolve through the superclass or the
		// implemented Constants interface.
		put("OPENRAIL_PORT_LABEL_COLOR", RENVAZA_PORT_LABEL_COLOR);
		put("MACH100_COLOR", RENVAZA_MACH100_COLOR);
		put("MACH100_TEXT_COLOR", RENVAZA_MACH100_TEXT_COLOR);
		put("MICE_MODULE_COLOR", RENVAZA_MICE_MODULE_COLOR);
		put("MICE_MODULE_SOUTH_COLOR", RENVAZA_MICE_MODULE_SOUTH_COLOR);
		put("OPENRAIL_LOGO_POS", RENVAZA_OPENRAIL_LOGO_POS);
		put("OPENRAIL_LOGO_SIZE", RENVAZA_OPENRAIL_LOGO_SIZE);
		put("MICE_LOGO_POS", RENVAZA_MICE_LOGO_POS);
		put("MICE_LOGO_SIZE", RENVAZA_MICE_LOGO_SIZE);

		//Initializing ergonomic constants
		put("DEFAULT_LOGIN_PASSWORD", "public");
		put("BACKGROUND_LOGIN_COLOR", RENVAZA_BACKGROUND_LOGIN_COLOR);
		put("BACKGROUND_BANNER_COLOR", RENVAZA_BACKGROUND_BANNER_COLOR);
		put("FOREGROUND_LOGIN_COLOR", RENVAZA_FOREGROUND_LOGIN_COLOR);
		put("BANNER_BACKGROUND_COLOR", RENVAZA_BANNER_BACKGROUND_COLOR);
		put("TITLE_LABEL_FOREGROUND_COLOR", RENVAZA_TITLE_LABEL_FOREGROUND_COLOR);
		put("TEXT_COLOR", RENVAZA_TEXT_COLOR);
		put("FRAME_DEVICE_COLOR", RENVAZA_FRAME_DEVICE_COLOR);
		put("DEVICE_COLOR", RENVAZA_DEVICE_COLOR);

		// Image values are absolute resource paths starting with a slash, not file-system paths.
		put("OPENRAIL_COMPANY_BITMAP", "/data/image/renvaza.png");
		put("MICE_COMPANY_BITMAP", RENVAZA_MICE_COMPANY_BITMAP);

		put("COMPANY_BITMAP", "/com/renvaza/image/Renvaza_H50p.png");
		put("DIALOG_COMPANY_BITMAP", "/com/renvaza/image/Renvaza_H50p.png");
		put("ENTERPRISE_OID", "248");
		put("COMPANY_NAME", "");
		put("SHOW_PRODUCTVERSION", RENVAZA_SHOW_PRODUCTVERSION);
		put("COMPANY_URL", "http://www.vendor.example");
		put("GLOBE_ICON_BITMAP", "/data/image/globe.png");
		put("KEY_ICON_BITMAP", "/data/image/key.png");
		put("EAGLE_BACKGROUND", "/data/image/eagle-background.png");
		// Keys beginning with a dollar sign map short placeholder terms to the display text used
		// for them.
		put("$ACA",                "ACA");
		put("$AutoConfigurationAdapter",  "AutoConfiguration Adapter");
		put("$HiDiscovery",        "HiDiscovery");
		put("$Company",            "Northwind");
		put("$FHR",  "Fast HIPER-Ring");
		put("$VRRP",  "HiVRRP");
		put("TECHNICAL_SUPPORT",           "technicalSupport");
		// These flags and the vendor code are passed as boolean and int rather than strings, so
		// lookups of these keys return non-string values.
		put("OPENRAIL_SHOW_LOGO", true);
		put("SHOW_RAILSWITCH_DIPSWITCH", true);
		put("BANNER_IN_MAINWINDOW", false);
		put("EDS_VENDOR_CODE", 634);
		put("EDS_VENDOR_NAME", "Northwind Industrial GmbH");
		put("EDS_HEADER", "$ Northwind Industrial Web-Interface EDS File Generator V1.0");
		put("MICE_HAS_LABELLINES", true);
		put("SHOW_DATE_AND_LOGO", false);

		// The ActiveValue objects themselves are stored here. This constructor never calls
		// createValue.
		put("company.banner", bannerValue);
		put("company.platformNameMapper", platformNameMapperValue);
		put("ethernetIP.iconPath","/com/renvaza/image/ethernetIP");
		put("profinetIO.iconPath", "/com/renvaza/image/profinetIO");
		put("stylesheet", "/com/renvaza/products/resources/styles.css");
		// Stored as a bare directory name, not an absolute path.
		put("company.subdir", ".renvaza");
		put("products.OSImage", osImageValue);
	}
}
