/*
 * Models an SNMPv1 trap PDU: an enterprise OID, an agent address, a generic and a specific trap
 * code, a timestamp, and the variable bindings kept by PDU. parseDataWithoutType and
 * buildCodedBuffer handle the fields in the same fixed order, enterprise, address, generic,
 * specific, timestamp, then the varbind sequence, so the two must stay in step. The built content
 * is wrapped under the PDU type tag that the constructor sets to TRAP.
 */
package com.renvaza.network.snmp;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;

import java.net.InetAddress;

/**
 * Represents an SNMPv1 TRAP-PDU
 *
 */
public class TrapPDU extends PDU {

    /**
     * Generic trap codes; only ENTERPRISE_SPECIFIC (6) leaves the meaning to the specific code
     * together with the enterprise OID.
     */
    public static final int COLD_START             = 0;
    public static final int WARM_START             = 1;
    public static final int LINK_DOWN              = 2;
    public static final int LINK_UP                = 3;
    public static final int AUTHENTICATION_FAILURE = 4;
    public static final int EGPNEIGHBOR_LOSS       = 5;
    public static final int ENTERPRISE_SPECIFIC    = 6;

    private Oid enterprise;

    private InetAddress senderAddress;

    // -1 marks an unset generic trap id
    private int generic = -1;

    /**
     * Defaults to 0 and is encoded as is when never set.
     */
    private int specific;

    private TimeTicks timeStamp;

    public TrapPDU()
    {
        super(TRAP);
    }

    public void setGeneric(int aGeneric)
    {
        generic = aGeneric;
    }

    public int getGeneric()
    {
        return generic;
    }

    public void setTimeStamp(TimeTicks aTimeStamp)
    {
        timeStamp = aTimeStamp;
    }

    public TimeTicks getTimeStamp()
    {
        return timeStamp;
    }

    public InetAddress getSenderAddress()
    {
        return this.senderAddress;
    }

    public void setSenderAddress(InetAddress anAddress)
    {
        senderAddress = anAddress;
    }

    public void setSpecific(int aSpecific)
    {
        specific = aSpecific;
    }

    public int getSpecific()
    {
        return specific;
    }

    public void setEnterprise(Oid anEnterprise)
    {
        enterprise = anEnterprise;
    }

    public Oid getEnterprise()
    {
        return enterprise;
    }

    @Override
    public String toString()
    {
        StringBuffer result = new StringBuffer();
        result.append("Enterprise:   " + enterprise + "\n");
        result.append("TimeStamp:   " + timeStamp + "\n");
        result.append("Generic-Id:   " + generic + "\n");
        result.append("Specific-Id:   " + specific + "\n");
        // Needs senderAddress to be set; a PDU that was neither parsed nor given an address throws
        // NullPointerException here.
        result.append("Sender:\t\t\t" + senderAddress.getHostAddress() + "\n");
        result.append(super.toString());
        return result.toString();
    }

    @Override
    void parseDataWithoutType(BERBuffer aBuffer) throws SnmpException, BERException
    {
        // Reads the content after the type tag in order; each parse call advances the same
        // iterator, so the order of the following calls is fixed.
        BERBuffer.Iterator aBuf = aBuffer.getIterator();

        setEnterprise(aBuf.parseObjectID());
        // Assigns the field directly; setSenderAddress does the same thing.
        senderAddress = aBuf.parseIpAddress();
        setGeneric(aBuf.parseInt());
        setSpecific(aBuf.parseInt());
        setTimeStamp(aBuf.parseTimeTicks());
        // The varbinds arrive as one nested sequence, and a fresh iterator over it is handed to
        // the base class parser.
        parseVarBindList(aBuf.parseSequence().getIterator());
    }

    @Override
    BERBuffer buildCodedBuffer() throws SnmpException, BERException
    {
        BERBuffer encoded = new BERBuffer();
        BERBuffer result = new BERBuffer();

        encoded.buildObjectID(this.enterprise);
        encoded.buildIpAddress(senderAddress);
        // Encodes -1 when setGeneric was never called, because that is the field's initial value.
        encoded.buildInt(this.generic);
        encoded.buildInt(this.specific);
        encoded.buildTimeTicks(this.timeStamp);
        encoded.buildSequence(getAsn1CodedStringFromVarBindList());

        // Wraps the collected fields under getType(), which is TRAP for instances built by this
        // class's constructor.
        result.build(getType(), encoded);

        return result;
    }
}
