/*
 * Collects what an AdobeNetworkHttpTask learns in one run: the HTTP status, the body bytes and
 * their count, and flags for network, file and storage-space failures. The task fills a fresh
 * instance on each run and passes it to the response handler.
 */
package com.adobe.creativesdk.foundation.internal.net;

/**
 * The outcome of an AdobeNetworkHttpTask: status, body (for data downloads), bytes received and
 * the kind of failure, if any.
 */
public class AdobeNetworkHttpResponse {
    /**
     * Stays 0 when the connection fails before any status arrives, so check hasNetworkError before
     * trusting it.
     */
    private int _statusCode;
    private byte[] _data;
    private int _bytesReceived;
    private boolean _hasNetworkError;
    private boolean _hasFileError;
    private boolean _noStorageSpaceError;

    public int getStatusCode() {
        return _statusCode;
    }

    /**
     * Only the net package can set the status, data and network flag, while the byte count and the
     * file and storage flags have public setters.
     */
    void setStatusCode(final int statusCode) {
        _statusCode = statusCode;
    }

    public byte[] getData() {
        return _data;
    }

    void setData(final byte[] data) {
        _data = data;
    }

    public int getBytesReceived() {
        return _bytesReceived;
    }

    public void setBytesReceived(final int bytesReceived) {
        _bytesReceived = bytesReceived;
    }

    public boolean hasNetworkError() {
        return _hasNetworkError;
    }

    void setHasNetworkError(final boolean hasNetworkError) {
        _hasNetworkError = hasNetworkError;
    }

    public boolean hasFileError() {
        return _hasFileError;
    }

    public void setHasFileError(final boolean hasFileError) {
        _hasFileError = hasFileError;
    }

    public boolean hasNoStorageSpaceError() {
        return _noStorageSpaceError;
    }

    public void setNoStorageSpaceError(final boolean noStorageSpaceError) {
        _noStorageSpaceError = noStorageSpaceError;
    }
}
