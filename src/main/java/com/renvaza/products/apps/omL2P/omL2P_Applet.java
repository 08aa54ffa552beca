package com.renvaza.products.apps.omL2P;

import com.renvaza.deviceMgmt.products.WebIf.Main;

import java.net.InetAddress;
import java.util.Locale;

import javax.swing.JApplet;

/**
 * The Web Interface of the OCTOPUS as the applet of the switch's start page. The switch is the host
 * of the document base, SNMP goes over HTTP(S) to it; the parameters "user" and "password" name
 * the SNMPv3 user and its password (by default "user" and "public").
 */
public class omL2P_Applet extends JApplet {

    private final omL2P_Main main = new omL2P_Main();

    @Override
    public void init() {
        // Any failure in the setup below is rethrown unchecked, which stops the applet from
        // starting.
        main.init(this);
        try {
            main.initOemVersion();
            main.initResourceBundle(Locale.ROOT);
            // The target host is the server that delivered the applet.
            main.setHost(InetAddress.getByName(getDocumentBase().getHost()));
            main.setDocumentBase(getDocumentBase());
            // Each parameter only overrides the default in main when it is present.
            if (getParameter("user") != null) main.setLoginName(getParameter("user"));
            if (getParameter("password") != null) main.setCommunity(getParameter("password"));
            main.setup();
            main.setAppletContext(getAppletContext());
            // The UI is only added when access is allowed; otherwise the applet stays blank.
            if (main.isAccessPossible(this) == Main.AccessState.allowed) {
                getContentPane().add(main.createComponent());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void start() {
        main.start(this);
    }

    @Override
    public void stop() {
        main.stop(this);
    }

    @Override
    public void destroy() {
        main.destroy(this);
    }
}
