/*
 * Holds an HTTP message, either parsed from a stream or assembled from a start line, header lines
 * and optional content. Parsing reads the header up to the blank line, takes version, status code
 * and reason from the status line, then reads the body as chunks, by Content-Length or up to end
 * of stream. Assembled messages are turned into bytes by getCompleteMsg, which adds Content-Length
 * when missing. Header lookups search the raw header text ignoring case.
 */
package com.renvaza.network.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class HTTPMessage {
    public static final int ST_SUCCESS_OK = 200;
    public static final int ST_SERV_ERR_INTERNAL_SERVER_ERROR = 500;
    public static final int ST_SERV_ERR_SERVICE_UNAVAILABLE = 503;

    public static final String PARAM_TRANSFERENCODING = "Transfer-Encoding";
    public static final String PARAM_CONTENTLENGTH = "Content-Length";
    public static final String PARAM_AUTHORIZATION = "Authorization";
    final static String PARAM_SEP = "\r\n";

    private static final String PARAM_SP = " ";
    private static final String HEADER_SEP = "\r\n\r\n";
    private byte[] content;
    /**
     * Raw header text including CRLF separators; for a parsed message it ends with the blank line.
     */
    private StringBuffer header = new StringBuffer();
    /**
     * Set only by the stream constructor; assembled messages keep 0.
     */
    public int statusCode;
    private String httpVersion;
    private String reasonPhrase;

    public HTTPMessage(final InputStream in) throws IOException {
        readHTTPHeader(in);
        readHTTPContent(in);
    }

    /**
     * The start line, e.g. "POST /path HTTP/1.1", followed by CRLF; headers are then appended with
     * setRequestProperty.
     */
    public HTTPMessage(final String httpHeader) {
        header.append(httpHeader);
        header.append(PARAM_SEP);
    }
    
    public byte[] getContent() {
        return content;
    }

    public String getHeader() {
        return header.toString();
    }
    
    public void setRequestProperty(String property, String value) {
        header.append(property);
        header.append(": ");
        header.append(value);
        header.append(PARAM_SEP);
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @return den Header als Header-String + Content (!= null)
     */
    public byte[] getCompleteMsg() {
    	// Without content one more CRLF ends the header block and nothing follows it.
    	if (content == null) {
    		StringBuilder builder = new StringBuilder(header.toString());
    		builder.append(PARAM_SEP);
    		return builder.toString().getBytes();
    	}
    	
    	// Content-Length is appended to the header itself, so later calls find it and do not add
    	// it again.
    	if (!exsistsParameter(PARAM_CONTENTLENGTH)) {
            setRequestProperty(PARAM_CONTENTLENGTH, 
                               Integer.toString(content.length));
    	}
        StringBuilder builder = new StringBuilder(header.toString());
        builder.append(PARAM_SEP);

        // The header text is encoded with the default charset and the content bytes are copied
        // directly after it.
        byte[] message = new byte[builder.toString().getBytes().length +
                                  content.length];

        System.arraycopy(builder.toString().getBytes(), 0, message, 0,
                         builder.toString().getBytes().length);

        System.arraycopy(content, 0, message,
                         builder.toString().getBytes().length, content.length);

        return message;
    }

    public void setContent(final byte[] data) {
        this.content = data;
    }

    /**
     * Reads byte by byte until the collected text ends with CRLF CRLF; end of stream before that
     * throws an IOException.
     */
    private void readHTTPHeader(final InputStream textStream)
            throws IOException {

        int input;
        ByteArrayOutputStream os = new ByteArrayOutputStream(2048);
        do {
            input = textStream.read();
            if (input == -1) {
                throw new IOException("End of stream reached");
            }
            os.write(input);
        } while (!os.toString().endsWith(HEADER_SEP));

        header = new StringBuffer(os.toString());

        // "HTTP/1.1 200 OK" becomes "1.1 200 OK" and splits into 1.1, 200 and OK; a reason phrase
        // with spaces keeps only its first word, e.g. "Not Found" gives "Not".
        final String[] tokens =
            header.substring("HTTP/".length(), header.indexOf(PARAM_SEP))
                .split(PARAM_SP);

        httpVersion = tokens[0];
        statusCode = Integer.parseInt(tokens[1]);
        reasonPhrase = tokens[2];
    }

    private void readHTTPContent(final InputStream textStream)
            throws IOException {
        byte[] data;

        // Transfer-Encoding is checked before Content-Length; any value other than exactly
        // "chunked" throws IllegalArgumentException.
        if (exsistsParameter(HTTPMessage.PARAM_TRANSFERENCODING)) {
            if (!getStringParameterValue(HTTPMessage.PARAM_TRANSFERENCODING)
                .equals("chunked")) {
                throw new IllegalArgumentException();
            }

            // Needed because readChunkLength reads one byte past the hex digits and must push it
            // back.
            PushbackInputStream pin = new PushbackInputStream(textStream);
            ByteArrayOutputStream rply = new ByteArrayOutputStream();
            int length;

            // Stops after the zero-length chunk, whose empty data read is followed by the final
            // CRLF.
            do {
                length = readChunkLength(pin);
                rply.write(readChunkData(length, pin));
            } while (length != 0);

            data = rply.toByteArray();

        } else if (exsistsParameter(HTTPMessage.PARAM_CONTENTLENGTH)) {
            int contentLength = 0;
            try {
                contentLength = getIntParameterValue(PARAM_CONTENTLENGTH);
            } catch (final NumberFormatException ex) {
                throw new IOException("Cannot get the value of the content "
                                      + "length parameter");
            }

            // One bulk read, then the rest is filled byte by byte until contentLength bytes are
            // stored.
            data = new byte[contentLength];
            int pos = textStream.read(data);
            while (pos < data.length) {
                data[pos] = (byte) textStream.read();
                pos++;
            }
        } else {

            // Without either header the body runs to end of stream.
            ByteArrayOutputStream rply = new ByteArrayOutputStream();
            int b;

            while ((b = textStream.read()) != -1) {
                rply.write(b);
            }
            data = rply.toByteArray();
        }

        this.content = data;
        return;

    }

    private static byte[] readChunkData(final int length,
                                        final PushbackInputStream in)
            throws IOException {
        byte[] data = new byte[length];
        int pos = in.read(data);
        while (pos < data.length) {
            data[pos] = (byte) in.read();
            pos++;
        }

        readSeparator(in);

        return data;
    }

    /**
     * Collects hex digits up to the first other byte, which is pushed back, then requires CRLF;
     * "1a\r\n" yields 26, and no digits at all gives NumberFormatException.
     */
    private static int readChunkLength(final PushbackInputStream in)
            throws IOException {

        byte digit;
        ByteArrayOutputStream s = new ByteArrayOutputStream();

        while (((digit = (byte) in.read()) >= '0' && digit <= '9')
               || (digit >= 'a' && digit <= 'f')
               || (digit >= 'A' && digit <= 'F')) {
            s.write(digit);
        }

        in.unread(digit);

        readSeparator(in);

        return Integer.parseInt(s.toString().toUpperCase(), 16);
    }

    /**
     * Consumes exactly two bytes, which must be CR and LF; anything else, including end of stream,
     * throws an IOException.
     */
    private static void readSeparator(final InputStream in) throws IOException {
        byte cr = (byte) in.read();
        byte lf = (byte) in.read();

        if ((cr != '\r') || (lf != '\n')) {
            throw new IOException("not reading cr lf");
        }
        return;

    }

    private int getIntParameterValue(final String name)
            throws NumberFormatException {

        return Integer.parseInt(getStringParameterValue(name));
    }
    
    /**
     * Finds "name:" ignoring case and returns the trimmed text up to the next CRLF, e.g.
     * "Content-Length: 42\r\n" gives "42"; a missing name throws IllegalArgumentException.
     */
    String getStringParameterValue(final String name) {
        final String key = name + ":";
        final int begin = indexOfIgnoreCase(key);
        if (begin < 0) {
            throw new IllegalArgumentException("Parameter <" + name + 
            		"> not found in header <" + header + ">");
        }
        final int end = header.indexOf(PARAM_SEP, begin);
        return header.substring(begin + key.length(), end).trim();
    }

    private boolean exsistsParameter(final String name) {
        return indexOfIgnoreCase(name + ":") >= 0;
    }

    /**
     * Tries every start position with a case-insensitive regionMatches and returns the first match
     * or -1.
     */
    private int indexOfIgnoreCase(final String key) {
        final String text = header.toString();
        for (int i = 0; i + key.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, key, 0, key.length())) {
                return i;
            }
        }
        return -1;
    }
}
