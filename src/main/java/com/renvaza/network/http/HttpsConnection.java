/*
 * Secure variant of the connection that gets sockets from SecureSocketFactory and URL connections
 * from HTTPSUtilities, rewrapping IOExceptions as SecureConnectionFailedException.
 */
package com.renvaza.network.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpsConnection extends AbstractConnection {

	HttpsConnection() {
		super(new SecureSocketFactory());
	}

	@Override
	protected final HttpURLConnection openUrlConnection(String url)
			throws IOException {
		try {
			return (HttpURLConnection) HTTPSUtilities
					.openConnection(new URL("https" + url));
		} catch (IOException ex) {
			throw new SecureConnectionFailedException(ex);
		}
	}
}
