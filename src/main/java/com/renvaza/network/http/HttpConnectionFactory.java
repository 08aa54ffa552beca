/*
 * Creates the connection variant; true yields an HttpsConnection, false an HttpConnection, and
 * each call returns a new instance.
 */
package com.renvaza.network.http;

import com.renvaza.common.utils.logging14.LogHelper;

import java.util.logging.Logger;

public class HttpConnectionFactory {

    private static Logger logger = 
        LogHelper.getLogger(HttpConnectionFactory.class.getName());

    /**
     * Private, so the class offers only its static method.
     */
    private HttpConnectionFactory() {
    }

    public static IHttpConnection createHttpConnection(boolean isSecure) {

        return isSecure ? (IHttpConnection) new HttpsConnection()
                : (IHttpConnection) new HttpConnection();
    }

}
