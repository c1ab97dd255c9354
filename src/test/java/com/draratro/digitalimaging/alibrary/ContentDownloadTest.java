/*
 * Tests content downloads in two ways: by calling the download manager directly, and by running
 * the operation that downloads and parses an article's content. Both run against the replacement
 * server set up by the base class. The download helper creates a task for a delivery path and
 * blocks on a latch until the task's done callback has stored its status and throwable in two
 * fields. It then returns the destination file, and the tests check it along with those fields.
 * Most tests first start in publication mode and refresh the welcome article, so the download has
 * an entity to act for. The pool test reaches the manager's private pool by reflection and drives
 * it with connectivity broadcasts.
 */
package com.draratro.digitalimaging.alibrary;

import static com.draratro.digitalimaging.alibrary.ContentSyncTest.get;
import static com.draratro.digitalimaging.alibrary.ContentSyncTest.run;
import static com.draratro.digitalimaging.alibrary.ContentSyncTest.startInPublicationMode;
import static com.draratro.digitalimaging.alibrary.ContentSyncTest.succeed;
import static com.draratro.digitalimaging.alibrary.ContentSyncTest.topLevelCollection;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.downloadmanager.DpsDownloadManager;
import com.draratro.digitalimaging.alibrary.downloadmanager.DpsDownloadTask;
import com.draratro.digitalimaging.alibrary.downloadmanager.DpsDownloadTaskStatus;
import com.draratro.digitalimaging.alibrary.downloadmanager.IDpsDownloadTaskResponse;
import com.draratro.digitalimaging.alibrary.entitlement.EdgeAuthToken;
import com.draratro.digitalimaging.alibrary.model.Article;
import com.draratro.digitalimaging.alibrary.model.Entity;
import com.draratro.digitalimaging.alibrary.model.FilteredCollection;
import com.draratro.digitalimaging.alibrary.operation.Operation;
import com.draratro.digitalimaging.alibrary.operation.download.DynamicContentDownloadAndParseOperation;
import com.draratro.digitalimaging.alibrary.operation.exceptions.DistributionException;
import com.draratro.digitalimaging.alibrary.utils.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Content file downloads through the download manager: resume, MD5 check, retries, pool size.
 */
public class ContentDownloadTest extends AppTestBase {
    /**
     * Set by onTaskDone and read by the test only after the latch opens; countDown and await make
     * the callback's writes visible to the waiting thread.
     */
    private DpsDownloadTaskStatus _status;
    private Throwable _throwable;

    /**
     * The destination sits beside the temp file under the name "dest-" plus the temp file's name,
     * so cache/partial.html finishes as cache/dest-partial.html; a null md5 is passed where a test
     * does not check content.
     */
    private File download(String path, File temp, String md5, Entity entity) throws Exception {
        File dest = new File(temp.getParentFile(), "dest-" + temp.getName());
        CountDownLatch done = new CountDownLatch(1);
        DpsDownloadTask task = get(DpsDownloadManager.class).createDownload(new URL(get(SettingsService.class).createDeliveryUrl(path)),
                temp, dest, md5, null, entity, null, false, new IDpsDownloadTaskResponse() {
                    public void onTaskStarted(DpsDownloadTask task) {
                    }

                    public void onTaskProgress(DpsDownloadTask task, long progress, long maxProgress) {
                    }

                    public void onTaskDone(DpsDownloadTask task, DpsDownloadTaskStatus status, Throwable throwable) {
                        _status = status;
                        _throwable = throwable;
                        // The task is released before the latch is counted down, so the test never
                        // continues while the task is still held.
                        task.release();
                        done.countDown();
                    }
                });
        task.start();
        // Waits with no timeout until onTaskDone has run, whatever status it reports.
        done.await();
        return dest;
    }

    private Article welcome() throws Exception {
        FilteredCollection top = topLevelCollection(startInPublicationMode().getCurrent());
        // Element 2 of the top-level order (news, gallery, welcome, ...) is the welcome article;
        // the refresh must succeed before its content files and token are used.
        Article welcome = (Article) top.getLeadingChunk().getViewableElement(2).getContentElement();
        succeed(welcome.refresh());
        return welcome;
    }

    @Test
    public void anInterruptedDownloadResumesFromItsPartialFile() throws Exception {
        Article welcome = welcome();
        byte[] full = Files.readAllBytes(new File(dataDir, "delivery/content/welcome/index.html").toPath());
        File temp = new File(RuntimeEnvironment.getApplication().getCacheDir(), "partial.html");
        // Forty 'x' bytes act as an already downloaded prefix; the expected file is the server's
        // index.html with its first 40 bytes replaced by them, which only matches if the download
        // kept the partial file and fetched the rest from byte 40 on.
        byte[] partial = new byte[40];
        Arrays.fill(partial, (byte) 'x');
        Files.write(temp.toPath(), partial);
        File dest = download("/content/welcome/index.html", temp, null, welcome);
        assertEquals(DpsDownloadTaskStatus.SUCCEEDED, _status);
        byte[] expected = full.clone();
        System.arraycopy(partial, 0, expected, 0, partial.length);
        assertArrayEquals(expected, Files.readAllBytes(dest.toPath()));
        // After success the partial file has been moved into the destination, so none is left at
        // the temp path.
        assertFalse(temp.exists());
    }

    @Test
    public void aFileNotMatchingItsMd5FailsTheDownload() throws Exception {
        Article welcome = welcome();
        // The server file changes after the refresh, so it no longer matches the MD5 the article
        // recorded; the failed download must leave no index.html in the article's content
        // directory.
        Files.write(new File(dataDir, "delivery/content/welcome/index.html").toPath(), "<html>changed</html>".getBytes());
        Operation<?> download = run(new DynamicContentDownloadAndParseOperation(welcome, null, null));
        assertEquals(ViewerExceptionCode.INVALID_MD5, ((DistributionException) download.getThrowable()).getErrorCode());
        assertFalse(new File(get(FileUtils.class).getContentDirectory(welcome), "index.html").exists());
    }

    @Test
    public void aRefusedTokenIsReplacedByAFreshOneAndAMissingFileFails() throws Exception {
        Article welcome = welcome();
        // The server refuses this token; the download is expected to succeed anyway, after marking
        // it invalid and giving the article a new, valid token.
        EdgeAuthToken refused = new EdgeAuthToken("refused", System.currentTimeMillis(), 60000, "content");
        welcome.setEdgeAuthToken(refused);
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // The article's recorded MD5 for index.html is passed, so this success also covers the
        // checksum test.
        download("/content/welcome/index.html", new File(cache, "a.html"), welcome.getContentFiles().get("index.html"), welcome);
        assertEquals(DpsDownloadTaskStatus.SUCCEEDED, _status);
        assertFalse(refused.isValid());
        assertTrue(welcome.getEdgeAuthToken().isValid());

        // This path does not exist in the server data, so the task fails with a
        // DistributionException carrying the HTTP 404.
        download("/content/welcome/missing file.html", new File(cache, "b.html"), null, welcome);
        assertEquals(DpsDownloadTaskStatus.FAILED, _status);
        assertEquals(404, ((DistributionException) _throwable).getResponseCode());
    }

    @Test
    public void thePoolGrowsAndShrinksWithTheNetwork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Field field = DpsDownloadManager.class.getDeclaredField("_downloadThreadPool");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(get(DpsDownloadManager.class));
        // Each pair gives a mobile network type and the size expected for both the core and the
        // maximum pool: EDGE gives 4 and LTE gives 16.
        int[][] networks = {{TelephonyManager.NETWORK_TYPE_EDGE, 4}, {TelephonyManager.NETWORK_TYPE_LTE, 16}};
        for (int[] network : networks) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, network[0], true, NetworkInfo.State.CONNECTED));
            // The connectivity broadcast is delivered on the main looper; idling it runs the
            // receivers before the pool sizes are read.
            context.sendBroadcast(new android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(network[1], pool.getCorePoolSize());
            assertEquals(network[1], pool.getMaximumPoolSize());
        }
    }
}
