package com.renvaza.network.snmp;

import com.renvaza.common.utils.logging14.LogHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Class to implement SNMP version 1 and 2 messages without Trap pdu types */
public class NonTrapPDU extends PDU {

    /** Standard logger */
    private static Logger LOGGER = LogHelper.getLogger("com.renvaza.snmp");
    // Error status texts
    public static final String[] ERRORTEXT = new String[] { 
        "noError",
        "tooBig", 
        "noSuchName", 
        "badValue", 
        "readOnly",
        "genError", 
        "noAccess",
        "wrongType",
        "wrongLength",
        "wrongEncoding",
        "wrongValue",
        "noCreation",
        "inconsistentValue",
        "resourceUnavailable",
        "commitFailed", 
        "undoFailed",
        "authorizationError",
        "notWritable",
        "inconsistentName", };

    /** Status code within a GET-RESPONSE message. This status code normally indicates proper process of a request */
    public static final int NO_ERROR = 0; // v1
    
    /**
     * Number of a possible value to give an error status within a GET-RESPONSE message. This status code accurs in case
     * of the response data would cause a buffer overflow somewhere on its way back to the client. */
    public static final int TOO_BIG = 1;                       // v1

    /** Defined in v1, still available for compatibility in v2. */
    /*
     * Finds its use in case of a mismatch between the instances in the GET request and the structure of the internal MIB
     * versions.
     * In this case, a value of NoSuchName is returned if a GET request is issued for a no-longer available variable
     * (for example, the object not
     * residing on this agent due to a reconfiguration). In SNMPv2, getting a NoSuchInstance is returned for such a GET
     * request.
     */
    public static final int NO_SUCH_NAME = 2;                  // v1                   

    /** one of the Vars in the request has a malformed or incorrect type, length or value. Deprecated in v2 */
    public static final int BAD_VALUE = 3;                     // v1

    /** still available for compatibility with version 1 */
    public static final int READ_ONLY = 4;                     // v1       

  /*
   * Additionally error status field contains the following values: 
   * resourceUnavailable, commitFailed, undoFailed. 
   * The GenError only points to a couple of additional errors. 
   */

    /** a general error that is not covered by the other codes */
    public static final int GENERIC_ERROR = 5;

    /** Introduced in version 2. Additional new exception for the requested case. */
    /*
     * The NoAccessError refers to the VACM process.
     * As an example, the requested instance is not in the accepted views (int the MIB view the manager uses).
     */
    public static final int NO_ACCESS = 6;             // v2                                       

    /** Introduced in version 2. Additional new exception for the requested case. */
    /* The requested type is incorrect */
    public static final int WRONG_TYPE = 7;                // v2                                        

    /** Introduced in version 2. Additional new exception for the requested case. */
    /* Wrongly transferred length */
    public static final int WRONG_LENGTH = 8;          // v2                                       

    /** was introduced in version 2. Additional new exception for the requested case. */
    public static final int WRONG_ENCODING = 9;        // v2                                       

    /** was introduced in version 2. Additional new exception for the requested case. Type valid, value range exceeded. */
    public static final int WRONG_VALUE = 10;          // v2                                      

    /**
     * was introduced in version 2. Additional new exception for the requested case. Deletion or insertion cannot be
     * performed.
     */
    public static final int NO_CREATION = 11;          // v2                                       

    /**
     * Introduced in version 2. Additional new exception for the requested case.
     * The given values are inconsistent with the rest of the MIB.
     */
    /*
     * Example:
     * you can only manage that your subnet in a router is associated with one interface and not with two.
     * Moreover, an IP address cannot be set without subnetmask.
     */
    public static final int INCONSISTENT_VALUE = 12;   // v2                                       

    /**
     * was introduced in version 2.
     * A needed resource of the agent was not available.
     */
    public static final int RESOURCE_UNAVAILABLE = 13; // v2        

    /**
     * was introduced in version 2.
     * No specification of details possible when it goes wrong.
     */
    public static final int COMMIT_FAILED = 14;        // v2                                

    /**
     * was introduced in version 2. Occurs and can be returned in the same situations as CommitFailed.
     * No specification of details.
     */
    public static final int UNDO_FAILED = 15;          // v2                              

    /**
     * v2 codes 16 to 18 have texts in ERRORTEXT only, at the same indices.
     */
    public static final int AUTHORIZATION_ERROR = 16;  // v2

    public static final int NOT_WRITABLE = 17;         // v2

    public static final int INCONSISTENT_NAME = 18;    // v2

    /**
     * Shared storage: in a GETBULK request this field holds nonRepeaters and is encoded in the
     * error-status position.
     */
    private int errorStatus = NO_ERROR; // errorStatus == NonRepeaters
    /**
     * Shared storage: in a GETBULK request this field holds maxRepetitions and is encoded in the
     * error-index position.
     */
    private int errorIndex = 0; // errorIndex == MaxRepetitions

    private int requestId;

    /**
     * The constructor checks the given type for correctness
     *
     * @param type code of the pdu to construct (must corresond with valid SNMP-types
     */
    public NonTrapPDU(int type) throws IllegalArgumentException {
        // checkType is static, so it can validate before the superclass constructor runs. An
        // invalid type fails before any PDU state exists.
        super(NonTrapPDU.checkType(type));
    }

    /**
     * Returns the VarBind with index identical to the error index stored in this PDU. If no suitable VarBind was found,
     * null will be returned.
     */
    public VarBind getVarBindFromErrorIndex() {
        VarBind varBind = null;
        try { // try to access this field since it could be that there is no varBind for this index.
            // The error index is 1-based, e.g. errorIndex 1 returns the first VarBind.
            varBind = getVarBindList().get(getErrorIndex() - 1);
        }
        catch (ArrayIndexOutOfBoundsException iobe) {
            varBind = null;
        }
        
        return varBind;
    }

    /**
     * Check whether the given type is one of the valid types for an subclass of this class. Doing so, a parameter
     * validation is realized
     */
    private static int checkType(int type) throws IllegalArgumentException {
        // The v1 Trap type is not accepted; TrapPDU covers it. TRAPv2_PDU is allowed here.
        if (!((type == PDU.GETBULK_REQUEST) || //v2
              (type == PDU.GETNEXT_REQUEST) || //v1
              (type == PDU.GET_REQUEST) || //v1
              (type == PDU.GET_RESPONSE) || //v1
              (type == PDU.INFORM_PDU) || //v2
              (type == PDU.REPORT_PDU) || //v3
              (type == PDU.SET_REQUEST) || //v1 / v2
              (type == PDU.TRAPv2_PDU))) { //v2
            throw new IllegalArgumentException("Type not defined <" + type + ">");
        }

        return type;
    }

    /**
     * Use this method for overwriting an PDU type value.
     * Make sure that the given integer value corresponds to an SNMP possibility or an exception will be raised. 
     * Except the Trap for the setting of which the dedicated class TrapPDU shall be used instead.
     */
    public void setType(int type) throws IllegalArgumentException {
        // Same check as the constructor, so the type can never become one checkType rejects.
        this.type = NonTrapPDU.checkType(type);
    }
    

    /**
     * This method is intended to set the error index in an GET-RESPONSE message. This index will be used only to
     * check for errors in an answered SNMP message.
     * However the ability is given to set any index within an object.
     *
     * @param errorIndex the number of the VarBindList element an error refers to
     */
    public void setErrorIndex(int errorIndex) {
        this.errorIndex = errorIndex;
    }

    /**
     * This method is intended to set the error status in an GET-RESPONSE message. This status will be used only to
     * check for errors in an answered SNMP message.
     * However the ability is given to set any status within an object.
     *
     * @param errorStatus status number conforming the standard
     */
    public void setErrorStatus(int errorStatus) {
        this.errorStatus = errorStatus;
    }

    /**
     * This method returnes the error status of this version 1 or version 2 PDU
     *
     * @return status number conforming the standard
     */
    public int getErrorStatus() {
        return errorStatus;
    }

    /**
     * This method returnes the number of the VarBindList element an error refers to
     *
     * @return number of element with errors
     */
    public int getErrorIndex() {
        return errorIndex;
    }

    /*
     * Following methods are intended for SNMP Version 2 bulk requests.
     * Methods are in parallel to version 1 ones in order to use same variables
     * for bulk request preparation
     */
    /**
     * This method is intended for SNMP Version 2 bulk requests. It is in parallel to version 1 setting method to share
     * same variables for bulk request preparation
     *
     * @param nonRepeaters number of non repeaters in bulk request
     */
    public void setNonRepeaters(int nonRepeaters) {
        // Overwrites the error status, since both names share one field.
        this.errorStatus = nonRepeaters;
    }

    /**
     * This method is intended for SNMP Version 2 bulk requests. It is in parallel to version 1 setting method to share
     * same variables for bulk request preparation
     *
     * @param maxRepetitions number of max repetitions in bulk request
     */
    public void setMaxRepetitions(int maxRepetitions) {
        // Overwrites the error index, since both names share one field.
        this.errorIndex = maxRepetitions;
    }

    /**
     * This method is intended for SNMP Version 2 responses. It is in parallel to version 1 getting method to share same
     * variables for data extraction of bulk request
     *
     * @return number of non repeaters in bulk request
     */
    public int getNonRepeaters() {
        return errorStatus;
    }

    /**
     * This method is intended for SNMP Version 2 responses. It is in parallel to version 1 getting method to share same
     * variables for data extraction of bulk request
     *
     * @return number of max repetitions in bulk request
     */
    public int getMaxRepetitions() {
        return errorIndex;
    }

    /**
     *
     * @param id request id associated to this PDU
     */
    public void setRequestId(int id) {
        requestId = id;
    }

    /**
     * This method is intended to get Request id from the received message id
     *
     * @return requestId belonging to this pdu
     */
    public int getRequestId() {
        return requestId;
    }

    @Override
    BERBuffer buildCodedBuffer() throws com.renvaza.network.snmp.SnmpException, BERException {
        BERBuffer codedBuffer = new BERBuffer();
        BERBuffer tmp = new BERBuffer();
        // Encoding order is request id, error status, error index, then the VarBind sequence,
        // wrapped with the PDU type. parseDataWithoutType reads the same order.
        tmp.buildInt(getRequestId());
        tmp.buildInt(getErrorStatus());
        tmp.buildInt(getErrorIndex());
        tmp.buildSequence(getAsn1CodedStringFromVarBindList());
        codedBuffer.build(getType(), tmp);
        return codedBuffer;
    }

    @Override
    void parseDataWithoutType(BERBuffer data) throws BERException, SnmpException {
        BERBuffer.Iterator i = data.getIterator();
        // Must mirror buildCodedBuffer: three integers, then the VarBind sequence.
        setRequestId(i.parseInt());
        setErrorStatus(i.parseInt());
        setErrorIndex(i.parseInt());
        if(LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.finest("RequestId: " + requestId + ", Errorstatus: " + errorStatus+ ", Errorindex: " + errorIndex);
        }
        parseVarBindList(i.parseSequence().getIterator());
    }

    /**
     * changes the content into a readable form
     * @return the readable form of this object
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(super.toString());
        buffer.append("RequestId: " + requestId + "\n");
        buffer.append("Error: " + getErrorStatusText() + "\n");
        buffer.append("Index: " + errorIndex + "\n");
        return buffer.toString();
    }

    public String getErrorStatusText() {
        return getErrorStatusText(errorStatus);
    }

    public static String getErrorStatusText(int errorStatus) {
        try {
            // Out-of-range statuses, including negative ones, give only the number, e.g. 2 gives
            // "noSuchName (2)" and 25 gives "(25)".
            return ERRORTEXT[errorStatus] + " (" + errorStatus + ")";
        } catch (ArrayIndexOutOfBoundsException e) {
            return "(" + errorStatus + ")";
        }
    }

    @Override
    public Object clone() {
        // The cast only narrows the result of PDU.clone. The return type stays Object.
        return (NonTrapPDU)super.clone();
    }
}
