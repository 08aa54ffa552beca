package com.renvaza.network.snmp;

import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.network.ip.Inet4CidrAddress;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * This class is the base class for different types of SNMP PDUs. These types are
 * <UL>
 *   <LI>NonTrap PDU (SNMP version 1 and 2)</LI>
 *   <LI>NonTrap PDU (SNMP version 3)</LI>
 *   <LI>GetRequest PDU</LI>
 *   <LI>GetNextRequest PDU</LI>
 *   <LI>GetResponse PDU</LI>
 *   <LI>SetRequest PDU</LI>
 *   <LI>GetBulkRequest PDU (for version 2 or 3, only)</LI>
 *   <LI>InformRequest PDU (for version 2 or 3, only)</LI>
 *   <LI>Report PDU (for version 3, only)</LI>
 *   <LI>Trapv2 PDU (for version 2 or 3, only)</LI>
 *   <LI>Trap PDU (version 1, only)</LI>
 * </UL>
 * 
 */
public abstract class PDU implements Cloneable
{
    private static Logger LOGGER = LogHelper.getLogger("com.renvaza.snmp");
    /**
     * Numbers that can be found in a message for GET-REQUEST messages.
     */
    public static final int GET_REQUEST = 0xa0;

    /**
     * Numbers that can be found in a message for GET-NEXT-REQUEST messages.
     */
    public static final int GETNEXT_REQUEST = 0xa1;
    
    /**
     * Numbers that can be found in a message for GET-RESPONSE messages.
     */
    public static final int GET_RESPONSE = 0xa2;
    
    /**
     * Numbers that can be found in a message for SET-REQUEST messages.
     */
    public static final int SET_REQUEST = 0xa3;
     
    /**
     * Package-private because a message can only be parsed into a TrapPDU, not built with this
     * tag.
     */
    static final int TRAP = 0xa4; // not a public type since a messege can not be constructed for this type
   
    /**
     * Numbers that can be found in a message for GET-BULK-REQUEST messages.
     */
    public static final int GETBULK_REQUEST = 0xa5;
    
    /**
     * Holds the BER tag, for example GET_REQUEST (0xa0), and selects how varbinds are encoded.
     */
    int type;

    private Vector<VarBind> varBindList = new Vector<VarBind>();
        
    /**
     * Each subclass encodes its own header fields around the varbind list.
     */
    abstract BERBuffer buildCodedBuffer() throws SnmpException, BERException ;
    /**
     * Called by parseData after the tag has been checked by parse(type), so implementations start
     * at the PDU contents.
     */
    abstract void parseDataWithoutType(BERBuffer data) throws SnmpException, BERException ;

    PDU(int type) {
        this.type = type;
    }
    
    @Override
    public Object clone() {
        try {
            PDU result = (PDU)super.clone();
            // The list and every VarBind are copied, so changes to the clone's varbinds never
            // reach the original.
            result.varBindList = new Vector<VarBind>();
            for (VarBind item : varBindList) {
                result.varBindList.add((VarBind)item.clone());
            }
            return result;
        }
        catch (CloneNotSupportedException e)
        {
            // PDU implements Cloneable, so super.clone cannot throw here.
            throw new RuntimeException(); // Not occurs
        }
    }
    

    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        // Uses the platform line separator so each varbind prints on its own line.
        buf.append("Type: " + getReadablePduTypeName() + System.getProperty("line.separator"));
        Iterator i = varBindList.iterator();
        while(i.hasNext()) {
            buf.append( i.next().toString() + System.getProperty("line.separator"));
        }
        return buf.toString();
    }
    
    /*
     * Each element within an SNMP message has a tag or type. This type value must be equivalent to the type used in the
     * constructor, otherwise an error will be raised.
     *
     */
    static PDU parseData(BERBuffer.Iterator data) throws BERException, SnmpException {
        Object pdu = null;
        BERBuffer raw = data.getAsn1Object();
        // The tag is peeked with one iterator, and parsing below restarts from a fresh one. Only
        // TRAP gets TrapPDU; every other tag, including unknown ones, becomes a NonTrapPDU with
        // that tag as its type.
        int type = raw.getIterator().getAsn1ObjectType(); // get the type of following transmitted data
        if (type == PDU.TRAP) {
            pdu = new TrapPDU();
        }
        else {
            pdu = new NonTrapPDU(type);
        }
        ((PDU)pdu).parseDataWithoutType(raw.getIterator().parse(type));
        return (PDU)pdu;
    }

    /**
     *
     *  GetVarBindList:
     *  +-----------------------------+-----------------------------------------+
     *  | sequence-of VarBind         |
     *  +-----------------------------+-----------------------------------------+
     *
     *	VarBind:
     *  +-----------------------------+-----------------------------------------+
     *  | Sequence                    |
     *  | Oid                         |
     *  | any value or                |
     *  +------------------------------ Request: Null (0x05, 0x00)
     *  +-----------------------------+-----------------------------------------+
     */
    void parseVarBindList(BERBuffer.Iterator varBinds) throws com.renvaza.network.snmp.SnmpException, BERException {
    	// Kept outside the try so the catch below can print it.
    	Oid oid = null; // declared outside the loop to be printed on errors
    	try {
	        while (varBinds.hasNext()) {
	            BERBuffer.Iterator varBindSequence = varBinds.parseSequence().getIterator();
	            oid = varBindSequence.parseObjectID();
	            int type = varBindSequence.getAsn1ObjectType();
	            VarBind vb;
	            switch (type) {
	            	// These three tags are recorded without reading any content; the per-varbind
	            	// iterator is dropped after this pass, so nothing needs consuming.
	            	case 128 : // context: noSuchObject
		                vb = new VarBind(oid, VarBind.NO_SUCH_OBJECT);
	            		break;
	            		
	            	case 129 : // context: noSuchInstance
		                vb = new VarBind(oid, VarBind.NO_SUCH_INSTANCE);
	            		break;
	            		
	            	case 130 : // context: endOfMibView
		                vb = new VarBind(oid, VarBind.END_OF_MIB_VIEW);
	            		break;
	            		
	                case 5 : // null
		                varBindSequence.parseNull();
		                vb = new VarBind(oid);
		                break;
		                
	                case 2 : // integer
	                    vb = new VarBind(oid, varBindSequence.parseInteger());
	                    break;
		                
	                case 6 : // object identifier
	                    vb = new VarBind(oid, varBindSequence.parseObjectID());
	                    break;
	                    
	                case 64 : // ip address
	                	vb = new VarBind(oid, varBindSequence.parseIpAddress());
	                    break;
	                    
	                case 65 : // counter
	                	vb = new VarBind(oid, varBindSequence.parseCounter());
	                    break;
	                    
	                case 66 : // gauge
	                	vb = new VarBind(oid, varBindSequence.parseGauge());
	                    break;
	                case 67 : // time ticks
	                    vb = new VarBind(oid, varBindSequence.parseTimeTicks());
	                    break;
	           
	                case 68 : // opaque
	                    vb = new VarBind(oid, varBindSequence.parseOpaque());
	                    break;

	                case 70 : // counter64
	                    vb = new VarBind(oid, varBindSequence.parseCounter64());
	                    break;
	                	
	                case 4 : { // octet string
	                    vb = new VarBind(oid, varBindSequence.parseOctetString());
                        break;
	                }
	                default:
	                    // An unknown tag aborts the rest of the list, but varbinds already added
	                    // stay in varBindList.
	                    throw new SnmpException("Type not supported: " + type + ", 0x" +Integer.toHexString(type));
	            }
	            LOGGER.finest(vb.toString());
	        	varBindList.addElement(vb);
	        }
		}
        catch (StringIndexOutOfBoundsException e) {
            System.err.println("Oid: " + oid);
            throw e;
        }
    }

   /**
     * Use this mthod to add a new key-value pair to the list of VarBinds. This function is appropriate for use in
     * responses to decode the varbinds that is separated in an OID and an long
     * @param oid the switched oid
     * @param longValue the value associated to this oid split to bytes instead of integers
     */
    public void addVarBindData(int[] oid, int type, long longValue, byte[] bytesValue, int[] oidValue) {
        // Any failure here, including an unsupported type, is caught and only printed, so the
        // varbind is silently not added and the caller gets no signal.
        try {
            //in responses some value doesn't exist
            //to avoid nullpointerexception these values have to be passed as objects no matter to which
            //type they will be casted by adding the objecttype to the vector
            Object value = null;
            switch (type) {
                // The value stays null, which is later encoded as Null.
                case 5: // null
	                break;
	                
                case 2: // integer
                   // The cast keeps only the low 32 bits, so 0x100000005L becomes 5 and
                   // 4294967295L becomes -1.
                   value = new Integer((int)longValue);
                   break;
                   
                case 64: // ip address
                	value = InetAddressUtility.getAddressFromByte(bytesValue);
                	break;
                	
                case 65: // counter
                    value = new Counter(longValue);
                    break;

                case 66: // gauge
                    value = new Gauge(longValue);
                    break;
                    
                case 67: // time ticks
                    value = new TimeTicks(longValue);
                    break;
           
                // Opaque and octet string both become an OctetString, so an opaque value read here
                // is later encoded as an octet string.
                case 4: // octet string
                case 68: // opaque
                    value = new OctetString(bytesValue);
                    break;
                 
                case 6: // object identifier
                    value = new Oid(oidValue);
                    break;
                   
                case 128: // context: noSuchObject
	                value = VarBind.NO_SUCH_OBJECT;
                	break;
                	
                case 129: // context: noSuchInstance
	                value = VarBind.NO_SUCH_INSTANCE;
                	break;
                	
                case 130: // context: endOfMibView
	                value = VarBind.END_OF_MIB_VIEW;
                	break;
	            default:
                    throw new SnmpException("Type not supported: " + type + ", 0x" +Integer.toHexString(type));
            }
            varBindList.addElement(new VarBind(new Oid(oid), value));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
    * method to get the type of message
    * 
    * @return type of message (GETREQUEST, SETREQUEST...)
    */
   public int getType()
   {
       return type;
   }

   /**
    * this method overwrites the existing VarBindList of this PDU class.
    * @param varBindList list of VarBinds
    */
   public void setVarBindList(Vector<VarBind> varBindList) {
       // The caller's Vector is stored as is, so later add or clear calls on this PDU change that
       // same Vector.
       this.varBindList = varBindList;
   }
   
   /**
    * Use this method to add a new key of type Oid without value to the list of VarBinds. This function shall be
    * used to compose GetNext requests
    * @param oid
    */
   public void addVarBind(Oid oid) {
       // The varbind has no value; in Get and GetNext requests Null is sent for it anyway.
       addVarBind(new VarBind(oid));
   }

   /**
    * Use this method to add another VarBind to the list of VarBinds
    * @param varBind
    */
   public void addVarBind(VarBind varBind) {
       varBindList.add(varBind);
       LOGGER.finest(varBind.getOid().toString());
   }

   /**
    * This method allows to clear the list of corresponding VarBinds contained in this PDU. This functionallity is
    * sometimes needed to ensure a clean VarBind list.
    */
   public void clearVarBindList() {
       varBindList.removeAllElements();
   }
   
   /**
    * This method allows to get a vector with all key-value pairs - the VarBinds.
    */
   public Vector<VarBind> getVarBindList() {
       // Vector.clone is shallow, so callers get their own list but share the VarBind objects with
       // this PDU.
       return (Vector<VarBind>) varBindList.clone();
   }

  /**
    * Composes a BERBuffer object containing all objects of the containing VarBind objects contain the corresponding
    * BER - data.
    *
    * @return iterator pointing to the sequenze start of the whole VarBindList
    *
    *         VarBindList ::= SEQUENCE OF SEQUENCE { Name ObjectName Value ObjectSyntax }
    *         VarBindList(Name(Type, Length, Value, Value), ObjectSyntax(...))
    */
   BERBuffer getAsn1CodedStringFromVarBindList() throws BERException, SnmpException
   {
      BERBuffer raw = new BERBuffer(); // the full message to be returned
      BERBuffer buf = new BERBuffer(); // one key-value pair

      for (int i = 0; i < varBindList.size(); ++i) {
         VarBind item = (varBindList.elementAt(i));
         // One buffer is reused for every pair; clearing it keeps the previous pair's bytes out of
         // this sequence.
         buf.clear(); // remove all data from previous buffer
         buf.buildObjectID(item.getOid());
         // Get and GetNext requests always send Null as the value, whatever the varbind holds;
         // GetBulk is not in this check, so its stored values are encoded.
         if ((type == PDU.GET_REQUEST) || (type == PDU.GETNEXT_REQUEST)) {
            buf.buildNull();
         }
         else {
             Object h = item.getValue();
             // Null and the three exception markers are checked before the type tests; the markers
             // are written with tags 128 to 130, the same tags parseVarBindList maps back to them.
             if (h == null) {
                 buf.buildNull();
             } else if (h.equals(VarBind.END_OF_MIB_VIEW)) {
                 // Tag 130 is endOfMibView, as read in parseVarBindList.
                 buf.buildException(130);
             } else if (h.equals(VarBind.NO_SUCH_INSTANCE)) {
                 buf.buildException(129);
             } else if (h.equals(VarBind.NO_SUCH_OBJECT)) {
                 buf.buildException(128);
             } else if (h instanceof OctetString) {
                 buf.buildOctetString((OctetString) h);
             } else if (h instanceof String) {
                 buf.buildOctetString(new OctetString((String) h));
             } else if (h instanceof Oid) {
                 buf.buildObjectID((Oid) h);
             } else if (h instanceof Integer) {
                 buf.buildInteger((Integer) h);
             }
             else if (h instanceof com.renvaza.common.utils.TimeTicks) {
                 buf.buildTimeTicks((com.renvaza.common.utils.TimeTicks)h);
             } else if (h instanceof InetAddress) {
                 buf.buildIpAddress((InetAddress) h);
             } else if (h instanceof Inet4CidrAddress) {
                 buf.buildOctetString(((Inet4CidrAddress) h).toOctetString());
             }
             else if (h instanceof Counter) {
                 buf.buildCounter((Counter) h);
             }
             else if (h instanceof Gauge) {
                 buf.buildGauge((Gauge) h);
             }
             else {
                 // Any other value class aborts the whole encode, so one unsupported varbind fails
                 // the entire list.
                 throw new SnmpException("Type not supported: " + h.getClass());
             }
         }
         raw.buildSequence(buf); // Note: We could save buffer instances by replacing this class by a build method without any buffer
      }
      
      return raw;
   }
   
   /**
    * returns a text describing the message type, e.g. "TRAP PDU"...
    * 
    * @return text describing this message type
    */
   public String getReadablePduTypeName()
   {
      switch (type) {
         case GET_REQUEST: return "GetRequest";
         case GETNEXT_REQUEST: return "GetNextRequest";
         case GET_RESPONSE: return "GetResponse";
         case SET_REQUEST: return "SetRequest";
         case GETBULK_REQUEST: return "GetBulkRequest";
         case REPORT_PDU:  return "Report";
         case INFORM_PDU:  return "Inform";
         case TRAPv2_PDU:  return "Trapv2";         
         case TRAP: return "Trap";
    
         default:
            // Returned for any tag not listed, including unknown tags accepted by parseData.
            return "<pduType-Number is not a valid Type>";
      }
   }

    /**
     * Identification of an Inform PDU.
     */
    public static final int INFORM_PDU = 0xa6;

    /**
     * Identification of an TrapvTwo PDU.
     */
    public static final int TRAPv2_PDU = 0xa7;
    
    /**
     * Identification of a Report PDU.
     */
    public static final int REPORT_PDU = 0xa8;


}
