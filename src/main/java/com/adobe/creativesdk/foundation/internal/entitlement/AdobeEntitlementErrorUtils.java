package com.adobe.creativesdk.foundation.internal.entitlement;

import com.adobe.creativesdk.foundation.adobeinternal.entitlement.AdobeEntitlementErrorCode;
import com.adobe.creativesdk.foundation.adobeinternal.entitlement.AdobeEntitlementException;

import java.util.HashMap;

/**
 * Helper utility class to create AdobeEntitlementException instances
 */
public class AdobeEntitlementErrorUtils {

    private AdobeEntitlementErrorUtils() {
        // ZERO INSTANCE PATTERN - THIS CANNOT BE INSTANTIATED PER SE!
    }

    /**
     * Builds the exception; the user dictionary holds the path under "AdobeErrorPathKey" only when
     * path is non-null, and is otherwise empty. Description and underlying error are passed on
     * unchanged, null included.
     */
    public static AdobeEntitlementException errorWithCode(AdobeEntitlementErrorCode errorCode,
                                                          Exception underlyingError,
                                                          String path,
                                                          String description) {

        // create the userDict
        HashMap<String, Object> userDict = new HashMap<String, Object>();

        // add path(if passed)
		 if (path != null) {
			 userDict.put("AdobeErrorPathKey", path);
		 }

        // create and return the error
        return new AdobeEntitlementException(errorCode, description, userDict, underlyingError);

    }
}
