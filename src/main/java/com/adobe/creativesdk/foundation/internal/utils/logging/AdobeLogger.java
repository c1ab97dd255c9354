package com.adobe.creativesdk.foundation.internal.utils.logging;

import android.util.Log;

/**
 * Logging for the com.adobe internals, written to the Android log.
 */
public final class AdobeLogger {
    private AdobeLogger() {
    }

    public static void log(final Level level, final String tag, final String message, final Throwable error) {
        if (level == Level.ERROR) {
            Log.e(tag, message, error);
        }
    }
}
