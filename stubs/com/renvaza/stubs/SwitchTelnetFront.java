/*
 * Stand-in for the telnet server of a Renvaza switch (its command line interface).
 *
 * A plain telnet server on 127.0.0.1: it asks for "User:" and "Password:" (user "user" and the
 * agent's password), then prompts "(OCTOPUS) >", after "enable" "(OCTOPUS) #" ("exit" goes back).
 * The commands answer with the texts of cli.txt beside this class, 20 lines a page with
 * "--More-- or (q)uit" between them; "logout" asks whether to save and closes the connection.
 * Typed characters are echoed (not the password), as the cli view expects.
 *
 * Start: see SwitchStandIn.main, or from a test: new SwitchTelnetFront(standIn).start(0).
 */
package com.renvaza.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SwitchTelnetFront {

    private static final Logger LOGGER = Logger.getLogger(SwitchTelnetFront.class.getName());

    private static final int IAC = 255;
    private static final int WILL = 251;
    private static final int ECHO = 1;
    private static final int SUPPRESS_GO_AHEAD = 3;
    private static final int PAGE_LINES = 20;

    private final SwitchStandIn agent;
    private final Map<String, String> answers = new HashMap<String, String>();
    private ServerSocket server;

    public SwitchTelnetFront(SwitchStandIn agent) throws IOException {
        this.agent = agent;
        // "> command" starts the text that the command prints
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                SwitchTelnetFront.class.getResourceAsStream("cli.txt"), StandardCharsets.UTF_8))) {
            String command = null;
            String line;
            while ((line = r.readLine()) != null) {
                if (line.startsWith("> ")) {
                    command = line.substring(2).trim();
                    answers.put(command, "");
                } else if (command != null) {
                    answers.put(command, answers.get(command) + line + "\r\n");
                }
            }
        }
    }

    /**
     * @param port the TCP port, 0 for a free one
     * @return the port the front listens on
     */
    public synchronized int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread t = new Thread(() -> session(s), "telnet front " + s.getPort());
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "telnet front");
        acceptor.setDaemon(true);
        acceptor.start();
        LOGGER.info("switch stand-in telnet front on 127.0.0.1:" + server.getLocalPort());
        return server.getLocalPort();
    }

    public synchronized void stop() throws IOException {
        if (server != null) {
            server.close();
        }
    }

    private void session(Socket socket) {
        try (Socket s = socket) {
            Session session = new Session(s.getInputStream(), s.getOutputStream());
            session.out.write(new byte[] { (byte) IAC, (byte) WILL, ECHO, (byte) IAC, (byte) WILL, SUPPRESS_GO_AHEAD });
            while (true) {
                session.write("\r\nUser:");
                String user = session.readLine(true);
                session.write("Password:");
                String password = session.readLine(false);
                if (password == null) {
                    return;
                } else if (SwitchStandIn.USER.equals(user) && agent.getPassword().equals(password)) {
                    break;
                }
                session.write("\r\nAccess denied\r\n");
            }
            String mode = ">";
            while (true) {
                session.write("\r\n(OCTOPUS) " + mode);
                String command = session.readLine(true);
                if (command == null) {
                    return;
                } else if (command.equals("enable")) {
                    mode = "#";
                } else if (command.equals("exit") && mode.equals("#")) {
                    mode = ">";
                } else if (command.equals("logout") || command.equals("exit")) {
                    session.write("\r\nThe system has unsaved changes.\r\nWould you like to save them now? (y/n) ");
                    session.readChar();
                    session.write("\r\nConfiguration Not Saved!\r\n");
                    return;
                } else if (answers.containsKey(command)) {
                    session.page(answers.get(command));
                } else if (!command.isEmpty()) {
                    session.write("\r\n% Invalid input detected at '^' marker.\r\n");
                }
            }
        } catch (IOException e) {
            LOGGER.log(Level.FINE, "telnet session ended", e);
        }
    }

    private static class Session {
        final InputStream in;
        final OutputStream out;
        boolean afterCR;

        Session(InputStream in, OutputStream out) {
            this.in = in;
            this.out = out;
        }

        void write(String text) throws IOException {
            out.write(text.getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }

        /** the next character that is not a telnet command, -1 at the end */
        int readChar() throws IOException {
            int c = in.read();
            while (c == IAC) {
                int command = in.read();
                if (command == IAC) {
                    return IAC;
                } else if (command >= WILL) {
                    // WILL, WONT, DO, DONT carry an option
                    in.read();
                }
                c = in.read();
            }
            return c;
        }

        /** a line ended by CR, LF or CR LF; null at the end */
        String readLine(boolean echo) throws IOException {
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = readChar()) != -1) {
                if ((c == '\n' || c == 0) && afterCR) {
                    afterCR = false;
                    continue;
                }
                afterCR = c == '\r';
                if (c == '\r' || c == '\n') {
                    write("\r\n");
                    return line.toString().trim();
                } else if (c == 8 || c == 127) {
                    if (line.length() > 0) {
                        line.setLength(line.length() - 1);
                        write(echo ? "\b \b" : "");
                    }
                } else {
                    line.append((char) c);
                    write(echo ? String.valueOf((char) c) : "");
                }
            }
            return null;
        }

        /** the text, a page at a time; "q" at the more prompt stops it */
        void page(String text) throws IOException {
            String[] lines = text.split("\r\n");
            for (int i = 0; i < lines.length; i++) {
                if (i > 0 && i % PAGE_LINES == 0) {
                    write("--More-- or (q)uit");
                    int c = readChar();
                    write("\r\n");
                    if (c == 'q' || c == -1) {
                        return;
                    }
                }
                write(lines[i] + "\r\n");
            }
        }
    }
}
