/*
 * Hostname verifier that accepts a session only when the host name exactly equals the one given at
 * construction; the session itself is ignored.
 */
package com.renvaza.network.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class IPAddrVerifier implements HostnameVerifier {

    private String hostName;

    IPAddrVerifier(String host) {
        this.hostName = host;
    }

    public boolean verify(String hostname, SSLSession sslSess) {
        return hostName.equals(hostname);
    }
}
