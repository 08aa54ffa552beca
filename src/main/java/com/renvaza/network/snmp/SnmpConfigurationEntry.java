/*
 * Holds the SNMP settings for one agent as plain properties, with SNMPv1 defaults and no SNMPv3
 * security, and reports each change through a PropertyChangeSupport under the property's name.
 * Every setter stores the new value first and then fires with the old and new value, so a listener
 * that reads the entry sees the new state. clone gives an independent copy with its own empty
 * listener list.
 */
package com.renvaza.network.snmp;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.InetAddress;

/**
 * The SNMP settings for one agent: version ("1" or "3"), the communities
 * for SNMPv1 and the user, protocols ("MD5"/"SHA", "DES", "" for none) and
 * passwords for SNMPv3. Each change is reported to the listeners under the
 * name of the property.
 */
public class SnmpConfigurationEntry implements Cloneable {

    /**
     * Values of the version property; setVersion itself accepts any string.
     */
    public static final String VERSION_1 = "1";
    public static final String VERSION_3 = "3";

    /**
     * null until setTarget is called.
     */
    private InetAddress target;
    private String version = VERSION_1;
    /**
     * Both communities start as "public"; the user name, privacy and passwords start empty.
     */
    private String getCommunity = "public";
    private String setCommunity = "public";
    private String username = "";
    /**
     * Default SNMPv3 level: no authentication.
     */
    private String authentication = MessageV3.AUTH_NO_AUTH;
    private String authenticationPassword = "";
    private String privacy = "";
    private String privacyPassword = "";

    /**
     * Holds the listeners; every setter fires through it.
     */
    private PropertyChangeSupport changes = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changes.removePropertyChangeListener(listener);
    }

    public InetAddress getTarget() {
        return target;
    }

    public void setTarget(InetAddress target) {
        InetAddress old = this.target;
        this.target = target;
        // PropertyChangeSupport sends no event when the old and new value are equal and non-null,
        // so setting the same value again is silent.
        changes.firePropertyChange("target", old, target);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        String old = this.version;
        this.version = version;
        changes.firePropertyChange("version", old, version);
    }

    public String getGetCommunity() {
        return getCommunity;
    }

    public void setGetCommunity(String getCommunity) {
        String old = this.getCommunity;
        this.getCommunity = getCommunity;
        changes.firePropertyChange("getCommunity", old, getCommunity);
    }

    public String getSetCommunity() {
        return setCommunity;
    }

    public void setSetCommunity(String setCommunity) {
        String old = this.setCommunity;
        this.setCommunity = setCommunity;
        changes.firePropertyChange("setCommunity", old, setCommunity);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        String old = this.username;
        this.username = username;
        changes.firePropertyChange("username", old, username);
    }

    public String getAuthentication() {
        return authentication;
    }

    public void setAuthentication(String authentication) {
        String old = this.authentication;
        this.authentication = authentication;
        changes.firePropertyChange("authentication", old, authentication);
    }

    public String getAuthenticationPassword() {
        return authenticationPassword;
    }

    public void setAuthenticationPassword(String authenticationPassword) {
        String old = this.authenticationPassword;
        this.authenticationPassword = authenticationPassword;
        changes.firePropertyChange("authenticationPassword", old, authenticationPassword);
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        String old = this.privacy;
        this.privacy = privacy;
        changes.firePropertyChange("privacy", old, privacy);
    }

    public String getPrivacyPassword() {
        return privacyPassword;
    }

    public void setPrivacyPassword(String privacyPassword) {
        String old = this.privacyPassword;
        this.privacyPassword = privacyPassword;
        changes.firePropertyChange("privacyPassword", old, privacyPassword);
    }

    /**
     * @return a copy of these settings without the listeners
     */
    @Override
    public SnmpConfigurationEntry clone() {
        try {
            // Shallow copy: both entries refer to the same InetAddress and String objects, none of
            // which this class modifies.
            SnmpConfigurationEntry other = (SnmpConfigurationEntry) super.clone();
            // Without this line the copy would fire its events from the original's support, to the
            // original's listeners and with the original as source.
            other.changes = new PropertyChangeSupport(other);
            return other;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, as the class implements Cloneable.
            throw new InternalError();
        }
    }
}
