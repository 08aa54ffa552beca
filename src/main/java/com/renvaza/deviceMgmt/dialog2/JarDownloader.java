/*
 * Downloads the device's main web-client jar and unpacks it into a chosen directory as a DataPanel
 * background job. It reads index.html from the agent's address using the configured protocol and
 * port, and AppletInspector finds the main jar there. The jar is read whole into memory and
 * extracted with a Pack200 unpacker into a file named after the jar; resolveInDirectory keeps that
 * file inside destDir. A failure whose cause is FileNotFoundException gets a message that names
 * the directory.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.apps.appletStarter.AppletInspector;
import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.jar.PackUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.network.http.HTTPSUtilities;
import com.renvaza.network.http.URLBuilder;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import org.apache.commons.compress.java.util.jar.Pack200;

import javax.swing.JOptionPane;

class JarDownloader extends DataPanel.AbstractBackgroundRunner<Void> {
	final DataPanel dp;
	private File destDir;

	public JarDownloader(Component parent, File destDir, DataPanel dp) {
		super(parent);
		this.dp = dp;
		this.destDir = destDir;
	}

	public Void doInBackground() throws Exception {
		AppletInspector inspector = new AppletInspector(new URL(URLBuilder.getProtocol(),
				dp.getAgent().getInetAddress().getHostAddress(), URLBuilder.getPort(), "/index.html"));
		URLConnection connection = HTTPSUtilities.openConnection(inspector.getMainJar());

		// Open a channel to the source stream
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int b;

		// Copies the stream into memory one byte at a time until read returns -1.
		while ((b = in.read()) != -1)
			out.write(b);

		PackUtilities.extract(Pack200.newUnpacker(), new ByteArrayInputStream(out.toByteArray()),
				resolveInDirectory(destDir, inspector.getMainJarFileName()));
		return null;
	}

	/**
	 * Canonicalizes both paths and rejects a name that resolves to destDir itself or to anywhere
	 * outside it, for example "../x.jar".
	 */
	private static File resolveInDirectory(File dir, String name) throws IOException {
		File base = dir.getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		if (target.equals(base) || !target.toPath().startsWith(base.toPath()))
			throw new IOException("Invalid file name: " + name);
		return target;
	}

	public void backgroundExceptionOccured(Exception e) {
		// Only the cause is checked; any other failure goes to the default handler.
		if (e.getCause() instanceof FileNotFoundException) {
			OptionPane.showMessageDialog(getParentForMessageDialog(), Dialog2Utilities
					.getFormattedString("dialog.report.downloadDump.errorMessage.FileNotFound",
							new Object[] { this.destDir }), Dialog2Utilities.getString("global.string.error"),
					JOptionPane.ERROR_MESSAGE);
		} else {
			super.backgroundExceptionOccured(e);
		}
	}
}
