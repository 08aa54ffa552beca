package com.renvaza.apps.appletStarter;

import com.renvaza.common.utils.BrowserUtilities;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Context of an applet run by the applet starter outside a browser: documents
 * are shown in the system browser, the status line goes to the log.
 */
public class AppletStarterContext implements AppletContext {

    private static Logger LOGGER = Logger.getLogger(AppletStarterContext.class.getName());

    /**
     * Hashtable accepts no null keys, so setStream and getStream throw NullPointerException for a
     * null key.
     */
    private Hashtable streams = new Hashtable();


    /**
     * {@inheritDoc}
     */
    public AudioClip getAudioClip(final URL url) {
        return Applet.newAudioClip(url);
    }


    /**
     * {@inheritDoc}
     */
    public Image getImage(final URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }


    /**
     * The applet starter runs one applet, which other applets cannot reach.
     *
     * @return <code>null</code>
     */
    public Applet getApplet(final String name) {
        return null;
    }


    /**
     * {@inheritDoc}
     */
    public Enumeration getApplets() {
        // Matches getApplet: the one applet run here is not listed.
        return Collections.enumeration(Collections.emptyList());
    }


    /**
     * Shows the document in the system browser.
     *
     * @param url URL of the document
     */
    public void showDocument(final URL url) {
        // A failure to open the browser is logged and never thrown to the applet.
        try {
            BrowserUtilities.displayURL(url);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Cannot show " + url, e);
        }
    }


    /**
     * Shows the document in the system browser; the target frame is not used.
     *
     * @param url URL of the document
     * @param target Target frame
     */
    public void showDocument(final URL url, final String target) {
        showDocument(url);
    }


    /**
     * {@inheritDoc}
     */
    public void showStatus(final String status) {
        LOGGER.info(status);
    }


    /**
     * {@inheritDoc}
     */
    public void setStream(final String key, final InputStream stream) {
        // A null stream removes the key, as the AppletContext contract asks.
        if (stream == null) {
            streams.remove(key);
        } else {
            streams.put(key, stream);
        }
    }


    /**
     * {@inheritDoc}
     */
    public InputStream getStream(final String key) {
        return (InputStream) streams.get(key);
    }


    /**
     * {@inheritDoc}
     */
    public Iterator getStreamKeys() {
        // The iterator runs over the live key set, so it fails fast if setStream changes the table
        // while iterating.
        return streams.keySet().iterator();
    }

}
