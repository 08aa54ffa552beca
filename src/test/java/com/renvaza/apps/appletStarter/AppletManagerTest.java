/*
 * Tests AppletInspector and AppletManager against a local SwitchWebFront that serves a folder of
 * jars written by AppletJars into a temp directory JUnit gives each test. The first two tests
 * serve jars built from one text file; the last serves the built target/classes with an OCTOPUS
 * SwitchStandIn behind the front and waits for the real applet's page. The after-each hook stops
 * the front, so each test must set web.
 */
package com.renvaza.apps.appletStarter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.stubs.AppletJars;
import com.renvaza.stubs.SwitchStandIn;
import com.renvaza.stubs.SwitchWebFront;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JApplet;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The switch's start page and applet jars from the stand-in's HTTP front: what AppletInspector reads
 * of them, and the jars AppletManager keeps.
 */
class AppletManagerTest {

    @TempDir
    Path dir;

    private SwitchWebFront web;

    private File classes;

    private File folder;

    /** the jars of a folder of one file, served with the stand-in's start page; @return its URL */
    private URL serve() throws Exception {
        classes = dir.resolve("classes").toFile();
        folder = dir.resolve("switch").toFile();
        classes.mkdirs();
        Files.writeString(new File(classes, "x.txt").toPath(), "one");
        AppletJars.write(classes, folder);
        web = new SwitchWebFront(null, 0, folder);
        return new URL("http://127.0.0.1:" + web.start(0) + "/index.html");
    }

    @AfterEach
    void stop() throws Exception {
        web.stop();
    }

    @Test
    void inspectorReadsAppletTagAndClassPath() throws Exception {
        URL page = serve();
        AppletInspector inspector = new AppletInspector(page);
        assertEquals("com.renvaza.products.apps.omL2P.omL2P_Applet", inspector.getCode());
        assertEquals("start.jar", inspector.getArchive());
        assertEquals("omL2P.jar.pack.gz", inspector.getPackedMainJarFileName());
        assertEquals("omL2P.jar", inspector.getMainJarFileName());
        assertEquals(new URL(page, "/applet/omL2P.jar.pack.gz"), inspector.getMainJar());
    }

    @Test
    void cachedJarReusedWhenNameAndLengthMatch() throws Exception {
        URL page = serve();
        // The new start page names a plain JApplet as its class, so the applets started below show
        // no switch page.
        Files.writeString(new File(folder, "index.html").toPath(), "<HTML><BODY><APPLET code=\"javax.swing.JApplet.class\""
                + " codebase=\"/applet\" archive=\"start.jar\"></APPLET></BODY></HTML>");
        File cache = dir.resolve("cache").toFile();
        cache.mkdirs();
        // The expected cache name joins the jar's base name, two underscores and the byte length
        // of the packed file on the switch, ending in .jar.
        File jar = new File(cache, "omL2P__" + new File(folder, "omL2P.jar.pack.gz").length() + ".jar");

        start(page, cache);
        assertTrue(new File(cache, "start__" + new File(folder, "start.jar").length() + ".jar").isFile());
        // Setting the time to 0 marks the file: had the second start rewritten it, the time would
        // change, so 0 afterwards shows the cached jar was reused.
        assertTrue(jar.setLastModified(0));
        start(page, cache);
        assertEquals(0, jar.lastModified());

        // another main jar on the switch: another length, another file
        Files.writeString(new File(classes, "y.txt").toPath(), "two");
        AppletJars.write(classes, folder);
        start(page, cache);
        // Three files: the start jar and the main jars of the old and the new length, the old one
        // kept.
        assertEquals(3, cache.list().length);
    }

    @Test
    @Timeout(180)
    void appletShowsTheSystemPageOfTheSwitch() throws Exception {
        SwitchStandIn standIn = new SwitchStandIn();
        folder = dir.resolve("switch").toFile();
        AppletJars.write(new File("target/classes"), folder);
        web = new SwitchWebFront(standIn, standIn.start(0, SwitchStandIn.OCTOPUS), folder);
        AppletManager manager = new AppletManager();
        try {
            JApplet applet = manager.createApplet(new URL("http://127.0.0.1:" + web.start(0) + "/index.html"), dir.toFile());
            // the start page is shown at once, with the switch's name
            Component name = null;
            // Polls up to 300 times at 100 ms, about 30 s, for the visible field holding the
            // switch name.
            for (int i = 0; i < 300 && (name = visibleField(applet.getContentPane(), "OCTOPUS-8M")) == null; i++) {
                Thread.sleep(100);
            }
            assertNotNull(name);
        } finally {
            manager.destroyApplet();
            while (manager.getAppletStub() != null) {
                Thread.sleep(50);
            }
            standIn.stop();
        }
    }

    /** the text field of the given text, visible with all its containers, or null */
    private static Component visibleField(Component c, String text) {
        // An invisible component hides its whole subtree, so neither it nor its children can
        // match.
        if (!c.isVisible()) {
            return null;
        }
        if (c instanceof JTextField && text.equals(((JTextField) c).getText())) {
            return c;
        }
        Component found = null;
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                // Once found is set the conditional makes no more calls, so the first match in
                // depth-first order wins.
                found = found != null ? found : visibleField(child, text);
            }
        }
        return found;
    }

    /**
     * One full cycle with a new manager, returning only once the stub is null, so successive calls
     * in one test never overlap.
     */
    private static void start(URL page, File cache) throws Exception {
        AppletManager manager = new AppletManager();
        assertNotNull(manager.createApplet(page, cache));
        manager.destroyApplet();
        while (manager.getAppletStub() != null) {
            Thread.sleep(50);
        }
    }
}
