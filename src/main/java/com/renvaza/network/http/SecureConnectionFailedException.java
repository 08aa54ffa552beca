/*
 * IOException subtype for a failed secure connection, carrying only its cause and no message.
 */
package com.renvaza.network.http;

import java.io.IOException;

public class SecureConnectionFailedException extends IOException {
    public SecureConnectionFailedException(Throwable cause) {
        super.initCause(cause);
    }
}
