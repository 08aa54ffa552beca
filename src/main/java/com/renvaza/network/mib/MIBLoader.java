package com.renvaza.network.mib;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Laedt die MIB-Module, die eine mib.xml auffuehrt, in eine Mib:
 * <pre>
 * &lt;mibs&gt;
 *   &lt;mib name="SNMPv2-SMI" resource="/com/renvaza/network/mib/modules/SNMPv2-SMI.mib"/&gt;
 *   ...
 * &lt;/mibs&gt;
 * </pre>
 * Die Module werden in der Reihenfolge der Datei geladen; ein Modul, dessen importierte MIB
 * noch nicht geladen ist, wird zurueckgestellt und nach jedem geladenen Modul erneut versucht.<br>
 * Mit der Eigenschaft <code>ignoreMultipleDefinitions=true</code> wird ein bereits geladenes
 * Modul uebersprungen, sonst ist es ein Fehler.
 */

public class MIBLoader {
    public static final String IGNORE_MULTIPLE_DEFINITIONS = "ignoreMultipleDefinitions";

    private static final Logger LOGGER = Logger.getLogger(MIBLoader.class.getPackage().getName());

    private MIBLoader() {
    }

    /**
     * @param mib die Mib, in welche die Module geladen werden
     * @param in die mib.xml
     * @param properties Konfiguration, u.a. ignoreMultipleDefinitions
     * @throws MIBNotFoundException falls eine importierte MIB in keinem Modul definiert ist
     * @throws ParseException bei einem Syntaxfehler, mit Ressource und Zeile
     */
    public static void loadXML(Mib mib, InputStream in, Properties properties)
            throws IOException, MibException, ParseException {
        // A missing property parses as false.
        boolean ignoreMultipleDefinitions = Boolean.parseBoolean(properties.getProperty(IGNORE_MULTIPLE_DEFINITIONS));
        Vector<MIBDefinition> deferred = new Vector<MIBDefinition>();

        for (MIBResource resource : readResources(in)) {
            // Only with ignoreMultipleDefinitions is a resource skipped by its listed name, before
            // parsing. Loaded and still-deferred modules both count.
            if (ignoreMultipleDefinitions && isDefined(mib, deferred, resource.getName())) {
                LOGGER.fine("MIB already loaded: " + resource);
                continue;
            }
            // One resource can yield several modules; each is checked on its own.
            for (MIBDefinition definition : parse(mib, resource)) {
                if (isDefined(mib, deferred, definition.getName())) {
                    if (!ignoreMultipleDefinitions)
                        throw new MibException("MIB defined twice: " + definition.getName() + " in " + resource);
                    LOGGER.fine("MIB already loaded: " + definition.getName());
                    continue;
                }
                // The semantic test runs before deferral, so a faulty module fails even if its
                // imports never load.
                definition.semanticTestAndRemoveUnusedImports(properties);
                deferred.add(definition);
            }
            // Retried after each resource, so a waiting module loads as soon as the resource
            // defining its imports has been read.
            loadDeferred(mib, deferred);
        }
        // What is left can never load; canLoad on the first one throws the MIBNotFoundException
        // naming its missing import.
        if (!deferred.isEmpty())
            deferred.firstElement().canLoad(mib);
    }

    /**
     * Laedt alle zurueckgestellten Module, deren Importe geladen sind, bis keines mehr hinzukommt.
     */
    private static void loadDeferred(Mib mib, Vector<MIBDefinition> deferred) throws MibException {
        boolean loaded = true;
        // Passes repeat until one loads nothing, because a module loaded late in a pass can
        // unblock one checked earlier.
        while (loaded) {
            loaded = false;
            for (Iterator<MIBDefinition> i = deferred.iterator(); i.hasNext();) {
                MIBDefinition definition = i.next();
                try {
                    definition.canLoad(mib);
                } catch (MIBNotFoundException e) {
                    LOGGER.finer("MIB deferred: " + e.getMessage());
                    continue;
                }
                mib.addMIBDefinition(definition);
                LOGGER.fine("MIB loaded: " + definition.getName());
                i.remove();
                loaded = true;
            }
        }
    }

    private static boolean isDefined(Mib mib, Vector<MIBDefinition> deferred, String name) {
        if (mib.isMibLoaded(name))
            return true;
        for (MIBDefinition definition : deferred) {
            if (definition.getName().equals(name))
                return true;
        }
        return false;
    }

    private static Vector<MIBDefinition> parse(Mib mib, MIBResource resource) throws IOException, ParseException {
        // MIB files are read as ISO-8859-1.
        Reader reader = new InputStreamReader(resource.openStream(), StandardCharsets.ISO_8859_1);
        try {
            return mib.parseStream(reader);
        } catch (ParseException e) {
            // Parser and tokenizer errors both become a ParseException prefixed with the resource
            // path.
            throw new ParseException(resource.getResource() + ": " + e.getMessage());
        } catch (TokenMgrError e) {
            throw new ParseException(resource.getResource() + ": " + e.getMessage());
        } finally {
            reader.close();
        }
    }

    private static Vector<MIBResource> readResources(InputStream in) throws IOException {
        Vector<MIBResource> resources = new Vector<MIBResource>();
        NodeList mibs;
        try {
            mibs = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("mib");
        } catch (ParserConfigurationException e) {
            throw new IOException(e);
        } catch (SAXException e) {
            throw new IOException("mib.xml: " + e.getMessage(), e);
        } finally {
            // The stream is closed here, even when parsing fails.
            in.close();
        }
        for (int i = 0; i < mibs.getLength(); i++) {
            Element mib = (Element) mibs.item(i);
            // A missing attribute gives an empty string.
            resources.add(new MIBResource(mib.getAttribute("name"), mib.getAttribute("resource")));
        }
        return resources;
    }
}
