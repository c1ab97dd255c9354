package com.adobe.creativesdk.foundation.internal.net;

/**
 * What the requester holds on a running AdobeNetworkHttpTask: it can cancel it and read its
 * progress (0-100).
 */
public class AdobeNetworkHttpTaskHandle {
    private volatile boolean _cancelled;
    private volatile int _progress;

    public void cancel() {
        _cancelled = true;
    }

    public boolean isCancelled() {
        return _cancelled;
    }

    public int getProgress() {
        return _progress;
    }

    void setProgress(final int progress) {
        _progress = progress;
    }
}
