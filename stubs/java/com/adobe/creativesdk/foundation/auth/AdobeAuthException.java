/*
 * Stand-in for the Adobe Creative SDK's sign-in error (com.adobe.creativesdk.foundation.auth),
 * which cannot be had here.
 */
package com.adobe.creativesdk.foundation.auth;

public class AdobeAuthException extends Exception {
    private static final long serialVersionUID = 1L;

    public AdobeAuthException(final String message) {
        super(message);
    }
}
