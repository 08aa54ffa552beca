/*
 * Writes table colors and fonts into the global UIManager defaults, choosing some values by the ID
 * of the look and feel installed at call time. Font changes keep each existing font's style but
 * use SansSerif at the given size, default 11. On the Windows look and feel, radio button and
 * check box backgrounds are replaced by colors that do not brighten.
 */
package com.renvaza.deviceMgmt.dialog;

import java.awt.Color;
import java.awt.Font;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Sets the UI defaults (colors and fonts) of the look and feel.
 */
public class HmMetalTheme {



	public static void setup() {
		setup( 11 );
	}


	public static void setup( int fontSize ) {

		LookAndFeel laf = UIManager.getLookAndFeel();

		set( "Table.unselectedModifiedBackgroundColor", Color.GRAY );
		set( "Table.selectedModifiedForegroundColor", Color.black );
		set( "Table.selectedModifiedBackgroundColor", Color.GRAY );

		set( "Table.unselectedDisabledForegroundColor", Color.gray );



		// The Windows look and feel gets a lighter gray for disabled table text than every other
		// look and feel.
		if ( laf.getID().equals( "Windows" ) ) {
			set( "Table.disabledForegroundColor", Color.lightGray );
		} else {
			set( "Table.disabledForegroundColor", Color.gray );
		}



		changeFontNameAndSize( "Label.font", "SansSerif", fontSize );
		changeFontNameAndSize( "Button.font", "SansSerif", fontSize );
		changeFontNameAndSize( "MenuBar.font", "SansSerif", fontSize );
		changeFontNameAndSize( "Menu.font", "SansSerif", fontSize );
		changeFontNameAndSize( "ToolBar.font", "SansSerif", fontSize );
		changeFontNameAndSize( "ComboBox.font", "SansSerif", fontSize );
		changeFontNameAndSize( "RadioButton.font", "SansSerif", fontSize );
		changeFontNameAndSize( "TabbedPane.font", "SansSerif", fontSize );
		changeFontNameAndSize( "MenuItem.font", "SansSerif", fontSize );
		changeFontNameAndSize( "TextField.font", "SansSerif", fontSize );
		changeFontNameAndSize( "ToggleButton.font", "SansSerif", fontSize );
		changeFontNameAndSize( "CheckBox.font", "SansSerif", fontSize );
		changeFontNameAndSize( "Panel.font", "SansSerif", fontSize );
		changeFontNameAndSize( "ToolTip.font", "SansSerif", fontSize );
		changeFontNameAndSize( "Table.font", "SansSerif", fontSize );
		changeFontNameAndSize( "TableHeader.font", "SansSerif", fontSize );
		changeFontNameAndSize( "TitledBorder.font", "SansSerif", fontSize );
		changeFontNameAndSize( "TextArea.font", "SansSerif", fontSize );
		changeFontNameAndSize( "Tree.font", "SansSerif", fontSize );


		if ( laf.getID().equals( "Windows" ) ) {
			final String raBgKey = "RadioButton.background";
			// The copied color returns itself from brighter, so code that brightens this
			// background keeps the same shade.
			Color raBg = new Color( UIManager.getColor( raBgKey ).getRGB() ) {
				public Color brighter() {
					return this;
				}
			};

			set( raBgKey, raBg );

			final String cbBgKey = "CheckBox.background";
			Color cxBg = new Color( UIManager.getColor( cbBgKey ).getRGB() ) {
				public Color brighter() {
					return this;
				}
			};

			set( cbBgKey, cxBg );
		}
	}


	private static void set( String id, Object value ) {
		UIManager.put( id, value );
	}


	private static void changeFontNameAndSize( String key, String fontName, int size ) {
		// Keys with no font are skipped; the new font is a FontUIResource so components treat it
		// as a look-and-feel default.
		Font font = UIManager.getFont( key );
		if ( font != null )
			UIManager.put( key, new FontUIResource( fontName, font.getStyle(), size ) );
	}

}
