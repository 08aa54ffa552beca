package com.renvaza.network.snmp;

import com.renvaza.common.utils.LogHelper;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Class implementing a synchronous connection for SNMP access and traps */
public class NetSyncConnection implements SNMPSyncConnection {
    private static final Logger LOGGER = LogHelper.getMyLogger("com.renvaza.snmp");
    private static final Logger MSG_LOGGER = LogHelper.getMyLogger("com.renvaza.snmpByteLogger");
    /**
     * The socket is reused while consecutive packets go to the same address. It is replaced when
     * the address changes, or after a SocketException in send has set it to null.
     */
    private DatagramSocket socket; // socket will be reused if at least two following packets are destinated to the same destination address
    private static final int DATAGRAM_LENGTH = 8192; // size of the buffer for received datagram-packets
    /**
     * Lazily created singleton, returned by getConnection.
     */
    private static NetSyncConnection connection;
    /**
     * Shared by every instance and incremented once per non-trap request. Retries of one request
     * keep the same id. After Integer.MAX_VALUE it wraps to negative values.
     */
    private static int nextId = 1;
    private TAddress lastReceiverAddress; // used to reuse socket
    /**
     * Static, so setControl replaces the listener for every connection at once.
     */
    private static Control CONTROL = new Control();
    private DatagramSocketFactory datagramSocketFactory = new DatagramSocketFactory();
    
    /** used to replace the real sockets, e.g. by mocked ones */
    public void setDatagramSocketFactory(DatagramSocketFactory datagramSocketFactory) {
        this.datagramSocketFactory = datagramSocketFactory;
    }
    
    /** may be used to listen to communication */
    public static void setControl(Control control) {
        CONTROL = control;
    }
    
    /** Generate this class as a singleton. */
    public static NetSyncConnection getConnection() {
        if (connection == null) {
            connection = new NetSyncConnection();
        }
        return connection;
    }
    
    private void initSocket(TAddress address) throws SnmpException {
        // Reuse requires both an open socket and the same receiver address. A null socket always
        // forces a new one, even for an unchanged address.
        if ((socket == null) || (!address.equals(lastReceiverAddress))) {
            if (socket != null) {
                socket.close();
            }
            try {
                socket = datagramSocketFactory.createDatagramSocket();
                // Recorded only after the socket was created, so a failed creation does not mark
                // the new address as current.
                lastReceiverAddress = address;
            }
            catch (SocketException e) {
                throw new SnmpException(e, SnmpException.SOCKET_INITIALILZE_EXCEPTION);
            }
        }
    }
    
    private DatagramPacket initPacket(byte[] buffer, TAddress address) {
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        packet.setAddress(address.getTransportAddress());
        packet.setPort(address.getTransportDomain());
        return packet;
    }

    /**
     * Sends the given trap message to the given address without waiting for an answer.
     * 
     * @param message the SNMP trap message to be send
     * @param address the (IP-address, port) touple in an SNMP conform manner.
     */
    public synchronized void sendTrap(Message message, TAddress address) throws SnmpException {
        initSocket(address);
        send(initPacket(message.toCodedByteBuffer(), address));
    }

    /**
     * This blocking method allows the synchronous transmission of an SNMP message.
     * This method is reusing the socket if at least two following packets are destinated to the same destination
     * address. If two following packets differ in their destination address the socket is closed and another one is
     * used for the second message.
     * Based on the examined SNMP version proper receiving algorithm is applied as different requirements are made.
     * For SNMPv3 the parameter in the request object will not be considered. The answered message will be built dynamically.
     * 
     * @param message the SNMP message to be send
     * @param address the (IP-address, port) touple in an SNMP conform manner.
     * @param numberOfTrials the number of retries to be lauched to deliver the request message
     * @param timeoutOfTrial time to wait for the response in 10ths of a second
     * @return an answered SNMP message that is parsed into an object handled by this class if there is an response or null otherwise.
     */
    @Override
    public synchronized Message performRequest(Message message, //
            TAddress address, //
            int numberOfTrials, //
            int timeoutOfTrial) throws SnmpException, InterruptedException, IllegalArgumentException {
        // Stays null for traps, so a trap request always returns null.
        Message response = null;
        
        // Defaults, overwritten below where needed
        long startTime_ = 0;
        String authenticationType_ = null;
        String authenticationPassword_ = null;
        String privacyPassword_ = null;

        // The listener is told before any validation, so it also sees trap requests and calls that
        // fail with numberOfTrials <= 0.
        CONTROL.doPerformRequest(message, address, numberOfTrials, timeoutOfTrial);
        initSocket(address);
        PDU pdu = message.getPDU();
        if (pdu instanceof TrapPDU) {
            // Re-enters the synchronized sendTrap on the same lock, sends once and waits for no
            // answer. numberOfTrials is not checked for traps.
            sendTrap(message, address);
        }
        else {
            if (numberOfTrials <= 0) {
                throw new IllegalArgumentException("numberOfTrials <= 0");
            }
            // The same value is used as the PDU request id and, for SNMPv3, as the msgID.
            // Responses are matched against it.
            int requestId = nextId++; // 1-based pointer of current message. It is used to distinguish between packages of
            // different messages
            if (LOGGER.isLoggable(Level.FINER)) {
                // startTime_ is set only here. The "leaving" log that reads it is guarded by the
                // same FINER check.
                startTime_ = System.currentTimeMillis(); // in ms! For measuring of processing time of whole sequence
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss.SSS");
                LOGGER.log(Level.FINER,
                        "enter: RequestId/MsgId: 0x{0}, {1} Retries, {2} sec Timeout, Threadname: {3}, Time: {4}, IP: {5}",
                        new Object[] {
                                Integer.toHexString(requestId), 
                                Integer.valueOf(numberOfTrials), 
                                Float.valueOf(timeoutOfTrial / 10.0F), 
                                Thread.currentThread().getName(), 
                                sdf.format(new Date()), address });
            }
            if (pdu instanceof NonTrapPDU) {
                ((NonTrapPDU) pdu).setRequestId(requestId);
            }
            // Set the message id and read the credentials for SNMPv3:
            if (message instanceof MessageV3) {
                ((MessageV3) message).setMsgID(requestId);
                // The credentials go to perform so that the SNMPv3 response can be decoded. For
                // v1/v2c they stay null.
                authenticationType_ = ((MessageV3) message).getAuthentication();
                authenticationPassword_ = ((MessageV3) message).getAuthenticationPassword();
                privacyPassword_ = ((MessageV3) message).getPrivacyPassword();
            }
            // do the request and wait for the answer
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "send Message: {0}", message);
            }
            response = perform(initPacket(message.toCodedByteBuffer(), address), // 
                    numberOfTrials, // 
                    timeoutOfTrial, //
                    requestId, //
                    authenticationType_, //
                    authenticationPassword_, //
                    privacyPassword_, // 
                    message.getVersion());
            if (response != null) {
                // if the request is not of type SnmpV2 or SnmpV3 and the
                // answered message is not of type Get Response an error
                // shall be raised
                if ((message instanceof MessageV1) && (response.getNonTrapPDU().getType() != PDU.GET_RESPONSE)) {
                    throw new SnmpException( "", SnmpException.ERR_WRONG_PDU_RECEIVED);
                }
            }
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "received Message: {0}", ((response == null) ? "NULL" : response.toString())); 
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.log(Level.FINER, 
                            "leaving: RequestId/MsgId: 0x{0}, after {1} sec, ResponseMsg {2}",
                            new Object[] {
                                    Integer.toHexString(requestId), 
                                    Float.valueOf((System.currentTimeMillis() - startTime_) / 1000F), 
                                    ((response == null) ? "NOT received" : "received!") });
                }
            }
        }
        return response;
    }

    private Message perform(DatagramPacket requestPacket, //
            int numberOfTrials, // 
            int timeoutOfTrial, // 
            int requestId, //
            String authenticationType,//
            String authenticationPassword,//
            String privacyPassword,//
            int version) throws SnmpException, InterruptedException {
        boolean retry = true;
        Message response = null;
        long startTime_ = System.currentTimeMillis(); // in ms! For measuring of processing time of whole sequence
        long t1_ = 0; // Dito - for the single retry
        int numberOfTrialsOrig = numberOfTrials;
        TAddress address = new TAddress(requestPacket.getAddress(), requestPacket.getPort());
        int i = 0;
        // Only v1/v2c datagrams with a foreign request id count here. Foreign SNMPv3 msgIDs do not
        // increment i.
        int MAX_DATAGRAM_SKIPS = 5; // maximum number of received SNMPv1/v2 datagrams with a foreign request id
        // Ends when trials are used up or after 5 foreign v1/v2c datagrams. A matching response
        // leaves by break.
        while ((numberOfTrials > 0) && (i < MAX_DATAGRAM_SKIPS)) {
            t1_ = System.currentTimeMillis(); // Measuring of processing time of a single retry
            if (Thread.currentThread().isInterrupted()) {
                LOGGER.info("interrupted");
                throw new InterruptedException();
            }
            else {
                try {
                    // Tenths of a second to milliseconds, e.g. 25 gives 2500 ms. Because the
                    // timeout doubles after every timeout, 10 gives waits of 1 s, 2 s, 4 s.
                    socket.setSoTimeout(100 * timeoutOfTrial);
                }
                catch (SocketException e) {
                    socket.close();
                    socket = null;
                    LOGGER.warning("SocketException");
                    CONTROL.error(address, version);
                    throw new SnmpException(e, SnmpException.SEND_EXCEPTION);
                }
                // After a foreign datagram retry is false. The request is not resent and the loop
                // only waits again, without using up a trial.
                if (retry) {
                    send(requestPacket);
                }
                DatagramPacket recvPacket = new DatagramPacket(new byte[DATAGRAM_LENGTH], DATAGRAM_LENGTH);
                long t2 = 0; // Measuring of processing time of a single retry

                try { // wait for corresponding answer
                    socket.receive(recvPacket);
                    t2 = System.currentTimeMillis(); // Measuring of processing time of a single retry
                    if (MSG_LOGGER.isLoggable(Level.FINE)) {
                        MSG_LOGGER.fine(new String(recvPacket.getData(), 0, recvPacket.getLength()));
                    }
                    LOGGER.log(Level.FINEST, "Receive Datagrampacket from: {0}", ((InetSocketAddress) recvPacket.getSocketAddress()).getAddress().getHostAddress());
                }
                catch (InterruptedIOException iioe) { // receive timed out
                    // SocketTimeoutException is an InterruptedIOException. The interrupt flag
                    // tells a thread interrupt apart from an ordinary timeout.
                    if (Thread.currentThread().isInterrupted()) {
                        LOGGER.info("interrupted_");
                        throw new InterruptedException();
                    }
                    else {
                        // Each timeout doubles the wait and uses one trial.
                        timeoutOfTrial *= 2;
                        --numberOfTrials;
                        retry = true;
                        LOGGER.log(Level.FINEST, "RequestId/MsgId: 0x{0}, Retry!", Integer.toHexString(requestId));
                        continue;
                    }
                }
                catch (IOException e) {
                    throw new SnmpException(e, SnmpException.REC_EXCEPTION);
                }
                // Check valid SNMP response
                int receivedVersion = Message.getVersion(recvPacket.getData(), recvPacket.getLength());
                // A version mismatch aborts the whole request instead of skipping the datagram.
                if (receivedVersion != version) {
                    CONTROL.error(address, version);
                    throw new SnmpException("Received SNMP-Version: " + receivedVersion + ", expected SNMP-Version: " + version);
                }
                // Build the response    
                if ((receivedVersion == Message.VERSION1) || (receivedVersion == Message.VERSION2C)) {
                    response = Message.parseCodedData(recvPacket.getData(), recvPacket.getLength());
                    // A datagram is accepted only if its request id matches. A late answer to an
                    // earlier request is discarded.
                    if (response.getNonTrapPDU().getRequestId() == requestId) {
                        break;
                    }
                    else {
                    	response = null;
                        retry = false;
                        ++i;
                    }
                }
                else {  // SNMPv3
                    response = new MessageV3(recvPacket.getData(), 
                            recvPacket.getLength(), 
                            authenticationType, 
                            authenticationPassword, 
                            privacyPassword);
                    // There may be several scanner-threads active simultaneously, let us make it a bit safe...
                    if (((MessageV3)response).getMsgID() == requestId) {
                        break;
                    }
                    else {
                        LOGGER.log(Level.FINE, "received Msg with unexpected id, expected: 0x{0}, received: 0x{1}", 
                                new Object[] {Integer.toHexString(requestId), Integer.toHexString(((MessageV3)response).getMsgID())});
                        response = null;
	                    retry = false;
                    }
                }
            }
        } // while (numberOfTrials > 0)
        long endTime = System.currentTimeMillis(); // end of the whole sequence
        if (response == null) {
            // timeoutOfTrial is the doubled value by now, e.g. 3 trials from 10 report 80, while
            // numberOfTrialsOrig is the original count.
            CONTROL.timeout(address, version, numberOfTrialsOrig, timeoutOfTrial, endTime - startTime_);
        }
        else {
            // usedTrials counts the timeouts before the answer, 0 when the first send was
            // answered. endTime - t1_ covers only the last attempt.
            CONTROL.response(address, version, numberOfTrialsOrig - numberOfTrials, endTime - t1_, endTime - startTime_);
        }
        return response;
    }

    private void send(DatagramPacket packet) throws SnmpException {
        try {
            if (LOGGER.isLoggable(Level.FINEST)) {
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss.SSS");
                LOGGER.log(Level.FINEST, "send: RequestId/MsgId: Time: {0}", sdf.format(new Date()));
            }
            socket.send(packet);
            if (MSG_LOGGER.isLoggable(Level.FINE)) {
                // Logs the whole buffer. initPacket makes the packet length equal to the buffer
                // length.
                MSG_LOGGER.fine(new String(packet.getData()));
            }
        }
        catch (SocketException e) {
            // The socket is dropped only on SocketException, so the next initSocket opens a new
            // one. Other IOExceptions keep it.
            socket.close();
            socket = null;
            LOGGER.fine("SocketException");
            throw new SnmpException(e, SnmpException.SEND_EXCEPTION);
        }
        catch (IOException e) {
            throw new SnmpException(e, SnmpException.SEND_EXCEPTION);
        }
    }
    
    /** closes the socket */
    public void destroy() {
        try {
            // Exceptions are swallowed, including the one thrown when no socket was ever opened.
            socket.close();
        }
        catch (Exception e) {
            // nothing to be done
        }        
    }

    /** Class to be extended to be notified by messages */
    public static class Control {
        /** Will be called if there was a blocking request for receiving the response to an action */
        public void doPerformRequest(Message message, TAddress address, int numberOfTrials, int timeoutOfTrial) { }

        /**
         * timeoutOfTrial is the last, doubled per-trial timeout in tenths of a second.
         * milliseconds is the duration of the whole sequence.
         */
        public void timeout(TAddress address, int version, int numberOfTrials, long timeoutOfTrial, long milliseconds) { }

        /**
         * milliseconds covers the last attempt, milliseconds2 the whole sequence.
         */
        public void response(TAddress address, int version, int usedTrials, long milliseconds, long milliseconds2) { }

        /**
         * Called on a SocketException while setting the timeout and on a version mismatch.
         */
        public void error(TAddress address, int version) { }

    }
    
    /** factory to replace real sockets by mocked ones */
    public static class DatagramSocketFactory {
        public DatagramSocket createDatagramSocket() throws SocketException {
            // An unbound-address socket on a port picked by the system. One is opened per receiver
            // address change.
            return new DatagramSocket();
        }
    }
    
}
