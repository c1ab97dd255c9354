/*
 * Holds the URL and method that an AdobeNetworkHttpTask reads when it opens its connection. Both
 * are fixed when the request is built, and nothing can change them afterwards.
 */
package com.adobe.creativesdk.foundation.internal.net;

import java.net.URL;

/**
 * What an AdobeNetworkHttpTask sends: method and URL.
 */
public class AdobeNetworkHttpRequest {
    private final URL _url;
    private final AdobeNetworkHttpRequestMethod _method;

    public AdobeNetworkHttpRequest(final URL url, final AdobeNetworkHttpRequestMethod method) {
        _url = url;
        _method = method;
    }

    public URL getUrl() {
        return _url;
    }

    public AdobeNetworkHttpRequestMethod getMethod() {
        return _method;
    }
}
