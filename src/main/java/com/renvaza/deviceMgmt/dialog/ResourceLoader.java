package com.renvaza.deviceMgmt.dialog;

import com.renvaza.common.utils.DataLoader;

import java.io.InputStream;

import javax.swing.JPanel;

/**
 * Reads the HTML pages of the Web Interface (help pages, about, section
 * pages) from the class path folder {@link #jarPath}, in the language of the
 * program (<code>name_de.html</code> before <code>name.html</code>, see
 * {@link DataLoader#getLocalizedResourceAsStream}).
 * <p>
 * Offline (see {@link #webIfMode}) a page may have an offline version
 * "o_<i>name</i>", as the offline views of the table of contents do.
 */
public abstract class ResourceLoader {

	/** prefix of the pages of the offline views */
	private static final String OFFLINE_PREFIX = "o_";

	/** class path folder of the HTML pages, e.g. "/com/renvaza/products/apps/omL2P/htmlFiles" */
	public static String jarPath;

	/** the mode of the Web Interface (Main.Mode online or offline); null is online */
	public static Enum<?> webIfMode;

	/**
	 * Reads an HTML page.
	 * @param name name of the page without suffix
	 * @param modeDependent if true, offline the offline version of the page is
	 *            taken where there is one
	 * @return the page, or null if there is no such page
	 */
	public static InputStream readLocalizedHTMLContent( String name, boolean modeDependent ) {
		InputStream in = null;
		// Only a mode named "offline" switches pages. A null mode or any other name reads the
		// normal page.
		if ( modeDependent && webIfMode != null && webIfMode.name().equals( "offline" ) ) {
			in = readPage( OFFLINE_PREFIX + name );
		}
		// If "o_" + name is missing, the normal page is read. For example, "toc" offline tries
		// "o_toc" first, then "toc". The result is null only if neither page exists.
		return in != null ? in : readPage( name );
	}

	private static InputStream readPage( String name ) {
		// A null jarPath turns the path into "null/" + name.
		return DataLoader.getLocalizedResourceAsStream( jarPath + "/" + name, JPanel.getDefaultLocale(), "html" );
	}
}
