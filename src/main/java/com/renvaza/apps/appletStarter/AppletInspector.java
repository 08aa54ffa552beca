package com.renvaza.apps.appletStarter;

import com.renvaza.network.http.HTTPSUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.jar.JarInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Inspect an Applet. Stores the codeBase, archive, code of the applet and the urls of the startJar and mainJar.
 */
public class AppletInspector {

    private String code;

    private String codebase;

    private String archive;

    private String width;

    private String height;

    private AppletStarterStub appletStub;

    private URL startJar;

    private URL mainJar;

    private String mainPackedJarFileName;

    private static final Logger LOGGER = Logger.getLogger(AppletManager.class.getName());


    /**
     * Each byte is appended as one char (0–255); no charset decoding is applied, so multi-byte
     * text arrives split into several chars.
     */
    private static String getFile(final URL url) throws IOException {
        final URLConnection urlConnection = HTTPSUtilities.openConnection(url);

        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(false);

        // Don't use a cached version of URL connection.
        urlConnection.setUseCaches(false);
        // This also changes the default for URL connections opened later, not only this one.
        urlConnection.setDefaultUseCaches(false);
        urlConnection.connect();

        final InputStream inputStream = urlConnection.getInputStream();
        final StringBuilder stringBuilder = new StringBuilder();

        while (true) {
            final int input = inputStream.read();

            if (input == -1) {
                return stringBuilder.toString();
            } else {
                stringBuilder.append((char)input);
            }
        }
    }


    /**
     * Download the useful data from an html page.
     *
     * @param appURL Url of the applet.
     */
    private void download(final URL appURL) throws MalformedURLException, IOException {
        try {
            final HTMLEditorKit htmlEditorKit = new HTMLEditorKit();
            final HTMLDocument htmlDocument = new AppletDocument();

            // Parsing must finish before the URL steps below, because the reader callbacks fill
            // code, codebase and archive.
            htmlEditorKit.read(new StringReader(getFile(appURL)), htmlDocument, 0);
        } catch (BadLocationException e) {
            throw new RuntimeException(e);
        }

        // Calculate urls of start jar and main jar.
        startJar = new URL(appURL.getProtocol(), appURL.getHost(), appURL.getPort(), getCodebase() + '/' + getArchive());
        // The start jar needs a manifest, and its whole Class-Path value is taken as one file
        // name, the packed main jar.
        mainPackedJarFileName = new JarInputStream(HTTPSUtilities.openConnection(getStartJar()).getInputStream())
                .getManifest().getMainAttributes().getValue("Class-Path");
        mainJar = new URL(appURL.getProtocol(), appURL.getHost(), appURL.getPort(), getCodebase() + '/' + getPackedMainJarFileName());

        // Correct the code exec entry.
        final int classIndex = code.indexOf(".class");

        if (classIndex != -1) {
            code = code.substring(0, classIndex);
        }
    }


    /**
     * @return The archive attribute from the html page. This attribute is the file name from the start jar.
     */
    public String getArchive() {
        return archive;
    }


    /**
     * @return Url of the start jar file.
     */
    public URL getStartJar() {
        return startJar;
    }


    /**
     * @return url of the packed main jar file.
     */
    public URL getMainJar() {
        return mainJar;
    }


    /**
     * @return File name of the packed main jar file.
     */
    public String getPackedMainJarFileName() {
        return mainPackedJarFileName;
    }

    public String getMainJarFileName() {
        // Requires ".pack.gz" in the name, or indexOf returns -1 and substring throws. Example:
        // "main.jar.pack.gz" gives "main.jar".
        return mainPackedJarFileName.substring(0,mainPackedJarFileName.indexOf(".pack.gz"));
    }


    /**
     * @return Class name of the applet.
     */
    public String getCode() {
        return code;
    }


    /**
     * @return Stub for the applet.
     */
    public AppletStarterStub getAppletStub() {
        return appletStub;
    }


    /**
     *
     * @return Code base of the jar files.
     */
    public String getCodebase() {
        return codebase;
    }


    /**
     * Applet document. Need a special document because we don't need the hole html document, we need only
     * some flags.
     */
    private class AppletDocument extends HTMLDocument {

        /**
         * Constructor
         */
        private AppletDocument() {
            // A fresh StyleSheet keeps rules from the parsed page out of the kit's shared default
            // sheet.
            super(new StyleSheet());
            // Without this, a charset meta tag makes the kit abort reading, even though the text
            // is already chars.
            putProperty("IgnoreCharsetDirective", true);
        }


        /**
         * {@inheritDoc}
         */
        @Override
        public HTMLEditorKit.ParserCallback getReader(final int i) {
            return new HTMLDocument.HTMLReader(i) {
                @Override
                public void handleSimpleTag(HTML.Tag t,
                        MutableAttributeSet a,
                        int pos) {

                    super.handleStartTag(t, a, pos);

                    // Any simple tag with both NAME and VALUE becomes a parameter, not only PARAM.
                    // A repeated name overwrites the earlier value.
                    final Object name = a.getAttribute(HTML.Attribute.NAME);
                    final Object value = a.getAttribute(HTML.Attribute.VALUE);

                    if (name != null && value != null) {
                        appletStub.addParameter(name.toString(), value.toString());
                    }
                }

                @Override
                public void handleStartTag(final HTML.Tag t,
                        final MutableAttributeSet a,
                        final int pos) {

                    super.handleStartTag(t, a, pos);

                    // Only APPLET attributes are kept. With several APPLET tags, the last value of
                    // each attribute wins.
                    if (t.equals(HTML.Tag.APPLET)) {
                        final Enumeration enu = a.getAttributeNames();

                        HTML.Attribute attribute;
                        Object object;

                        while (enu.hasMoreElements()) {
                            object = enu.nextElement();

                            // Attribute names Swing does not know are not HTML.Attribute keys, so
                            // they are skipped without logging.
                            if (object instanceof HTML.Attribute) {
                                attribute = (HTML.Attribute)object;

                                if (attribute.equals(HTML.Attribute.CODE)) {
                                    code = a.getAttribute(attribute).toString();
                                } else if (attribute.equals(HTML.Attribute.CODEBASE)) {
                                    codebase = a.getAttribute(attribute).toString();
                                } else if (attribute.equals(HTML.Attribute.ARCHIVE)) {
                                    archive = a.getAttribute(attribute).toString();
                                } else if (attribute.equals(HTML.Attribute.WIDTH)) {
                                    width = a.getAttribute(attribute).toString();
                                } else if (attribute.equals(HTML.Attribute.HEIGHT)) {
                                    height = a.getAttribute(attribute).toString();
                                } else {
                                    LOGGER.log(Level.SEVERE, "not used: {0} = {1}", new Object[] {object, a.getAttribute(object)});
                                }
                            }
                        }
                    }
                }
            };
        }
    }


    /**
     * Constructor
     *
     * @param appURL Url of the applet.
     */
    public AppletInspector(final URL appURL) throws Exception {
        // Must be created before download, because the parser callbacks write parameters into it.
        appletStub = new AppletStarterStub();
        download(appURL);
    }

}
