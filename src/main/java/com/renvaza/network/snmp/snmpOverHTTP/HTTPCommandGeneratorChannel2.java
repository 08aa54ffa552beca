package com.renvaza.network.snmp.snmpOverHTTP;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.network.http.HTTPMessage;
import com.renvaza.network.http.TrustfulManager;
import com.renvaza.network.snmp.ConnectionType;
import com.renvaza.network.snmp.LoginException;
import com.renvaza.network.snmp.StreamPacketConnection;
import com.renvaza.network.snmp.TAddress;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.xml.sax.SAXException;

/**
 *
 * This class is for the case that we use SNMP over HTTP
 *
 */
abstract class HTTPCommandGeneratorChannel2 extends StreamPacketConnection.StreamChannel {

    /**
     * Hand-off slot from the reader thread to getMessage. It holds one answer, and a 200 arriving
     * before the last one was taken replaces it.
     */
    private HTTPMessage receivedMessage;
    private final Object msgLock = new Object();
    /**
     * Kept so the reader thread can resend the same request after a 500 or 503.
     */
    private byte[] lastSendMessage;
    private Socket connection;
    private ConnectionType connectionType;
    /**
     * Null until the first send(). While it is null, login answers are read on the calling thread.
     */
    private Thread reader;

    private static final String USER_AGENT_VALUE = "WebInterface"; //value for header
    private static final Logger LOGGER = Logger.getLogger("SNMP-CONNECTION");
    /**
     * A retry sleeps 2000 ms before resending. After 4 consecutive 500/503 answers (at least 8 s),
     * the reader gives up.
     */
    private static final int TIMEOUT_FOR_SERVER_ERROR = 2000;   //number of milliseconds to wait before resending
    private static final int RETRY_FOR_SERVER_ERROR = 4;

    HTTPCommandGeneratorChannel2(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    ConnectionType getConnectionType() {
        return connectionType;
    }

    protected void initSSLContext(SSLContext context) throws KeyManagementException {
        // With no key managers, no client certificate is offered. TrustfulManager alone decides
        // which server certificates are accepted.
        context.init(null, new TrustManager[]{new TrustfulManager()}, new SecureRandom());
    }

    @Override
    public void logout() throws IOException {
        close();
    }

    @Override
    public ConnectionInfo login(TAddress address, String username, String password) throws LoginException {
        try {
            checkConnection(address.getSocketAddress());
        } catch (IOException ex) {
            throw new LoginException(LoginException.Type.CONNECT, ex, address.getSocketAddress());
        }
        // Every byte is percent-encoded, so a "&" or "=" in a password cannot split the form.
        String content = "username" + "=" + urlReplaceReservedCharacters(username) + "&" + "password" + "=" + urlReplaceReservedCharacters(password);
        //Build the login HTTP POST request to the Device
        HTTPMessage request = new HTTPMessage("POST /base/hmlogin_snmp.html HTTP/1.1");
        request.setRequestProperty("Accept", "text/html");
        request.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        request.setRequestProperty("User-Agent", USER_AGENT_VALUE);
        // Host carries the numeric address only, without a port.
        request.setRequestProperty("Host", address.getTransportAddress().getHostAddress());
        request.setRequestProperty("Connection", "Keep-Alive");
        request.setRequestProperty("Cache-Control", "no-cache");
        request.setContent(content.getBytes());

        final byte[] sendBytes = request.getCompleteMsg();

        LOGGER.log(Level.FINEST, "Send login message");

        try {
            connection.getOutputStream().write(sendBytes);
        } catch (IOException ex) {
            throw new LoginException(LoginException.Type.SEND, ex);
        }

        LOGGER.log(Level.FINEST, "ok, successfully send login message");

        HTTPMessage response = receiveLoginAnswer();

        // The connection is closed, so the next login opens a new one.
        if (response.getContent() == null) {
            closeFromLoginProcedure();
            throw new LoginException(LoginException.Type.RUN_OUT_OF_DATA);
        }
        LOGGER.log(Level.FINEST, "Received HTTP content for login:\n {0}", new String(response.getContent()));
        ConnectionInfo login = null;
        try {
            login = new ConnectionInfo(new String(response.getContent()));
        } catch (IOException ex) {
            closeFromLoginProcedure();
            throw new LoginException(LoginException.Type.RUN_OUT_OF_DATA, ex);
        } catch (SAXException ex) {
            closeFromLoginProcedure();
            throw new LoginException(LoginException.Type.RESPONSE_PARSE_ERROR, ex);
        }
        return login;
    }

    /**
     * Sets a new password: {@code POST /base/hmchangepw_snmp.html} with the form
     * {@code username=..&password=<old>&newPassword=<new>}. The device answers 200 with a page saying
     * "Password changed", "Login failed" when user and old password are not accepted, anything else
     * when it refuses the new password.
     * @return true if the password was changed, false if the old credentials were not accepted
     * @throws LoginException SET_PASSWORD_FAILED if the new password was refused, else as {@link #login}
     */
    public boolean changePassword(TAddress address, String username, String oldPassword, String newPassword) throws LoginException {
        try {
            checkConnection(address.getSocketAddress());
        } catch (IOException ex) {
            throw new LoginException(LoginException.Type.CONNECT, ex, address.getSocketAddress());
        }
        String content = "username=" + urlReplaceReservedCharacters(username) + "&password=" + urlReplaceReservedCharacters(oldPassword)
                + "&newPassword=" + urlReplaceReservedCharacters(newPassword);
        HTTPMessage request = new HTTPMessage("POST /base/hmchangepw_snmp.html HTTP/1.1");
        request.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        request.setRequestProperty("User-Agent", USER_AGENT_VALUE);
        request.setRequestProperty("Host", address.getTransportAddress().getHostAddress());
        request.setRequestProperty("Connection", "Keep-Alive");
        request.setContent(content.getBytes());
        try {
            connection.getOutputStream().write(request.getCompleteMsg());
        } catch (IOException ex) {
            throw new LoginException(LoginException.Type.SEND, ex);
        }
        HTTPMessage response = receiveLoginAnswer();
        // A missing body counts as an empty page and ends in SET_PASSWORD_FAILED.
        String page = response.getContent() == null ? "" : new String(response.getContent());
        LOGGER.log(Level.FINE, "Password change answered with {0}", page);
        // the device answers 200 (the reader thread passes on no other answer) and names the result in its page
        if (page.contains("Login failed")) {
            return false;
        }
        if (response.getStatusCode() != HttpURLConnection.HTTP_OK || !page.contains("Password changed")) {
            throw new LoginException(LoginException.Type.SET_PASSWORD_FAILED);
        }
        return true;
    }

    /** the answer to a login or password change; after the first SNMP message over the connection the reader thread receives all answers */
    private HTTPMessage receiveLoginAnswer() throws LoginException {
        try {
            // Once the reader thread runs, reading the socket here as well would race it for the
            // same bytes.
            return reader == null ? new HTTPMessage(connection.getInputStream()) : getMessage();
        } catch (IOException ex) {
            throw new LoginException(LoginException.Type.RECEIVE, ex);
        } catch (InterruptedException ex) {
            throw new LoginException(LoginException.Type.RECEIVE, ex);
        }
    }

    /**
     * Starts a thread receiving the responses to the sent requests
     */
    private void startReader() {
        // Starts at most once per connection. close() resets reader, so a new connection gets its
        // own thread.
        if (reader == null) {
            // The thread keeps this socket even after close() replaces the connection, so its
            // pending read then fails.
            final Socket socket = connection;
            reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    HTTPMessage message;
                    try {
                        int tryCounter = 0;
                        while (tryCounter != RETRY_FOR_SERVER_ERROR) {
                            LOGGER.log(Level.FINEST, "Wait for message");
                            message = new HTTPMessage(socket.getInputStream());
                            LOGGER.log(Level.FINEST, "Received message, statusCode: {0}", message.getStatusCode());
                            switch (message.getStatusCode()) {
                                case HttpURLConnection.HTTP_OK:
                                    if (receivedMessage != null){
                                        LOGGER.log(Level.SEVERE, "MsgBuffer is not empty");
                                    }
                                    receivedMessage = message;
                                    synchronized (msgLock) {
                                        msgLock.notifyAll();          //Inform all threads waiting for the answer that it has arrived
                                        // Any good answer resets the count, so only consecutive
                                        // server errors reach the limit.
                                        tryCounter=0;
                                    }
                                    break;
                                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                                case HttpURLConnection.HTTP_UNAVAILABLE:

                                    LOGGER.log(Level.WARNING, "Service temp not avail, retry request: {0}", message.getStatusCode());
                                    try {
                                        Thread.sleep(TIMEOUT_FOR_SERVER_ERROR);
                                    } catch (InterruptedException ex) {
                                        LOGGER.log(Level.SEVERE, "https reader thread interrupted");
                                        connectionClosed(null);
                                    }
                                    // Resends the last request unchanged through the current
                                    // connection field.
                                    connection.getOutputStream().write(lastSendMessage);
                                    tryCounter++;
                                    break;
                                default:
                                    LOGGER.log(Level.WARNING, "Received unhandled statusCode, close connection");
                                    connectionClosed(null);
                            }

                        }
                        //if the retry counter reaches 4 then close the connection and notify the listener
                        connectionClosed(null);
                    } catch (IOException ex) {
                        LOGGER.log(Level.FINEST, "IOException: {0}", ex.toString());
                        // After close() clears reader, or a newer reader replaces it, the old
                        // thread's read failure is not reported.
                        if (reader == Thread.currentThread()) {
                            connectionClosed(ex);
                        }
                    }
                }
            });
            reader.setName("http(s) reader");
            // A daemon thread, so a blocked read does not keep the JVM alive.
            reader.setDaemon(true);
            reader.start();
        }
    }

    /**
     * Defines the logic how to handle closing of HTTP(s) connection
     * @param ex the cause of the closing, or null
     */
    protected abstract void connectionClosed(IOException ex);

    /**
     * Creates and connects the Socket according to the current ConnectionType, if there is none yet
     * @param address the address to connect to
     * @throws IOException
     */
    private void checkConnection(InetSocketAddress address) throws IOException {
        if (connection == null) {
            if (connectionType.equals(ConnectionType.SNMP_OVER_HTTP)) {
                connection = new Socket();
            } else if (connectionType.equals(ConnectionType.SNMP_OVER_HTTPS)) {
                try {
                    SSLContext sslContext = SSLContext.getInstance("SSL");
                    initSSLContext(sslContext);
                    connection = sslContext.getSocketFactory().createSocket();
                    ((SSLSocket) connection).setEnabledProtocols(new String[]{"TLSv1"});
                } catch (NoSuchAlgorithmException ex) {
                    throw new IOException(ex);
                } catch (KeyManagementException ex) {
                    throw new IOException(ex);
                }
            }

            // Disables Nagle, so each request leaves as soon as it is written.
            connection.setTcpNoDelay(true);
            LOGGER.log(Level.FINE, "Open connection to : {0}", address);
            connection.connect(address);
            LOGGER.log(Level.FINE, "ok, connected");
        }
    }

    @Override
    public void send(DatagramPacket packet) throws IOException {
        //Building of the HTTP request
        HTTPMessage snmp = new HTTPMessage("POST /cgi-bin/snmp.cgi HTTP/1.1");
        snmp.setRequestProperty("Accept", "application/x-snmp");
        snmp.setRequestProperty("Content-Type", "application/x-snmp");
        snmp.setRequestProperty("User-Agent", "WebInterface");
        snmp.setRequestProperty("Host", packet.getAddress().getHostAddress());
        snmp.setRequestProperty("Connection", "Keep-Alive");
        snmp.setRequestProperty("Cache-Control", "no-cache");
        snmp.setContent(packet.getData());
        // Connects only when there is no socket yet. An existing connection is reused, whatever
        // the packet's address.
        checkConnection((InetSocketAddress) packet.getSocketAddress());
        //start reader thread, 
        startReader();
        //send message
        lastSendMessage = snmp.getCompleteMsg();
        connection.getOutputStream().write(lastSendMessage);
    }

    private HTTPMessage getMessage() throws InterruptedException {
        HTTPMessage message;
        synchronized (msgLock) {
            // The loop covers spurious wakeups and notifyAll waking several waiters; only one
            // takes the answer. There is no timeout: this waits until an answer arrives or the
            // thread is interrupted.
            while (receivedMessage == null) {
                msgLock.wait();
            }
            message = receivedMessage;
            receivedMessage = null;
        }
        return message;
    }

    @Override
    public DatagramPacket receive() throws IOException {
        HTTPMessage answer;
        try {
            answer = getMessage();
        } catch (InterruptedException ex) {
            throw new IOException(ex);
        }
        byte[] content = answer.getContent();
        // The sender is not taken from the HTTP answer. Every packet carries the same fixed
        // address and port.
        DatagramPacket packet = new DatagramPacket(content, content.length, InetAddressUtility.NULL_ADDRESS, 8080);
        return packet;
    }

    /**
     * Close the HTTP connection.
     * @throws IOException if a problem occurs during closing the connection.
     */
    private void close() throws IOException {
        if (connection != null) {
            // Cleared before closing, so the old thread's failing read is not passed to
            // connectionClosed.
            reader = null;
            connection.close();
            connection = null;
        }
    }

    /**
     * Close the HTTP connection.
     * This method is called during the login() procedure, when an exception is occurred.
     * An IOException cannot be thrown here, because of the exception which the login() method can throw.
     */
    private void closeFromLoginProcedure() {
        // the reader thread ends with the connection, unreported (the login's exception tells why); the next login reads its own answer
        reader = null;
        try {
            close();
        } catch (IOException ex) {
        }
    }

    /**
     * percent-encodes every byte of the given string for a HTTP body
     * <p>
     * @param pStringValue String to encode
     * <p>
     * @return String with every byte encoded, blanks encoded as "+".
     */
    public static String urlReplaceReservedCharacters(String pStringValue) {
        StringBuilder body = new StringBuilder();
        // Encodes every byte in the platform charset, letters included. Example: "a b&" gives
        // "%61%20%62%26", then "%61+%62%26".
        for (int i = 0; i < pStringValue.getBytes().length; i++) {
            body.append("%").append(String.format("%02x", pStringValue.getBytes()[i] & 0xff));
        }
        // "Blanks" receive special treatment
        return body.toString().replace("%20", "+");
    }
}
