package com.adobe.creativesdk.foundation.adobeinternal.entitlement;

import java.util.HashMap;

/**
 * An entitlement error: its code, a description, extra details (such as the path involved) and
 * the error that caused it.
 */
public class AdobeEntitlementException extends Exception {
    private static final long serialVersionUID = 1L;

    private final AdobeEntitlementErrorCode _errorCode;
    private final HashMap<String, Object> _userInfo;

    public AdobeEntitlementException(final AdobeEntitlementErrorCode errorCode, final String description,
                                     final HashMap<String, Object> userInfo, final Exception underlyingError) {
        super(description, underlyingError);
        _errorCode = errorCode;
        _userInfo = userInfo;
    }

    public AdobeEntitlementErrorCode getErrorCode() {
        return _errorCode;
    }

    public HashMap<String, Object> getUserInfo() {
        return _userInfo;
    }
}
