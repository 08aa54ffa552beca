/*
 * Checks Socks5DatagramSocket against a real SOCKS5 server process, with Proxy's default proxy
 * pointed at it. For each test a configuration is written into a temporary folder, the server is
 * launched on a free loopback port, and the port is polled until it accepts TCP. The process is
 * destroyed after each test. One test sends a datagram out through the relay to a plain socket and
 * receives the reply back through it. The other expects construction to fail when nothing listens
 * on the proxy port.
 */
package com.renvaza.network.socks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Carries datagrams through Debian's dante-server (danted), started on 127.0.0.1 for the test;
 * .ci/run installs it.
 */
class Socks5DatagramSocketTest {

    private static final String DANTED = "/usr/sbin/danted";
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    private Process danted;

    /**
     * This also runs after the test that never starts the server, which is why danted is checked
     * for null.
     */
    @AfterEach
    void stopDanted() {
        if (danted != null) {
            danted.destroy();
        }
    }

    /**
     * Port 0 lets the system choose a port, and the socket is closed again so the port can be
     * reused. Another process could still take the port before it is used.
     */
    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, LOOPBACK)) {
            return s.getLocalPort();
        }
    }

    /** Starts danted on a free port of 127.0.0.1 and returns the port. */
    private int startDanted(File dir) throws Exception {
        assertTrue(new File(DANTED).canExecute(), "needs dante-server: apt-get install dante-server");
        int port = freePort();
        File conf = new File(dir, "danted.conf");
        Files.write(conf.toPath(), ("logoutput: stderr\n"
            + "internal: 127.0.0.1 port = " + port + "\n"
            + "external: 127.0.0.1\n"
            + "clientmethod: none\nsocksmethod: none\n"
            + "client pass { from: 127.0.0.0/8 to: 0.0.0.0/0 }\n"
            + "socks pass { from: 127.0.0.0/8 to: 127.0.0.0/8 command: udpassociate }\n"
            + "socks pass { from: 127.0.0.0/8 to: 127.0.0.0/8 command: udpreply }\n").getBytes());
        danted = new ProcessBuilder(DANTED, "-f", conf.getPath(), "-p", new File(dir, "danted.pid").getPath(), "-N", "1")
            .redirectErrorStream(true).redirectOutput(new File(dir, "danted.log")).start();
        // Polls up to 100 times, 100 ms apart, for about ten seconds in all, and returns as soon
        // as a TCP connect succeeds. After that, the log is put into the exception.
        for (int i = 0; i < 100; i++) {
            try (Socket probe = new Socket(LOOPBACK, port)) {
                return port;
            }
            catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IOException("danted did not start: " + new String(Files.readAllBytes(new File(dir, "danted.log").toPath())));
    }

    @Test
    void datagramGoesThroughTheProxyAndBack(@TempDir File dir) throws Exception {
        Proxy.setDefaultProxy("127.0.0.1", startDanted(dir));
        try (DatagramSocket device = new DatagramSocket(0, LOOPBACK);
             DatagramSocket stranger = new DatagramSocket(0, LOOPBACK);
             Socks5DatagramSocket socket = new Socks5DatagramSocket()) {
            socket.setSoTimeout(5000);
            device.setSoTimeout(5000);
            // a datagram with a SOCKS header that does not come from the relay is dropped
            byte[] forged = {0, 0, 0, 1, 127, 0, 0, 1, 0, 1, 'x'};
            // The forged datagram is sent before the real request. If the socket did not filter
            // it, the receive further down would return it and the answer check would fail.
            stranger.send(new DatagramPacket(forged, forged.length, LOOPBACK, socket.getLocalPort()));

            byte[] request = "get sysName.0".getBytes();
            socket.send(new DatagramPacket(request, request.length, LOOPBACK, device.getLocalPort()));

            DatagramPacket received = new DatagramPacket(new byte[100], 100);
            device.receive(received);
            assertEquals("get sysName.0", new String(received.getData(), 0, received.getLength()));
            // The device must see the relay's port as the source, not the client socket's, which
            // shows the datagram went through the proxy.
            assertNotEquals(socket.getLocalPort(), received.getPort(), "sent directly, not through the relay");

            byte[] response = "sysName.0 = switch".getBytes();
            // The reply goes to the address the request came from, which is the relay, so the
            // relay has to forward it back.
            device.send(new DatagramPacket(response, response.length, received.getSocketAddress()));

            DatagramPacket answer = new DatagramPacket(new byte[100], 100);
            socket.receive(answer);
            assertEquals("sysName.0 = switch", new String(answer.getData(), 0, answer.getLength()));
            // The answer reports the device as its source and carries only the payload, so the
            // socket has unwrapped what the relay sent.
            assertEquals(device.getLocalSocketAddress(), answer.getSocketAddress());
        }
    }

    @Test
    void noProxyListeningFailsWithSocketException() throws Exception {
        // A port that was just freed has nothing listening on it, so the constructor's connection
        // to the proxy fails.
        Proxy.setDefaultProxy("127.0.0.1", freePort());
        assertThrows(SocketException.class, Socks5DatagramSocket::new);
    }
}
