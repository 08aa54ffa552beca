/*
 * Creates client TLS sockets for the HTTP layer. Each createSocket call builds a fresh TLS
 * SSLContext from a SunX509 key manager, the TrustfulManager trust manager and a seeded
 * SecureRandom. It then opens the socket and completes the handshake before returning it. Any
 * failure along that path reaches the caller as SocketCreationFailedException.
 */
package com.renvaza.network.http;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

class SecureSocketFactory implements ISocketFactory {

   private static char[] passphrase = "passphrase".toCharArray();

   @Override
   public Socket createSocket(String host, int port) throws SocketCreationFailedException {
      try {
         // A new context and factory are built on every call, so nothing is cached between
         // sockets.
         SSLSocket s = (SSLSocket) getSocketFactory().createSocket(host, port);
         s.setNeedClientAuth(false);
         s.setWantClientAuth(false);
         s.setUseClientMode(true);
         // Starting the handshake here makes TLS failures surface inside the try block, where they
         // are wrapped, rather than on the first read or write.
         s.startHandshake();
         return s;
      } catch (Exception e) {
         throw new SocketCreationFailedException(e);
      }
   }

   /**
    * Seeds from up to 128 bytes of /dev/urandom; any IOException, such as the file being absent,
    * falls back to a default SecureRandom.
    */
   private static SecureRandom randomSeed() {
      byte[] seed = new byte[128];
      SecureRandom rand;
      try {
         FileInputStream fis = new FileInputStream("/dev/urandom");
         fis.read(seed);
         rand = new SecureRandom(seed);
         fis.close();
      } catch (IOException e) {
         rand = new SecureRandom();
      }
      return rand;
   }

   private static SocketFactory getSocketFactory() throws NoSuchAlgorithmException, KeyStoreException,
         KeyManagementException, UnrecoverableKeyException {
      String protocol = "TLS";

      SSLContext ctx = SSLContext.getInstance(protocol);

      KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
      // The key manager factory is given no key store, only the static passphrase.
      kmf.init(null, passphrase);

      ctx.init(kmf.getKeyManagers(), new TrustManager[] { new TrustfulManager() }, randomSeed());
      return ctx.getSocketFactory();
   }
}
