/*
 * Drives the collection viewer through the sample project to cover paging of a long browse page,
 * HTML cards, the loading splash, shell updates applied in place, shared-resource caching and the
 * settings screen. Each test opens the sample with helpers shared from CollectionViewerTest. It
 * then feeds user steps as strings and inspects the live activity, the application graph and files
 * under the test data directory. Tests that edit delivery JSON depend on the next refresh or
 * recreate reading those files again. The sign-in state is cleared around every test, since it
 * outlives a single test.
 */
package com.draratro.digitalimaging.alibrary.collectionview;

import static com.draratro.digitalimaging.alibrary.collectionview.CollectionViewerTest.openSample;
import static com.draratro.digitalimaging.alibrary.collectionview.CollectionViewerTest.texts;
import static com.draratro.digitalimaging.alibrary.collectionview.CollectionViewerTest.viewer;
import static com.draratro.digitalimaging.alibrary.collectionview.CollectionViewerTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Switch;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;
import com.draratro.digitalimaging.alibrary.AppHost;
import com.draratro.digitalimaging.alibrary.AppTestBase;
import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.browseview.view.HtmlCardView;
import com.draratro.digitalimaging.alibrary.collectionview.view.SplashScreenView;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.SharedResource;
import com.draratro.digitalimaging.alibrary.model.factory.EntityFactory;
import com.draratro.digitalimaging.alibrary.model.joins.UnversionedReference;
import com.draratro.digitalimaging.alibrary.utils.PreferencesService;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The viewer's parts that only the program's own flow starts: paging, HTML cards, the splash,
 * shells updated in place, shared resources, and the settings.
 */
public class CollectionViewerPartsTest extends AppTestBase {
    /**
     * Logging out both before and after each test means no test starts signed in, whatever order
     * the tests run in.
     */
    @Before
    @After // the sign-in stand-in keeps its user for the whole process
    public void signedOut() {
        AdobeAuthManager.sharedAuthManager().logout();
    }

    /**
     * Root view of the current activity's window, the starting point for finding views by class.
     */
    private static View screen() {
        return AppHost.current().getWindow().getDecorView();
    }

    @Test
    public void aBrowsePageScrolledToItsEndShowsTheNextPageOfElements() throws Exception {
        openSample();
        steps("click:News", "click:Archive");
        Collection archive = (Collection) viewer().getFocusCollectionFragment().getCollectionContext().getCollectionElement().getContentElement();
        // Before scrolling, the archive's leading chunk exposes 20 elements; two scrolls to the
        // end raise it to 25, which brings Story 25 on screen.
        assertEquals(20, archive.getLeadingChunk().currentViewableSize());
        steps("scroll", "scroll");
        assertEquals(25, archive.getLeadingChunk().currentViewableSize());
        assertTrue(texts().toString(), texts().contains("Story 25"));
    }

    @Test
    public void aDynamicBannerShowsAsAnHtmlCardAndIsNoPage() throws Exception {
        openSample();
        steps("click:News");
        // The first HtmlCardView on screen holds the dynamic banner, and its web view must have
        // loaded the promo's index page.
        String url = shadowOf(webView(AppHost.first(screen(), HtmlCardView.class))).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/content/promo/1/index.html"));
        // Three left swipes from Headline must end on archive, which is how the test checks that
        // the banner is not one of the pages swiped through.
        steps("click:Headline", "swipe:left", "swipe:left", "swipe:left");
        assertEquals("archive", viewer().getFocusCollectionFragment().getCollectionContext().getCollectionElementInFocus().getContentElement().getName());
    }

    @Test
    public void aSplashCoversACollectionUntilItIsLoaded() throws Exception {
        openSample();
        assertNull(AppHost.first(screen(), SplashScreenView.class));
        // Deleting the gallery's delivery JSON keeps that collection from loading, so the splash
        // is still on screen after the click.
        assertTrue(new File(dataDir, "delivery/collection/gallery.json").delete());
        steps("click:Gallery");
        assertNotNull(AppHost.first(screen(), SplashScreenView.class));
    }

    @Test
    public void aChangedShellOfAKnownCollectionIsAppliedInPlace() throws Exception {
        openSample();
        steps("click:Open the menu", "click:News");
        // Both shells move to version 2 and the archive's title changes; Refresh and then Update
        // available must show the new title in the open viewer, and the renamed collection must
        // still open.
        editData("collection/news.json", "\"version\": \"1\"", "\"version\": \"2\"");
        editData("collection/archive.json", "\"version\": \"1\"", "\"version\": \"2\"");
        editData("collection/archive.json", "\"Archive\"", "\"Old stories\"");
        steps("menu:Refresh", "click:Update available");
        assertTrue(texts().toString(), texts().contains("Old stories"));
        steps("click:Old stories");
        assertTrue(texts().toString(), texts().contains("Story 1"));
    }

    @Test
    public void sharedResourcesAreFetchedOnceThenAnswered304() throws Exception {
        openSample();
        UnversionedReference<SharedResource> styles = MainApplication.getApplication().getApplicationGraph()
                .get(EntityFactory.class).getUnversionedReference("sample-styles");
        // Location of the shared resource's stylesheet once it has been downloaded.
        File css = new File(RuntimeEnvironment.getApplication().getFilesDir(), "content/sample-styles/1/styles.css");
        assertTrue(css.isFile());
        assertNotNull(styles.getLatest().getLastModified());
        assertTrue(css.delete());
        steps("recreate"); // checked again: not modified, nothing fetched
        assertFalse(css.exists());
        // Moving the delivery file's modification time two seconds ahead makes the next check see
        // a newer resource.
        assertTrue(new File(dataDir, "delivery/sharedResource/sample-styles.json").setLastModified(System.currentTimeMillis() + 2000));
        steps("recreate"); // modified: fetched again
        assertTrue(css.isFile());
        // After the fresh fetch, the reference no longer asks for an automatic update.
        assertFalse(styles.shouldTryAutoUpdate());
    }

    @Test
    public void thePushSwitchIsStoredForTheNextStartAndSettingsLeadToTheAcknowledgements() throws Exception {
        openSample();
        // Toggling the push switch and backing out must store the choice in preferences and log
        // the change under the activity tag.
        steps("click:Open the menu", "click:Settings", "click:Push notifications", "back");
        assertTrue(MainApplication.getApplication().getApplicationGraph().get(PreferencesService.class).getBoolean(PreferencesService.PUSH_ENABLED_STATUS));
        assertTrue(ShadowLog.getLogsForTag("Dps.ACTIVITY").stream().anyMatch(log -> log.msg.equals("Push opt-in changed to true")));
        steps("click:Open the menu", "click:Settings");
        // On reopening the settings, the first Switch on screen shows the stored choice as
        // checked.
        assertTrue(AppHost.first(screen(), Switch.class).isChecked());
        steps("click:Acknowledgements");
        assertTrue(texts().toString(), texts().stream().anyMatch(text -> text.contains("Open source software")));
    }
}
