/*
 * Stand-in for the web server of a Renvaza switch: its HTTP front.
 *
 * A plain HTTP/1.1 server on a raw socket, bound to 127.0.0.1, that answers what the Web Interface
 * asks of a switch's web server (com.sun.net.httpserver writes "Content-length", which the
 * client's HTTPMessage does not find, hence the raw socket):
 * - POST /base/hmlogin_snmp.html, the login of SNMP over HTTP: the login XML in the <BODY>, with
 *   <pwChangeRequested value="true"/> when the stand-in is set to ask for a new password;
 * - POST /base/hmchangepw_snmp.html, username, password and newPassword as a form: 200 and a page
 *   naming the result: "Password changed" (of the agent's v3 user, this front and the telnet front),
 *   "Login failed" when user or password are wrong, "Password not accepted" when the new password is
 *   empty or the old one;
 * - POST /cgi-bin/snmp.cgi: the BER message goes to the SNMP agent over UDP, its reply comes back;
 * - POST /base/update_de.html (firmware) and /base/httpConfig_de.html (configuration), multipart
 *   uploads: the file is stored in the folder (an offline configuration ".octf" leaves the
 *   report offlineCfg.octf there);
 * - GET of any other path: the file of the same name from the folder, else from the pages
 *   beside this class (web/), else 404.
 *
 * Start: see SwitchStandIn.main, or from a test: new SwitchWebFront(standIn, snmpPort, folder).start(0).
 */
package com.renvaza.stubs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SwitchWebFront {

    private static final Logger LOGGER = Logger.getLogger(SwitchWebFront.class.getName());

    /** how long a SNMP message waits for the agent's reply */
    private static final int SNMP_TIMEOUT = 5000;

    private final SwitchStandIn agent;
    private final int snmpPort;
    private final File folder;
    private final InetAddress loopback = InetAddress.getLoopbackAddress();
    private volatile boolean passwordChangeRequested;
    private ServerSocket server;

    /**
     * @param agent the agent whose v3 password a password change sets
     * @param snmpPort the UDP port of the agent
     * @param folder where the uploads go and the downloads come from first
     */
    public SwitchWebFront(SwitchStandIn agent, int snmpPort, File folder) {
        this.agent = agent;
        this.snmpPort = snmpPort;
        this.folder = folder;
    }

    /** whether the login answer asks the user for a new password (until it is changed) */
    public void setPasswordChangeRequested(boolean requested) {
        passwordChangeRequested = requested;
    }

    /**
     * @param port the TCP port, 0 for a free one
     * @return the port the front listens on
     */
    public synchronized int start(int port) throws IOException {
        folder.mkdirs();
        server = new ServerSocket(port, 50, loopback);
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread t = new Thread(() -> serve(s), "http front " + s.getPort());
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "http front");
        acceptor.setDaemon(true);
        acceptor.start();
        LOGGER.info("switch stand-in HTTP front on 127.0.0.1:" + server.getLocalPort() + ", files in " + folder);
        return server.getLocalPort();
    }

    public synchronized void stop() throws IOException {
        if (server != null) {
            server.close();
        }
    }

    /** answers the requests of one keep-alive connection */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String head;
            while ((head = readHead(in)) != null) {
                String[] request = head.substring(0, head.indexOf("\r\n")).split(" ");
                String length = header(head, "Content-Length");
                byte[] body = in.readNBytes(length == null ? 0 : Integer.parseInt(length));
                String path = request[1].replaceFirst("[?].*", "");
                LOGGER.fine(request[0] + " " + request[1]);
                if (!answer(request[0], path, head, body, out)) {
                    break;
                }
            }
        } catch (IOException e) {
            LOGGER.log(Level.FINE, "connection ended", e);
        }
    }

    /** @return whether the connection stays open */
    private boolean answer(String method, String path, String head, byte[] body, OutputStream out)
            throws IOException {
        if (method.equals("POST") && path.equals("/base/hmlogin_snmp.html")) {
            login(form(body), out);
        } else if (method.equals("POST") && path.equals("/base/hmchangepw_snmp.html")) {
            changePassword(form(body), out);
        } else if (method.equals("POST") && path.equals("/cgi-bin/snmp.cgi")) {
            byte[] reply = snmp(body);
            if (reply == null) {
                // the client sends the message again on 503
                respond(out, "503 Service Unavailable", "text/html", page("no answer"), false);
            } else {
                respond(out, "200 OK", "application/x-snmp", reply, false);
            }
        } else if (method.equals("POST")
                && (path.equals("/base/update_de.html") || path.equals("/base/httpConfig_de.html"))) {
            String name = upload(head, body);
            String result = path.contains("update") ? "Update erfolgreich beendet"
                    : "HTTP_CONFIG_UPLOAD_DE successful";
            respond(out, name == null ? "400 Bad Request" : "200 OK", "text/html",
                    page(name == null ? "no file" : result + ": " + name), true);
            return false;
        } else {
            byte[] file = file(path.substring(path.lastIndexOf('/') + 1));
            if (file == null) {
                respond(out, "404 Not Found", "text/html", page("Not found: " + path), false);
            } else {
                respond(out, "200 OK", path.endsWith(".css") ? "text/css" : path.endsWith("html")
                        ? "text/html" : "application/octet-stream", file, false);
            }
        }
        return true;
    }

    private boolean isLoginRight(Map<String, String> form) {
        return SwitchStandIn.USER.equals(form.get("username")) && agent.getPassword().equals(form.get("password"));
    }

    private void login(Map<String, String> form, OutputStream out) throws IOException {
        if (!isLoginRight(form)) {
            respond(out, "200 OK", "text/html", page("Login failed"), false);
            return;
        }
        String xml = "<login><device><type value=\"OCTOPUS\"/></device><access>"
                + "<username value=\"" + SwitchStandIn.USER + "\"/><msgVersion value=\"3\"/><secLevel value=\"3\"/>"
                + (passwordChangeRequested ? "<pwChangeRequested value=\"true\"/>" : "") + "</access></login>";
        respond(out, "200 OK", "text/html", page(xml), false);
    }

    private void changePassword(Map<String, String> form, OutputStream out) throws IOException {
        String newPassword = form.get("newPassword");
        if (!isLoginRight(form)) {
            respond(out, "200 OK", "text/html", page("Login failed"), false);
        } else if (newPassword == null || newPassword.isEmpty() || newPassword.equals(form.get("password"))) {
            respond(out, "200 OK", "text/html", page("Password not accepted"), false);
        } else {
            agent.setPassword(newPassword);
            passwordChangeRequested = false;
            respond(out, "200 OK", "text/html", page("Password changed"), false);
        }
    }

    /** the message to the agent, its reply or null */
    private byte[] snmp(byte[] message) throws IOException {
        try (DatagramSocket udp = new DatagramSocket(0, loopback)) {
            udp.setSoTimeout(SNMP_TIMEOUT);
            udp.send(new DatagramPacket(message, berLength(message), loopback, snmpPort));
            DatagramPacket reply = new DatagramPacket(new byte[65535], 65535);
            udp.receive(reply);
            return Arrays.copyOf(reply.getData(), reply.getLength());
        } catch (SocketTimeoutException e) {
            return null;
        }
    }

    /** the length of the BER sequence the message starts with (the client may send more bytes) */
    private static int berLength(byte[] m) {
        if (m.length < 2) {
            return m.length;
        }
        int n = (m[1] & 0x80) == 0 ? 0 : m[1] & 0x7f;
        int length = n == 0 ? m[1] : 0;
        for (int i = 0; i < n && 2 + i < m.length; i++) {
            length = length << 8 | (m[2 + i] & 0xff);
        }
        return Math.min(m.length, 2 + n + length);
    }

    /** stores the file of a multipart body in the folder; @return its name, or null */
    private String upload(String head, byte[] body) throws IOException {
        String type = header(head, "Content-Type");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int disposition = text.indexOf("filename=\"");
        if (type == null || !type.contains("boundary=") || disposition < 0) {
            return null;
        }
        String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9).trim();
        String name = new File(text.substring(disposition + 10, text.indexOf('"', disposition + 10))).getName();
        int start = text.indexOf("\r\n\r\n", disposition) + 4;
        int end = text.indexOf(boundary, start);
        Files.write(new File(folder, name).toPath(), Arrays.copyOfRange(body, start, end < 0 ? body.length : end));
        if (name.endsWith(".octf")) {
            // the switch checks an offline configuration and leaves its report
            Files.write(new File(folder, "offlineCfg.octf").toPath(), file("offlineCfg.octf.report"));
        }
        LOGGER.info("stored " + name);
        return name;
    }

    private byte[] file(String name) throws IOException {
        File f = new File(folder, name);
        if (!name.isEmpty() && f.isFile()) {
            return Files.readAllBytes(f.toPath());
        }
        try (InputStream in = SwitchWebFront.class.getResourceAsStream("web/" + (name.isEmpty() ? "index.html" : name))) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static byte[] page(String body) {
        return ("<HTML><HEAD><TITLE>OCTOPUS</TITLE></HEAD><BODY>" + body + "</BODY></HTML>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static void respond(OutputStream out, String status, String type, byte[] body, boolean close)
            throws IOException {
        String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: " + (close ? "close" : "Keep-Alive") + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** the header up to the empty line, or null at the end of the stream */
    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            head.append((char) c);
            if (head.length() > 3 && head.lastIndexOf("\r\n\r\n") == head.length() - 4) {
                return head.toString();
            }
        }
        return null;
    }

    /** a header's value (the name in any case), or null */
    private static String header(String head, String name) {
        for (String line : head.split("\r\n")) {
            if (line.regionMatches(true, 0, name + ":", 0, name.length() + 1)) {
                return line.substring(name.length() + 1).trim();
            }
        }
        return null;
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
