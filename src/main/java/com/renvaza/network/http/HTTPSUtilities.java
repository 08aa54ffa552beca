/*
 * Static helpers shared by the connection classes. A response counts as OK when it contains any of
 * a fixed set of marker strings, and the language is reduced to "de" or "en" from the default
 * locale. URLs are opened through openConnection. For https it swaps the global default SSL socket
 * factory and hostname verifier, opens the connection, copies them onto it and restores the old
 * defaults. It is synchronized so two of its calls cannot interleave that swap.
 */
package com.renvaza.network.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashSet;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.swing.JPanel;

public class HTTPSUtilities {

    /**
     * Marker substrings, any one of which marks a response as successful; the set's order is
     * irrelevant because a single match ends the search.
     */
    private static HashSet<String> OK_TOKENS = new HashSet<String>();
    
    static {
        OK_TOKENS.add("error_config_none");
        OK_TOKENS.add("error_none");
        
        //'HTTP_CONFIG_UPLOAD_DE successful
        OK_TOKENS.add("HTTP_CONFIG_UPLOAD_DE successful");
        
        OK_TOKENS.add("meta name=\"result\" content=\"success\"");

        //'Update erfolgreich beendet"'
        OK_TOKENS.add("Update erfolgreich beendet");

        //'Update der Konfiguration erfolgreich beendet"'
        OK_TOKENS.add("Update der Konfiguration erfolgreich beendet");
    }
    
    /**
     * Maps isResponseOk to 1 for OK and 0 otherwise.
     */
    public static int getMessageType(String rawResponse) {
        return isResponseOk(rawResponse) 
               ? 1
               : 0;
    }
    
    /**
     * Case-sensitive substring test; null yields false.
     */
    public static boolean isResponseOk(String rawResponse) {
        boolean result = false;
        
        if (rawResponse != null) {
            for (String token : OK_TOKENS) {
                if (rawResponse.indexOf(token) >= 0) {
                    result = true;
                    break;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Any language other than German maps to English, e.g. "fr" yields "en".
     */
    static String getLanguage() {
         // nur de/en werden unterstuetzt
        String ln = JPanel.getDefaultLocale().getLanguage();
        if (!ln.equals("de")) {
            ln = "en";
        }
        return ln;
    }

    /**
     * Reads the whole body into memory one byte at a time, without checking the response code.
     */
    public static byte[] downloadFile(URL url) throws IOException {
        InputStream is = openConnection(url).getInputStream();
        ByteArrayOutputStream img = new ByteArrayOutputStream();

        int i;
        while ((i = is.read()) != -1) {
            img.write(i);
        }
        return img.toByteArray();
    }

    /**
     * Any response code other than 200 throws an IOException carrying the code.
     */
    public static InputStream getInputStream(URL url, String method)
            throws IOException {
        HttpURLConnection con = (HttpURLConnection) openConnection(url);
        con.setRequestMethod(method);
        con.setUseCaches(false);
        int responseCode = con.getResponseCode();
        if (HttpURLConnection.HTTP_OK != responseCode) {
            throw new IOException("ResponseCode = " + responseCode);
        }
        
        return con.getInputStream();    
    }

    public static synchronized URLConnection openConnection(URL url) throws IOException {
        URLConnection result = null;
        if (url.getProtocol().equals("https")) {
            // (bad) hack: exchange the socketfactory and the
            // hostname verifier temporarily by the Trust-All-Certs
            // socket factory and the connection's host verifier
            // with this hack we get access to the socketfactory and
            // hostverifier while the connection is initiated 

            try {
                SSLSocketFactory oldFact = HttpsURLConnection
                        .getDefaultSSLSocketFactory();
                HostnameVerifier oldVer = HttpsURLConnection
                        .getDefaultHostnameVerifier();

                SSLContext context = SSLContext.getInstance("SSL");
                // Null key managers leave the default key handling; trust decisions come from
                // TrustfulManager.
                context.init(null,
                        new TrustManager[] { new TrustfulManager() },
                        new SecureRandom());
                // setFollowRedirects is static on HttpURLConnection, so this turns off automatic
                // redirects for all later HttpURLConnections, not just this one.
                HttpsURLConnection.setFollowRedirects(false);
                HttpsURLConnection.setDefaultSSLSocketFactory(context
                        .getSocketFactory());
                // The verifier accepts only the exact host of this URL.
                HttpsURLConnection.setDefaultHostnameVerifier(new IPAddrVerifier(
                        url.getHost()));
                HttpsURLConnection huc = (HttpsURLConnection) url
                        .openConnection();

                // Copies the temporary defaults onto this connection so they still apply after the
                // defaults are restored below.
                huc.setSSLSocketFactory(HttpsURLConnection
                        .getDefaultSSLSocketFactory());
                huc.setHostnameVerifier(HttpsURLConnection
                        .getDefaultHostnameVerifier());

                HttpsURLConnection.setDefaultSSLSocketFactory(oldFact);
                HttpsURLConnection.setDefaultHostnameVerifier(oldVer);
                result = huc;
            } catch (NoSuchAlgorithmException e) {
                // Both setup failures are rethrown as IOException with the cause attached.
                throw new IOException("SSL not found", e);
            } catch (KeyManagementException e) {
                throw new IOException("KeyManagement Exception", e);
            }
        } else {
            result = url.openConnection();
        }
        return result;
    }

}
