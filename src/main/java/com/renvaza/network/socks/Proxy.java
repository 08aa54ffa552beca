package com.renvaza.network.socks;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

/** The SOCKS5 proxy through which the program reaches the devices (see {@link Socks5DatagramSocket}). */
public class Proxy {
    /**
     * Read only when a socket is created. Sockets already created keep their relay after a change.
     */
    private static InetSocketAddress defaultProxy;

    private Proxy() {
    }

    /**
     * Sets the proxy that new {@link Socks5DatagramSocket}s use.
     *
     * @param host name or address of the proxy
     * @param port TCP port of the proxy, 1080 as a rule
     * @throws UnknownHostException if the host name cannot be resolved
     */
    public static void setDefaultProxy(String host, int port) throws UnknownHostException {
        // The host is resolved now, so a bad name fails here rather than in the socket
        // constructor.
        defaultProxy = new InetSocketAddress(InetAddress.getByName(host), port);
    }

    /** @return the proxy set, or null */
    static InetSocketAddress getDefaultProxy() {
        return defaultProxy;
    }
}
