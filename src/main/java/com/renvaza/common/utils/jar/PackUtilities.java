/*
 * Writes a jar file to the target path from a stream, choosing how by the stream's first four
 * bytes. A zip stream is copied unchanged. A Pack200 stream, plain or gzip-wrapped, is decoded by
 * the given unpacker into a new jar. getMagic reads the signature and pushes it back, so extract's
 * readers still start at byte zero. Any other signature, or a stream under four bytes, throws
 * before the target file is opened.
 */
package com.renvaza.common.utils.jar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.jar.JarOutputStream;
import org.apache.commons.compress.java.util.jar.Pack200;
import java.util.zip.GZIPInputStream;

public class PackUtilities {
	private PackUtilities() {
	}

	private static final long GZIP = 0x1F8B0800;

	private static final long PACK200 = 0xCAFED00DL;

	private static final long ZIP = 0x504B0304;

	private enum FileType {
		unknown, gzip, pack200, zip
	};

	private static FileType getMagic(PushbackInputStream in) throws IOException {
		int b0 = in.read();
		int b1 = in.read();
		int b2 = in.read();
		int b3 = in.read();
		// read returns -1 at end of stream, and OR-ing in any -1 makes the result negative.
		if ((b0 | b1 | b2 | b3) < 0) {
			throw new EOFException();
		}
		int val = (b0 << 24) + (b1 << 16) + (b2 << 8) + (b3 << 0);
		in.unread(new byte[] { (byte) b0, (byte) b1, (byte) b2, (byte) b3 });
		FileType result = FileType.unknown;
		// For gzip only the top three bytes are compared, because the mask drops the fourth.
		if ((val & 0xFFFFFF00) == GZIP) {
			result = FileType.gzip;
		} else if ((val & 0xFFFFFFFFL) == PACK200) {
			result = FileType.pack200;
		} else if (val == ZIP) {
			result = FileType.zip;
		}
		return result;
	}

	public static void extract(Pack200.Unpacker unpacker, InputStream source,
			File target) throws IOException {
		// A pushback capacity of 4 is what lets getMagic unread all four signature bytes.
		PushbackInputStream in = new PushbackInputStream(source, 4);
		FileType fileType = getMagic(in);
		if (fileType == FileType.unknown) {
			throw new IOException("Unknown FileType");
		} else if (fileType == FileType.zip) {
			InputStream is = new BufferedInputStream(in);
			// The zip bytes are gathered fully in memory and only then written to the target file
			// in one step.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			FileOutputStream fos = new FileOutputStream(target);

			byte[] buf = new byte[512];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			bos.writeTo(fos);
			fos.close();
			is.close();
		} else {
			InputStream is;
			if (FileType.gzip == fileType) {
				is = new BufferedInputStream(new GZIPInputStream(in));
			} else {
				is = new BufferedInputStream(in);
			}
			FileOutputStream fos = new FileOutputStream(target);
			JarOutputStream os = new JarOutputStream(
					new BufferedOutputStream(fos));
			// commons-compress's unpacker reads a filter stream's innermost stream: give it the bytes
			unpacker.unpack(new ByteArrayInputStream(is.readAllBytes()), os);
			is.close();
			// Closing the JarOutputStream finishes the jar and also closes the underlying file
			// stream.
			os.close();
		}
	}

}
