/*
 * Checked wrapper for any failure while a socket factory opens a socket.
 */
package com.renvaza.network.http;

public class SocketCreationFailedException extends Exception {
   public SocketCreationFailedException(Throwable cause) {
      super(cause);
   }
}
