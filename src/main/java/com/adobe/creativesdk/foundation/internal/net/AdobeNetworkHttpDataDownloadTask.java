package com.adobe.creativesdk.foundation.internal.net;

/**
 * AdobeNetworkHttpDataDownloadTask
 * <p/>
 * Class that will perform a data download
 * with the support of AdobeNetworkHttpTask.
 */
class AdobeNetworkHttpDataDownloadTask extends AdobeNetworkHttpTask {
    /**
     * Hands the body to captureData rather than streaming it to a file.
     */
    @Override
    protected void captureInputStream() {

        captureData(response);
    }
}
