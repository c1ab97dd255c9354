/*
 * Tests publication sync, collection elements, update checks, downloads and persistence against
 * the replacement delivery server. The static helpers are also used by ContentDownloadTest. get
 * looks up objects in the app's application graph, run starts an operation only if it has not been
 * started and then waits for it, and succeed turns a stored throwable into a test failure.
 * startInPublicationMode uses reflection to force the settings into publication mode and to clear
 * the preflight flag, opens the publication and waits for a forced update check. The tests then
 * change the server data with editData and check what the model, database and disk hold.
 */
package com.draratro.digitalimaging.alibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.entitlement.EdgeAuthToken;
import com.draratro.digitalimaging.alibrary.model.Article;
import com.draratro.digitalimaging.alibrary.model.Entity;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.FilteredCollection;
import com.draratro.digitalimaging.alibrary.model.Layout;
import com.draratro.digitalimaging.alibrary.model.Publication;
import com.draratro.digitalimaging.alibrary.model.SharedResource;
import com.draratro.digitalimaging.alibrary.model.factory.EntityFactory;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.model.joins.UnversionedReference;
import com.draratro.digitalimaging.alibrary.model.vo.ContentDescriptor;
import com.draratro.digitalimaging.alibrary.operation.Operation;
import com.draratro.digitalimaging.alibrary.operation.OperationFactory;
import com.draratro.digitalimaging.alibrary.operation.OperationState;
import com.draratro.digitalimaging.alibrary.operation.collection.CollectionElementsDownloadOperationBucket;
import com.draratro.digitalimaging.alibrary.operation.collection.CollectionLoadElementsOperation;
import com.draratro.digitalimaging.alibrary.operation.collection.CollectionLoadMoreElementsOperation;
import com.draratro.digitalimaging.alibrary.operation.exceptions.DistributionException;
import com.draratro.digitalimaging.alibrary.persistence.ApplicationOpenHelper;
import com.draratro.digitalimaging.alibrary.persistence.ModelObjectCache;
import com.draratro.digitalimaging.alibrary.signal.collection.ISignalingPagedChunk;
import com.draratro.digitalimaging.alibrary.utils.FileUtils;
import com.draratro.digitalimaging.alibrary.utils.HttpUtils;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Publication sync, collection elements, update checks and persistence, against the replacement
 * delivery server.
 */
public class ContentSyncTest extends AppTestBase {
    static <T> T get(Class<T> type) {
        return MainApplication.getApplication().getApplicationGraph().get(type);
    }

    /**
     * An operation that was already started is only waited for, because a second start throws
     * DoubleStartException (see the last test).
     */
    static <O extends Operation<?>> O run(O operation) throws Exception {
        if (operation.getState() == OperationState.NOT_STARTED) {
            operation.start();
        }
        operation.waitForCompletion();
        return operation;
    }

    /**
     * The stored throwable becomes the cause of the AssertionError, so a failing test reports the
     * original exception.
     */
    static <O extends Operation<?>> O succeed(O operation) throws Exception {
        if (run(operation).getThrowable() != null) {
            throw new AssertionError(operation.getThrowable());
        }
        return operation;
    }

    /**
     * The publication-mode start (settings "mode": "publication"), waiting for its update check.
     */
    static UnversionedReference<Publication> startInPublicationMode() throws Exception {
        // The private settings map is written directly before the publication is opened, so
        // openConfiguredPublication already sees "mode" set to "publication".
        SettingsService settings = get(SettingsService.class);
        Field values = SettingsService.class.getDeclaredField("_values");
        values.setAccessible(true);
        ((Map<String, Object>) values.get(settings)).put("mode", "publication");
        // _isPreflight is a static field, so it is set with a null target; it is set to false for
        // the opening that follows.
        Field preflight = MainApplication.class.getDeclaredField("_isPreflight");
        preflight.setAccessible(true);
        preflight.set(null, false);
        MainApplication.getApplication().openConfiguredPublication(settings);
        // Returns only after this update check has succeeded, so the current publication and its
        // top-level content are loaded.
        succeed(MainApplication.getPublication().checkForUpdate(true, true));
        return MainApplication.getPublication();
    }

    static FilteredCollection topLevelCollection(Publication publication) {
        return (FilteredCollection) publication.getTopLevelContent().getContentElement();
    }

    /**
     * Only the elements the chunk currently has loaded are listed; with a page size of 2 the first
     * result is just [news, gallery].
     */
    static List<String> names(ISignalingPagedChunk<CollectionElement> chunk) {
        List<String> names = new ArrayList<>();
        for (CollectionElement element : chunk.getViewableElements()) {
            names.add(element.getContentElement().getName());
        }
        return names;
    }

    @Test
    public void publicationModeStartStoresThePublicationAndItComesBackAfterARestart() throws Exception {
        Publication publication = startInPublicationMode().getCurrent();
        // Version "1" is the version in the stubs' publication JSON.
        assertEquals("1", publication.getVersion());
        FilteredCollection top = topLevelCollection(publication);
        assertFalse(top.isShell());
        assertEquals("[news, gallery, welcome, report, photo, premium]", names(top.getLeadingChunk()).toString());

        get(ModelObjectCache.class).clearAll();
        // The in-memory cache was cleared, so the lookup returns a different object with the same
        // version, and the top collection's elements have to be loaded again.
        UnversionedReference<Publication> stored = get(EntityFactory.class).getOrCreatePublication("sample-publication");
        assertNotSame(publication, stored.getCurrent());
        assertEquals("1", stored.getCurrent().getVersion());
        FilteredCollection storedTop = topLevelCollection(stored.getCurrent());
        succeed(new CollectionLoadElementsOperation(storedTop, null));
        assertEquals("[news, gallery, welcome, report, photo, premium]", names(storedTop.getLeadingChunk()).toString());
        // The id is built from the Layout type, the name "grid" and the version "1"; the layout
        // stored for it has two card templates.
        Layout layout = get(EntityFactory.class).getEntity(Layout.class, Entity.createId(Layout.class, "grid", "1"));
        assertEquals(2, layout.getCardTemplates().size());

        // An older database is dropped on upgrade; the tables come back empty on first use.
        SQLiteDatabase database = get(ApplicationOpenHelper.class).getWritableDatabase();
        get(ApplicationOpenHelper.class).onUpgrade(database, 32, 33);
        // The table list is checked directly after the upgrade from 32 to 33 and before anything
        // else uses the database, so the publication table is not there.
        try (Cursor tables = database.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", new String[]{"publication"})) {
            assertFalse(tables.moveToFirst());
        }
    }

    @Test
    public void collectionElementsLoadPageByPageAndShellsLoadInFull() throws Exception {
        // Putting "pageSize": 2 before the "layout" key in the top collection's JSON makes the
        // first page hold only two of the six elements.
        editData("collection/sample-top.json", "\"layout\"", "\"pageSize\": 2, \"layout\"");
        FilteredCollection top = topLevelCollection(startInPublicationMode().getCurrent());
        assertEquals("[news, gallery]", names(top.getLeadingChunk()).toString());
        // After one next-page load the chunk lists all six elements, and the database holds six
        // element rows for this collection.
        succeed(new CollectionLoadMoreElementsOperation(top.getLeadingChunk(), ISignalingPagedChunk.LoadMoreOption.NEXT_PAGE));
        assertEquals("[news, gallery, welcome, report, photo, premium]", names(top.getLeadingChunk()).toString());
        assertEquals(6, CollectionElement.queryForCollection(top.getId()).size());

        // Element 0 is the news collection, which stays a shell until its own elements are loaded
        // in full.
        FilteredCollection news = (FilteredCollection) top.getLeadingChunk().getViewableElement(0).getContentElement();
        assertTrue(news.isShell());
        succeed(new CollectionLoadElementsOperation(news, null));
        assertFalse(news.isShell());
        assertEquals("[headline, report, archive, promo]", names(news.getLeadingChunk()).toString());
    }

    @Test
    public void updateChecksKeepTheSameVersionAndStoreANewOneAsLatest() throws Exception {
        UnversionedReference<Publication> publication = startInPublicationMode();
        Publication first = publication.getCurrent();
        // The old token is kept to show that an update check replaces the token even when the
        // version does not change.
        EdgeAuthToken oldToken = first.getEdgeAuthToken();
        succeed(publication.checkForUpdate());
        // With an unchanged server version, the latest is the very same object as the first
        // publication.
        assertSame(first, publication.getLatest());
        assertNotSame(oldToken, first.getEdgeAuthToken());

        // editData also moves each file's modification time 2 seconds ahead, so the server serves
        // the new versions instead of reporting them as not modified.
        editData("publication/sample-publication.json", "\"version\": \"1\"", "\"version\": \"2\"");
        editData("article/welcome.json", "\"version\": \"1\"", "\"version\": \"2\"");
        succeed(publication.checkForUpdate());
        // A new version becomes only the latest; the current publication stays the first one until
        // something switches it.
        assertSame(first, publication.getCurrent());
        assertEquals("2", publication.getLatest().getVersion());
        UnversionedReference<Article> welcome = get(EntityFactory.class).getUnversionedReference("welcome");
        succeed(welcome.checkForUpdate());
        assertEquals("1", welcome.getCurrent().getVersion());
        assertEquals("2", welcome.getLatest().getVersion());

        // A new collection version comes with its elements.
        editData("collection/news.json", "\"version\": \"1\"", "\"version\": \"2\"");
        // A second edit to the same file adds article/welcome after article/report, so the new
        // version's order is headline, report, welcome, archive, promo.
        editData("collection/news.json", "\"article/report\"", "\"article/report\", \"article/welcome\"");
        UnversionedReference<Collection> news = get(EntityFactory.class).getUnversionedReference("news");
        succeed(news.checkForUpdate());
        assertEquals(List.of("headline", "report", "welcome", "archive", "promo"), names(news.getLatest().getLeadingChunk()));
    }

    @Test
    public void sharedResourceCheckFlagsAnUpdateOn200NoneOn304AndFailsOnOtherAnswers() throws Exception {
        // A direct request fetches the server's Last-Modified header for the resource, so the
        // hand-built resource below starts out in step with the server.
        Response response = get(HttpUtils.class).getHttpClient().newCall(new Request.Builder()
                .url(get(SettingsService.class).createDeliveryUrl("/sharedResource/sample-styles")).build()).execute();
        response.close();
        // A hand-filled descriptor with type, id, version 1 and latest-version path is turned into
        // a SharedResource entity.
        ContentDescriptor desc = new ContentDescriptor();
        desc.type = "sharedResource";
        desc.entityId = "sample-styles";
        desc.version = "1";
        desc.latestVersionHref = "/sharedResource/sample-styles";
        SharedResource resource = (SharedResource) get(EntityFactory.class).getOrCreateEntity(desc);
        resource.setLastModified(response.header("Last-Modified"));
        UnversionedReference<SharedResource> reference = get(EntityFactory.class).getOrCreateUnversionedReference("sample-styles", resource);
        OperationFactory factory = get(OperationFactory.class);

        // An unchanged file means a 304 answer and no auto-update flag; after editData the file is
        // newer, so the answer is a 200 and the flag is set.
        succeed(factory.createSharedResourceUpdateCheckOperation(reference, null));
        assertFalse(reference.shouldTryAutoUpdate());
        editData("sharedResource/sample-styles.json", "Styles", "New styles");
        succeed(factory.createSharedResourceUpdateCheckOperation(reference, null));
        assertTrue(reference.shouldTryAutoUpdate());

        // The flag is cleared before the file is deleted, so the failing check is judged only by
        // its thrown 404.
        reference.setTryAutoUpdate(false);
        assertTrue(new File(dataDir, "delivery/sharedResource/sample-styles.json").delete());
        Operation<?> failed = run(factory.createSharedResourceUpdateCheckOperation(reference, null));
        assertEquals(404, ((DistributionException) failed.getThrowable()).getResponseCode());
    }

    @Test
    public void collectionDownloadPutsArticleFilesAndCardImagesOnDisk() throws Exception {
        Publication publication = startInPublicationMode().getCurrent();
        FilteredCollection top = topLevelCollection(publication);
        succeed(new CollectionElementsDownloadOperationBucket(publication.getTopLevelContent(), top));
        File content = get(FileUtils.class).getDirectory(FileUtils.DirectoryLocation.FINAL);
        // Article files go under name/version (welcome/1/index.html), and card images go under
        // name/version-card.png (news/1-card.png), all inside the FINAL directory.
        for (String path : new String[]{"welcome/1/index.html", "report/1/report.pdf", "photo/1/photo.png", "news/1-card.png", "photo/1-card.png"}) {
            assertTrue(path, new File(content, path).isFile());
        }
        assertTrue(top.isDownloaded(FilteredCollection.DownloadPart.BROWSE_PAGE));
        assertTrue(top.isDownloaded(FilteredCollection.DownloadPart.ARTICLES));
        // Element 2 is the welcome article; after the download it is no longer a shell, and the
        // stored entity has version "1".
        Article welcome = (Article) top.getLeadingChunk().getViewableElement(2).getContentElement();
        assertFalse(welcome.isShell());
        assertEquals("1", get(EntityFactory.class).getEntity(Article.class, welcome.getId()).getVersion());
    }

    @Test
    public void anOperationStartsOnceAndKeepsWhatItFailedWith() throws Exception {
        Publication publication = startInPublicationMode().getCurrent();
        // Deleting the top collection's JSON makes the refresh fail with NOT_FOUND; the operation
        // keeps its FAILED state and its throwable, and a second start is refused.
        assertTrue(new File(dataDir, "delivery/collection/sample-top.json").delete());
        Operation<?> refresh = run(topLevelCollection(publication).refresh());
        assertEquals(OperationState.FAILED, refresh.getState());
        assertEquals(ViewerExceptionCode.NOT_FOUND, ((DistributionException) refresh.getThrowable()).getErrorCode());
        try {
            refresh.start();
            fail();
        } catch (Operation.DoubleStartException expected) {
            assertNotNull(expected.getMessage());
        }
    }
}
