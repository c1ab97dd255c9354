/*
 * Checks pinning, which saves a collection to the device, through the browse page's pin button,
 * whose label tracks the pin state through four texts. Each test signs in, opens News and returns
 * its FilteredCollection, so the pin state can also be read directly. Failures come from stopping
 * the test server, deleting a delivery file, or holding the port with a socket that never answers.
 * Every test that stops the server starts it again with restartServer, so server refers to a
 * running server when the test ends.
 */
package com.draratro.digitalimaging.alibrary.collectionview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;

import com.draratro.digitalimaging.alibrary.AppHost;
import com.draratro.digitalimaging.alibrary.AppTestBase;
import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.ViewerExceptionCode;
import com.draratro.digitalimaging.alibrary.collectionview.pinning.PinManager;
import com.draratro.digitalimaging.alibrary.model.FilteredCollection;
import com.draratro.digitalimaging.alibrary.operation.exceptions.DistributionException;
import com.draratro.digitalimaging.alibrary.persistence.ApplicationOpenHelper;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import replacementserver.ReplacementServer;

/**
 * Pinning through the browse page's pin button and its dialog, as a user does: sign in, open News.
 */
public class PinningTest extends AppTestBase {
    /**
     * Button labels for each pin state; clicking a label opens the dialog for that state.
     */
    private static final String NOT_SAVED = "Save to device", SAVING = "Saving to device…", SAVED = "Saved to device", FAILED = "Could not save";

    private static FilteredCollection openNews() throws Exception {
        AppHost.launch();
        steps("type:User ID=producer@example.com", "type:Password=preflight", "click:Sign in", "click:Sample Publication", "click:News");
        return (FilteredCollection) ((CollectionActivity) AppHost.current()).getFocusCollectionFragment().getCollectionContext()
                .getCollectionElement().getContentElement();
    }

    private static boolean shows(String text) {
        return AppHost.visibleTexts().contains(text);
    }

    /**
     * File under the app's downloaded content folder, for example files("headline/1/index.html").
     */
    private static File files(String path) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "content/" + path);
    }

    /**
     * Assigns server a new server on the default port, serving dataDir.
     */
    private void restartServer() throws Exception {
        server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT, dataDir);
    }

    @Test
    public void theButtonReadsSavingThenSavedAndSaveAgainOnceUnpinned() throws Exception {
        FilteredCollection news = openNews();
        // The Saving label is checked right after perform, before settle lets the pin finish.
        assertTrue(AppHost.perform("click:" + NOT_SAVED));
        assertTrue(shows(SAVING));
        AppHost.settle();
        assertTrue(news.isPinStateSet(FilteredCollection.PinState.PINNED));
        steps("click:" + SAVED);
        assertTrue(shows("Remove News from this device?"));
        steps("click:Yes");
        assertTrue(shows(NOT_SAVED));
        assertFalse(news.isPinStateSet(FilteredCollection.PinState.PINNED));
    }

    @Test
    public void unpinningRemovesTheFilesThatNoOtherPinHolds() throws Exception {
        FilteredCollection news = openNews();
        steps("click:" + NOT_SAVED, "back", "click:" + NOT_SAVED); // News, then the top-level collection, which holds the report too
        assertTrue(files("headline/1/index.html").isFile());
        steps("click:News", "click:" + SAVED, "click:Yes");
        // Unpinning News removes the headline files, which only News held, but keeps the report,
        // which the top-level pin still holds.
        assertFalse(files("headline").exists());
        assertTrue(files("report/1/report.pdf").isFile());
        assertFalse(news.isDownloaded(FilteredCollection.DownloadPart.ARTICLES));
    }

    @Test
    public void aPinWithTheServerStoppedAsksToRetryWithoutInternetAndTheRetrySucceeds() throws Exception {
        FilteredCollection news = openNews();
        server.stop();
        steps("click:" + NOT_SAVED);
        assertTrue(shows(FAILED));
        DistributionException cause = (DistributionException) MainApplication.getApplication().getApplicationGraph()
                .get(PinManager.class).getPinOperation(news).getThrowable();
        // The pin operation keeps its failure; with the server stopped, the error code is network
        // unavailable, which brings up the no-internet retry dialog.
        assertEquals(ViewerExceptionCode.NETWORK_UNAVAILABLE, cause.getErrorCode());
        steps("click:" + FAILED);
        assertTrue(shows("This content could not be saved because there is no internet connection. Try again?"));
        restartServer();
        steps("click:Yes");
        assertTrue(shows(SAVED));
    }

    @Test
    public void aPinThatFailsForGoodIsStoredWithErrorAndOffersARetry() throws Exception {
        FilteredCollection news = openNews();
        // A missing article file makes the pin fail as not found rather than as a network error.
        assertTrue(new File(dataDir, "delivery/article/headline.json").delete());
        steps("click:" + NOT_SAVED, "click:" + FAILED);
        assertTrue(shows("This content could not be saved because some of it was not found. Try again?"));
        try (Cursor row = MainApplication.getApplication().getApplicationGraph().get(ApplicationOpenHelper.class).getReadableDatabase()
                .rawQuery("SELECT _pinStates FROM filteredcollection WHERE _id = ?", new String[]{news.getId()})) {
            assertTrue(row.moveToFirst());
            // _pinStates is a bit set indexed by PinState ordinal, and only the PINNED_WITH_ERROR
            // bit may be set.
            assertEquals(1 << FilteredCollection.PinState.PINNED_WITH_ERROR.ordinal(), row.getInt(0));
        }
    }

    @Test
    public void stoppingAPinInProgressUnpinsIt() throws Exception {
        openNews();
        server.stop();
        try (ServerSocket silent = new ServerSocket(ReplacementServer.DEFAULT_PORT)) { // takes requests, never answers
            steps("click:" + NOT_SAVED, "click:" + SAVING);
            assertTrue(shows("This content is still being saved to this device. Stop saving it?"));
            steps("click:Yes");
            assertTrue(shows(NOT_SAVED));
        }
        // The try block has closed the socket, so the port is free for the restarted server.
        restartServer();
    }

    @Test
    public void aPinnedCollectionOpensAfterARestartWithTheServerStopped() throws Exception {
        openNews();
        steps("click:" + NOT_SAVED);
        server.stop();
        // After the restart, Headline must load from the pinned files even though no server is
        // running.
        steps("restart", "click:Sample Publication", "click:News", "click:Headline");
        String url = shadowOf(CollectionViewerTest.webView(AppHost.current().getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/content/headline/1/index.html"));
        restartServer();
    }

    @Test
    public void aFinishedPinIsReportedInANotificationWhoseActionUnpinsAll() throws Exception {
        openNews();
        steps("click:" + NOT_SAVED);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification reports the finished pin; its first action unpins, after
        // which the button reads Save to device again.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(SAVED, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("News", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        notification.actions[0].actionIntent.send();
        AppHost.settle();
        assertTrue(shows(NOT_SAVED));
    }
}
