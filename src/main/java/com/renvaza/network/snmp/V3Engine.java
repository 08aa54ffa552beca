/*
 * Keeps the SNMPv3 engine state (engine IDs, boots and time) for one agent address and sends
 * requests through a synchronous connection with that state filled in. Each request first advances
 * the local time estimate. While no engine ID is known, it discovers the agent's parameters with
 * an empty GetRequest, then stamps them onto the message and sends it. A Report-PDU reply or a
 * reply outside the time window leads to a resend with the agent's boots and time, or to an
 * SnmpException when retries are disallowed. Accepted replies only move the stored boots and time
 * forward.
 */
package com.renvaza.network.snmp;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.logging14.LogHelper;

import java.util.Vector;
import java.util.logging.Logger;

public class V3Engine {

    /**
     * Report OIDs matched against the first varbind of a Report-PDU in checkErrorOid; only the
     * not-in-time-window one can lead to a resend, and every other one becomes a specific
     * SnmpException.
     */
    static final Oid OID_UNSUPPORTED_SEC_LEVELS = new Oid("1.3.6.1.6.3.15.1.1.1.0");
    static final Oid OID_NOT_IN_TIME_WINDOWS = new Oid("1.3.6.1.6.3.15.1.1.2.0");
    static final Oid OID_UNKNOWN_USER_NAMES = new Oid("1.3.6.1.6.3.15.1.1.3.0");
    static final Oid OID_UNKNOWN_ENGINE_IDS = new Oid("1.3.6.1.6.3.15.1.1.4.0");
    static final Oid OID_WRONG_DIGESTS = new Oid("1.3.6.1.6.3.15.1.1.5.0");
    static final Oid OID_DECRYPTION_ERRORS = new Oid("1.3.6.1.6.3.15.1.1.6.0");
    private static final Logger LOGGER = LogHelper.getLogger("com.renvaza.snmp");
    private final SNMPSyncConnection connection;
    private final TAddress address;
    private int retries;
    private int timeout;
    /**
     * Agent engine parameters learned during discovery and copied onto each outgoing message;
     * engineTime counts seconds and is advanced locally between requests by updateEngineTime.
     */
    private OctetString contextEngineID;
    private OctetString msgAuthorativeEngineID;
    private int engineTime;
    private int engineBoots;
    /**
     * -1 marks that no request has run yet, so the first updateEngineTime adds no elapsed time.
     */
    private long lastAccess = -1L;
    /**
     * Same value as Integer.MAX_VALUE; stored boots at this value put every reply outside the time
     * window.
     */
    private static final int MAX_VALUE = 2147483647;

    public V3Engine(SNMPSyncConnection connection, TAddress address, int retries, int timeout) {
        this.connection = connection;
        this.address = address;
        this.setRetries(retries);
        this.setTimeout(timeout);
    }

    public OctetString getContextEngineID() {
        return this.contextEngineID;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns true when engine parameters are already known or discovery got a reply; false tells
     * request to skip sending and return null.
     */
    private boolean performHandshake() throws SnmpException, InterruptedException {
        LOGGER.finer("entering");
        boolean handshakeDone = true;

        if (this.isEngineIDEmpty()) {
            // empty GetRequest to discover the agent's engine parameters via Report-PDU
            MessageV3 request = new MessageV3(new NonTrapPDU(PDU.GET_REQUEST));
            MessageV3 response = (MessageV3) this.connection.performRequest(request, this.address, this.retries,
                    this.timeout);

            if (response == null) {
                LOGGER.fine("No Report-Message received");
            } else {

                this.contextEngineID = response.getContextEngineID();
                this.msgAuthorativeEngineID = response.getUSM().getMsgAuthoritativeEngineID();
                this.engineTime = response.getUSM().getMsgAuthoritativeEngineTime();
                this.engineBoots = response.getUSM().getMsgAuthoritativeEngineBoots();
                LOGGER.finest("ContextEngineID: " + this.contextEngineID + ", AuthorativeEngineID: "
                        + this.msgAuthorativeEngineID);
            }

            // A null reply leaves contextEngineID null, so the next request tries discovery again.
            handshakeDone = response != null;
        }

        return handshakeDone;
    }

    private boolean isEngineIDEmpty() {
        return this.contextEngineID == null;
    }

    /**
     * Overload that allows a resend after a not-in-time-window report or a reply outside the local
     * time window.
     */
    public synchronized MessageV3 request(MessageV3 message) throws SnmpException, InterruptedException {
        return this.request(message, true);
    }

    /**
     * Precondition: discovery has succeeded, otherwise the message gets null engine IDs and zero
     * boots and time.
     */
    private void setSecurityParameter(MessageV3 message) {
        message.setContextEngineID(this.contextEngineID);
        message.getUSM().setMsgAuthoritativeEngineID(this.msgAuthorativeEngineID);
        message.getUSM().setMsgAuthoritativeEngineTime(this.engineTime);
        message.getUSM().setMsgAuthoritativeEngineBoots(this.engineBoots);
    }

    private void updateEngineTime() {
        // On the first call lastAccess becomes now, so the elapsed time below is zero.
        if (this.lastAccess == -1L) {
            this.lastAccess = System.currentTimeMillis();
        }

        long currentTimeMillis = System.currentTimeMillis();
        // Example: engineTime 100, lastAccess 10000 ms, now 12500 ms gives 2500 / 1000 = 2 and
        // engineTime 102; the leftover 500 ms is lost because lastAccess moves to now.
        this.engineTime = (int) (this.engineTime + (currentTimeMillis - this.lastAccess) / 1000L);
        this.lastAccess = currentTimeMillis;
    }

    /**
     * With retryAllowed false, either time-window problem throws instead of resending; if the
     * handshake fails, nothing is sent and null is returned.
     */
    public synchronized MessageV3 request(MessageV3 message, boolean retryAllowed) throws SnmpException, InterruptedException {
        MessageV3 response = null;
        LOGGER.finer("entry");
        this.updateEngineTime();

        if (this.performHandshake()) {
            this.setSecurityParameter(message);
            response = (MessageV3) this.connection.performRequest(message, this.address, this.retries, this.timeout);

            if (response != null) {
                // May replace the reply with the reply to a resend, which can be null, hence the
                // repeated null checks.
                response = this.checkReceiveMessage(response, message, retryAllowed);
            }

            if (response != null) {
                response = this.checkTimeWindow(response, message, retryAllowed);
            }

            if (response != null) {
                // Stored boots and time only ever advance here, never move back.
                this.updateEngineBootsAndTime(response.getUSM().getMsgAuthoritativeEngineBoots(), response.getUSM().getMsgAuthoritativeEngineTime());
            }
        }

        LOGGER.finer("return");
        return response;
    }

    /**
     * Resend path used after a time-window correction: it accepts only a Response-PDU and throws
     * on anything else, so a second report is not retried.
     */
    private synchronized MessageV3 requestResponsePDU(MessageV3 message) throws SnmpException, InterruptedException {
        Object result = null;

        LOGGER.finer("entry");
        this.setSecurityParameter(message);
        MessageV3 response = (MessageV3) this.connection.performRequest(message, this.address, this.retries, this.timeout);

        if (response != null) {
            // 162 = Response-PDU
            if (response.getNonTrapPDU().getType() != PDU.GET_RESPONSE) {
                throw new SnmpException("Received Report-PDU instaed of Data-PDU", SnmpException.ERR_WRONG_PDU_RECEIVED);
            }

            // Unlike the retrying variant, a reply still outside the window throws here.
            this.checkTimeWindow(response);
            this.updateEngineBootsAndTime(response.getUSM().getMsgAuthoritativeEngineBoots(), response.getUSM().getMsgAuthoritativeEngineTime());
        }

        LOGGER.finer("return");
        return response;
    }

    private MessageV3 checkReceiveMessage(MessageV3 received, MessageV3 sent, boolean retryAllowed)
            throws SnmpException, InterruptedException {
        // 168 = Report-PDU
        if (received.getNonTrapPDU().getType() == PDU.REPORT_PDU) {
            Vector varBindList = received.getPDU().getVarBindList();

            // An empty report carries no OID to classify, so it is rejected outright.
            if (varBindList.size() <= 0) {
                throw new SnmpException("Report-PDU with unknown Format received");
            }

            // Throws for every report OID except not-in-time-window with retries allowed, so the
            // lines below run only in that case.
            this.checkErrorOid(((VarBind) varBindList.elementAt(0)).getOid(), retryAllowed);
            LOGGER.fine("outside timewindow from agent, perform retry with engineBoots: " + this.engineBoots
                    + ", EngineTime: " + this.engineTime);
            // Adopts the agent's boots and time as reported, even if lower than the stored ones,
            // before resending.
            this.engineBoots = received.getUSM().getMsgAuthoritativeEngineBoots();
            this.engineTime = received.getUSM().getMsgAuthoritativeEngineTime();
            received = this.requestResponsePDU(sent);
        }

        return received;
    }

    private MessageV3 checkTimeWindow(MessageV3 received, MessageV3 sent, boolean retryAllowed)
            throws SnmpException, InterruptedException {
        int msgAuthoritativeEngineTime = received.getUSM().getMsgAuthoritativeEngineTime();
        int msgAuthoritativeEngineBoots = received.getUSM().getMsgAuthoritativeEngineBoots();
        // Compared against the stored engine state, not against the values in the sent message.
        if (isOutsideTimeWindow(msgAuthoritativeEngineBoots, msgAuthoritativeEngineTime)) {
            if (!retryAllowed) {
                throw new SnmpException("outside timewindow from management\nReceivedEngineBoots: "
                        + msgAuthoritativeEngineBoots + ", EngineBoots: " + this.engineBoots + "\n"
                        + "ReceivedEngineTime: " + msgAuthoritativeEngineTime + ", EngineTime: " + this.engineTime, SnmpException.ERR_NOT_IN_TIME_WINDOW);

            }

            // Takes the reply's boots and time so the resend falls inside the agent's window.
            this.engineBoots = msgAuthoritativeEngineBoots;
            this.engineTime = msgAuthoritativeEngineTime;
            LOGGER.fine("outside timewindow from management, perform retry with engineBoots: " + this.engineBoots
                    + ", EngineTime: " + this.engineTime);
            received = this.requestResponsePDU(sent);
        }

        return received;
    }

    // a message is outside the window if boots are maxed out, older, or the time lags by more than 150 seconds
    private boolean isOutsideTimeWindow(int boots, int time){
        // Example: stored boots 3 and time 1000; a reply with boots 3 and time 849 is outside (849
        // < 850), time 850 is inside, and boots 2 is outside at any time.
        return (engineBoots == MAX_VALUE) || (boots < engineBoots) || ((boots == engineBoots) && (time < engineTime - 150));
    }

    /**
     * Non-retrying form used by requestResponsePDU; it only throws and never changes state.
     */
    private void checkTimeWindow(MessageV3 message) throws SnmpException {
        int msgAuthoritativeEngineTime = message.getUSM().getMsgAuthoritativeEngineTime();
        int msgAuthoritativeEngineBoots = message.getUSM().getMsgAuthoritativeEngineBoots();
        if (isOutsideTimeWindow(msgAuthoritativeEngineBoots, msgAuthoritativeEngineTime)) {
            throw new SnmpException("outside timewindow from management\nReceivedEngineBoots: "
                    + msgAuthoritativeEngineBoots + ", EngineBoots: " + this.engineBoots + "\n"
                    + "ReceivedEngineTime: " + msgAuthoritativeEngineTime + ", EngineTime: " + this.engineTime, SnmpException.ERR_NOT_IN_TIME_WINDOW);

        }
    }

    /**
     * Returns normally only for the not-in-time-window OID with retryAllowed true; every other
     * OID, including unrecognised ones, throws with a matching error code.
     */
    private void checkErrorOid(Oid oid, boolean retryAllowed) throws SnmpException {
        if (oid.equals(OID_NOT_IN_TIME_WINDOWS)) {
            if (!retryAllowed) {
                throw new SnmpException("outside timewindow from agent", SnmpException.ERR_OUTSIDE_TIMEWINDOW);
            }

        } else if (oid.equals(OID_UNSUPPORTED_SEC_LEVELS)) {
            throw new SnmpException("unsupported Security level", SnmpException.ERR_UNSUPPORTED_SEC_LEVEL);
        } else if (oid.equals(OID_UNKNOWN_USER_NAMES)) {
            throw new SnmpException("unknown user name", SnmpException.ERR_UNKNOWN_USER_NAME);
        } else if (oid.equals(OID_UNKNOWN_ENGINE_IDS)) {
            throw new SnmpException("unknown engine id", SnmpException.ERR_UNKNOWN_ENGINE_ID);
        } else if (oid.equals(OID_WRONG_DIGESTS)) {
            throw new SnmpException("wrong digests", SnmpException.ERR_WRONG_DIGESTS);
        } else if (oid.equals(OID_DECRYPTION_ERRORS)) {
            throw new SnmpException("decryption error", SnmpException.ERR_WRONG_DECRYPTION);
        } else {
            throw new SnmpException("undefined errorcode", SnmpException.ERR_UNDEFINED);
        }
    }

    private void updateEngineBootsAndTime(int engineBoots, int engineTime) {
        // Example: stored (3, 1000); a reply with (3, 990) is ignored, while (3, 1001) or (4, 5)
        // replaces both values.
        if ((engineBoots > this.engineBoots) || ((engineBoots == this.engineBoots) && (engineTime > this.engineTime))) {
            this.engineBoots = engineBoots;
            this.engineTime = engineTime;
        }
    }
}
