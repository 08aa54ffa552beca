package com.renvaza.network.snmp;

/**
 * SNMP Exception class.
 *
 */
public class SnmpException extends Exception {

	/**
	 * Codes from 10 upward are security and protocol errors. Codes 1 to 3 below are transport
	 * failures.
	 */
	public static final int ERR_OUTSIDE_TIMEWINDOW = 10;
	
	public static final int ERR_UNSUPPORTED_SEC_LEVEL = 11;
	
	public static final int ERR_UNKNOWN_USER_NAME = 12;
	
	public static final int ERR_UNKNOWN_ENGINE_ID = 13;
	
	public static final int ERR_WRONG_DIGESTS = 14;
	
	public static final int ERR_WRONG_DECRYPTION = 15;
	
	public static final int ERR_UNDEFINED = 16;

	public static final int ERR_WRONG_PDU_RECEIVED = 20;
	
    public static final int ERR_NOT_IN_TIME_WINDOW = 31;
    
    public static final int ERR_INVALID_PRIVACY_PASSWORD = 32;
	
    /**
     * Indicates that an error occurs during SocketInitialilzation
     */
    public static final int SOCKET_INITIALILZE_EXCEPTION = 1;
	
    /**
     * Indicates that an error occurs during send operation
     */
    public static final int SEND_EXCEPTION = 2;
    
    /**
     * Indicates that an error occurs during receive operation
     */
    public static final int REC_EXCEPTION = 3;
    
    /**
     * Stays 0 when a constructor without an error code is used, and 0 matches none of the
     * constants here.
     */
    private int error;
    
	/**
	 * Constructor
	 */
	public SnmpException() {
	}

	/**
	 * Constructor
	 * @param aMessage Exceptionmessage
	 */
	public SnmpException(String aMessage) {
		super(aMessage);
	}

	/**
	 * Constructor
	 * @param aCause cause throwable
	 */
	public SnmpException(Throwable aCause) {
		super(aCause);
	}
	
	
	/**
	 * Constructor
	 * @param aMessage Exceptionmessage
	 * @param aErrorId Errcode
	 */
	public SnmpException(String aMessage, int aErrorId) {
		super(aMessage);
		error = aErrorId;
	}

	/**
	 * Constructor
	 * @param aMessage Exceptionmessage
	 * @param aCause cause throwable
	 */
	public SnmpException(String aMessage, Throwable aCause) {
		super(aMessage, aCause);
	}

	/**
	 * Constructor
	 * @param aCause cause throwable
	 * @param anError Errcode
	 */
	public SnmpException(Throwable aCause, int anError) {
		// The cause also supplies this exception's message, through its toString().
		super(aCause);
		error = anError;
	}

	
	/**
	 * Getter for error-ID
	 * @return error ID
	 */
	public int getError() {
		return error;
	}
}
