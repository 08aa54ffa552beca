/*
 * Bridges TelnetClient to the TelnetProtocolInterface base: received text and connection events go
 * to appendToPanel, and typed characters are written one byte each. A connected flag, cleared by
 * the listener when the stream ends or a read fails, makes the next send reconnect instead of
 * writing. When a user and password are given, each is sent as a line right after connecting.
 */
package com.renvaza.network.telnet;

import com.renvaza.common.components.telnet.TelnetProtocolInterface;

import java.io.IOException;

/**
 * 
 * This interface wraps a TelnetClient that is used
 * by the TelnetProtocolInterface.
 * Additionally this interface offers the possibility to
 * automate a login via the specified user name and password.
 * 
 */
public class TelnetInterface extends TelnetProtocolInterface {

    private TelnetClient telnetClient = new TelnetClient();
    private String address;
    private String user;
    private String password;
    private boolean connected = false;

    public TelnetInterface(String address) {
        this.address = address;
        // Runs on the client's reader thread, which is where connected is cleared.
        telnetClient.setCharListener(new TelnetClient.CharListener() {

            @Override
            public void charRead(char[] c) {
                appendToPanel(new String(c));
            }

            @Override
            public void connectionClosed() {
                appendToPanel("Connection closed, Press return to reconnect\n");
                connected = false;
            }

            @Override
            public void exceptionCaught(final IOException e) {
                appendToPanel("Exception in read (" + e.toString() + "), Press return to reconnect\n");
                connected = false;
            }
        });
    }
    
    public TelnetInterface(String address, String user, String password){
        this(address);
        this.user = user;
        this.password = password;
    }

    @Override
    public void connect() {
        reconnect();
    }

    /**
     * The credentials are sent at once without waiting for prompts; if connecting fails, only a
     * panel message results and connected is left unchanged.
     */
    private void reconnect() {
        try {
            synchronized (this) {
                telnetClient.connect(this.address);
                this.connected = true;
            }
            if (user != null && password != null) {
                telnetClient.send(user);
                telnetClient.send(password);
            }
        } catch (final IOException e) {
            appendToPanel("IOException while connecting /log on to server\n");
        }
    }

    @Override
    protected synchronized void send(char c) throws IOException {
        if (!connected) {
            reconnect();
        } else {
            telnetClient.send((byte) c);
        }
    }
}
