/*
 * Stand-in for the Adobe Creative SDK's sign-in front end, which cannot be had here. Sign-in and
 * sign-out go to the stand-in AdobeAuthManager.
 */
package com.adobe.creativesdk.foundation.auth;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;

public class AdobeUXAuthManager {
    private static final AdobeUXAuthManager SHARED = new AdobeUXAuthManager();

    public static AdobeUXAuthManager getSharedAuthManager() {
        return SHARED;
    }

    /**
     * Signs the user in with the id and password of an account the stand-in knows.
     */
    public void login(final String userId, final String password) throws AdobeAuthException {
        AdobeAuthManager.sharedAuthManager().login(userId, password);
    }

    public void logout() {
        AdobeAuthManager.sharedAuthManager().logout();
    }
}
