/*
 * Forwards send, receive, close and receive-timeout calls to one DatagramSocket. The socket is
 * either supplied by the caller or a new one bound to any free local port.
 */
package com.renvaza.network.snmp.snmpOverUDP;

public class DatagramCommandGeneratorChannel
{

    private java.net.DatagramSocket socket;

    public DatagramCommandGeneratorChannel() throws java.net.SocketException
    {
        this(new java.net.DatagramSocket());
    }

    public DatagramCommandGeneratorChannel(java.net.DatagramSocket socket)
    {
        this.socket = socket;
    }

    void receive(java.net.DatagramPacket packet) throws java.io.IOException
    {
        socket.receive(packet);
    }

    void close()
    {
        socket.close();
    }

    void send(java.net.DatagramPacket packet) throws java.io.IOException
    {
        socket.send(packet);
    }

    /**
     * A timeout of 0 lets receive block indefinitely. A positive value in milliseconds makes
     * receive throw SocketTimeoutException when it expires.
     */
    void setSoTimeout(int timeout) throws java.net.SocketException
    {
        socket.setSoTimeout(timeout);
    }
}
