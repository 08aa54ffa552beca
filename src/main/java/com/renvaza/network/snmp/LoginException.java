/*
 * Checked exception that tags a login failure with a Type and, optionally, the remote socket
 * address it concerns.
 */
package com.renvaza.network.snmp;

import java.net.InetSocketAddress;

public class LoginException extends Exception{
  public enum Type{
    CONNECT, SEND, RECEIVE, RUN_OUT_OF_DATA, RESPONSE_PARSE_ERROR, PASSWORD_CHANGE_REQUESTED, SET_PASSWORD_FAILED;
  }
  
  private Type type;
  private InetSocketAddress address;
  
  public LoginException(Type type){
    super();
    this.type = type;
  }
  
  public LoginException(Type type, Throwable cause){
    super(cause);
    this.type = type;
  }
  
  public LoginException(Type type, Throwable cause, InetSocketAddress address){
    super(cause);
    this.type = type;
    this.address = address;
  }

  public Type getType() {
    return type;
  }
  
  public String toString(){
    // The address follows the type name with no separator; without an address only the type name
    // is returned.
    return type.toString() + (address != null ? address + "" : "");
  }
}
