/*
 * Stand-in for the applet files of a Renvaza switch: writes the jars that the switch's start page
 * (web/index.html) names into the HTTP front's folder: start.jar, whose manifest class path names
 * the main jar, and omL2P.jar.pack.gz, the project's classes and resources Pack200-packed with
 * commons-compress. Its packer reads class files with an ASM level older than Java 11's nest
 * attributes, so the class files go into the pack as they are.
 *
 * Start: java ... com.renvaza.stubs.AppletJars [classes [folder]], by default target/classes and
 * target/switch-files (see README).
 */
package com.renvaza.stubs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;

import org.apache.commons.compress.harmony.pack200.Archive;
import org.apache.commons.compress.harmony.pack200.Pack200Exception;
import org.apache.commons.compress.harmony.pack200.PackingOptions;

public class AppletJars {

    public static void main(String[] args) throws IOException, Pack200Exception {
        write(new File(args.length > 0 ? args[0] : "target/classes"),
                new File(args.length > 1 ? args[1] : "target/switch-files"));
    }

    /** writes start.jar and omL2P.jar.pack.gz of the files under classes into folder */
    public static void write(File classes, File folder) throws IOException, Pack200Exception {
        folder.mkdirs();
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, "omL2P.jar.pack.gz");
        new JarOutputStream(new FileOutputStream(new File(folder, "start.jar")), manifest).close();

        File jar = File.createTempFile("omL2P", ".jar");
        PackingOptions options = new PackingOptions();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            List<Path> files = Files.walk(classes.toPath()).filter(Files::isRegularFile).collect(Collectors.toList());
            for (Path file : files) {
                String name = classes.toPath().relativize(file).toString().replace(File.separatorChar, '/');
                out.putNextEntry(new JarEntry(name));
                Files.copy(file, out);
                if (name.endsWith(".class")) {
                    options.addPassFile(name);
                }
            }
        }
        try (OutputStream out = new FileOutputStream(new File(folder, "omL2P.jar.pack.gz"))) {
            new Archive(new JarFile(jar), out, options).pack();
        }
        jar.delete();
    }
}
