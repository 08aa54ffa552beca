/*
 * Abstract SNMP message that holds a PDU and turns received bytes into a message. parseCodedData
 * reads the outer BER sequence, takes its first integer as the version, creates a V1 or V2c
 * subclass and lets it parse the rest. Subclasses supply the encoding and the version-less parse.
 * getVersion takes the version from the runtime class, and clone also clones the PDU.
 */
package com.renvaza.network.snmp;

import com.renvaza.common.utils.logging14.LogHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class Message implements Cloneable{
  
  private static Logger LOGGER = LogHelper.getLogger("com.renvaza.snmp");
  
  
  /**
   * These are the integers carried in the encoded version field.
   */
  public static final int VERSION1 = 0;
  public static final int VERSION2C = 1;
  public static final int VERSION3 = 3;
  
  PDU pdu;

  Message(PDU pdu){
    this.pdu = pdu;
  }
  
  Message(){}
  
  
  public final int getVersion(){
    int version;
    // MessageV2c extends MessageV1, so it must be tested first; otherwise a V2c message would
    // report VERSION1.
    if (this instanceof MessageV2c){
      version = VERSION2C;
      
    }else if (this instanceof MessageV1){
      version = VERSION1;
      
    }else if (this instanceof MessageV3){
      version = VERSION3;
      
    }else{
      throw new RuntimeException();
    }
    return version;
  }
  
  public final String getReadableVersion(){
    final String ret;
    int version = getVersion();
    switch (version){
    case VERSION1: ret = "V1"; break;
    case VERSION2C: ret = "V2"; break;
    case VERSION3: ret = "V3"; break;
    default: throw new RuntimeException();
    }
    return ret;
  }
  
  
  
  public abstract byte [] toCodedByteBuffer() throws SnmpException;
  
  abstract void parseCodedBufferWithoutVersion(BERBuffer.Iterator codedMessage)
      throws SnmpException,BERException;


  
  public String toString(){
    StringBuffer buffer = new StringBuffer();
    buffer.append(getClass().getName()+"\n");
    buffer.append(pdu.toString());
    return buffer.toString();
  }
  
  public Object clone(){
    try{
      Message other = (Message)super.clone();
      // super.clone copies fields shallowly, so the PDU is cloned as well, so that the copy keeps
      // its own PDU object.
      other.pdu = (PDU) this.pdu.clone();
      return other;
    }catch(CloneNotSupportedException e){
      throw new InternalError();
    }
  }
  
  public PDU getPDU(){
    return pdu;
  }
  
  
  /**
   * Throws ClassCastException when the held PDU is not a TrapPDU.
   */
  public TrapPDU getTrapPDU(){
    return (TrapPDU) this.getPDU();
  }
  
  public NonTrapPDU getNonTrapPDU(){
    return (NonTrapPDU) this.getPDU();
  }
  
  
  
  
  
  public static Message parseCodedData(byte [] data, int offset) 
  throws SnmpException,BERException{
    Message message = null;
    BERBuffer.Iterator codedMessage = new BERBuffer(data, offset).getIterator().parseSequence()
        .getIterator();
    int version = codedMessage.parseInt();
    if (LOGGER.isLoggable(Level.FINEST)){
      LOGGER.finest("Version: " + version);
    }
    switch (version){
    case VERSION1: message = new MessageV1(); break;
    case VERSION2C: message = new MessageV2c(); break;
    // Version 3 messages are rejected here and must go through MessageV3 instead.
    case VERSION3: throw new SnmpException("Not possible to parse V3, use Method parseCodedV3Data from MessageV3 instead.");
    default: throw new SnmpException("Parsing of PDU not implemented");
    }
    // The iterator now stands just after the version integer, so the subclass goes on from the
    // community field.
    message.parseCodedBufferWithoutVersion(codedMessage);
    return message;
  }
  
  /**
   * Reads only the leading version integer without parsing the rest, so a caller can choose the
   * matching parser first.
   */
  public static int getVersion(byte data[], int offset) 
  throws SnmpException,BERException{
    return new BERBuffer(data, offset).getIterator().parseSequence()
      .getIterator().parseInt();
  }
  
  
}
