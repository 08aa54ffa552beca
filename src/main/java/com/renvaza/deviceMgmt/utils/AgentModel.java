/*
 * Sends SNMP requests to one device and holds the state its views share. performRequest fills in
 * credentials from the SnmpConfigurationEntry. A MessageV3 gets user, protocols and passwords and
 * goes through a V3Engine created on first use. Any other message is cast to MessageV1, gets the
 * get or set community and goes over the connection to the address and port. After a SET that the
 * device answers without error, each written value whose OID the Mib names as an ObjectType is
 * stored through addProperty, so its listeners hear of it. Changing connection, address or port
 * drops the engine so the next v3 request builds one for the new target.
 */
package com.renvaza.deviceMgmt.utils;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.SNMPSyncConnection;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.TAddress;
import com.renvaza.network.snmp.V3Engine;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.snmp.snmpOverUDP.DatagramPacketConnection;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The device the Web Interface works with: its address and SNMP settings, the
 * connection the requests go over (UDP unless another is set), named
 * properties and the tables the views share.
 * Each request gets the community (SNMPv1) or the user, protocols and
 * passwords (SNMPv3, sent through a {@link V3Engine}) of the settings.
 * Property changes are fired for "setPerformed", "serviceMode",
 * "profiNetLocking", every property added and every MIB object a SET wrote
 * (e.g. "hmSec2WebLoginTimeoutWeb").
 */
public class AgentModel implements SNMPAgent {

    private static final int DEFAULT_SNMP_PORT = 161;
    private static final int DEFAULT_RETRIES = 3;
    /** in 10ths of a second */
    private static final int DEFAULT_TIMEOUT = 10;

    private InetAddress inetAddress;
    private int snmpPortNo = DEFAULT_SNMP_PORT;
    private int retries = DEFAULT_RETRIES;
    private int timeout = DEFAULT_TIMEOUT;
    /**
     * Replaced whole by setSnmpConfig, which does not set a target; setInetAddress writes the
     * target only into the entry held at that moment.
     */
    private SnmpConfigurationEntry snmpConfig = new SnmpConfigurationEntry();
    private SNMPSyncConnection connection = DatagramPacketConnection.getInstance();
    /**
     * Null until the first v3 request and again after every resetV3Engine; built by getV3Engine
     * with the settings of that moment.
     */
    private V3Engine v3Engine;
    private URL documentBase;
    private IfIndexConverter ifIndexConverter;

    private boolean spinLockSupported = true;
    private Integer spinLock;
    private boolean setPerformed;

    private final Map<String, Object> properties = new HashMap<String, Object>();
    private final Map<String, MibTable> tables = new HashMap<String, MibTable>();
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

    public AgentModel(InetAddress inetAddress) {
        setInetAddress(inetAddress);
    }

    public Message performRequest(Message message) throws SnmpException, InterruptedException {
        return performRequest(message, null, null);
    }

    /**
     * A null retries or timeout falls back to the model's own value, e.g. performRequest(m, null,
     * 5) uses this.retries and 5 tenths of a second.
     */
    public Message performRequest(Message message, Integer retries, Integer timeout)
            throws SnmpException, InterruptedException {
        int r = retries == null ? this.retries : retries.intValue();
        int t = timeout == null ? this.timeout : timeout.intValue();
        Message response;
        if (message instanceof MessageV3) {
            MessageV3 messageV3 = (MessageV3) message;
            messageV3.getUSM().setMsgUserName(new OctetString(snmpConfig.getUsername()));
            // authentication first: it rewrites the flags that privacy adds to
            messageV3.setAuthentication(snmpConfig.getAuthentication());
            messageV3.setPrivacy(snmpConfig.getPrivacy());
            messageV3.setAuthenticationPassword(snmpConfig.getAuthenticationPassword());
            messageV3.setPrivacyPassword(snmpConfig.getPrivacyPassword());
            // Every v3 request of this model shares one engine; holding its lock from setRetries
            // to request keeps another thread from changing the retries or timeout in between, so
            // each request runs with its own values.
            V3Engine engine = getV3Engine();
            synchronized (engine) {
                engine.setRetries(r);
                engine.setTimeout(t);
                response = engine.request(messageV3);
            }
        } else {
            // A SET uses the set community and every other PDU type the get community; a message
            // that is not a MessageV3 must be a MessageV1, or the cast throws ClassCastException.
            boolean set = message.getPDU().getType() == PDU.SET_REQUEST;
            ((MessageV1) message).setCommunity(set ? snmpConfig.getSetCommunity() : snmpConfig.getGetCommunity());
            response = connection.performRequest(message, new TAddress(inetAddress, snmpPortNo), r, t);
        }
        // Only a non-null response to a SET whose error status is NO_ERROR updates properties, and
        // the cast expects the response PDU to be a NonTrapPDU; the stored values are those the
        // device returned in the response varbinds.
        if (response != null && message.getPDU().getType() == PDU.SET_REQUEST
                && ((NonTrapPDU) response.getPDU()).getErrorStatus() == NonTrapPDU.NO_ERROR) {
            for (VarBind varBind : response.getPDU().getVarBindList()) {
                MibAttribute attribute = Mib.getMib().getMibAttribute(varBind.getOid());
                if (attribute instanceof ObjectType) {
                    addProperty(attribute.getName(), varBind.getValue());
                }
            }
        }
        return response;
    }

    /**
     * Synchronized with resetV3Engine so creation and reset cannot interleave; the engine takes
     * connection, address, port, retries and timeout now, and later retry or timeout changes reach
     * it only through the values performRequest sets per request.
     */
    private synchronized V3Engine getV3Engine() {
        if (v3Engine == null) {
            v3Engine = new V3Engine(connection, new TAddress(inetAddress, snmpPortNo), retries, timeout);
        }
        return v3Engine;
    }

    /**
     * Forgets the engine id, boots and time of the device, e.g. after a new connection.
     */
    public synchronized void resetV3Engine() {
        v3Engine = null;
    }

    /**
     * Reads the field once into a local so a reset between the null check and the call cannot null
     * it; null until a v3 request has built an engine.
     */
    public OctetString getContextEngineID() {
        V3Engine engine = v3Engine;
        return engine == null ? null : engine.getContextEngineID();
    }

    public boolean isSNMPv3Enabled() {
        return SnmpConfigurationEntry.VERSION_3.equals(snmpConfig.getVersion());
    }

    public SNMPSyncConnection getConnection() {
        return connection;
    }

    public void setConnection(SNMPSyncConnection connection) {
        this.connection = connection;
        resetV3Engine();
    }

    public InetAddress getInetAddress() {
        return inetAddress;
    }

    public void setInetAddress(InetAddress inetAddress) {
        this.inetAddress = inetAddress;
        snmpConfig.setTarget(inetAddress);
        resetV3Engine();
    }

    public int getSnmpPortNo() {
        return snmpPortNo;
    }

    public void setSnmpPortNo(int snmpPortNo) {
        this.snmpPortNo = snmpPortNo;
        resetV3Engine();
    }

    public SnmpConfigurationEntry getSnmpConfig() {
        return snmpConfig;
    }

    public void setSnmpConfig(SnmpConfigurationEntry snmpConfig) {
        this.snmpConfig = snmpConfig;
    }

    /**
     * Sets the SNMPv1 community for reading and writing.
     */
    public void setCommunity(String community) {
        snmpConfig.setGetCommunity(community);
        snmpConfig.setSetCommunity(community);
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setDocumentBase(URL documentBase) {
        this.documentBase = documentBase;
    }

    public IfIndexConverter getIfIndexConverter() {
        return ifIndexConverter;
    }

    public void setIfIndexConverter(IfIndexConverter ifIndexConverter) {
        this.ifIndexConverter = ifIndexConverter;
    }

    public boolean isSpinLockSupported() {
        return spinLockSupported;
    }

    public void setSpinLockSupported(boolean spinLockSupported) {
        this.spinLockSupported = spinLockSupported;
    }

    public Integer getSpinLock() {
        return spinLock;
    }

    public void setSpinLock(Integer spinLock) {
        this.spinLock = spinLock;
    }

    public boolean isSetPerformed() {
        return setPerformed;
    }

    /**
     * The old value is fixed rather than read, so the event goes out as false to true even when
     * the flag was already set.
     */
    public void setSetPerformed() {
        setPerformed = true;
        changes.firePropertyChange("setPerformed", false, true);
    }

    public void resetSetPerformed() {
        setPerformed = false;
        changes.firePropertyChange("setPerformed", true, false);
    }

    public void setServiceMode(boolean serviceMode) {
        addProperty("serviceMode", Boolean.valueOf(serviceMode));
    }

    public void setPROFINETLocking(boolean locking) {
        addProperty("profiNetLocking", Boolean.valueOf(locking));
    }

    /**
     * The put is locked but the event is fired after the lock is released, so listeners run
     * without holding the map; an equal non-null value fires nothing, as PropertyChangeSupport
     * skips events whose old and new values are equal.
     */
    public void addProperty(String name, Object value) {
        Object old;
        synchronized (properties) {
            old = properties.put(name, value);
        }
        changes.firePropertyChange(name, old, value);
    }

    public Object getProperty(String name) {
        synchronized (properties) {
            return properties.get(name);
        }
    }

    public void addPropertyChangeListener(String name, PropertyChangeListener listener) {
        changes.addPropertyChangeListener(name, listener);
    }

    /**
     * Keeps a table for the views that share it, under its name. The first table of a
     * name stays until {@link #deleteData()}: a view may add more than one of a name.
     */
    public void addTable(MibTable table) {
        synchronized (tables) {
            tables.putIfAbsent(table.getName(), table);
        }
    }

    public MibTable getTable(String name) {
        synchronized (tables) {
            return tables.get(name);
        }
    }

    /**
     * Forgets the tables read from the device and their data.
     */
    public void deleteData() {
        // Each table's data is deleted before the map is cleared, all under the lock, so addTable
        // cannot slip a table in between.
        synchronized (tables) {
            for (MibTable table : tables.values()) {
                table.deleteData();
            }
            tables.clear();
        }
    }

    /**
     * Connection, address, SNMP settings and properties stay as they are; only the tables and the
     * v3 engine are dropped.
     */
    public void destroy() {
        deleteData();
        resetV3Engine();
    }
}
