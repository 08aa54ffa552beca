package com.renvaza.deviceMgmt.dialog2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.products.WebIf.ProductDefaults;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.http.URLBuilder;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.stubs.SwitchStandIn;
import com.renvaza.stubs.SwitchTelnetFront;
import com.renvaza.stubs.SwitchWebFront;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The report view's switch dump against the stand-in: its pages and files over HTTP, the trap log over
 * SNMP and the CLI output over telnet (port 23, where TelnetClient connects).
 */
class SwitchDumpPanelTest {

    /**
     * In separate-thread mode the test body runs on its own thread, so JUnit can give up on it
     * after 60 seconds instead of blocking on a hung socket.
     */
    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void dumpZip(@TempDir Path dir) throws Exception {
        Properties p = new Properties();
        p.setProperty("ignoreMultipleDefinitions", "true");
        // A new Mib replaces the process-wide one before loadXML fills Mib.getMib(), so the loaded
        // definitions don't depend on what earlier tests put there.
        Mib.setMib(new Mib());
        MIBLoader.loadXML(Mib.getMib(),
                SwitchDumpPanelTest.class.getResourceAsStream("/com/renvaza/products/apps/omL2P/mib.xml"), p);
        SwitchStandIn standIn = new SwitchStandIn();
        int snmpPort = standIn.start(0, SwitchStandIn.OCTOPUS);
        // the device's exception log is empty
        Files.createDirectories(dir.resolve("switch"));
        // The web front is given this folder, so the dump's exception_log.html entry comes from
        // this zero-byte file.
        Files.write(dir.resolve("switch").resolve("exception_log.html"), new byte[0]);
        SwitchWebFront web = new SwitchWebFront(standIn, snmpPort, dir.resolve("switch").toFile());
        SwitchTelnetFront telnet = new SwitchTelnetFront(standIn);
        try {
            URLBuilder.setProtocol("http");
            // URLBuilder is configured statically, so every HTTP request the panel builds goes to
            // the web front's port.
            URLBuilder.setPort(web.start(0));
            telnet.start(23);

            AgentModel agent = new AgentModel(InetAddress.getByName("127.0.0.1"));
            agent.setSnmpPortNo(snmpPort);
            SnmpConfigurationEntry cfg = agent.getSnmpConfig();
            cfg.setVersion("3");
            cfg.setUsername(SwitchStandIn.USER);
            cfg.setAuthentication("MD5");
            cfg.setAuthenticationPassword(SwitchStandIn.PASSWORD);
            cfg.setPrivacyPassword(SwitchStandIn.PASSWORD);
            // the configuration's file names (config.filename and its extensions), as the program sets them
            new ProductDefaults().setupAgent(agent, ProductDefaults.Type.omL2P);
            // The panel offers no operations and only carries the agent to the dump.
            DataPanel dp = new DataPanel("report", Operation.NO_OPERATIONS);
            dp.setAgent(agent);

            // Calling doInBackground directly returns the ZIP path synchronously, without starting
            // a worker thread.
            String zip = new SwitchDumpPanel(dp, dir.toString()).doInBackground();
            // The name joins the agent's address and the system name "OCTOPUS-8M", the same name
            // that appears in the CLI output checked below.
            assertEquals(new File(dir.toFile(), "127.0.0.1_OCTOPUS-8M.zip").toString(), zip);
            try (ZipFile z = new ZipFile(zip)) {
                List<String> names = new ArrayList<String>();
                // Entries are collected in the ZIP's stream order, so the assertion also fixes the
                // order in which the dump wrote them.
                z.stream().forEach(e -> names.add(e.getName()));
                assertEquals(List.of("event_log.html", "systemInfo.html", "switch.cfg", "switch.cli", "dump.hmd",
                        "exception_log.html", "trapLog.txt", "CLICommands.txt"), names);
                // ISO-8859-1 maps every byte to one character, so the CLI text decodes without
                // failing on any byte.
                assertTrue(new String(z.getInputStream(z.getEntry("CLICommands.txt")).readAllBytes(),
                        StandardCharsets.ISO_8859_1).contains("System Name.................................... OCTOPUS-8M"));
            }
        } finally {
            telnet.stop();
            web.stop();
            standIn.stop();
        }
    }
}
