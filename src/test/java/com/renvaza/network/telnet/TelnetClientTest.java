package com.renvaza.network.telnet;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.stubs.SwitchStandIn;
import com.renvaza.stubs.SwitchTelnetFront;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The telnet session SwitchDumpPanel runs for CLICommands.txt, against the switch stand-in's telnet front.
 */
class TelnetClientTest {

    @Test
    void dumpSession() throws Exception {
        SwitchStandIn standIn = new SwitchStandIn();
        standIn.start(0, SwitchStandIn.OCTOPUS);
        SwitchTelnetFront front = new SwitchTelnetFront(standIn);
        final int port = front.start(0);
        try {
            TelnetClient client = new TelnetClient();
            // the front listens on a free port, not on 23
            client.setSocketFactory(new TelnetClient.SocketFactory() {
                @Override
                public Socket createSocket(String host, int ignored) throws IOException {
                    return new Socket(host, port);
                }
            });
            final StringBuffer read = new StringBuffer();
            final boolean[] closed = new boolean[1];
            client.setCharListener(new TelnetClient.CharListener() {
                public void charRead(char[] c) {
                    read.append(c);
                }

                public void exceptionCaught(IOException e) {
                }

                public void connectionClosed() {
                    closed[0] = true;
                }
            });
            client.connect("127.0.0.1");
            client.setTimeout(5, TimeUnit.SECONDS);
            client.sendAndWait(SwitchStandIn.USER, "Password:");
            client.sendAndWait(SwitchStandIn.PASSWORD, ") >");
            client.sendAndWait("enable", ") #");
            client.sendAndWait("show running-config", ") #");
            client.sendAndWait("exit", ") >");
            client.sendAndWait("show sysinfo", "--More-- or (q)uit", (byte) ' ', ") >");
            client.sendAndWait("logout", "Would you like to save them now? (y/n)", (byte) 'n', null);
            client.waitForClose();
            assertTrue(closed[0]);
            assertTrue(read.toString().contains("snmp-server location \"Test bench\""), read.toString());
            assertTrue(read.toString().contains("System Name.................................... OCTOPUS-8M"));
        } finally {
            front.stop();
            standIn.stop();
        }
    }
}
