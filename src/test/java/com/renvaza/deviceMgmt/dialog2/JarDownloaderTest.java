/*
 * Tests JarDownloader end to end. AppletJars builds jars from a temporary classes directory that
 * holds x.txt, and a SwitchWebFront serves them over HTTP on a free local port. The download then
 * runs directly on the test thread, and the test checks that the saved omL2P.jar contains x.txt.
 * The web front is stopped in finally.
 */
package com.renvaza.deviceMgmt.dialog2;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.http.URLBuilder;
import com.renvaza.stubs.AppletJars;
import com.renvaza.stubs.SwitchWebFront;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The report view's "download jar": the main jar of the switch's start page, unpacked. */
class JarDownloaderTest {

    @Test
    void savesUnpackedMainJar(@TempDir Path dir) throws Exception {
        File classes = dir.resolve("classes").toFile();
        classes.mkdirs();
        Files.writeString(new File(classes, "x.txt").toPath(), "one");
        // The jars are written into the "switch" directory, which the web front below then serves.
        AppletJars.write(classes, dir.resolve("switch").toFile());
        SwitchWebFront web = new SwitchWebFront(null, 0, dir.resolve("switch").toFile());
        try {
            URLBuilder.setProtocol("http");
            // URLBuilder's protocol and port are static settings; start(0) returns the port the
            // web front is bound to.
            URLBuilder.setPort(web.start(0));
            DataPanel dp = new DataPanel("report", Operation.NO_OPERATIONS);
            dp.setAgent(new AgentModel(InetAddress.getByName("127.0.0.1")));

            // Calling doInBackground directly runs the download on the test thread, and the jar is
            // saved into dir.
            new JarDownloader(dp, dir.toFile(), dp).doInBackground();
            try (JarFile jar = new JarFile(dir.resolve("omL2P.jar").toFile())) {
                assertNotNull(jar.getEntry("x.txt"));
            }
        } finally {
            web.stop();
        }
    }
}
