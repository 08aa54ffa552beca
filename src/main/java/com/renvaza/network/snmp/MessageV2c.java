package com.renvaza.network.snmp;

/**
 * SnmpV2 structure is identical to SnmpV1, only version field is
 * different.
 */
public class MessageV2c extends MessageV1{

  public MessageV2c(PDU pdu){
    super(pdu);
  }
  
  public MessageV2c(PDU pdu, String community){
    super(pdu, community);
  }
  
  /**
   * Used by {@code Message.parseCodedData()}
   */
  MessageV2c(){}

  
  
  /**
   * Same encoding as MessageV1 except the value byte is 1, which equals VERSION2C. Everything else
   * is inherited.
   */
  void buildVersionField(BERBuffer codedMessage){
    byte version[] = new byte[3];
    version[0]=(byte)0x02;
    version[1]=(byte)0x01;
    version[2]=(byte)0x01;
    codedMessage.append(version);
  }
  
  
}
