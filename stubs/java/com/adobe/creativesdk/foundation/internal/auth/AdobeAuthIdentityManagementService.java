/*
 * Stand-in for the Adobe Creative SDK's identity service, which cannot be had here: it hands out
 * the access token of the user the stand-in AdobeAuthManager signed in.
 */
package com.adobe.creativesdk.foundation.internal.auth;

public class AdobeAuthIdentityManagementService {
    private static final AdobeAuthIdentityManagementService SHARED = new AdobeAuthIdentityManagementService();

    public static AdobeAuthIdentityManagementService getSharedInstance() {
        return SHARED;
    }

    /**
     * The signed-in user's access token, or null when nobody is signed in.
     */
    public String getAccessToken() {
        return AdobeAuthManager.sharedAuthManager().getAccessToken();
    }
}
