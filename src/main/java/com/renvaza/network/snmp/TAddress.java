/*
 * Holds one IP address plus a port and converts between three forms: "host:port" text, the
 * six-byte octet form (four address bytes, then the port high byte and low byte), and
 * InetAddress/InetSocketAddress objects. Every constructor and the static containsPort check send
 * the port through checkTransportDomain, so a stored port is never negative. equals compares both
 * address and port, and hashCode hashes the "ip:port" text, so equal instances get the same hash.
 * toAsn1 returns the octet form.
 */
package com.renvaza.network.snmp;

import com.renvaza.common.utils.Asn1Class;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.OctetString;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

/**
 * TAddress
 * is SNMP UDP-over-IPV4 adress and can convert to octet representation of TAddress
 */
public class TAddress implements Asn1Class {

	/**
	 * Size of the octet form: four address bytes plus two port bytes.
	 */
	public static final int LENGTH = 6;
	
	private static final String SEP = ":";

	private InetAddress transportAddress;

	private int transportDomain;//portno
	  

	/**
	 * Constructor 
	 * @param aSource IP:PORT
	 * @throws IllegalArgumentException If invalid chars in IP-Adress or portno
	 */
	public TAddress(String aSource) throws IllegalArgumentException {
		if(aSource == null) {
			throw new IllegalArgumentException("Source is null");
		}

		// Only the first ":" splits the text, so a string ending in ":161" gives port 161, while
		// text with nothing after the colon fails parseInt and is reported as an invalid port.
		int index = aSource.indexOf(SEP);
		if(index == -1) {
			throw new IllegalArgumentException("Invalid Format (missing separator)");
		}

		try {
			transportAddress = InetAddressUtility.getFromHostAddress(aSource.substring(0, index));
			setTransportDomain(Integer.parseInt(aSource.substring(index + 1, aSource.length())));
		} catch (UnknownHostException e) {
			throw new IllegalArgumentException("Invalid Format (IPAddress)");
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Invalid Format (Portno)");
		}
	}

	/**
	 * Constructor
	 * @param aSource OctetString
	 */
	public TAddress(OctetString aSource) throws IllegalArgumentException {
		if(aSource == null) {
			throw new IllegalArgumentException("Source is NULL");
		}
		// Exactly six bytes are required, since bytes 0 to 3 become the address and bytes 4 and 5
		// the port.
		if(aSource.getLength() != 6) {
			throw new IllegalArgumentException("Source is != 6");
		}
		try {
			transportAddress = InetAddress.getByAddress(aSource.getBytes(0,4));
		} catch (UnknownHostException e) {
            // getByAddress is given exactly four bytes here, which is a valid IPv4 length, so this
            // branch is not expected to run.
            throw new RuntimeException("Internal program error"); 
		}
		short[] shorts = aSource.getShorts();
		// Port is the big-endian value of the last two bytes: values 31 and 144 give 31*256 + 144
		// = 8080.
		setTransportDomain((shorts[4] << 8)  +
				  			(shorts[5] << 0));
	}

	/**
	 * Contructor
	 * @param anAddress InetAdress
	 * @param aPort Portno
	 */
	public TAddress(InetAddress anAddress, int aPort) throws IllegalArgumentException {
		transportAddress = anAddress;
		setTransportDomain(aPort);
	}

	/**
	 * Constructor
	 * @param anIP IP-Adress
	 * @param aPort PortNo
	 * @throws IllegalArgumentException
	 */
	public TAddress(String anIP, int aPort) throws IllegalArgumentException {
		try {
			transportAddress = InetAddressUtility.getFromHostAddress(anIP);
		} catch (UnknownHostException e) {
			throw new IllegalArgumentException("Invalid Format (IPAddress)");
		}
		setTransportDomain(aPort);
	}
	
	
	// validates and stores the port number
	private void setTransportDomain(final int aPort) {
		checkTransportDomain(aPort);
	    transportDomain = aPort;
	  }

	// rejects negative port numbers
	private static void checkTransportDomain(final int aPort)
							throws IllegalArgumentException {
		if(aPort < 0) {
			throw new IllegalArgumentException("Port < 0");
		}
	}
	
	/**
	 * Returns false for a bare host, true for "host:port", and throws IllegalArgumentException
	 * when either the host or the port part cannot be parsed; the caller can use it to decide
	 * which constructor to call.
	 */
	public static boolean containsPort(String aSource) throws IllegalArgumentException {
		if(aSource == null) {
			throw new IllegalArgumentException("Source is null");
		}

		int index = aSource.indexOf(SEP);
		try {
			if(index == -1) {
				// Resolved only to validate the text; the result is thrown away.
				InetAddressUtility.getFromHostAddress(aSource);
				return false;
			} else {
				InetAddressUtility.getFromHostAddress(aSource.substring(0, index));
				checkTransportDomain(Integer.parseInt(aSource.substring(index + 1, aSource.length())));
				return true;
			}
		} catch (UnknownHostException e) {
			throw new IllegalArgumentException("Invalid Format (IPAddress)");
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Invalid Format (Portno)");
		}
		
	}
	

	/**
	 * Getter for IP-Adress
	 * @return InetAddress
	 */
	public InetAddress getTransportAddress() {
		return transportAddress;
	}

    /**
     * Getter SocketAddress, with port
     * 
     * @return InetSocketAddress with address and port 
     */
    public InetSocketAddress getSocketAddress() {
        // Builds a new InetSocketAddress on every call from the current address and port.
        return new InetSocketAddress(getTransportAddress(), getTransportDomain());
    }

	/**
	 * Getter for Portno
	 * @return Portno
	 */
	public int getTransportDomain() {
		return transportDomain;
	}



	/**
	 * Getter for StringRepresentation
	 * @return IP:Port
	 */
	public String toString(boolean withPort) {
	    // Uses the numeric host address, not a host name, so the text matches the form that the
	    // String constructor accepts.
	    StringBuffer sb = new StringBuffer(transportAddress.getHostAddress());
	    if (withPort) {
	        sb.append(":").append(transportDomain);
	    }
	    return sb.toString();
	}
	
	/**
	 * String representation including the port
	 * @return IP:Port
	 */
	@Override
	public String toString() {
	    return toString(true);
	}

	/**
	 * Getter for an BER-Compliant OctetString
	 * @return OctetString of TAddress
	 */
	public OctetString toOctetString() {
		byte[] address =  transportAddress.getAddress();
		// Splits the port into bytes, for example 8080 = 0x1F90 becomes high byte 0x1F and low
		// byte 0x90 (stored as signed byte -112).
		byte highByte = (byte) ((transportDomain & 0xFF00) >> 8);
		byte lowByte = (byte) (transportDomain);
		// Reads address indexes 0 to 3, so it expects a four-byte IPv4 address.
		return new OctetString(new byte[] { 
			address[0], address[1] ,address[2] ,address[3], 
		highByte, lowByte });
	}

	@Override
	public final boolean equals(Object anObject) {
		if  (anObject != null && anObject instanceof TAddress) {
			TAddress srcAddr = (TAddress)anObject;
			boolean result;
			if (transportAddress != null)
				result = transportAddress.equals(srcAddr.transportAddress);
			else
				result = ((srcAddr.transportAddress == null) && (srcAddr.transportAddress == null));
			// Addresses must match and ports must be equal as well; a TAddress with the same IP
			// but a different port is not equal.
			return result && (transportDomain == srcAddr.transportDomain);
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
	    // Hashes the same address and port that equals compares, so equal instances produce equal
	    // text and the same hash.
	    return toString(true).hashCode();
	}

	@Override
	public Object toAsn1() {
		return toOctetString();
	}

}
