package com.renvaza.network.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

/**
 * Uploads a file to the web server of a device as a multipart/form-data POST.
 * Made by the {@link HttpConnectionFactory}.
 */
public interface IHttpConnection {

	/**
	 * If set, a redirect answer (301, 303) of the server is followed.
	 */
	void setFollowRedirects(boolean yes);

	/**
	 * Posts the file to the URL without waiting for the answer.
	 */
	void sendData(File file, URL url) throws FileNotFoundException,
			IOException, SocketCreationFailedException;

	/**
	 * Posts the file to the URL.
	 *
	 * @return the answer of the server
	 */
	String write(File file, URL url) throws FileNotFoundException,
			IOException, SocketCreationFailedException;
}
