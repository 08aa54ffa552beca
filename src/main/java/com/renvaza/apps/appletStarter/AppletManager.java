/*
 * Downloads an HTML page, reads its applet tag and parameter tags, fetches the two packed jars it
 * names into a local directory, and runs the applet class from them. createApplet must come first:
 * it builds appletThreadGroup and runs AppletCreator there, which parses the page through
 * AppletDocument into the shared code, codebase and archive fields and the stub, then loads,
 * initializes and starts the applet. The frame methods then wrap that applet in a JFrame, again on
 * threads inside appletThreadGroup. destroyApplet tears down the applet, the thread group, the
 * AppContext and the frame, and clears the parsed fields.
 */
package com.renvaza.apps.appletStarter;

import com.renvaza.common.utils.jar.PackUtilities;
import com.renvaza.common.utils.lwappstarter.AppletClassLoader;
import com.renvaza.network.http.HTTPSUtilities;

import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.jar.JarFile;
import org.apache.commons.compress.java.util.jar.Pack200;
import java.util.logging.Logger;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.WindowConstants;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import sun.awt.AppContext;
import sun.awt.SunToolkit;

/**
 * Applet handling.
 */
public class AppletManager {

    /**
     * Class name from the applet tag's CODE attribute; AppletCreator strips any trailing ".class"
     * before loading it.
     */
    private String code;

    /**
     * Directory from the CODEBASE attribute, joined with '/' to the jar file names to build their
     * paths on the page's host.
     */
    private String codebase;

    /**
     * File name of the packed start jar, from the ARCHIVE attribute.
     */
    private String archive;

    private String width;

    private String height;

    /**
     * Created in the constructor and filled with parameters while the page is parsed; set to null
     * by destroyAppletIntern.
     */
    private AppletStarterStub appletStub;

    /**
     * Group holding the threads this class starts for the applet; created in createApplet, null
     * before that and after destruction.
     */
    private ThreadGroup appletThreadGroup;

    private JApplet applet;

    private JFrame appletFrame;

    /**
     * Created on the creator thread in AppletCreator.run and disposed by destroyAppletIntern.
     */
    private AppContext appContext;

    /**
     * Set in createApplet; when present, destroyApplet runs the teardown on this thread instead of
     * the caller's.
     */
    private Thread terminatorThread;

    private static Logger LOGGER = Logger.getLogger(AppletManager.class.getName());


    public AppletManager() {
        appletStub = new AppletStarterStub();
    }


    /**
     * Return the applet stub.
     *
     * @return AppletStub
     */
    public AppletStarterStub getAppletStub() {
        return appletStub;
    }


    /**
     * Create a applet.
     *
     * @param loginFile Login file.
     * @param userDataDir User data directory.
     * @return Applet
     * @throws InterruptedException
     */
    public JApplet createApplet(final URL loginFile, final File userDataDir) throws InterruptedException {
        // Created here on the caller's thread, so it joins the caller's thread group rather than
        // appletThreadGroup, and the teardown it runs is not inside the group it interrupts and
        // destroys.
        terminatorThread = new Thread () {
            @Override
            public void run() {
                destroyAppletIntern();
            };
        };
        // The new group hangs under the parent of the caller's group, so it is a sibling of that
        // group, not a child of it.
        appletThreadGroup = new ThreadGroup(Thread.currentThread().getThreadGroup().getParent(), "HiConfig");

        final AppletCreator appletCreator = new AppletCreator(loginFile, userDataDir);
        final Thread thread = new Thread(appletThreadGroup, appletCreator);

        thread.start();
        // Joining makes the call synchronous: parsing, downloads, init and start have all finished
        // or failed before the result is read.
        thread.join();

        // AppletCreator catches any Exception into its throwable field; it is rethrown here
        // wrapped in a RuntimeException, and the applet field is left unchanged.
        if (appletCreator.getThrowable() != null) {
            throw new RuntimeException(appletCreator.getThrowable());
        }

        applet = appletCreator.applet;

        return applet;
    }


    /**
     * Create a window.
     *
     * @return Frame with the applet
     * @throws InterruptedException
     */
    public JFrame createAppletFrame() throws InterruptedException {
        // Built on a thread inside appletThreadGroup, the group the applet's AppContext was
        // created under; applet must already be set by createApplet.
        final Thread windowCreator = new Thread(appletThreadGroup, new Runnable() {

            public void run() {
                appletFrame = new JFrame();
                appletFrame.setContentPane(applet);
                appletFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                appletFrame.addWindowListener(new WindowAdapter() {

                    /**
                     * Close the applet if the window is closed.
                     */
                    @Override
                    public void windowClosing(final WindowEvent e) {
                        // Closing the window tears the applet down through destroyApplet, not only
                        // hides the frame.
                        destroyApplet();
                    }
                });
            }

        });

        windowCreator.start();
        windowCreator.join();

        // The frame is not shown yet; call setAppletFrameVisible afterwards or use
        // createVisibleAppletFrame instead.
        return appletFrame;
    }


    /**
     * Set the applet window visible.
     *
     * @param visible Visible flag
     * @throws InterruptedException
     */
    public void setAppletFrameVisible(final boolean visible) throws InterruptedException {
        final Thread windowVisible = new Thread(appletThreadGroup, new Runnable() {

            public void run() {
                // appletFrame is null until one of the frame creation methods has run.
                appletFrame.setVisible(visible);
            }

        });

        windowVisible.start();
        windowVisible.join();
    }


    /**
     * Create a visible applet window.
     *
     * @return Applet window
     * @throws InterruptedException
     */
    public JFrame createVisibleAppletFrame(final String title, final String name, final Image icon, final int width, final int height, final boolean locationByPlatform) throws InterruptedException {
        final Thread windowCreator = new Thread(appletThreadGroup, new Runnable() {

            public void run() {
                appletFrame = new JFrame();
                appletFrame.setContentPane(applet);
                appletFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                appletFrame.addWindowListener(new WindowAdapter() {

                    /**
                     * Close the applet if the window is closed.
                     */
                    @Override
                    public void windowClosing(final WindowEvent e) {
                        destroyApplet();
                    }
                });

                // Modify the frame
                appletFrame.setTitle(title);
                appletFrame.setName(name);
                appletFrame.setIconImage(icon);

                // The location flag and size are applied before the frame is shown, all within
                // this thread, which the caller joins.
                appletFrame.setLocationByPlatform(locationByPlatform);
                appletFrame.setSize(width, height);

                appletFrame.setVisible(true);
            }

        });

        windowCreator.start();
        windowCreator.join();

        return appletFrame;
    }


    /**
     * Stop and destroy the applet.
     */
    public void destroyApplet() {
        // Without createApplet having run there is no terminator thread, so the teardown runs
        // directly on the caller's thread.
        if (terminatorThread != null) {
            terminatorThread.start();
        } else {
            destroyAppletIntern();
        }
    }


    /**
     * Intern method for destroy the applet. This method destroys all objects and threads associated with the applet.
     */
    private void destroyAppletIntern() {
        if (applet != null) {
            // stop comes before destroy, following the applet life cycle, and the field is cleared
            // so a second call skips this block.
            applet.stop();
            applet.destroy();
            applet = null;
        }

        if (appletThreadGroup != null) {
            // Threads of the group are interrupted before the AppContext is disposed and the group
            // destroyed.
            appletThreadGroup.interrupt();
        }

        // Dispose app context.
        if (appContext != null) {
            try {
                appContext.dispose();
            } catch (IllegalThreadStateException ex) {
                // A failure to dispose is only logged; the reference is dropped either way.
                LOGGER.severe("IllegalThreadStateException: " + ex);
            }
            appContext = null;
        }

        // Destroy thread group.
        if (appletThreadGroup != null) {
            try {
                if (!appletThreadGroup.isDestroyed()) {
                    // ThreadGroup.destroy throws IllegalThreadStateException while the group still
                    // has live threads; that is logged and the reference is cleared anyway.
                    appletThreadGroup.destroy();
                }
            } catch (IllegalThreadStateException ex) {
                LOGGER.severe("IllegalThreadStateException: " + ex);
            }
            appletThreadGroup = null;
        }

        // Dispose the applet frame.
        if (appletFrame != null) {
            appletFrame.dispose();
            appletFrame = null;
        }

        appletStub = null;

        code = null;
        codebase = null;
        archive = null;

        MetalLookAndFeel.getCurrentTheme();
    }


    /**
     * Get the content of a login file by url.
     *
     * @param loginFile Login file
     * @return Content of the login file
     * @throws IOException
     */
    private String getFile(final URL loginFile) throws IOException {
        final URLConnection urlConnection = HTTPSUtilities.openConnection(loginFile);

        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(false);

        // Don't use a cached version of URL connection.
        urlConnection.setUseCaches(false);
        urlConnection.setDefaultUseCaches(false);
        urlConnection.connect();

        final InputStream inputStream = urlConnection.getInputStream();
        final StringBuffer stringBuffer = new StringBuffer();

        while (true) {
            final int input = inputStream.read();

            if (input == -1) {
                return stringBuffer.toString();
            } else {
                // Each byte read becomes one char, building the page text until read returns -1 at
                // the end of the stream.
                stringBuffer.append((char)input);
            }
        }
    }


    /**
     * Save a url to a file.
     *
     * @param loginFile Url of the packed jar file
     * @param userDataDir User data directory
     * @param name Name of the file
     * @return Extracted jar file
     * @throws IOException
     */
    private File save(final URL loginFile, final File userDataDir, final String name) throws IOException {
        final URLConnection urlConnection = HTTPSUtilities.openConnection(loginFile);

        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(false);

        // Don't use a cached version of URL connection.
        urlConnection.setUseCaches(false);
        urlConnection.setDefaultUseCaches(false);
        urlConnection.connect();

        // The content length, or -1 if the server sends none, becomes part of the local file name.
        final int contentLength = urlConnection.getContentLength();

        // extract the jar file unless it is already present
        File file = new File(userDataDir, name.substring(0, name.indexOf(".jar")) + "__" + contentLength + ".jar");
        // An existing file with the same name is reused without extracting; a changed length gives
        // a new name and a fresh extract. Example: name "client.jar.pack.gz" with length 52341
        // gives "client__52341.jar". name must contain ".jar", otherwise substring throws
        // StringIndexOutOfBoundsException.
        if (!file.exists()) {
            // The stream is read only when the file is missing, though the connection is opened
            // either way.
            PackUtilities.extract(Pack200.newUnpacker(), urlConnection.getInputStream(), file);
        }

        return file;
    }


    /**
     * Applet creator thread.
     */
    private class AppletCreator implements Runnable {

        private URL loginFile;

        private File saveDir;

        /**
         * Read by createApplet after the thread is joined; stays null if creation failed.
         */
        public JApplet applet;

        /**
         * Holds the exception that ended run; non-null means no applet is returned.
         */
        private Throwable throwable = null;

        public Throwable getThrowable() {
            return throwable;
        }


        /**
         * Constructor
         *
         * @param loginFile Url of the login file
         * @param saveDir Directory where the jar files are stored.
         */
        private AppletCreator(final URL loginFile, final File saveDir) {
            this.loginFile = loginFile;
            this.saveDir = saveDir;
        }


        /**
         * {@inheritDoc}
         */
        @Override
        public void run() {
            try {
                // The AppContext is created on this thread, which runs inside appletThreadGroup.
                appContext = SunToolkit.createNewAppContext();

                try {
                    final HTMLEditorKit htmlEditorKit = new HTMLEditorKit();
                    final HTMLDocument htmlDocument = new AppletDocument();

                    // Parsing fills code, codebase, archive and the stub's parameters through
                    // AppletDocument's callbacks; every step below depends on them.
                    htmlEditorKit.read(new StringReader(getFile(loginFile)), htmlDocument, 0);
                } catch (BadLocationException e) {
                    throw new RuntimeException(e);
                }

                // Document base and code base keep only the page's protocol and authority,
                // dropping its path.
                appletStub.setDocumentBase(new URL(loginFile.getProtocol() + "://" + loginFile.getAuthority()));
                appletStub.setCodeBase(new URL(loginFile.getProtocol() + "://" + loginFile.getAuthority()));

                // The path is codebase plus '/' plus archive, resolved on the page's own protocol,
                // host and port.
                final URL packedJarFile = new URL(loginFile.getProtocol(), loginFile.getHost(), loginFile.getPort(), codebase + '/' + archive);
                final File startJar = save(packedJarFile, saveDir, archive);

                // The whole Class-Path value from the saved start jar's manifest is used as the
                // main jar's file name.
                final String mainJarFileName = new JarFile(startJar).getManifest().getMainAttributes().getValue("Class-Path");

                final URL packedMainJarFile = new URL(loginFile.getProtocol(), loginFile.getHost(), loginFile.getPort(), codebase + '/'
                        + mainJarFileName);
                final File mainJar = save(packedMainJarFile, saveDir, mainJarFileName);

                // Create class loader for the applet.
                final AppletClassLoader classLoader = new AppletClassLoader(new URL[] {startJar.toURL(), mainJar.toURL()}, getClass().getClassLoader());

                // Correct the code exec entry.
                final int classIndex = code.indexOf(".class");

                // Example: CODE "app.Main.class" becomes "app.Main"; a value without ".class" is
                // used as is.
                if (classIndex != -1) {
                    code = code.substring(0, classIndex);
                }

                // Create instance of the applet
                applet = (JApplet)classLoader.loadClass(code).newInstance();
                // The stub is set before init because Applet's getParameter, getCodeBase and
                // getDocumentBase delegate to it.
                applet.setStub(appletStub);
                applet.init();
                applet.start();

            } catch (Exception ex) {
                // Any Exception, including a NullPointerException from a missing CODE attribute or
                // a failed download, ends up here; Errors are not caught.
                throwable = ex;
            }
        }

    };


    /**
     * Applet document. Need a special document because we don't need the hole html document.
     */
    private class AppletDocument extends HTMLDocument {

        /**
         * Constructor
         */
        private AppletDocument() {
            super(new StyleSheet());
        }


        /**
         * {@inheritDoc}
         */
        @Override
        public HTMLEditorKit.ParserCallback getReader(final int i) {
            return new HTMLDocument.HTMLReader(i) {
                // Handles tags without a body, such as PARAM; any such tag carrying both NAME and
                // VALUE becomes a stub parameter, a later one with the same name replacing the
                // earlier.
                @Override
                public void handleSimpleTag(HTML.Tag t,
                        MutableAttributeSet a,
                        int pos) {

                    super.handleStartTag(t, a, pos);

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

                    // Only the APPLET tag is inspected; every other start tag just goes to the
                    // normal reader.
                    if (t.equals(HTML.Tag.APPLET)) {
                        final Enumeration enu = a.getAttributeNames();

                        HTML.Attribute attribute;
                        Object object;

                        while (enu.hasMoreElements()) {
                            object = enu.nextElement();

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
                                    // Any other HTML attribute on the APPLET tag is logged at
                                    // SEVERE and ignored; attribute keys that are not
                                    // HTML.Attribute are skipped silently.
                                    LOGGER.severe("not used: " + object + " = " + a.getAttribute(object));
                                }
                            }
                        }
                    }
                }
            };
        }
    }

}
