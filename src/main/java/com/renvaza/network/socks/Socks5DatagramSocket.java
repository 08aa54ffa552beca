package com.renvaza.network.socks;

import com.renvaza.common.utils.LogHelper;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A datagram socket whose datagrams go through the default SOCKS5 {@link Proxy} (RFC 1928, UDP ASSOCIATE,
 * no authentication). The TCP connection to the proxy is kept open as long as the socket: the proxy ends the
 * association when it closes. Each datagram to the relay of the proxy carries the header
 * RSV(2) FRAG(1) ATYP(1) DST.ADDR DST.PORT(2) before its data; fragmented datagrams are dropped.
 */
public class Socks5DatagramSocket extends DatagramSocket {
    private static final Logger LOGGER = LogHelper.getMyLogger("com.renvaza.socks");
    private static final int VERSION = 5;
    private static final int NO_AUTHENTICATION = 0;
    private static final int CMD_UDP_ASSOCIATE = 3;
    private static final int ATYP_IPV4 = 1;
    private static final int ATYP_DOMAIN = 3;
    private static final int ATYP_IPV6 = 4;
    /**
     * Largest header: RSV, FRAG and ATYP, then a domain with its length byte and up to 255 bytes,
     * then PORT; 4 + 1 + 255 + 2 = 262.
     */
    private static final int MAX_HEADER = 4 + 1 + 255 + 2;
    private static final int TIMEOUT = 10000; // ms, for the connection to the proxy and its answers
    /**
     * Indexed by the reply code of the proxy, 0 to 8.
     */
    private static final String[] REPLIES = {"succeeded", "general SOCKS server failure",
        "connection not allowed by ruleset", "network unreachable", "host unreachable", "connection refused",
        "TTL expired", "command not supported", "address type not supported"};

    private Socket control;
    private InetSocketAddress relay;

    /**
     * Binds a local UDP port and asks the default proxy to relay its datagrams.
     *
     * @throws SocketException if no proxy is set, or the proxy cannot be reached or refuses the association
     */
    public Socks5DatagramSocket() throws SocketException {
        // The local UDP port is bound first, because its number goes into the UDP ASSOCIATE
        // request.
        super();
        InetSocketAddress proxy = Proxy.getDefaultProxy();
        try {
            if (proxy == null) {
                throw new SocketException("No SOCKS proxy set");
            }
            control = new Socket();
            control.connect(proxy, TIMEOUT);
            // A read timeout for the handshake, so a silent proxy fails after 10 seconds instead
            // of blocking.
            control.setSoTimeout(TIMEOUT);
            relay = associate(proxy);
            LOGGER.log(Level.FINE, "UDP relay of {0}: {1}", new Object[] {proxy, relay});
        }
        catch (IOException e) {
            // Releases the UDP port and any open control connection before the error is passed on.
            close();
            if (e instanceof SocketException) {
                throw (SocketException) e;
            }
            SocketException se = new SocketException("SOCKS proxy " + proxy + ": " + e.getMessage());
            se.initCause(e);
            throw se;
        }
    }

    /** Negotiates the method and sends UDP ASSOCIATE; returns the relay address the proxy answers. */
    private InetSocketAddress associate(InetSocketAddress proxy) throws IOException {
        OutputStream out = control.getOutputStream();
        DataInputStream in = new DataInputStream(control.getInputStream());

        // Greeting: version 5, one method offered, no authentication.
        out.write(new byte[] {VERSION, 1, NO_AUTHENTICATION});
        out.flush();
        // The proxy must choose method 0. A reply of 0xFF (no acceptable method), or any other
        // choice, ends here.
        if (in.readUnsignedByte() != VERSION || in.readUnsignedByte() != NO_AUTHENTICATION) {
            throw new SocketException("SOCKS proxy " + proxy + " accepts no connection without authentication");
        }

        // the address and port this socket sends from
        ByteBuffer request = ByteBuffer.allocate(3 + 1 + 16 + 2);
        // VER, CMD, RSV, then this socket's address and port. The address is taken from the
        // control connection's local interface. 22 bytes fit the IPv6 case: 3 + 1 + 16 + 2.
        request.put((byte) VERSION).put((byte) CMD_UDP_ASSOCIATE).put((byte) 0);
        putAddress(request, control.getLocalAddress(), getLocalPort());
        out.write(request.array(), 0, request.position());
        out.flush();

        if (in.readUnsignedByte() != VERSION) {
            throw new SocketException("No SOCKS5 answer from " + proxy);
        }
        int reply = in.readUnsignedByte();
        // RSV byte of the reply, ignored.
        in.readUnsignedByte();
        // The address is read before the reply is checked, so the whole answer is consumed even on
        // failure.
        InetSocketAddress bound = readAddress(in);
        if (reply != 0) {
            throw new SocketException("SOCKS proxy " + proxy + " refuses UDP ASSOCIATE: "
                + (reply < REPLIES.length ? REPLIES[reply] : "reply " + reply));
        }
        if (bound.getAddress().isAnyLocalAddress()) {
            // the relay listens on the address the client reached the proxy at
            return new InetSocketAddress(proxy.getAddress(), bound.getPort());
        }
        return bound;
    }

    private static void putAddress(ByteBuffer buffer, InetAddress address, int port) {
        // Any address that is not IPv4 is written as IPv6 with 16 bytes.
        buffer.put((byte) (address instanceof Inet4Address ? ATYP_IPV4 : ATYP_IPV6));
        buffer.put(address.getAddress());
        // Big-endian, as ByteBuffer writes by default. Port 65535 becomes 0xFFFF through the cast.
        buffer.putShort((short) port);
    }

    /** Reads ATYP, ADDR and PORT. */
    private static InetSocketAddress readAddress(DataInputStream in) throws IOException {
        int type = in.readUnsignedByte();
        byte[] address;
        switch (type) {
            case ATYP_IPV4:
                address = new byte[4];
                break;
            case ATYP_IPV6:
                address = new byte[16];
                break;
            case ATYP_DOMAIN:
                // A domain is one length byte, then that many ASCII bytes, resolved here.
                address = new byte[in.readUnsignedByte()];
                in.readFully(address);
                return new InetSocketAddress(InetAddress.getByName(new String(address, "US-ASCII")),
                    in.readUnsignedShort());
            default:
                throw new SocketException("Unknown SOCKS address type " + type);
        }
        in.readFully(address);
        return new InetSocketAddress(InetAddress.getByAddress(address), in.readUnsignedShort());
    }

    /** Sends the datagram to its address through the relay of the proxy. */
    @Override
    public void send(DatagramPacket packet) throws IOException {
        // Room for the largest header. The header actually written is 10 bytes for IPv4 or 22 for
        // IPv6, and only position() bytes are sent.
        ByteBuffer datagram = ByteBuffer.allocate(MAX_HEADER + packet.getLength());
        // RSV 0 and FRAG 0: every datagram is sent unfragmented.
        datagram.putShort((short) 0).put((byte) 0);
        putAddress(datagram, packet.getAddress(), packet.getPort());
        datagram.put(packet.getData(), packet.getOffset(), packet.getLength());
        // Every datagram goes to the relay; the real destination appears only in the header.
        super.send(new DatagramPacket(datagram.array(), datagram.position(), relay));
    }

    /**
     * Receives a datagram from the relay of the proxy. The packet gets its data and the address and port it came
     * from; datagrams from elsewhere and fragments are dropped.
     */
    @Override
    public void receive(DatagramPacket packet) throws IOException {
        // Room for as much data as the packet buffer holds after its offset, plus the largest
        // header.
        int capacity = packet.getData().length - packet.getOffset();
        DatagramPacket datagram = new DatagramPacket(new byte[MAX_HEADER + capacity], MAX_HEADER + capacity);
        while (true) {
            super.receive(datagram);
            // Only the relay is accepted; datagrams from other senders are skipped and receive
            // keeps waiting.
            if (!relay.equals(datagram.getSocketAddress())) {
                LOGGER.log(Level.FINE, "Dropped datagram from {0}", datagram.getSocketAddress());
                continue;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(datagram.getData(), 0,
                datagram.getLength()));
            InetSocketAddress source;
            try {
                // RSV, skipped.
                in.readUnsignedShort();
                if (in.readUnsignedByte() != 0) {
                    LOGGER.fine("Dropped fragment");
                    continue;
                }
                source = readAddress(in);
            }
            catch (IOException e) {
                LOGGER.log(Level.FINE, "Dropped datagram with broken header", e);
                continue;
            }
            // Data longer than the packet buffer is cut. For example, 150 bytes into a capacity of
            // 100 leaves 100.
            int length = Math.min(in.available(), capacity);
            in.readFully(packet.getData(), packet.getOffset(), length);
            packet.setLength(length);
            // The packet reports the sender named in the header, not the relay.
            packet.setSocketAddress(source);
            return;
        }
    }

    /** Closes the socket and ends the association. */
    @Override
    public void close() {
        // control is null if the constructor failed before creating it. Closing it ends the
        // association at the proxy.
        if (control != null) {
            try {
                control.close();
            }
            catch (IOException e) {
                LOGGER.log(Level.FINE, "close", e);
            }
        }
        super.close();
    }
}
