/*
 * Runs one HTTP exchange on whatever thread executes it. init must come first, because run reads
 * every field init sets. run opens the connection, sets the verb and bearer header, reads the
 * status and calls the subclass's captureInputStream, then disconnects. An IOException becomes the
 * network-error flag instead of propagating. The handle's cancel flag, shared with the requester,
 * cuts body reads short and keeps the handler from being called.
 */
package com.adobe.creativesdk.foundation.internal.net;

import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * One HTTP request run with HttpURLConnection: it sends the request with the bearer token, lets
 * the subclass capture the body, and hands the response to the response handler unless the
 * request was cancelled.
 */
abstract class AdobeNetworkHttpTask implements Runnable {
    private static final String T = AdobeNetworkHttpTask.class.getSimpleName();

    AdobeNetworkHttpRequest request;
    String bearerToken;
    AdobeNetworkHttpResponseHandler responseHandler;
    AdobeNetworkHttpTaskHandle requestHandler;
    AdobeNetworkHttpResponse response;
    HttpURLConnection urlConnection;

    void init(final AdobeNetworkHttpRequest urlRequest, final String bToken, final AdobeNetworkHttpResponseHandler handler,
              final AdobeNetworkHttpTaskHandle taskHandle) {
        request = urlRequest;
        bearerToken = bToken;
        responseHandler = handler;
        requestHandler = taskHandle;
    }

    @Override
    public void run() {
        response = new AdobeNetworkHttpResponse();
        try {
            urlConnection = (HttpURLConnection) request.getUrl().openConnection();
            // The verb is the enum constant's name minus its first 29 characters, the length of
            // the prefix AdobeNetworkHttpRequestMethod. A constant named
            // AdobeNetworkHttpRequestMethodGET would send GET, so every constant name must start
            // with that prefix.
            urlConnection.setRequestMethod(request.getMethod().name().substring("AdobeNetworkHttpRequestMethod".length()));
            if (bearerToken != null) {
                urlConnection.setRequestProperty("Authorization", "Bearer " + bearerToken);
            }
            // Getting the status is what sends the request, so a connect or transfer failure
            // surfaces here as an IOException.
            response.setStatusCode(urlConnection.getResponseCode());
            captureInputStream();
        } catch (IOException e) {
            response.setHasNetworkError(true);
            AdobeLogger.log(Level.ERROR, T, "Request failed: " + request.getUrl(), e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Runs after disconnect even when the request failed, so the handler sees the
        // network-error flag. Once the task is cancelled, the handler is never called.
        if (!requestHandler.isCancelled() && responseHandler != null) {
            responseHandler.handleResponse(response);
        }
    }

    /**
     * Reads the response body the way the task needs it.
     */
    protected abstract void captureInputStream();

    /**
     * Keeps the whole body (the error body for a failed status) in the response.
     */
    void captureData(final AdobeNetworkHttpResponse into) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A status of 400 or above puts the body on the error stream. That stream can be null, and
        // then the stored data is an empty array.
        try (InputStream in = into.getStatusCode() < 400 ? urlConnection.getInputStream() : urlConnection.getErrorStream()) {
            if (in != null) {
                final byte[] buffer = new byte[0x2000];
                int count;
                // Cancellation is checked only after each read of up to 8192 bytes, so a cancel
                // keeps whatever had been read so far.
                while ((count = in.read(buffer)) != -1 && !requestHandler.isCancelled()) {
                    out.write(buffer, 0, count);
                }
            }
        } catch (IOException e) {
            into.setHasNetworkError(true);
            AdobeLogger.log(Level.ERROR, T, "Reading the response failed", e);
        }
        into.setData(out.toByteArray());
        into.setBytesReceived(out.size());
    }

    void onProgressUpdate(final int percent) {
        requestHandler.setProgress(percent);
    }
}
