package com.renvaza.network.snmp;

import java.util.List;
import java.util.logging.Logger;

/**
 * This class is an abstract superclass for SNMP connections with logger support.
 * 
 */
abstract public class LoggableConnection implements SNMPSyncConnection{
  protected final static Logger LOGGER = Logger.getLogger("SNMP-CONNECTION");
  
  /**
   * The length of UDP datagrams. Internally used as receiving buffer size.
   * Default 8KB
   */
  protected final static int DATAGRAM_LENGTH = 8192;

  
  /**
   * Shared by every connection in the process. setControl replaces it for all of them at once. The
   * default instance ignores every callback.
   */
  private static Control CONTROL = new Control();
  
  
  /**
   * Sets the control that is shared by all SNMP connections.
   * 
   * @param control
   */
  static public void setControl(Control control){
    CONTROL = control;
  }
  
  protected static Control getControl(){
    return CONTROL;
  }
  

  
  /**
   * Sends a request and returns the response that the device has sent back.
   * Request and response are logged.
   *
   * @param  sentMessage The message that you would like to send.
   * @param  deviceAddress The address of the device that should receive
   *         this message.
   * @param  timeout Duration to try to receive a response before
   *         resending the request.
   * @param  numberOfRetrials How many times the request may be sent.
   * @return The Message responded by the device.
   * @throws SnmpException
   * @throws InterruptedException
   */
  final public Message performRequest(Message sentMessage, TAddress deviceAddress,
      int timeout, int numberOfRetrials) throws SnmpException, InterruptedException {
    // Logged at FINE before the request is sent, so the log shows the request even if sending
    // throws.
    LOGGER.fine(sentMessage.toString());
    Message receivedMessage = performRequestIntern(sentMessage, deviceAddress,timeout,
        numberOfRetrials);
    // The subclass may return null. This logs "NULL" in that case and passes the null on to the
    // caller unchanged.
    LOGGER.fine(receivedMessage == null ? "NULL" : receivedMessage.toString());
    return receivedMessage;
  }
  
  
  /**
   * performRequest wraps this call with logging. Calling it directly skips the request and
   * response log lines.
   */
  public abstract Message performRequestIntern(Message sentMessage, TAddress deviceAddress, 
      int timeout, int numberOfRetrials) throws SnmpException, InterruptedException;
  
  /**
   * Default-implementation throwing UnsupportedOperationException.
   * @param sentMessage
   * @param deviceAddress
   * @param timeout
   * @param numberOfRetrials
   * @param maxResponses
   * @return
   * @throws SnmpException
   * @throws InterruptedException
   * @throws UnsupportedOperationException
   */
  public List<Message> performMulticastRequestIntern(Message sentMessage, TAddress deviceAddress, 
      int timeout, int numberOfRetrials, int maxResponses) throws SnmpException, InterruptedException,
      UnsupportedOperationException{
    // Subclasses that support multicast override this. Any other subclass throws here for every
    // call.
    throw new UnsupportedOperationException("Multicast is not supported.");
  }

  
  /**
   * Callbacks for request events; the default implementation does nothing.
   */
  protected static class Control{
    public void doPerformRequest(Message sentMessage, TAddress deviceAddress,
        int timeout, int numberOfRetrials){
    }
    
    public void timeout(TAddress deviceAddress, int timeout, int i, long currentTimeMillis,
        long beforePerforming) {
    }

    public void response(TAddress deviceAddress, int timeout, int i, long currentTimeMillis,
        long beforePerforming) {
    }

    public void error(TAddress deviceAddress, int errorCode) {
    }
  }
  
  
}
