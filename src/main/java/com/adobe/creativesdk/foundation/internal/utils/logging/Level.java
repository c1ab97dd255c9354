package com.adobe.creativesdk.foundation.internal.utils.logging;

/**
 * Severity of an AdobeLogger message.
 */
public enum Level {
    ERROR
}
