package com.adobe.creativesdk.foundation.adobeinternal.entitlement;

/**
 * Codes of the errors the entitlement calls report through AdobeEntitlementException.
 */
public enum AdobeEntitlementErrorCode {
}
