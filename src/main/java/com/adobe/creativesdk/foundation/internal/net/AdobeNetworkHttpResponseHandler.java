package com.adobe.creativesdk.foundation.internal.net;

/**
 * Defines a response handler for the AdobeNetworkHttpTask.
 */
abstract class AdobeNetworkHttpResponseHandler {

    /**
     * Optional runnable associated with this handler.
     */
    Runnable _requestRunner = null;

    /**
     * Defines how to handle the case of a response.
     */
    abstract void handleResponse(AdobeNetworkHttpResponse response);
}
