/*
 * Stand-in for the Adobe Creative SDK's signed-in user profile, which cannot be had here.
 */
package com.adobe.creativesdk.foundation.auth;

public class AdobeAuthUserProfile {
    private final String _displayName;

    public AdobeAuthUserProfile(final String displayName) {
        _displayName = displayName;
    }

    public String getDisplayName() {
        return _displayName;
    }
}
