/*
 * Adapts PacketBasedConnection to a pluggable StreamChannel, so that receiving, sending, login and
 * logout are all handed to whatever channel was given to setStreamChannel. Connection setup and
 * timeout handling are empty here, because the channel does its own transport work. A channel must
 * be set before any of receiveIntern, sendIntern, login or logout runs; otherwise getStreamChannel
 * returns null and the call fails with a NullPointerException.
 */
package com.renvaza.network.snmp;

import com.renvaza.network.snmp.snmpOverHTTP.ConnectionInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.util.logging.Level;

/**
 * StreamPacketConnection 
 *
 */




public abstract class StreamPacketConnection extends PacketBasedConnection {

    /**
     * Transport contract that a subclass or caller supplies; every I/O call of the enclosing
     * connection goes through one instance of it.
     */
    public abstract static class StreamChannel {

        public abstract DatagramPacket receive() throws IOException;

        public abstract void send(DatagramPacket aPacket) throws IOException;

        /**
         * Authenticates against the target and returns the ConnectionInfo that the channel builds;
         * failures surface as LoginException.
         */
        public abstract ConnectionInfo login(TAddress targetAddress,
                String username, String password) throws LoginException;

        public abstract void logout() throws IOException;
    }

    /**
     * Stays null until setStreamChannel is called; all delegating methods below read it through
     * getStreamChannel.
     */
    private StreamChannel streamChannel;

    /**
     * @param streamChannel
     *            The streamChannel to set.
     */
    public void setStreamChannel(StreamChannel streamChannel) {
        this.streamChannel = streamChannel;
    }

    /**
     * @return Returns the streamChannel.
     */
    public StreamChannel getStreamChannel() {
        return streamChannel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renvaza.network.snmp.PacketBasedConnection#initConnection(com.renvaza.network.snmp.TAddress)
     */
    @Override
    protected void initConnection(TAddress anAuthProtHost) throws SnmpException {
        //do nothing

    }

    /**
     * @see com.renvaza.network.snmp.PacketBasedConnection#setTimeout(int, com.renvaza.network.snmp.TAddress, int)
     */
    @Override
    protected void setTimeout(int aTimeout, TAddress anAuthProtAddr, int aMaxRetry)
            throws SnmpException {
    }
    
    /**
     * Sets the inherited repeater to a NonRepeatable instance, so the base class gets that repeat
     * behaviour instead of its own.
     */
    public StreamPacketConnection() {
        repeater = new NonRepeatable();
    }

    /**
     * Event is called when an connection was closed
     * 
     * @param anException
     */
    protected void connectionClosed(IOException anException) {
        //implement in child class
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renvaza.network.snmp.PacketBasedConnection#receiveIntern()
     */
    @Override
    protected DatagramPacket receiveIntern() throws IOException,
            RepeatableException {
        DatagramPacket result;
        // Whatever the channel returns is handed to the base class unchanged; an IOException from
        // the channel propagates as is, without being wrapped.
        result = getStreamChannel().receive();
        {
            // The cast requires the channel to fill the packet with an InetSocketAddress; only the
            // host address, not the port, is logged.
            LOGGER.log(Level.FINEST, "Receive Datagrampacket from: {0}",
                    ((InetSocketAddress) result.getSocketAddress()).getAddress().getHostAddress());
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renvaza.network.snmp.PacketBasedConnection#sendIntern(java.net.DatagramPacket)
     */
    @Override
    protected void sendIntern(DatagramPacket aPacket) throws SnmpException {
        try {
            getStreamChannel().send(aPacket);
        } catch (IOException e) {
            // Wraps the failure with the SEND_EXCEPTION code, so callers can tell a send failure
            // apart by checking getError().
            throw new SnmpException(e, SnmpException.SEND_EXCEPTION);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renvaza.network.snmp.PacketBasedConnection#initPacket(byte[],
     *      com.renvaza.network.snmp.TAddress)
     */
    @Override
    protected DatagramPacket initPacket(byte[] aData, TAddress anAddress) {
        // The packet covers the whole data array, and its address and port are taken from the
        // TAddress fields.
        DatagramPacket packet = new DatagramPacket(aData, aData.length);
        packet.setAddress(anAddress.getTransportAddress());
        packet.setPort(anAddress.getTransportDomain());
        return packet;
    }


	public ConnectionInfo login(TAddress targetAddress, String username,
			String password) throws LoginException {
		return getStreamChannel().login(targetAddress, username, password);
	}

    public void logout() throws IOException {
        getStreamChannel().logout();
    }

}
