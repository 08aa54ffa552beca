package com.renvaza.network.snmp;

import com.renvaza.common.utils.logging14.LogHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Connection sending SNMP messages as packets and waiting for the matching
 * response. The subclasses carry the packets (UDP datagrams, HTTP requests);
 * this class gives each request its id, resends it after a timeout if the
 * {@link #repeater} allows it and drops responses to other requests.
 */
public abstract class PacketBasedConnection extends LoggableConnection {

    /** Sent and received messages are logged here, see <code>SNMPMessageTableHandler</code> */
    static final Logger MSG_LOGGER = LogHelper.getLogger("com.renvaza.snmp.msglogger");

    /** maximum number of received responses with a foreign id per request */
    private static final int MAX_DATAGRAM_SKIPS = 5;

    /**
     * Shared by all connections of this class, so requests on one connection need not get
     * consecutive ids; past Integer.MAX_VALUE the ids wrap to negative values.
     */
    private static int nextId = 1;

    /**
     * While isRepeatable() is false, the first timeout ends the request instead of counting as one
     * trial.
     */
    protected NonRepeatable repeater = new NonRepeatable();

    protected TAddress lastReceiverAddress;

    /**
     * Thrown by {@link PacketBasedConnection#receiveIntern()} when no packet
     * came in time.
     */
    public static class RepeatableException extends Exception {
    }

    protected abstract void initConnection(TAddress address) throws SnmpException;

    /**
     * @param timeout time to wait for the response in 10ths of a second
     * @param address the address of the agent
     * @param version the SNMP version of the request
     */
    protected abstract void setTimeout(int timeout, TAddress address, int version) throws SnmpException;

    protected abstract void sendIntern(DatagramPacket packet) throws SnmpException;

    protected abstract DatagramPacket receiveIntern() throws IOException, RepeatableException;

    protected abstract DatagramPacket initPacket(byte[] data, TAddress address);

    /**
     * Sends the request and waits for its response.
     *
     * @param message the request; a NonTrapPDU gets a new request id, an SNMPv3 message the same msgID
     * @param address the address of the agent
     * @param numberOfTrials how many times the request is sent at most
     * @param timeout time to wait for the first response in 10ths of a second, doubled with each retry
     * @return the response, or <code>null</code> if there was none in time
     */
    @Override
    public synchronized Message performRequestIntern(Message message, TAddress address, int numberOfTrials,
            int timeout) throws SnmpException, InterruptedException {
        getControl().doPerformRequest(message, address, timeout, numberOfTrials);
        initConnection(address);
        int version = message.getVersion();
        // The id is set before the single encoding below, so every resend carries the same id and
        // a late answer to an earlier try still matches.
        int requestId = nextId++;
        if (message.getPDU() instanceof NonTrapPDU) {
            message.getNonTrapPDU().setRequestId(requestId);
        }
        if (message instanceof MessageV3) {
            ((MessageV3) message).setMsgID(requestId);
        }
        MSG_LOGGER.log(Level.FINE, "sent", new Object[] { address, message });
        DatagramPacket request = initPacket(message.toCodedByteBuffer(), address);

        long start = System.currentTimeMillis();
        Message response = null;
        boolean send = true;
        int trial = 0;
        int skips = 0;
        // Ends on a matching response, after numberOfTrials counted timeouts, or after
        // MAX_DATAGRAM_SKIPS received packets, the matching one included.
        while (response == null && trial < numberOfTrials && skips < MAX_DATAGRAM_SKIPS) {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            // Set before every receive because the timeout doubles after each expiry: 10 gives
            // waits of 1 s, 2 s, 4 s.
            setTimeout(timeout, address, version);
            // After a foreign packet, send is false, so the loop only listens again with the same
            // timeout.
            if (send) {
                sendIntern(request);
            }
            DatagramPacket packet;
            try {
                packet = receiveIntern();
            } catch (RepeatableException e) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
                LOGGER.log(Level.FINEST, "RequestId/MsgId: 0x{0}, Retry!", Integer.toHexString(requestId));
                // Only timeouts count as trials; foreign packets count as skips.
                trial = repeater.isRepeatable() ? trial + 1 : numberOfTrials;
                timeout *= 2;
                send = true;
                continue;
            } catch (IOException e) {
                throw new SnmpException(e, SnmpException.REC_EXCEPTION);
            }
            response = parseResponse(message, packet, address, requestId);
            send = false;
            skips++;
        }
        if (response == null) {
            // timeout is the already doubled value here, e.g. 40 after two expiries starting at
            // 10.
            getControl().timeout(address, timeout, trial, System.currentTimeMillis(), start);
        } else {
            getControl().response(address, timeout, trial, System.currentTimeMillis(), start);
            MSG_LOGGER.log(Level.FINE, "received", new Object[] { address, response });
        }
        return response;
    }

    /**
     * @return the response, or <code>null</code> if the packet answers another request
     */
    private Message parseResponse(Message request, DatagramPacket packet, TAddress address, int requestId)
            throws SnmpException {
        int version = request.getVersion();
        int receivedVersion = Message.getVersion(packet.getData(), packet.getLength());
        // A wrong version fails the whole request rather than being skipped like a foreign id.
        if (receivedVersion != version) {
            getControl().error(address, version);
            throw new SnmpException("Received SNMP-Version: " + receivedVersion + ", expected SNMP-Version: "
                    + version);
        }
        Message response;
        if (request instanceof MessageV3) {
            MessageV3 requestV3 = (MessageV3) request;
            response = new MessageV3(packet.getData(), packet.getLength(), requestV3.getAuthentication(),
                    requestV3.getAuthenticationPassword(), requestV3.getPrivacyPassword());
            // SNMPv3 responses are matched by msgID, all others by request id.
            if (((MessageV3) response).getMsgID() != requestId) {
                return null;
            }
        } else {
            response = Message.parseCodedData(packet.getData(), packet.getLength());
            if (response.getNonTrapPDU().getRequestId() != requestId) {
                return null;
            }
            // Only SNMPv1 rejects a matching packet whose PDU is not a GET_RESPONSE.
            if (version == Message.VERSION1 && response.getNonTrapPDU().getType() != PDU.GET_RESPONSE) {
                throw new SnmpException("", SnmpException.ERR_WRONG_PDU_RECEIVED);
            }
        }
        return response;
    }

    /**
     * Releases the resources of the connection; nothing to do here.
     */
    public void destroy() {
    }
}
