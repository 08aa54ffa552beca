/*
 * Tests that ExtensionFileFilter accepts a directory and any file whose extension after the last
 * dot is one of its given extensions, ignoring case. It rejects other extensions, a longer
 * extension that merely ends in the given one, and names with no or an empty extension. The files
 * are only named in a JUnit temporary directory and are never created.
 */
package com.renvaza.common.components.filechooser;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExtensionFileFilterTest {

	@Test
	void acceptsDirectoriesAndTheGivenExtensionsInAnyCase(@TempDir File dir) {
		ExtensionFileFilter all = new ExtensionFileFilter(new String[] { "ocf", "cli", "cfg" }, "All");
		assertTrue(all.accept(dir));
		assertTrue(all.accept(new File(dir, "switch.ocf")));
		assertTrue(all.accept(new File(dir, "SWITCH.CLI")));
		// Only the text after the last dot counts, so the "2024" in the middle of the name does
		// not matter.
		assertTrue(all.accept(new File(dir, "backup.2024.cfg")));
	}

	@Test
	void rejectsOtherExtensionsAndNamesWithoutExtension(@TempDir File dir) {
		ExtensionFileFilter bin = new ExtensionFileFilter("bin", "Image");
		assertFalse(bin.accept(new File(dir, "firmware.bin.txt")));
		// "ibin" ends in "bin" but is rejected, so the whole extension must match, not a suffix of
		// the name.
		assertFalse(bin.accept(new File(dir, "firmware.ibin")));
		assertFalse(bin.accept(new File(dir, "bin")));
		assertFalse(bin.accept(new File(dir, "firmware.")));
	}
}
