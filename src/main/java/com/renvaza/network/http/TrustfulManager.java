package com.renvaza.network.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that accepts every certificate. The devices serve HTTPS with
 * a certificate they made themselves, which no authority signed.
 */
public class TrustfulManager implements X509TrustManager {

   /**
    * An X509TrustManager rejects only by throwing CertificateException, so these empty checks
    * accept every chain.
    */
   @Override
   public void checkClientTrusted(X509Certificate[] chain, String authType) {
   }

   @Override
   public void checkServerTrusted(X509Certificate[] chain, String authType) {
   }

   @Override
   public X509Certificate[] getAcceptedIssuers() {
      // No issuer is named to the peer.
      return new X509Certificate[0];
   }
}
