/*
 * Stand-in for the mobile analytics SDK's Analytics entry point. It records the install referrer
 * it is given (logged and kept for reading); nothing is sent anywhere.
 */
package com.adobe.mobile;

import android.util.Log;

public final class Analytics {
    private static volatile String _installReferrer;

    private Analytics() {
    }

    public static void processGooglePlayInstallReferrerUrl(String referrer) {
        _installReferrer = referrer;
        Log.i("Analytics", "Install referrer: " + referrer);
    }

    public static String getInstallReferrer() {
        return _installReferrer;
    }
}
