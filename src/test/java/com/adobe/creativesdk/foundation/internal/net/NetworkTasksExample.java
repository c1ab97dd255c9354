/*
 * Example of the com.adobe network tasks (not a test), run by the README's
 * `mvn -q test-compile exec:exec@example`: the library caller's part and no more. It starts the
 * replacement server, downloads the sample publication's document into memory and to a file, asks
 * for a missing publication, and builds an entitlement error from that answer. It lives in the
 * tasks' package because they are package-private.
 */
package com.adobe.creativesdk.foundation.internal.net;

import com.adobe.creativesdk.foundation.adobeinternal.entitlement.AdobeEntitlementException;
import com.adobe.creativesdk.foundation.internal.entitlement.AdobeEntitlementErrorUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import replacementserver.ReplacementServer;

/**
 * The static Result handler here is also used by AdobeNetworkHttpTasksTest. main runs its steps in
 * order on the calling thread.
 */
public class NetworkTasksExample {
    /**
     * The port comes from ReplacementServer.DEFAULT_PORT, the same constant main starts the server
     * on, so the URLs and the server agree.
     */
    private static final String PUBLICATIONS = "http://127.0.0.1:" + ReplacementServer.DEFAULT_PORT + "/delivery/publication/";

    /** Keeps the response that a task hands over. */
    static class Result extends AdobeNetworkHttpResponseHandler {
        /**
         * Stays null until a task hands a response over. main reads it directly after run().
         */
        AdobeNetworkHttpResponse response;

        /**
         * Keeps only the latest response, so a Result reused across tasks loses the earlier one.
         */
        @Override
        void handleResponse(AdobeNetworkHttpResponse response) {
            this.response = response;
        }
    }

    public static void main(String[] args) throws IOException {
        // Serves files from stubs/server-data, resolved against the working directory.
        ReplacementServer server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT, new File("stubs/server-data"));
        try {
            // The same request object serves both the in-memory and the file download.
            AdobeNetworkHttpRequest sample = new AdobeNetworkHttpRequest(new URL(PUBLICATIONS + "sample-publication"),
                    AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodGET);
            Result memory = new Result();
            AdobeNetworkHttpDataDownloadTask dataTask = new AdobeNetworkHttpDataDownloadTask();
            dataTask.init(sample, null, memory, new AdobeNetworkHttpTaskHandle());
            dataTask.run();
            System.out.printf("Into memory: %s, status %d, %d bytes:%n%s%n", sample.getUrl(), memory.response.getStatusCode(),
                    memory.response.getBytesReceived(), new String(memory.response.getData(), "UTF-8"));

            // The path is relative to the working directory. The file task is given only this
            // path, and no folder is created here.
            File file = new File("target/network-example/sample-publication.json");
            Result disk = new Result();
            AdobeNetworkHttpTaskHandle fileHandle = new AdobeNetworkHttpTaskHandle();
            AdobeNetworkHttpFileDownloadTask fileTask = new AdobeNetworkHttpFileDownloadTask();
            // Each download gets its own handle, so fileHandle's progress reflects this download
            // alone.
            fileTask.init(sample, null, file.getPath(), disk, fileHandle);
            fileTask.run();
            // Reads the written file back. Arrays.equals then prints true only when the file and
            // the in-memory body match byte for byte.
            byte[] saved = Files.readAllBytes(file.toPath());
            System.out.printf("To disk: status %d, %d bytes received, progress %d%%, %s holds %d bytes, the same as in memory: %s%n",
                    disk.response.getStatusCode(), disk.response.getBytesReceived(), fileHandle.getProgress(), file,
                    saved.length, Arrays.equals(saved, memory.response.getData()));

            AdobeNetworkHttpRequest missing = new AdobeNetworkHttpRequest(new URL(PUBLICATIONS + "no-such-publication"),
                    AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodGET);
            Result notFound = new Result();
            // A fresh task instance for the second request, rather than running dataTask again.
            dataTask = new AdobeNetworkHttpDataDownloadTask();
            dataTask.init(missing, null, notFound, new AdobeNetworkHttpTaskHandle());
            dataTask.run();
            System.out.printf("Missing: %s, status %d, %d bytes%n", missing.getUrl(), notFound.response.getStatusCode(),
                    notFound.response.getBytesReceived());

            // The null first argument leaves the error code null. The 404 becomes the cause's
            // message "HTTP 404", and the path /delivery/publication/no-such-publication is stored
            // under the AdobeErrorPathKey user-info key.
            AdobeEntitlementException error = AdobeEntitlementErrorUtils.errorWithCode(null,
                    new IOException("HTTP " + notFound.response.getStatusCode()), missing.getUrl().getPath(), "The publication was not found");
            System.out.printf("Entitlement error: code %s, description \"%s\", path %s, underlying %s%n", error.getErrorCode(),
                    error.getMessage(), error.getUserInfo().get("AdobeErrorPathKey"), error.getCause());
        } finally {
            // Runs whether or not a step throws, so the port is freed for the next run.
            server.stop();
        }
    }
}
