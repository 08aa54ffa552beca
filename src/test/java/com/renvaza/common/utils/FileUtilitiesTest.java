/*
 * Tests FileUtilities against JUnit temporary files. copyFiles must copy every byte and close both
 * streams. Given a null input it must fail with IOException and still close the output.
 * fileToString must return a file's text with its line breaks unchanged.
 */
package com.renvaza.common.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilitiesTest {

	@Test
	void copyFilesCopiesAllBytesAndClosesBothStreams(@TempDir File dir) throws IOException {
		byte[] data = new byte[20000];
		// The fixed seed gives the same 20000 bytes on every run, so any failure can be
		// reproduced.
		new Random(1).nextBytes(data);
		// A one-element array lets the anonymous subclass set a flag that the test can then read.
		final boolean[] inputClosed = { false };
		ByteArrayInputStream in = new ByteArrayInputStream(data) {
			@Override
			public void close() {
				inputClosed[0] = true;
			}
		};
		File target = new File(dir, "image.bmp");
		FileOutputStream out = new FileOutputStream(target);

		FileUtilities.copyFiles(in, out);

		assertArrayEquals(data, Files.readAllBytes(target.toPath()));
		assertTrue(inputClosed[0]);
		// Writing to a closed FileOutputStream throws IOException, and that is how the test
		// detects that copyFiles closed the output.
		assertThrows(IOException.class, () -> out.write(1));
	}

	@Test
	void copyFilesOfAMissingResourceFailsAndClosesTheFile(@TempDir File dir) throws IOException {
		FileOutputStream out = new FileOutputStream(new File(dir, "icon.gif"));
		assertThrows(IOException.class, () -> FileUtilities.copyFiles(null, out));
		assertThrows(IOException.class, () -> out.write(1));
	}

	@Test
	void fileToStringKeepsTheLineBreaks(@TempDir File dir) throws IOException {
		File script = new File(dir, "config.cli");
		// The text mixes CRLF, a bare LF and an empty line, so the equality check shows that no
		// line ending is converted or dropped.
		String text = "configure\r\nvlan 2\n\nexit";
		Files.write(script.toPath(), text.getBytes());
		assertEquals(text, FileUtilities.fileToString(script.getPath()));
	}

	@Test
	void fileToStringOfAMissingFileFails(@TempDir File dir) {
		assertThrows(IOException.class, () -> FileUtilities.fileToString(new File(dir, "none.ocf").getPath()));
	}
}
