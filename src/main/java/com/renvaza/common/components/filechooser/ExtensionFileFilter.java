package com.renvaza.common.components.filechooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter for a JFileChooser that shows the directories and the files
 * with one of the given extensions (case is ignored).
 */
public class ExtensionFileFilter extends FileFilter
{
	private String[] extensions;
	private String description;

	/**
	 * @param extension
	 *            the extension without the dot, e.g. "ocf"
	 * @param description
	 *            the text shown in the chooser's list of filters
	 */
	public ExtensionFileFilter(String extension, String description)
	{
		this(new String[] { extension }, description);
	}

	/**
	 * @param extensions
	 *            the extensions without the dot, e.g. "ocf", "cfg"
	 * @param description
	 *            the text shown in the chooser's list of filters
	 */
	public ExtensionFileFilter(String[] extensions, String description)
	{
		// The array is kept as given, so later changes to it change the filter.
		this.extensions = extensions;
		this.description = description;
	}

	@Override
	public boolean accept(File file)
	{
		// Directories are always accepted so the user can move through the folders.
		if (file.isDirectory()) return true;

		String name = file.getName();
		// The last dot counts: "a.tar.gz" has extension "gz", ".profile" has "profile", and
		// "name." has an empty extension.
		int dot = name.lastIndexOf('.');
		if (dot < 0) return false;

		String extension = name.substring(dot + 1);
		for (int i = 0; i < extensions.length; i++)
		{
			if (extensions[i].equalsIgnoreCase(extension)) return true;
		}
		return false;
	}

	@Override
	public String getDescription()
	{
		return description;
	}
}
