package com.adobe.creativesdk.foundation.internal.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draratro.digitalimaging.alibrary.AppTestBase;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class AdobeNetworkHttpTasksTest extends AppTestBase {
    /**
     * Builds a GET request for one publication name under the server's /delivery/publication/
     * path.
     */
    private static AdobeNetworkHttpRequest get(String publication) throws Exception {
        return new AdobeNetworkHttpRequest(new URL("http://127.0.0.1:8765/delivery/publication/" + publication),
                AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodGET);
    }

    /**
     * Calls run() directly and reads the response right after, so this relies on the task handing
     * its response to the Result before run() returns.
     */
    private static AdobeNetworkHttpResponse download(String publication) throws Exception {
        NetworkTasksExample.Result result = new NetworkTasksExample.Result();
        AdobeNetworkHttpDataDownloadTask task = new AdobeNetworkHttpDataDownloadTask();
        task.init(get(publication), null, result, new AdobeNetworkHttpTaskHandle());
        task.run();
        return result.response;
    }

    @Test
    public void dataDownloadKeepsTheBodyInMemory() throws Exception {
        AdobeNetworkHttpResponse response = download("sample-publication");
        assertEquals(200, response.getStatusCode());
        assertTrue(new String(response.getData(), StandardCharsets.UTF_8).contains("\"title\":\"Sample publication\""));
        // getBytesReceived must equal the length of the body held in memory.
        assertEquals(response.getData().length, response.getBytesReceived());

        // A missing publication still yields a response object, with status 404.
        assertEquals(404, download("no-such-publication").getStatusCode());
    }

    @Test
    public void fileDownloadWritesAnOkBodyToDisk() throws Exception {
        File file = new File(_folder.getRoot(), "new/sample-publication.json");
        NetworkTasksExample.Result result = new NetworkTasksExample.Result();
        AdobeNetworkHttpTaskHandle handle = new AdobeNetworkHttpTaskHandle();
        AdobeNetworkHttpFileDownloadTask task = new AdobeNetworkHttpFileDownloadTask();
        task.init(get("sample-publication"), null, file.getPath(), result, handle);
        task.run();
        assertEquals(200, result.response.getStatusCode());
        // Compares the file with a fresh in-memory download of the same publication, so both tasks
        // must deliver identical bodies.
        assertArrayEquals(download("sample-publication").getData(), Files.readAllBytes(file.toPath()));
        assertEquals(file.length(), result.response.getBytesReceived());
        // A finished download leaves the handle's progress at 100.
        assertEquals(100, handle.getProgress());

        File missing = new File(_folder.getRoot(), "missing.json");
        task = new AdobeNetworkHttpFileDownloadTask();
        // The same Result and handle are reused, so result.response is overwritten by this second
        // run.
        task.init(get("no-such-publication"), null, missing.getPath(), result, handle);
        task.run();
        assertEquals(404, result.response.getStatusCode());
        // A 404 answer must not create the target file.
        assertFalse(missing.exists());
    }
}
