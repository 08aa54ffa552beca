/*
 * Builds a multipart/form-data POST request by hand from a file and a URL and sends it over a raw
 * socket taken from the socket factory. sendData only writes the request, while write also
 * collects the reply. In write, a Reader thread reads the response while the calling thread sends
 * 1000-byte packets, and the reader interrupts the sender when it finishes, so sending can stop
 * early. A reader error is passed back through its throwable field and rethrown only when no
 * response data arrived. With followRedirects set, a 301 or 303 reply is followed by fetching its
 * Location URL through HTTPSUtilities.
 */
package com.renvaza.network.http;

import com.renvaza.common.utils.logging14.LogHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Random;
import java.util.logging.Logger;

abstract class AbstractConnection implements IHttpConnection {

	/**
	 * Status-line prefixes that isRedirected looks for anywhere in the response text.
	 */
	private final static String HTTP_ERRORCODE_REDIRECTED_SEE_OTHER = "HTTP/1.1 303";
	private final static String HTTP_ERRORCODE_REDIRECTED_MOVED_PERMANENTLY = "HTTP/1.1 301";
	private static Logger logger = LogHelper.getLogger(AbstractConnection.class
			.getPackage().getName());
	private static final String SEP = "\r\n";
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms, a 30-minute read timeout for every socket this class opens.
	 */
	private static final int TIMEOUT = 30 * 60 * 1000;
	/**
	 * Looked up anew by initSocket on each send, so a factory replaced through setSocketFactory
	 * takes effect on the next request.
	 */
	private ISocketFactory socketFactory;
	/**
	 * Starts as false, so redirects are only followed after setFollowRedirects(true).
	 */
	private boolean followRedirects;

	AbstractConnection(ISocketFactory socketFactory) {
		this.socketFactory = socketFactory;
	}

	void setSocketFactory(ISocketFactory socketFactory) {
		this.socketFactory = socketFactory;
	}
	
	public ISocketFactory getSocketFactory() {
		return socketFactory;
	}

	/**
	 * Reads the whole file into memory first, because the boundary must be chosen so that it does
	 * not occur in the file bytes.
	 */
	private ByteBuffer buildSendData(File file, URL adress) throws IOException {
		byte fileContent[] = readFile(file);
		String boundary = getBoundary(fileContent);

		return buildSendData(boundary, file, fileContent, adress);
	}

	/**
	 * Toplevel-Methode, fuer das zusammensetzen des HTTP-Requests
	 */
	private ByteBuffer buildSendData(String boundary, File file,
			byte[] fileContent, URL adress) {

		// All parts are turned into bytes with the platform default charset, the same one
		// calculateContentLength uses, so the announced length matches the bytes written.
		byte[] header = getHeader(adress).getBytes();
		byte[] content_type = getContentType(boundary,
				calculateContentLength(file, boundary)).getBytes();
		byte[] content_disposition = getContentDisposition(boundary,
				file.getName()).getBytes();
		byte[] tail = getTail(boundary).getBytes();

		// The size is exact, so after the puts below the buffer is full and its position equals
		// its capacity.
		int size = header.length + content_type.length
				+ content_disposition.length + fileContent.length
				+ tail.length;

		ByteBuffer buffer = ByteBuffer.allocate(size);

		buffer.put(header);
		buffer.put(content_type);
		buffer.put(content_disposition);
		buffer.put(fileContent);
		buffer.put(tail);

		return buffer;
	}

	/**
	 * Hilfsmethode, nicht fuer aussen sichtbar
	 */
	private String getBoundary(byte[] content) {
		// A boundary is 27 dashes followed by a signed random long, e.g. nr = -42 gives 27 dashes
		// and then "-42".
		String boundary = null;
		int pos;
		do {
			boundary = "";
			long nr = new Random().nextLong();
			for (int i = 1; i <= 27; i++) {
				boundary += "-";
			}
			boundary += nr;
			// Retries with a new random number while the file content, decoded with the default
			// charset, contains the candidate boundary.
			pos = new String(content).indexOf(boundary);
		} while (pos >= 0);
		return boundary;
	}

	public void setFollowRedirects(boolean yes) {
		followRedirects = yes;
	}

	/**
	 * The socket argument is ignored and overwritten; the created socket is returned.
	 */
	private Socket initSocket(URL url, Socket socket)
			throws SocketCreationFailedException, SocketException {
		int port = url.getPort();
		// getPort returns -1 when the URL names no port, and the scheme's default is used instead,
		// e.g. 80 for http and 443 for https.
		if (port == -1) {
			port = url.getDefaultPort();
		}
		socket = getSocketFactory().createSocket(url.getHost(), port);
		// The timeout bounds each blocking read of the Reader thread, which then fails with an
		// IOException.
		socket.setSoTimeout(TIMEOUT);
		return socket;
	}

	private boolean isRedirected(String data) {
		return data.indexOf(HTTP_ERRORCODE_REDIRECTED_SEE_OTHER) >= 0
				|| data.indexOf(HTTP_ERRORCODE_REDIRECTED_MOVED_PERMANENTLY) >= 0;
	}

	/**
	 * Sucht den Location-Parameter in der Antwort.
	 */
	private URL getRedirectedURL(String data) throws MalformedURLException {
		String locationParamName = "Location: ";
		int offset = locationParamName.length();
		String loginURL = data.substring(data.indexOf(locationParamName)
				+ offset);
		loginURL = loginURL.substring(0, loginURL.indexOf("\r"));
		return new URL(loginURL);
	}

	/**
	 * Methode, welche den Inhalt einer HTTP-Seite besorgt.
	 */
	private String readPage(URL url) throws IOException {

		// A non-200 reply returns "HTML-Responsecode: " plus the response message instead of
		// throwing; a 200 body has its lines joined without line separators.
		StringBuffer buf = new StringBuffer();
		HttpURLConnection urlC = (HttpURLConnection) HTTPSUtilities
				.openConnection(url);
		urlC.setUseCaches(false);

		if (urlC.getResponseCode() != 200) {
			buf.append("HTML-Responsecode: " + urlC.getResponseMessage());
		} else {
			BufferedReader sr = new BufferedReader(new InputStreamReader(urlC
					.getInputStream()));
			String line;
			while ((line = sr.readLine()) != null) {
				buf.append(line);
			}
			sr.close();
		}
		return buf.toString();
	}

	/**
	 * Only writes the request; no response is read, and the socket is closed in the finally block
	 * even when building or writing fails.
	 */
	public final void sendData(File file, URL url) throws FileNotFoundException,
			IOException, SocketCreationFailedException  {
		Socket socket = null;
		try {
			socket = initSocket(url, socket);
			OutputStream os = socket.getOutputStream();

			ByteBuffer buffer = buildSendData(file, url);
			os.write(buffer.array());
			os.flush();

		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}

	public final String write(File file, URL url) throws FileNotFoundException, IOException, SocketCreationFailedException {

		String result = null;
		Socket socket = null;
		Reader receiver = null;
		try {
			socket = initSocket(url, socket);
			OutputStream os = socket.getOutputStream();
			ByteBuffer buffer = buildSendData(file, url);
			// The Reader is given the current thread so it can interrupt this sender once the
			// response is complete or reading has failed.
			receiver = new Reader(socket, Thread.currentThread());
			Thread r = new Thread(receiver);
			r.start();
			try {
				// Capacity minus remaining equals the position, which is the full request size
				// because the buffer was filled exactly.
				int length = buffer.capacity() - buffer.remaining();
				buffer.rewind();
				byte[] b = new byte[length];
				buffer.get(b);

				// send the data in packets of packetSize bytes
				int packetSize = 1000; // bytes
				// For 2500 bytes the packets are 1000 bytes at index 0, 1000 at index 1000 and 500
				// at index 2000, because 2000 + 1000 >= 2500 trims the last one.
				for (int idx = 0; idx < b.length; idx += packetSize) {
					int len = packetSize;
					if (idx + packetSize >= b.length) {
						len = b.length - idx;
					}
					// Only the first packet is logged, with each byte shown as one char; the inner
					// loop runs from idx to len, which only matches the packet while idx is 0.
					if (idx == 0) {
						StringBuffer buf = new StringBuffer();
						for (int i = idx; i < len; i++) {
							buf.append(Character.toString((char) b[i]));
						}
						logger.finest(buf.toString());
					}
					os.write(b, idx, len);
					// interrupted() both tests and clears the flag the Reader sets when it is
					// done, so the remaining packets are skipped once the reply has arrived.
					if (Thread.interrupted()) {
						break;
					}
				}

				os.flush();
				try {
					// Waits for the reader before its data and throwable are read; join also makes
					// its writes visible to this thread.
					r.join();
					// Clears an interrupt the Reader may have sent after the last check in the
					// send loop, so it does not reach later blocking calls of the caller.
					Thread.interrupted();
				} catch (InterruptedException ex) {
					// nothing to do
				}

				// A reader error counts only when nothing was received; partial data with an error
				// is returned as the result.
				if (receiver.throwable != null
						&& receiver.data.toString().length() == 0) {
					throw receiver.throwable;
				}

				result = receiver.data.toString();
			} catch (ResponseIOException ex) {

				logger.fine("Caught ResponseIOException: <" + ex
						+ ">, rethrow exception");
				// Unwraps the IOException that the Reader caught, so callers see the original
				// socket error.
				throw (IOException) receiver.throwable.getCause();
			} catch (IOException ex) {
				// A write or flush failure, e.g. because the server already closed the socket
				// after replying, is ignored when the reader has collected data.
				String data = receiver.data.toString();
				
				// no data received -> rethrow IOException
				if (data.length() <= 0) {
					logger.fine("Caught IOException: <" + ex + ">, rethrow exception");
					throw ex;
				} else {
					result = data;
				}
			}
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		logger.finest("Receiver returns: <" + result + ">");

		// follow redirect
		if (followRedirects && isRedirected(result)) {
			URL url4Redirect = getRedirectedURL(result);
			url4Redirect = changeLanguage(url4Redirect);
			result = readPage(url4Redirect);
		}

		return result;
	}

	/**
	 * For English the first-found pattern "_de.html" is replaced by "_en.html"; replaceAll treats
	 * it as a regular expression, so the dot matches any character.
	 */
	private static URL changeLanguage(URL url) {
		if (HTTPSUtilities.getLanguage().equals("en")) {
			try {
				url = new URL(url.toString().replaceAll("_de.html", "_en.html"));
			} catch (MalformedURLException e) {
				throw new RuntimeException(e);
			}
		}

		return url;
	}

	/**
	 * Hilfsmethode welche den Inhalt einer Datei in ein Buffer liest.
	 */
	private static byte[] readFile(File file) throws IOException {
		FileInputStream file_reader = new FileInputStream(file);

		int compressed_size = (int) file.length();
		byte[] content = new byte[compressed_size];

		int pos = 0;
		while (pos < compressed_size) {
			int read = file_reader.read(content, pos, compressed_size - pos);
			pos += read;
		}

		file_reader.close();
		return content;
	}

	/**
	 * Request line and headers joined by CRLF and ending with one CRLF; the blank line that ends
	 * the header block comes from getContentType.
	 */
	private String getHeader(URL adress) {
		StringBuffer buffer = new StringBuffer();

		// getFile gives the path plus any query string, e.g. /cgi/upload?x=1.
		buffer.append("POST " + adress.getFile());
		buffer.append(" ").append("HTTP/1.1");
		buffer.append(SEP).append("Host: ").append(adress.getHost());
		buffer.append(SEP).append("User-Agent: ").append("Example-WebApplet");
		buffer
				.append(SEP)
				.append("Accept: ")
				.append(
						"text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");
		buffer.append(SEP).append("Accept-Language: ").append(
				"en-us,en;q=0.7,de-de;q=0.3");
		buffer.append(SEP).append("Accept-Encoding: ").append("identity");
		buffer.append(SEP).append("Accept-Charset: ").append(
				"ISO-8859-1,utf-8;q=0.7,*;q=0.7");
		buffer.append(SEP).append("Keep-Alive: 300");
		buffer.append(SEP).append("Connection: close");
		buffer.append(SEP).append("Referer: ");
		buffer.append(adress.toString());
		buffer.append(SEP);

		return buffer.toString();
	}

	/**
	 * Appends an extra form field "lang" holding the current language, then the closing delimiter
	 * "--" + boundary + "--".
	 */
	private String getTail(String boundary) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(SEP).append("--").append(boundary).append(SEP).append(
				"Content-Disposition: form-data; name=\"lang\"").append(SEP)
				.append(SEP).append(HTTPSUtilities.getLanguage()).append(SEP).append(
						"--").append(boundary).append("--").append(SEP);
		return buffer.toString();
	}

	/**
	 * Two trailing separators end the header block, so the body starts right after this text.
	 */
	private String getContentType(String boundary, int content_length) {
		StringBuffer type_new = new StringBuffer();
		type_new.append("Content-Type: multipart/form-data; boundary=").append(
				boundary).append(SEP).append("Content-Length: ").append(
				content_length).append(SEP).append(SEP);

		return type_new.toString();
	}

	/**
	 * Yields the opening of two parts: a form field B1 with value "Update", then the file part
	 * header, after which the raw file bytes follow directly.
	 */
	private String getContentDisposition(String boundary, String filename) {
		StringBuffer desc = new StringBuffer();
		desc.append("--").append(boundary).append(SEP).append(
				"Content-Disposition: form-data; name=\"B1\"").append(SEP)
				.append(SEP).append("Update").append(SEP).append("--").append(
						boundary).append(SEP).append(
						"Content-Disposition: form-data; name=\".Filename_handle\"; filename=\""
								+ filename + "\"").append(SEP).append(
						"Content-Type: application/octet-stream").append(SEP)
				.append(SEP);
		return desc.toString();
	}

	/*
	 * Hilfsmethode: Berechnet die zu setzende Laenge von Content-Length
	 */
	private int calculateContentLength(File file, String boundary) {
		return getContentDisposition(boundary, file.getName()).getBytes().length
				+ (int) file.length() + getTail(boundary).getBytes().length;
	}

	/**
	 * Subclasses prepend their scheme, so the argument starts after it, e.g. "://host/path".
	 */
	protected abstract HttpURLConnection openUrlConnection(String url)
			throws IOException;

	public final boolean isSecure() {
		return this instanceof HttpsConnection;
	}

	/**
	 * Wraps a reader IOException so write can tell it apart from IOExceptions of its own writes.
	 */
	private static class ResponseIOException extends Exception {

		public ResponseIOException(Throwable t) {
			super(t);
		}

	}

	/**
	 * Runs on its own thread and reads the response from the shared socket until end of stream, an
	 * error or the end token.
	 */
	private static class Reader implements Runnable {
		private final static String END_TOKEN_FOR_RECEIVER = "</BODY>";

		private final Socket socket;
		private final Thread senderThread;
		/**
		 * Written only by the reader thread; write reads both fields after join.
		 */
		StringBuffer data = new StringBuffer();
		ResponseIOException throwable;

		public Reader(Socket socket, Thread senderThread) {
			this.socket = socket;
			this.senderThread = senderThread;
		}

		public void run() {
			try {
				collectResponse();
			} catch (IOException ex) {
				logger.fine("Reader.run, Caught IOException: <" + ex + ">, rethrow as ResponseIOException");
				throwable = new ResponseIOException(ex);
			}
			logger.finest("Reader.run, Interrupt sender-Thread");
			// The sender is interrupted on success and on failure alike, which ends its packet
			// loop.
			senderThread.interrupt();
		}

		/**
		 * Reads one byte at a time, storing each byte as a char; reading stops at end of stream or
		 * once the text ends with "</BODY>", a case-sensitive match, so "</body>" does not stop
		 * it.
		 */
		private void collectResponse() throws IOException {
			int input;
			InputStream is = socket.getInputStream();
			while ((input = is.read()) != -1) {
				data.append((char) input);
				logger.finest(data.toString());

				if (data.toString().endsWith(END_TOKEN_FOR_RECEIVER)) {
					break;
				}
			}
		}
	}
}
