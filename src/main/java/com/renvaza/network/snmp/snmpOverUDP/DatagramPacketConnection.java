/*
 * Sends and receives SNMP messages over UDP through one shared connection object, which keeps at
 * most one channel and rebuilds it whenever the target address changes. initConnection must
 * succeed before setTimeout, sendIntern or receiveIntern, because the channel is null until then
 * and is reset to null after a socket error in those paths. initPacket builds outgoing packets
 * from a TAddress, and received datagrams come back in an 8192-byte buffer. New channels are
 * obtained from a replaceable ChannelFactory.
 */
package com.renvaza.network.snmp.snmpOverUDP;

import com.renvaza.network.snmp.PacketBasedConnection;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.TAddress;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;

public class DatagramPacketConnection extends PacketBasedConnection
{
    /**
     * The default factory opens a channel on a new socket. initConnection asks the current factory
     * each time a fresh channel is needed.
     */
    public static class ChannelFactory
    {
        public DatagramCommandGeneratorChannel createChannel() throws SocketException
        {
            return new DatagramCommandGeneratorChannel();
        }
    }

    /** Die Channel. */
    private DatagramCommandGeneratorChannel channel;

    /**
     * Created lazily by getInstance, so every caller shares this one connection and its channel.
     */
    private static DatagramPacketConnection instance;

    private ChannelFactory datagramSocketFactory = new ChannelFactory();

    private DatagramPacketConnection()
    {
        super();
        repeater = new Repeatable();
    }

    public static DatagramPacketConnection getInstance()
    {
        if (instance == null)
            instance = new DatagramPacketConnection();
        return instance;
    }

    /**
     * Timeout wird für das Empfangen von SNMP-Nachrichten (PDU) spezifiziert.
     */
    protected void setTimeout(int timeout, TAddress tAddress, int snmpError) throws SnmpException
    {
        try
        {
            // The given timeout is multiplied by 100 before the socket gets it in milliseconds, so
            // a value of 30 waits 3000 ms per receive.
            channel.setSoTimeout(timeout * 100);

        }
        catch (SocketException ex)
        {
            // On failure the channel is discarded so the next initConnection builds a new one. The
            // error is then reported for the address with the caller's error code and rethrown as
            // a send exception.
            channel.close();
            channel = null;
            LOGGER.warning("SocketException");
            getControl().error(tAddress, snmpError);
            throw new SnmpException(ex, SnmpException.SEND_EXCEPTION);
        }
    }

    protected DatagramPacket receiveIntern() throws IOException, RepeatableException
    {
        // The socket cuts datagrams longer than 8192 bytes to this length and drops the rest.
        byte[] receivePacketData = new byte[8192];
        DatagramPacket receivePacket = new DatagramPacket(receivePacketData,
                receivePacketData.length);

        try
        {
            channel.receive(receivePacket);
            LOGGER.log(Level.FINEST, "Receive Datagrampacket from: {0}",
                    ((InetSocketAddress) receivePacket.getSocketAddress()).getAddress()
                            .getHostAddress());
        }
        catch (IOException ex)
        {
            // Every IOException, including a receive timeout, becomes a RepeatableException, and
            // the original cause is not kept.
            throw new RepeatableException();
        }
        return receivePacket;
    }

    protected DatagramPacket initPacket(byte[] msg, TAddress tAddress)
    {
        DatagramPacket p = new DatagramPacket(msg, msg.length);
        // The destination host comes from getTransportAddress and the port from
        // getTransportDomain.
        p.setAddress(tAddress.getTransportAddress());
        p.setPort(tAddress.getTransportDomain());
        return p;
    }

    public void setDatagramSocketFactory(ChannelFactory datagramSocketFactory)
    {
        this.datagramSocketFactory = datagramSocketFactory;
    }

    protected void initConnection(TAddress tAddress) throws SnmpException
    {
        // A new channel is opened only when none exists or the address differs by equals from the
        // last one. Repeated calls to the same target therefore reuse the socket.
        if (channel == null || !tAddress.equals(lastReceiverAddress))
        {
            if (channel != null)
                channel.close();
            try
            {
                channel = datagramSocketFactory.createChannel();
                // The address is recorded only after the channel is created, so a failed creation
                // leaves the previous address in place.
                lastReceiverAddress = tAddress;
            }
            catch (SocketException e)
            {
                throw new SnmpException(e, SnmpException.SOCKET_INITIALILZE_EXCEPTION);
            }
        }
    }

    @Override
    protected void sendIntern(DatagramPacket packet) throws SnmpException
    {
        try
        {

            if (LOGGER.isLoggable(Level.FINEST))
            {
                SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss.SSS");
                LOGGER.log(Level.FINEST, "send: RequestId/MsgId: Time: {0}", df.format(new Date()));
            }

            channel.send(packet);

            // Decodes the whole data buffer with the platform charset, so binary fields appear as
            // raw characters.
            if (LOGGER.isLoggable(Level.FINE))
                LOGGER.fine(new String(packet.getData()));
        }
        catch (SocketException e)
        {
            // A SocketException discards the channel so the next initConnection opens a new one.
            // Other IOExceptions keep the channel.
            channel.close();
            channel = null;
            LOGGER.fine("SocketException");
            throw new SnmpException(e, SnmpException.SEND_EXCEPTION);
        }
        catch (IOException ex)
        {
            throw new SnmpException(ex, SnmpException.SEND_EXCEPTION);
        }

    }

    public void destroy()
    {
        // Any exception from closing is ignored, including the one raised when no channel was ever
        // created.
        try
        {
            channel.close();
        }
        catch (Exception e)
        {

        }
    }
}
