/*
 * Stand-in for a Renvaza switch (the device itself, an OCTOPUS by default): its SNMP agent.
 *
 * A plain agent on org.snmp4j, bound to 127.0.0.1, that lets the Web Interface and the tests
 * run without a switch. It answers SNMP v1 and v2c (community "public" reads, "private" writes)
 * and v3 USM (user "user", password "public", MD5 authentication, DES privacy; authNoPriv
 * and authPriv) with GET, GETNEXT, GETBULK and SET. The values come from a data file of
 * "name.index = value" lines whose names are resolved through the project's own MIB modules;
 * a SET keeps the new value in memory. hmMgmtSESpinLock and usmUserSpinLock work as
 * TestAndIncr spin locks, and each SET that carries hmMgmtSESpinLock leaves
 * hmMgmtSeReturnCode.<spin lock> = hmMgmtSESOkReturn for the client to poll. The ARC manager
 * answers hmArcManagerAction at once in hmArcManagerActionResult, the cable tester a test started
 * with hmAgentCableTesterStatus = active at once in its result objects, hmSysGroupAction resetStats
 * clears the counters, hmAgentLagConfigCreate makes a link aggregation and its AddPort/DeletePort
 * columns change its ports. New rows: RowStatus columns, hmAgentSnmpCommunityCreate, the
 * platform 4 "...Create" objects and mode columns set to create; a new row is filled in as a
 * switch does it, and a status column set to destroy (a mode column to delete) removes its row
 * and the rows of the tables under it; a "delete" of a row that stays clears it. A row whose
 * index lies outside its syntax and a value outside its range are refused with the error of the
 * request's SNMP version. The password can be changed (through the HTTP front,
 * SwitchWebFront, or as the platform's user "user" by its snmpCommunityName; the telnet front is
 * SwitchTelnetFront).
 *
 * Start: java ... com.renvaza.stubs.SwitchStandIn [port [data resource [HTTP port [telnet port
 * [folder]]]]] (see README), which starts the HTTP and telnet fronts as well,
 * or from a test: new SwitchStandIn().start(0, SwitchStandIn.OCTOPUS) returns the bound port.
 */
package com.renvaza.stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.mib.ValueOutOfRangeException;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.CounterSupport;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SwitchStandIn implements CommandResponder {

    private static final Logger LOGGER = Logger.getLogger(SwitchStandIn.class.getName());

    /** the port the main method binds when none is given */
    public static final int DEFAULT_PORT = 16161;

    /** the data file of an OCTOPUS switch with 8 ports */
    public static final String OCTOPUS = "octopus.txt";

    /** the MIB modules of the Web Interface for OCTOPUS switches */
    private static final String MIB_XML = "/com/renvaza/products/apps/omL2P/mib.xml";

    public static final String READ_COMMUNITY = "public";
    public static final String WRITE_COMMUNITY = "private";
    public static final String USER = "user";
    public static final String PASSWORD = "public";

    private static final int MAX_BULK_BINDINGS = 500;

    private final TreeMap<OID, Variable> values = new TreeMap<OID, Variable>();
    /** the values of the last row removed from each table, by column */
    private final Map<OID, Variable> removed = new TreeMap<OID, Variable>();
    private Names names;
    private Snmp snmp;
    private USM usm;
    private OctetString engineId;
    private String password = PASSWORD;
    /** with -Dstandin.privacyRequired=true, SNMPv3 requests without privacy get authorizationError */
    private final boolean privacyRequired = Boolean.getBoolean("standin.privacyRequired");
    private OID seSpinLock;
    private OID seReturnCode;
    private OID seOk;
    private OID usmSpinLock;
    private OID usmCloneFrom;
    private OID usmSecurityName;
    private OID arcAction;
    private OID arcResult;
    private OID communityCreate;
    private OID radiusStatus;
    private OID radiusNext;
    private OID userPassword;
    private OID cableTester;
    private OID groupAction;
    private OID lagCreate;
    private OID lagName;
    private OID lagStatus;
    private OID lagAddPort;
    private OID lagDeletePort;
    private OID lagPort;
    /** the index of the first link aggregation of the data, where the device's aggregations begin */
    private int lagFirst = 1;

    /**
     * Loads the data file (a resource beside this class or on the class path) and starts the
     * agent on 127.0.0.1.
     * @param port the UDP port, 0 for a free one
     * @return the port the agent listens on
     */
    public synchronized int start(int port, String dataResource) throws IOException {
        if (names == null) {
            names = new Names();
        }
        load(dataResource);
        seSpinLock = names.oid("hmMgmtSESpinLock.0");
        seReturnCode = names.oid("hmMgmtSeReturnCode");
        seOk = names.oid("hmMgmtSESOkReturn");
        usmSpinLock = names.oid("usmUserSpinLock.0");
        usmCloneFrom = names.oid("usmUserCloneFrom");
        usmSecurityName = names.oid("usmUserSecurityName");
        arcAction = names.oid("hmArcManagerAction.0");
        arcResult = names.oid("hmArcManagerActionResult.0");
        communityCreate = names.oid("hmAgentSnmpCommunityCreate.0");
        radiusStatus = names.oid("hmAgentRadiusServerStatus");
        radiusNext = names.oid("hmAgentRadiusServerIndexNextValid.0");
        // the platform's password of the user "user": snmpCommunityName.'user', encrypted as
        // WebIfEncryption does it
        userPassword = names.oid("snmpCommunityName").append(new OctetString(USER).toSubIndex(true));
        cableTester = names.oid("hmAgentCableTesterStatus.0");
        groupAction = names.oid("hmSysGroupAction.1");
        lagCreate = names.oid("hmAgentLagConfigCreate.0");
        lagName = names.oid("hmAgentLagSummaryName");
        lagStatus = names.oid("hmAgentLagSummaryStatus");
        lagAddPort = names.oid("hmAgentLagSummaryAddPort");
        lagDeletePort = names.oid("hmAgentLagSummaryDeletePort");
        lagPort = names.oid("hmAgentLagDetailedPortStatus");
        if (values.higherKey(lagName) != null && values.higherKey(lagName).startsWith(lagName)) {
            lagFirst = values.higherKey(lagName).last();
        }

        SecurityProtocols protocols = SecurityProtocols.getInstance();
        protocols.addDefaultProtocols();
        // snmp4j ships MD5 and DES switched off
        protocols.addAuthenticationProtocol(new AuthMD5());
        protocols.addPrivacyProtocol(new PrivDES());
        Variable id = values.get(names.oid("snmpEngineID.0"));
        engineId = id instanceof OctetString ? (OctetString) id
                : new OctetString(MPv3.createLocalEngineID(new OctetString("octopus")));
        usm = new USM(protocols, engineId, 1);
        setPassword(password);

        MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
        dispatcher.addMessageProcessingModel(new MPv1());
        dispatcher.addMessageProcessingModel(new MPv2c());
        dispatcher.addMessageProcessingModel(new MPv3(engineId.getValue(), null, protocols,
                SecurityModels.getCollection(new SecurityModel[] { usm }), CounterSupport.getInstance()));
        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + port));
        snmp = new Snmp(dispatcher, transport);
        snmp.addCommandResponder(this);
        snmp.listen();
        int bound = transport.getListenAddress().getPort();
        LOGGER.info("switch stand-in listening on 127.0.0.1/" + bound + " with " + values.size() + " values");
        return bound;
    }

    public synchronized String getPassword() {
        return password;
    }

    /** gives the v3 user (and the HTTP and telnet fronts) another password */
    public synchronized void setPassword(String password) {
        this.password = password;
        SecurityProtocols protocols = SecurityProtocols.getInstance();
        // the keys are localized here, since USM refuses passwords under 8 characters
        byte[] authKey = protocols.passwordToKey(AuthMD5.ID, new OctetString(password), engineId.getValue());
        byte[] privKey = protocols.passwordToKey(PrivDES.ID, AuthMD5.ID, new OctetString(password),
                engineId.getValue());
        usm.removeAllUsers(new OctetString(USER), engineId);
        usm.addLocalizedUser(engineId.getValue(), new OctetString(USER), AuthMD5.ID, authKey, PrivDES.ID, privKey);
    }

    public synchronized void stop() {
        if (snmp != null) {
            try {
                snmp.close();
            } catch (IOException e) {
                LOGGER.log(Level.WARNING, "close failed", e);
            }
            snmp = null;
        }
    }

    /**
     * @param name a name with its index, e.g. "sysContact.0"
     * @return the value the agent holds now, as text, or null
     */
    public synchronized String getValue(String name) {
        Variable v = values.get(names.oid(name));
        return v == null ? null : v.toString();
    }

    private void load(String dataResource) throws IOException {
        InputStream in = SwitchStandIn.class.getResourceAsStream(dataResource);
        if (in == null) {
            throw new IOException("data file not found: " + dataResource);
        }
        values.clear();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.isEmpty() || line.startsWith("#") || eq < 0) {
                    continue;
                }
                for (String name : expand(line.substring(0, eq).trim())) {
                    try {
                        values.put(names.oid(name), names.value(name, line.substring(eq + 1).trim()));
                    } catch (Exception e) {
                        LOGGER.warning("line skipped: " + line + " (" + e.getMessage() + ")");
                    }
                }
            }
        }
    }

    /** a name whose index holds ranges, as "name.1-8.3-50", stands for each index in them */
    private static List<String> expand(String name) {
        int dash = name.indexOf('-');
        if (dash < 0) {
            return List.of(name);
        }
        int from = name.lastIndexOf('.', dash) + 1;
        int to = name.indexOf('.', dash) < 0 ? name.length() : name.indexOf('.', dash);
        List<String> all = new ArrayList<String>();
        for (int i = Integer.parseInt(name.substring(from, dash)); i <= Integer.parseInt(name.substring(dash + 1, to)); i++) {
            all.addAll(expand(name.substring(0, from) + i + name.substring(to)));
        }
        return all;
    }

    @Override
    public synchronized void processPdu(CommandResponderEvent event) {
        PDU request = event.getPDU();
        if (request == null) {
            return;
        }
        int type = request.getType();
        if (type != PDU.GET && type != PDU.GETNEXT && type != PDU.GETBULK && type != PDU.SET) {
            return;
        }
        boolean v1 = event.getMessageProcessingModel() == MessageProcessingModel.MPv1;
        boolean mayWrite = true;
        if (event.getSecurityModel() != SecurityModel.SECURITY_MODEL_USM) {
            String community = new String(event.getSecurityName(), StandardCharsets.UTF_8);
            if (!READ_COMMUNITY.equals(community) && !WRITE_COMMUNITY.equals(community)) {
                LOGGER.info("request with unknown community " + community + " dropped");
                return;
            }
            mayWrite = WRITE_COMMUNITY.equals(community);
        }
        PDU response = (PDU) request.clone();
        response.setType(PDU.RESPONSE);
        response.setErrorStatus(0);
        response.setErrorIndex(0);
        response.clear();
        response.setRequestID(request.getRequestID());
        List<? extends VariableBinding> bindings = request.getVariableBindings();
        if (privacyRequired && event.getSecurityModel() == SecurityModel.SECURITY_MODEL_USM
                && event.getSecurityLevel() != SecurityLevel.AUTH_PRIV) {
            error(response, request, PDU.authorizationError, 0);
        } else if (type == PDU.GET || type == PDU.GETNEXT) {
            for (int i = 0; i < bindings.size() && response.getErrorStatus() == 0; i++) {
                OID oid = bindings.get(i).getOid();
                Variable value = values.get(oid);
                VariableBinding vb = type == PDU.GET
                        ? new VariableBinding(oid, value == null ? Null.noSuchInstance : value) : next(oid);
                if (v1 && vb.getVariable().isException()) {
                    error(response, request, PDU.noSuchName, i);
                } else {
                    response.add(vb);
                }
            }
        } else if (type == PDU.GETBULK) {
            bulk(request, response);
        } else if (!mayWrite) {
            error(response, request, v1 ? PDU.noSuchName : PDU.noAccess, 0);
        } else {
            set(request, response, v1);
        }
        try {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                    event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
                    event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "no response sent", e);
        }
        event.setProcessed(true);
    }

    private VariableBinding next(OID oid) {
        Map.Entry<OID, Variable> e = values.higherEntry(oid);
        return e == null ? new VariableBinding(oid, Null.endOfMibView) : new VariableBinding(e.getKey(), e.getValue());
    }

    private void bulk(PDU request, PDU response) {
        List<? extends VariableBinding> bindings = request.getVariableBindings();
        int nonRepeaters = Math.min(Math.max(0, request.getNonRepeaters()), bindings.size());
        for (int i = 0; i < nonRepeaters; i++) {
            response.add(next(bindings.get(i).getOid()));
        }
        List<OID> last = new ArrayList<OID>();
        for (int i = nonRepeaters; i < bindings.size(); i++) {
            last.add(bindings.get(i).getOid());
        }
        boolean more = !last.isEmpty();
        for (int r = 0; r < request.getMaxRepetitions() && more && response.size() < MAX_BULK_BINDINGS; r++) {
            more = false;
            for (int i = 0; i < last.size(); i++) {
                VariableBinding vb = next(last.get(i));
                response.add(vb);
                last.set(i, vb.getOid());
                more |= !vb.getVariable().isException();
            }
        }
    }

    private void set(PDU request, PDU response, boolean v1) {
        List<? extends VariableBinding> bindings = request.getVariableBindings();
        for (int i = 0; i < bindings.size(); i++) {
            OID oid = bindings.get(i).getOid();
            Variable value = bindings.get(i).getVariable();
            Variable old = values.get(oid);
            // Any object is written, read-only and unknown ones too; the only checks are type,
            // spin lock and range. An RFC 3416 agent answers notWritable or noCreation for these.
            if (old != null && old.getSyntax() != value.getSyntax()) {
                error(response, request, v1 ? PDU.badValue : PDU.wrongType, i);
                return;
            }
            if ((oid.equals(seSpinLock) || oid.equals(usmSpinLock)) && !value.equals(old)) {
                // a spin lock mismatch: the client reads the lock again and retries
                error(response, request, PDU.inconsistentValue, i);
                return;
            }
            boolean noRow = old == null && names.isIndexOutOfRange(oid);
            if (noRow || names.isOutOfRange(oid, value)) {
                // a row that cannot be made, a value out of range; the platform's spin lock counts the request all the same
                if (bindings.get(0).getOid().equals(seSpinLock)) {
                    values.put(seSpinLock, incremented(bindings.get(0).getVariable().toInt()));
                }
                error(response, request, noRow ? (v1 ? PDU.noSuchName : PDU.noCreation) : v1 ? PDU.badValue : PDU.wrongValue, i);
                return;
            }
        }
        for (VariableBinding vb : bindings) {
            OID oid = vb.getOid();
            if (oid.equals(seSpinLock) || oid.equals(usmSpinLock)) {
                int lock = vb.getVariable().toInt();
                values.put(oid, incremented(lock));
                if (oid.equals(seSpinLock) && seReturnCode != null && seOk != null) {
                    values.put(new OID(seReturnCode).append(lock), seOk);
                }
            } else if (oid.equals(communityCreate)) {
                values.put(oid, vb.getVariable());
                community(vb.getVariable());
            } else if (platform4(oid, vb.getVariable())) {
                LOGGER.fine("platform 4 row: " + oid);
            } else if (names.isRowStatus(oid)) {
                row(oid, vb.getVariable().toInt());
            } else if (names.is(oid, vb.getVariable(), "destroy")
                    || names.is(oid, vb.getVariable(), "delete") && names.labelled(oid, "create") != null) {
                // a mode column that creates its rows deletes them as well
                removeRow(oid);
            } else if (names.is(oid, vb.getVariable(), "delete")) {
                clearRow(oid);
            } else if (names.is(oid, vb.getVariable(), "create")) {
                values.put(oid, vb.getVariable());
                fill(oid);
            } else if (oid.startsWith(usmCloneFrom) && vb.getVariable() instanceof OID) {
                cloneUser(oid, (OID) vb.getVariable());
            } else if (oid.equals(arcAction)) {
                values.put(oid, vb.getVariable());
                arc(vb.getVariable().toInt());
            } else if (oid.equals(cableTester) && vb.getVariable().toInt() == 1) {
                cableTest();
            } else if (oid.equals(groupAction) && vb.getVariable().toInt() == 3) {
                // resetStats(3): the counters start again from 0
                values.put(oid, vb.getVariable());
                values.replaceAll((k, v) -> v instanceof Counter64 ? new Counter64(0) : v instanceof Counter32 ? new Counter32(0) : v);
            } else if (oid.equals(lagCreate)) {
                values.put(oid, vb.getVariable());
                lag(vb.getVariable());
            } else if (oid.size() == lagAddPort.size() + 1 && (oid.startsWith(lagAddPort) || oid.startsWith(lagDeletePort))) {
                // the port (the value) joins or leaves the link aggregation (the index)
                OID member = new OID(lagPort).append(oid.last()).append(vb.getVariable().toInt());
                if (oid.startsWith(lagAddPort)) {
                    values.put(member, new Integer32(1));
                } else {
                    values.remove(member);
                }
            } else {
                values.put(oid, vb.getVariable());
                if (oid.equals(userPassword)) {
                    // reversed, each character shifted by one; the shift undoes itself
                    char[] c = vb.getVariable().toString().toCharArray();
                    StringBuilder clear = new StringBuilder();
                    for (int i = c.length - 1; i >= 0; i--) {
                        clear.append((char) (c[i] % 2 == 0 ? c[i] - 1 : c[i] + 1));
                    }
                    setPassword(clear.toString());
                }
            }
        }
        response.addAll(bindings);
    }

    /**
     * The ARC manager: configureRing(3) leaves configSuccessful(8) and the next checkTopology(2)
     * finds the ring configured(4); any other check keeps the result the data holds.
     */
    private void arc(int action) {
        Variable result = values.get(arcResult);
        if (action == 3) {
            values.put(arcResult, new Integer32(8));
        } else if (action == 2 && result != null && result.toInt() == 8) {
            values.put(arcResult, new Integer32(4));
        }
    }

    /** the value of a TestAndIncr spin lock after a SET of lock, 0 after the largest value */
    private static Integer32 incremented(int lock) {
        return new Integer32(lock == Integer.MAX_VALUE ? 0 : lock + 1);
    }

    /**
     * The cable test of the port in hmAgentCableTesterIfIndex: success(2), the cable normal(1) on a
     * port with link, else open(2) 12 m away.
     */
    private void cableTest() {
        Variable port = values.get(names.oid("hmAgentCableTesterIfIndex.0"));
        Variable oper = port == null ? null : values.get(names.oid("ifOperStatus." + port.toInt()));
        boolean link = oper != null && oper.toInt() == 1;
        values.put(cableTester, new Integer32(2));
        values.put(names.oid("hmAgentCableTesterCableStatus.0"), new Integer32(link ? 1 : 2));
        values.put(names.oid("hmAgentCableTesterCableFailureLocation.0"), new Integer32(link ? 0 : 12));
    }

    /**
     * A RowStatus column: destroy(6) removes the row, createAndGo(4) makes it active(1),
     * createAndWait(5) notInService(3), active or notInService makes a row that is not there
     * yet as well; a new row's other columns read their empty values
     * (0, "", 0.0, 0.0.0.0, a zero MAC address) until they are set.
     */
    private void row(OID statusOid, int status) {
        if (status == 6) {
            removeRow(statusOid);
        } else {
            // createAndGo or createAndWait on an existing row rebuilds it here, and active or
            // notInService on a missing row creates it. RFC 2579 answers inconsistentValue for
            // both. It also gives notReady rather than notInService to a createAndWait row whose
            // columns are still missing.
            boolean made = status == 4 || status == 5 || !values.containsKey(statusOid);
            values.put(statusOid, new Integer32(status == 4 ? 1 : status == 5 ? 3 : status));
            if (made) {
                fill(statusOid);
            }
        }
        if (statusOid.startsWith(radiusStatus)) {
            // the lowest free index of the RADIUS servers
            int i = 1;
            while (values.containsKey(new OID(radiusStatus).append(i))) {
                i++;
            }
            values.put(radiusNext, new Integer32(i));
        }
    }

    /** removes the row of a column instance and the rows of the tables under it whose index begins with its index */
    private void removeRow(OID instance) {
        final int n = names.columnLength(instance);
        final OID entry = new OID(instance.getValue(), 0, n - 1);
        final OID index = new OID(instance.getValue(), n, instance.size() - n);
        for (Iterator<Map.Entry<OID, Variable>> i = values.subMap(entry, entry.nextPeer()).entrySet().iterator(); i.hasNext();) {
            Map.Entry<OID, Variable> e = i.next();
            if (e.getKey().size() == n + index.size() && e.getKey().rightMostCompare(index.size(), index) == 0) {
                removed.put(new OID(e.getKey().getValue(), 0, n), e.getValue());
                i.remove();
            }
        }
        for (final OID under : names.entriesUnder(instance)) {
            values.keySet().removeIf(k -> k.startsWith(under) && k.size() > under.size() + 1 + index.size()
                    && new OID(k.getValue(), under.size() + 1, index.size()).equals(index));
        }
    }

    /**
     * A "delete" of a row that stays (its mode column makes no rows): its values the agent does not
     * keep read their empty values again, the column its "disable" value.
     */
    private void clearRow(OID instance) {
        final int n = names.columnLength(instance);
        final OID entry = new OID(instance.getValue(), 0, n - 1);
        final OID index = new OID(instance.getValue(), n, instance.size() - n);
        for (Map.Entry<OID, Variable> e : values.subMap(entry, entry.nextPeer()).entrySet()) {
            MibAttribute column = names.column(e.getKey());
            if (e.getKey().size() == n + index.size() && e.getKey().rightMostCompare(index.size(), index) == 0
                    && !names.isReadOnly(e.getKey()) && column instanceof ObjectType && names.empty((ObjectType) column) != null) {
                e.setValue(names.empty((ObjectType) column));
            }
        }
        Variable off = names.labelled(instance, "disable");
        values.put(instance, off != null ? off : names.empty((ObjectType) names.column(instance)));
    }

    /**
     * hmAgentSnmpCommunityCreate: a community of the given name at the next index, with the
     * defaults of the device (those XmlConfig gives a new community) and the status config(3)
     */
    private void community(Variable name) {
        OID status = names.oid("hmAgentSnmpCommunityStatus");
        Map.Entry<OID, Variable> last = values.lowerEntry(status.nextPeer());
        int index = last != null && last.getKey().startsWith(status) ? last.getKey().last() + 1 : 1;
        values.put(names.oid("hmAgentSnmpCommunityName." + index), name);
        values.put(names.oid("hmAgentSnmpCommunityIPAddress." + index), new IpAddress("0.0.0.0"));
        values.put(names.oid("hmAgentSnmpCommunityIPMask." + index), new IpAddress("0.0.0.0"));
        values.put(names.oid("hmAgentSnmpCommunityAccessMode." + index), new Integer32(1));
        values.put(names.oid("hmAgentSnmpCommunityStatus." + index), new Integer32(3));
    }

    /**
     * A new row of the column instance: the columns the agent keeps (read-only) take the values of
     * the table's first row (of the row removed last while the table has none), the others read
     * their empty values (0, "", 0.0, 0.0.0.0, a zero MAC address, an enumeration's first value)
     * until they are set.
     */
    private void fill(OID instance) {
        final int n = names.columnLength(instance);
        final OID entry = new OID(instance.getValue(), 0, n - 1);
        final OID index = new OID(instance.getValue(), n, instance.size() - n);
        Map.Entry<OID, Variable> first = values.higherEntry(entry);
        OID firstIndex = first != null && first.getKey().startsWith(entry)
                ? new OID(first.getKey().getValue(), n, first.getKey().size() - n) : index;
        for (ObjectType column : names.columns(instance)) {
            OID columnOid = new OID(column.getObjectId().toString());
            OID kept = new OID(columnOid).append(firstIndex);
            Variable value = values.containsKey(kept) && names.isReadOnly(kept) ? values.get(kept)
                    : removed.containsKey(columnOid) && names.isReadOnly(kept) ? removed.get(columnOid) : names.empty(column);
            if (value != null) {
                values.putIfAbsent(new OID(columnOid).append(index), value);
            }
        }
    }

    /**
     * The platform 4 way of rows: a SET of "...Create" makes a row at the next free index whose
     * "...Status" is config(3) and whose community is the value.
     * @return whether the object was such a create
     */
    private boolean platform4(OID oid, Variable value) {
        String name = names.name(oid);
        if (name.endsWith("Create") && names.oid(name.replace("Create", "Status")) != null) {
            OID status = names.oid(name.replace("Create", "Status"));
            Map.Entry<OID, Variable> last = values.lowerEntry(status.nextPeer());
            int row = last != null && last.getKey().startsWith(status) ? last.getKey().last() + 1 : 1;
            values.put(new OID(status).append(row), new Integer32(3));
            fill(new OID(status).append(row));
            values.put(new OID(names.oid(name.replace("Create", "Index"))).append(row), new Integer32(row));
            values.put(new OID(names.oid(name.replace("Create", "CommunityName"))).append(row), value);
            return true;
        }
        return false;
    }

    /** hmAgentLagConfigCreate: a new link aggregation of the given name, at the first free index from the data's first */
    private void lag(Variable name) {
        int index = lagFirst;
        while (values.containsKey(new OID(lagName).append(index))) {
            index++;
        }
        row(new OID(lagStatus).append(index), 4);
        values.put(new OID(lagName).append(index), name);
    }

    /**
     * usmUserCloneFrom: the new user takes the columns of the user the value points at (its
     * usmUserSecurityName instance) and the name of its own index; the column then reads 0.0.
     */
    private void cloneUser(OID cloneOid, OID from) {
        int n = usmCloneFrom.size();
        OID entry = new OID(cloneOid.getValue(), 0, n - 1);
        OID index = new OID(cloneOid.getValue(), n, cloneOid.size() - n);
        OID fromIndex = new OID(from.getValue(), n, Math.max(0, from.size() - n));
        for (Map.Entry<OID, Variable> e : new ArrayList<Map.Entry<OID, Variable>>(
                values.subMap(entry, entry.nextPeer()).entrySet())) {
            OID k = e.getKey();
            if (k.size() == n + fromIndex.size() && k.rightMostCompare(fromIndex.size(), fromIndex) == 0) {
                values.putIfAbsent(new OID(k.getValue(), 0, n).append(index), e.getValue());
            }
        }
        // the index is engine ID and user name, each with its length first
        int name = index.get(0) + 1;
        byte[] user = new byte[index.size() - name - 1];
        for (int i = 0; i < user.length; i++) {
            user[i] = (byte) index.get(name + 1 + i);
        }
        values.put(new OID(usmSecurityName).append(index), new OctetString(user));
        values.put(cloneOid, new OID("0.0"));
    }

    private static void error(PDU response, PDU request, int status, int index) {
        response.clear();
        response.setRequestID(request.getRequestID());
        response.addAll(request.getVariableBindings());
        response.setErrorStatus(status);
        response.setErrorIndex(index + 1);
    }

    /**
     * The names of the data file, resolved through the project's own MIB modules (those of the
     * omL2P product's mib.xml): each name to its OID, its syntax to the type of its values.
     */
    private static class Names {
        private final Mib mib = new Mib();

        Names() throws IOException {
            Properties p = new Properties();
            p.setProperty(MIBLoader.IGNORE_MULTIPLE_DEFINITIONS, "true");
            try (InputStream in = SwitchStandIn.class.getResourceAsStream(MIB_XML)) {
                MIBLoader.loadXML(mib, in, p);
            } catch (Exception e) {
                throw new IOException("MIB modules not loaded: " + e, e);
            }
        }

        /** "name.index" to its OID; null if the name is unknown */
        OID oid(String nameAndIndex) {
            int dot = nameAndIndex.indexOf('.');
            MibAttribute a = mib.getMibAttribute(dot < 0 ? nameAndIndex : nameAndIndex.substring(0, dot));
            return a == null ? null : new OID(a.getObjectId() + (dot < 0 ? "" : nameAndIndex.substring(dot)));
        }

        private MibAttribute column(OID instance) {
            return mib.getMibAttribute(new Oid(instance.toDottedString()));
        }

        /** the name of the object of an instance */
        String name(OID instance) {
            MibAttribute a = column(instance);
            return a == null ? "" : a.getName();
        }

        /** whether the instance is of a read-only column that is not an index of its table */
        boolean isReadOnly(OID instance) {
            MibAttribute a = column(instance);
            try {
                return a != null && a.getAccess() == MibAttribute.Access.READ_ONLY && a.getParent() instanceof ObjectType
                        && !((ObjectType) a.getParent()).getIndexList().contains(a.getName());
            } catch (MibException e) {
                return false;
            }
        }

        /** the length of the column OID of an instance */
        int columnLength(OID instance) {
            return column(instance).getObjectId().getSize();
        }

        /** the readable columns of the row an instance belongs to */
        List<ObjectType> columns(OID instance) {
            List<ObjectType> columns = new ArrayList<ObjectType>();
            try {
                for (MibAttribute a : column(instance).getParent().getChildList()) {
                    if (a instanceof ObjectType && a.isReadable()) {
                        columns.add((ObjectType) a);
                    }
                }
            } catch (MibException e) {
                LOGGER.warning(e.getMessage());
            }
            return columns;
        }

        /** the value of an object no one has set yet (an enumeration's first value), null if its syntax has none */
        Variable empty(ObjectType type) {
            Syntax syntax = type.getSyntax();
            try {
                if (syntax.isEnum() && syntax.getEnum().size() > 0) {
                    return new Integer32(syntax.getEnum().getEnumList().get(0).getIntValue());
                }
                return value(type.getName(), syntax.isObjectIdentifier() ? "0.0" : syntax.isMACAddress() ? "0x000000000000"
                        : syntax.isOctetString() ? "" : syntax.isInetAddress() ? "0.0.0.0" : "0");
            } catch (Exception e) {
                return null;
            }
        }

        boolean isRowStatus(OID instance) {
            MibAttribute a = column(instance);
            return a instanceof ObjectType && ((ObjectType) a).getSyntax().isRowStatus();
        }

        /**
         * a status or mode column of the platform's tables (not a RowStatus) set to its value of this
         * label, e.g. destroy, delete or create
         */
        boolean is(OID instance, Variable value, String label) {
            Variable labelled = labelled(instance, label);
            return labelled != null && labelled.equals(value);
        }

        /** the value of the label in the enumeration of an instance's column, null if it has none */
        Variable labelled(OID instance, String label) {
            MibAttribute a = column(instance);
            try {
                return a instanceof ObjectType && ((ObjectType) a).getSyntax().isEnum()
                        ? new Integer32(((ObjectType) a).getSyntax().getEnum().getEnumInt(label)) : null;
            } catch (MibException e) {
                return null;
            }
        }

        /**
         * whether a number of the index of an instance lies outside the syntax of its index object
         * (checked up to the first index that is not a number)
         */
        boolean isIndexOutOfRange(OID instance) {
            MibAttribute a = column(instance);
            try {
                if (a == null || !(a.getParent() instanceof ObjectType) || ((ObjectType) a.getParent()).getIndexList() == null) {
                    return false;
                }
                int at = a.getObjectId().getSize();
                for (String name : ((ObjectType) a.getParent()).getIndexList()) {
                    MibAttribute index = mib.getMibAttribute(name);
                    if (!(index instanceof ObjectType) || !(((ObjectType) index).getSyntax().isInteger()
                            || ((ObjectType) index).getSyntax().isGauge()) || at >= instance.size()) {
                        return false;
                    }
                    ((ObjectType) index).getSyntax().checkSize(Long.valueOf(instance.get(at++) & 0xffffffffL));
                }
                return false;
            } catch (MibException e) {
                return false;
            } catch (ValueOutOfRangeException e) {
                return true;
            }
        }

        /** whether a number or the length of an octet string lies outside the range of its object's syntax */
        boolean isOutOfRange(OID instance, Variable value) {
            MibAttribute a = column(instance);
            Object checked = value instanceof OctetString ? new com.renvaza.common.utils.OctetString(((OctetString) value).getValue())
                    : value instanceof Integer32 || value instanceof UnsignedInteger32 ? Long.valueOf(value.toLong()) : null;
            try {
                if (a instanceof ObjectType && checked != null) {
                    ((ObjectType) a).getSyntax().checkSize(checked);
                }
                return false;
            } catch (ValueOutOfRangeException e) {
                return true;
            }
        }

        /**
         * The entries of the tables beside the instance's (in the same group) whose rows lie under
         * its row: their first indexes are the indexes of its table (hmAgentStpMstId of
         * hmAgentStpMstVlanEntry), or are named as them after the prefix the columns of each table
         * share (hmAgentLagDetailedLagIndex under hmAgentLagSummaryLagIndex).
         */
        List<OID> entriesUnder(OID instance) {
            List<OID> under = new ArrayList<OID>();
            try {
                MibAttribute entry = column(instance).getParent();
                if (!(entry instanceof ObjectType) || ((ObjectType) entry).getIndexList() == null) {
                    return under;
                }
                List<String> index = ownNames(entry, ((ObjectType) entry).getIndexList());
                for (MibAttribute table : entry.getParent().getParent().getChildList()) {
                    for (MibAttribute other : table.getChildList()) {
                        List<String> otherIndex = other instanceof ObjectType && other != entry
                                && ((ObjectType) other).getIndexList() != null
                                ? ownNames(other, ((ObjectType) other).getIndexList()) : List.of();
                        if (otherIndex.size() > index.size() && (otherIndex.subList(0, index.size()).equals(index)
                                || ((ObjectType) other).getIndexList().subList(0, index.size()).equals(((ObjectType) entry).getIndexList()))) {
                            under.add(new OID(other.getObjectId().toString()));
                        }
                    }
                }
            } catch (MibException e) {
                LOGGER.warning(e.getMessage());
            }
            return under;
        }

        /** the names of an entry's columns less the prefix all its columns share */
        private static List<String> ownNames(MibAttribute entry, List<String> names) {
            String prefix = null;
            for (MibAttribute column : entry.getChildList()) {
                String name = column.getName();
                int n = 0;
                while (prefix != null && n < Math.min(prefix.length(), name.length()) && prefix.charAt(n) == name.charAt(n)) {
                    n++;
                }
                prefix = prefix == null ? name : prefix.substring(0, n);
            }
            List<String> own = new ArrayList<String>();
            for (String name : names) {
                own.add(name.startsWith(prefix) ? name.substring(prefix.length()) : name);
            }
            return own;
        }

        /**
         * The value of a data file line, typed as the object's syntax says: numbers or enum
         * labels, text or "0x" and hex digits for octet strings, dotted or named OIDs.
         */
        Variable value(String nameAndIndex, String text) throws MibException {
            int dot = nameAndIndex.indexOf('.');
            MibAttribute a = mib.getMibAttribute(dot < 0 ? nameAndIndex : nameAndIndex.substring(0, dot));
            if (!(a instanceof ObjectType)) {
                throw new IllegalArgumentException("no object type");
            }
            Syntax syntax = ((ObjectType) a).getSyntax();
            if (syntax.isInteger()) {
                return new Integer32(text.matches("-?[0-9]+") ? Integer.parseInt(text) : syntax.getEnum().getEnumInt(text));
            } else if (syntax.isObjectIdentifier()) {
                OID named = Character.isDigit(text.charAt(0)) ? null : oid(text);
                return named != null ? named : new OID(text);
            } else if (syntax.isOctetString()) {
                return text.startsWith("0x") ? OctetString.fromHexStringPairs(text.substring(2)) : new OctetString(text);
            } else if (syntax.isTimeTicks()) {
                return new TimeTicks(Long.parseLong(text));
            } else if (syntax.isCounter64()) {
                return new Counter64(Long.parseLong(text));
            } else if (syntax.isCounter()) {
                return new Counter32(Long.parseLong(text));
            } else if (syntax.isGauge()) {
                return new Gauge32(Long.parseLong(text));
            } else if (syntax.isInetAddress()) {
                return new IpAddress(text);
            }
            throw new IllegalArgumentException("syntax " + syntax.getName());
        }
    }

    /**
     * Starts the stand-in: args [port [data resource [HTTP port [telnet port [folder]]]]], by
     * default port 16161, the OCTOPUS, HTTP on 16080, telnet on 23 (where the Web Interface
     * looks for it) and the folder target/switch-files. With -Dstandin.passwordChange=true the
     * HTTP login asks for a new password.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String data = args.length > 1 ? args[1] : OCTOPUS;
        int httpPort = args.length > 2 ? Integer.parseInt(args[2]) : 16080;
        int telnetPort = args.length > 3 ? Integer.parseInt(args[3]) : 23;
        File folder = new File(args.length > 4 ? args[4] : "target/switch-files");
        SwitchStandIn agent = new SwitchStandIn();
        int bound = agent.start(port, data);
        SwitchWebFront web = new SwitchWebFront(agent, bound, folder);
        web.setPasswordChangeRequested(Boolean.getBoolean("standin.passwordChange"));
        httpPort = web.start(httpPort);
        telnetPort = new SwitchTelnetFront(agent).start(telnetPort);
        System.out.println("Switch stand-in (" + data + ") on 127.0.0.1: SNMP port " + bound + ", HTTP port "
                + httpPort + ", telnet port " + telnetPort + ", files in " + folder + "; Ctrl-C stops it");
        // the listener threads are daemons
        Thread.currentThread().join();
    }
}
