package com.adobe.creativesdk.foundation.internal.net;

/**
 * The different methods available for an AdobeNetworkHttpRequest.
 */
public enum AdobeNetworkHttpRequestMethod {

    /**
     * Http GET method, used for standard data retrieval.
     */
    AdobeNetworkHttpRequestMethodGET,

    /**
     * Http DELETE method, used to remove a resource.
     */
    AdobeNetworkHttpRequestMethodDELETE,
    /**
     * Http HEAD method, used to identify resource headers.
     */
    AdobeNetworkHttpRequestMethodHEAD,
    /**
     * Http POST method, used to create new resources.
     */
    AdobeNetworkHttpRequestMethodPOST,
    /**
     * Http PUT method, used to create/update a resource.
     */
    AdobeNetworkHttpRequestMethodPUT
}
