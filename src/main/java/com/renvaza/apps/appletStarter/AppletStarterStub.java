package com.renvaza.apps.appletStarter;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.Hashtable;

/**
 * Stub for an applet.
 */
public class AppletStarterStub implements AppletStub {

    /**
     * Hashtable rejects null, so addParameter throws on a null name or value. Lookups are
     * case-sensitive.
     */
    private Hashtable parameters;

    private URL documentBase;

    private URL codeBase;

    private AppletStarterContext context;


    /**
     * Constructor
     */
    public AppletStarterStub() {
        context = new AppletStarterContext();
        parameters = new Hashtable();
    }


    /**
     * {@inheritDoc}
     */
    public boolean isActive() {
        // Always reports active, since there is no stop or destroy state here.
        return true;
    }


    /**
     * Set the document base.
     *
     * @param documentBase Document base
     */
    public void setDocumentBase(final URL documentBase) {
        this.documentBase = documentBase;
    }


    /**
     * {@inheritDoc}
     */
    public URL getDocumentBase() {
        // Null until setDocumentBase is called.
        return documentBase;
    }


    /**
     * Set the code base.
     *
     * @param codeBase Code base
     */
    public void setCodeBase(final URL codeBase) {
        this.codeBase = codeBase;
    }


    /**
     * {@inheritDoc}
     */
    public URL getCodeBase() {
        // Null until setCodeBase is called.
        return codeBase;
    }


    /**
     * {@inheritDoc}
     */
    public String getParameter(final String name) {
        // Returns null for a name that was never added.
        return (String)parameters.get(name);
    }


    /**
     * Add a parameter too the parameters table.
     *
     * @param name Name of the parameter
     * @param value Value of the parameter
     */
    public void addParameter(final String name, final String value) {
        parameters.put(name, value);
    }


    /**
     * {@inheritDoc}
     */
    public AppletContext getAppletContext() {
        return context;
    }


    /**
     * {@inheritDoc}
     */
    public void appletResize(final int width, final int height) {
    }

}
