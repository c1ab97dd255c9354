package com.adobe.creativesdk.foundation.internal.net;

import com.adobe.creativesdk.foundation.internal.utils.AdobeNetworkFileUtils;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.apache.commons.io.IOUtils;

/**
 * AdobeNetworkHttpFileDownloadTask
 * <p/>
 * Class that will perform a file download
 * with the support of AdobeNetworkHttpTask.
 */
class AdobeNetworkHttpFileDownloadTask extends AdobeNetworkHttpTask {
    private static String T = AdobeNetworkHttpFileDownloadTask.class.getSimpleName();

    /**
     * Destination path where the file will be saved.
     */
    String _destinationPath = null;

    /**
     * Initialize the task.
     *
     * @param urlRequest An instance of the AdobeNetworkHttpRequest
     * @param bToken An object containing the token in use
     * @param destinationPath A String containing the path to write to
     * @param responseHandler To handle responses from the HttpTask
     * @param requestHandler Handler  for this HttpTask
     */
    public void init(AdobeNetworkHttpRequest urlRequest, String bToken, String destinationPath,
                     AdobeNetworkHttpResponseHandler responseHandler,
                     AdobeNetworkHttpTaskHandle requestHandler) {

        // Specify a destination path for the content
        this._destinationPath = destinationPath;

        // Continue with the regular initalization for the class
        super.init(urlRequest, bToken, responseHandler, requestHandler);
    }

    /**
     * Only a 200 response is written to disk. Other statuses read nothing and leave bytes received
     * unset.
     */
    @Override
    protected void captureInputStream() {

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();

                int fileLength = urlConnection.getContentLength();

                File destinationFile = new File(_destinationPath);
                if (!destinationFile.exists()) {
                    // make sure the file exists
                    AdobeNetworkFileUtils.touch(_destinationPath);
                }

                // FileOutputStream truncates any existing content at the path, so each download
                // starts from an empty file.
                outputStream = new BufferedOutputStream(
                        new FileOutputStream(_destinationPath), 0x8000); // 32k

                byte data[] = new byte[0x8000]; // 32k
                int count;
                int bytesRead = 0;

                while ((count = inputStream.read(data)) != -1) {

                    // Cancellation is checked once per 32k chunk. The partial file stays on disk,
                    // and bytes received is not recorded.
                    if (requestHandler.isCancelled()) {

                        // if task is cancelled, clean up and exit
                        IOUtils.closeQuietly(inputStream);
                        IOUtils.closeQuietly(outputStream);
                        // Nulling the streams keeps the finally block from closing them a second
                        // time.
                        inputStream = null;
                        outputStream = null;
                        return;
                    }
                    outputStream.write(data, 0, count);
                    bytesRead += count;

                    // Percentage of the reported content length, e.g. 16384 of 65536 bytes gives
                    // 25. Without a reported length no progress is given.
                    if (fileLength > 0) {
                        float progress = ((float) bytesRead / fileLength);
                        progress *= 100;
                        onProgressUpdate((int)progress);
                    }
                }
                // Closed here, so an error while the last buffered bytes are written is caught
                // below instead of being dropped in the finally block.
                outputStream.close();
                response.setBytesReceived(bytesRead);
            }
        } catch (IOException e) {
            // A full disk is recognised only by the exception message text. The partial file is
            // deleted and the no-storage flag is set instead of the generic file error.
            if (null != e && e.getMessage() != null && e.getMessage().contains("No space left on device")) {
                final File file = new File(_destinationPath);
                if (file.exists()) {
                    file.delete();
                }
                response.setNoStorageSpaceError(true);
                AdobeLogger.log(Level.ERROR, T, "No space left on device", e);
            } else {
                // set the flag in response to indicate that this was a file error
                response.setHasFileError(true);
                AdobeLogger.log(Level.ERROR, T, "Error during io operation", e);
            }
        } finally {
            // close the streams w/ suppression
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
        }
    }
}
