/*
 * Plain variant of the connection that takes sockets from StandardSocketFactory and opens URL
 * connections under the http scheme.
 */
package com.renvaza.network.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpConnection extends AbstractConnection {

	HttpConnection() {
		super(new StandardSocketFactory());
	}

	@Override
	protected final HttpURLConnection openUrlConnection(String url)
			throws IOException {
		// The argument begins after the scheme, e.g. "://host/path".
		return (HttpURLConnection) new URL("http" + url)
				.openConnection();
	}

}
