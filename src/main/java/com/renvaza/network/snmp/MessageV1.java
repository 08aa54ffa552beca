package com.renvaza.network.snmp;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.logging14.LogHelper;

import java.util.logging.Logger;

/**
 * This class represents a SNMP Message, version V1 and V2c.
 * The Message consists of the version number, the SNMP-community
 * and a PDU (Protocol Data Unit).
 *
 * +---MessageV1/V2c
 * |     |---String community
 * |     |---PDU-object
 * |      
 *
 */
public class MessageV1 extends Message{

  /**
   * The SNMP-community of this Message.
   */
  private OctetString  community= new OctetString();
  
  private static Logger LOGGER = LogHelper.getLogger("com.renvaza.snmp");
  
  





  MessageV1(){}
  
  
  public MessageV1(PDU pdu){
    super(pdu);
  }
  
  
  /**
   * Constructor
   */
  public MessageV1(PDU pdu, String community){
    super(pdu);
    setCommunity(community);
  }


  /**
   * Sets the community of this message.
   *
   * @param community The required community.
   * @throws IllegalArgumentException If the community string is <code>null</code>.
   */
  public void setCommunity(String community) throws IllegalArgumentException {
    // Null is rejected. A message built without a community keeps an empty OctetString.
    if (community == null){
      throw new IllegalArgumentException();
    }else{
      this.community = new OctetString(community);
    }
  }

  /**
   * Returns the community of this message.
   *
   * @return The community
   */
  public OctetString getCommunity() {
    return this.community;
  }

  public String toString(){
    StringBuffer buffer = new StringBuffer();
    buffer.append(super.toString());
    buffer.append("Community: " + community);
    return buffer.toString();
  }
  
  /**
   * This methods builds the byte code representing 
   * this Message-Object.
   * 
   * @throws SnmpException
   */
  public byte[] toCodedByteBuffer() throws SnmpException {

    // Fields go version, community, PDU, wrapped in one outer sequence. parseCodedData reads them
    // back in this order.
    BERBuffer codedMessage = new BERBuffer();
    buildVersionField(codedMessage);
    codedMessage.buildOctetString(community);
    codedMessage.append(pdu.buildCodedBuffer());

    BERBuffer buffer = new BERBuffer();
    buffer.buildSequence(codedMessage);
    
    return buffer.getByte();
 }
  
  
  /**
   * BER INTEGER: tag 0x02, length 1, value 0, which equals VERSION1. MessageV2c overrides this
   * with only the value changed.
   */
  void buildVersionField(BERBuffer codedMessage){
    byte version[] = new byte[3];
    version[0]=(byte)0x02;
    version[1]=(byte)0x01;
    version[2]=(byte)0x00;
    codedMessage.append(version);
  }
  
  
  /**
   * The version has already been consumed by Message.parseCodedData. Community must be read before
   * the PDU to match the encoding order.
   */
  void parseCodedBufferWithoutVersion(BERBuffer.Iterator codedMessage)
  throws SnmpException,BERException{
    community = codedMessage.parseOctetString();
    
    LOGGER.finest("Community: " + community.toString());
    
    pdu = PDU.parseData(codedMessage);
    
  }

  }
