/*
 * Opens plain TCP sockets; errors such as an unknown host or a refused connection come back
 * wrapped in SocketCreationFailedException.
 */
package com.renvaza.network.http;

import java.net.Socket;

class StandardSocketFactory implements ISocketFactory {

   public StandardSocketFactory() {
      // nothing to initialize here
   }

   @Override
   public Socket createSocket(String host, int port) throws SocketCreationFailedException {
      try {
         return new Socket(host, port);
      } catch (Exception e) {
         throw new SocketCreationFailedException(e);
      }
   }

}
