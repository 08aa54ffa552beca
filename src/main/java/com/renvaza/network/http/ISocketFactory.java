package com.renvaza.network.http;

import java.net.Socket;

/**
 * Creates the connected socket an {@link AbstractConnection} talks over.
 */
interface ISocketFactory {

   /**
    * @return a socket connected to the host and port
    */
   Socket createSocket(String host, int port) throws SocketCreationFailedException;
}
