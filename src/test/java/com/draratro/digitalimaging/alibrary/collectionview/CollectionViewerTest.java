/*
 * Exercises the collection viewer end to end under Robolectric. Each test signs in with fixed
 * credentials, opens the sample publication and then drives it with step strings such as click,
 * swipe, back, navto, search, menu and recreate. Static helpers here return the current
 * CollectionActivity, the focused element's name, whether the browse page shows, the visible texts
 * and the first shown WebView; CollectionViewerPartsTest and PinningTest reuse some of them. The
 * checks read the fragment back stack, the collection context, files written under the app's files
 * directory, Robolectric shadows for started intents and loaded URLs, and log lines.
 */
package com.draratro.digitalimaging.alibrary.collectionview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adobe.mobile.Analytics;
import com.draratro.digitalimaging.alibrary.AppHost;
import com.draratro.digitalimaging.alibrary.AppTestBase;
import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.collectionview.controller.CollectionScrollPositionManager;
import com.draratro.digitalimaging.alibrary.collectionview.controller.ViewControllerFactory;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

/**
 * The collection viewer, reached as a user does: sign in, open the sample project.
 */
public class CollectionViewerTest extends AppTestBase {
    /**
     * Top-level collection titles in card order; only the first four fit on screen before a
     * scroll, so Photo needs one.
     */
    private static final List<String> TOP_LEVEL = Arrays.asList("News", "Gallery", "Welcome", "Quarterly report", "Photo");

    /**
     * Launches the app, signs in and opens the sample publication, then returns the current
     * activity; the other helpers here assume that activity is a CollectionActivity.
     */
    static CollectionActivity openSample() throws Exception {
        AppHost.launch();
        steps("type:User ID=producer@example.com", "type:Password=preflight", "click:Sign in", "click:Sample Publication");
        return viewer();
    }

    static CollectionActivity viewer() {
        return (CollectionActivity) AppHost.current();
    }

    /**
     * Name of the content element in focus within the focused fragment's collection, for example
     * report after a left swipe from Headline.
     */
    private static String focus() {
        return viewer().getFocusCollectionFragment().getCollectionContext().getCollectionElementInFocus().getContentElement().getName();
    }

    /**
     * True while the focused collection shows its browse page rather than an article.
     */
    private static boolean browsing() {
        return viewer().getFocusCollectionFragment().getCollectionContext().getNavigationController().isBrowsePageShown();
    }

    static List<String> texts() {
        return AppHost.visibleTexts();
    }

    /** The web views of the shown pages. */
    static WebView webView(View view) {
        // A WebView counts only when isShown is true, so a web view that is hidden itself or under
        // a hidden ancestor is skipped.
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        // Depth-first search in child order. The loop condition ends at views that are not
        // ViewGroups, the first match wins, and null means no shown WebView lies under the view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void firstScreenShowsTheTopLevelCollectionsCards() throws Exception {
        openSample();
        // The first four top-level titles must already be visible without scrolling.
        assertTrue(texts().toString(), texts().containsAll(TOP_LEVEL.subList(0, 4)));
        assertFalse(texts().contains("Photo")); // below the screen's edge, until the cards are scrolled
        steps("scroll");
        assertTrue(texts().toString(), texts().contains("Photo"));
        assertTrue(browsing());
        // The card images came from the delivery service.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "content/news/1-card.png").isFile());
    }

    @Test
    public void cardsOpenCollectionsAndArticlesAndSwipesMoveTheFocus() throws Exception {
        openSample();
        steps("click:News");
        // Opening a collection pushes exactly one fragment onto the back stack.
        assertEquals(1, viewer().getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(texts().containsAll(Arrays.asList("Headline", "Quarterly report")));
        assertFalse(texts().contains("Gallery"));

        steps("click:Headline");
        assertFalse(browsing());
        String url = shadowOf(webView(viewer().getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/content/headline/1/index.html"));
        // Strips the file scheme from the loaded URL and reads that HTML from disk to check its
        // text.
        assertTrue(new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), StandardCharsets.UTF_8).contains("news in one line"));

        CollectionContext context = viewer().getFocusCollectionFragment().getCollectionContext();
        CollectionElement news = context.getCollectionElement();
        // A second manager in pinning mode on the same News element, used to check that it mirrors
        // swipes until it is destroyed.
        CollectionScrollPositionManager mirror = MainApplication.getApplication().getApplicationGraph().get(ViewControllerFactory.class)
                .createCollectionScrollPositionManager(news, context.getCollection(), CollectionScrollPositionManager.ScrollPositionManagerMode.PINNING, false);
        steps("swipe:left");
        assertEquals("report", focus());
        assertEquals("report", news.getScrollPosition().getFocusEntityName());
        // A pinning-mode manager follows the element's position until it is destroyed.
        assertEquals("report", mirror.getScrollPosition().getFocusEntityName());
        mirror.onDestroy();
        steps("swipe:left");
        // After onDestroy the manager's position stays at report, although the focus has moved on.
        assertEquals("report", mirror.getScrollPosition().getFocusEntityName());
    }

    @Test
    public void backWalksBackTheInPlaceMovesThenTheFragments() throws Exception {
        openSample();
        // Opens Welcome, jumps to photo, then swipes right to report, so back has two in-place
        // moves to undo.
        steps("click:Welcome", "navto:navto://photo", "swipe:right");
        assertEquals("report", focus());
        steps("back"); // the in-place moves: to the article navigated from, then to the browse page
        assertEquals("welcome", focus());
        steps("back");
        assertTrue(browsing());

        steps("click:News");
        viewer().onOptionsItemSelected(new RoboMenuItem(android.R.id.home)); // Up
        AppHost.settle();
        // Up pops the News fragment and returns to the top level with an empty back stack.
        assertEquals(0, viewer().getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(texts().containsAll(TOP_LEVEL));
        steps("tap", "click:Open the menu"); // the swipes hid the HUD
        assertTrue(texts().contains("Settings"));
    }

    @Test
    public void aFragmentKeepsItsLoadAtWhenBackReplacesItsArguments() throws Exception {
        openSample();
        CollectionActivity first = viewer();
        steps("click:News", "navto:navto://welcome", "back");
        CollectionFragment news = viewer().getFocusCollectionFragment();
        // After back, the News fragment's arguments no longer hold load_at; recreating the
        // activity must still bring back News, not the top level.
        assertFalse(news.getArguments().containsKey("load_at"));
        steps("recreate");
        assertNotSame(first, viewer());
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Headline", "Quarterly report")));
        assertFalse(texts().contains("Gallery"));
    }

    @Test
    public void drawerListsTheTopLevelElementsAndOpensThem() throws Exception {
        CollectionActivity first = openSample();
        steps("click:News"); // Up shows instead of the hamburger: an edge swipe opens the drawer
        ((DrawerLayout) viewer().findViewById(R.id.drawer).getParent()).openDrawer(Gravity.START);
        AppHost.settle();
        assertTrue(texts().containsAll(TOP_LEVEL));
        // From another collection the drawer reopens the top-level content, at its LoadAt.
        steps("click:Welcome");
        // Opening a top-level element from inside another collection starts a new activity with an
        // empty back stack.
        assertNotSame(first, viewer());
        assertEquals(0, viewer().getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("welcome", focus());
        // In the top-level content it moves there in place.
        steps("click:Open the menu", "click:Gallery");
        assertEquals("gallery", focus());
    }

    @Test
    public void aTapTogglesTheHudUnlessTheDrawerLocksIt() throws Exception {
        openSample();
        // The HUD starts visible and each tap flips it, until lockShown keeps it visible through a
        // tap.
        assertTrue(viewer().getHudViewController().isVisible());
        steps("tap");
        assertFalse(viewer().getHudViewController().isVisible());
        steps("tap");
        assertTrue(viewer().getHudViewController().isVisible());
        viewer().getHudViewController().lockShown();
        steps("tap");
        assertTrue(viewer().getHudViewController().isVisible());
    }

    @Test
    public void searchListsTheArticlesHoldingTheWord() throws Exception {
        openSample();
        // News matches only Headline, Sample matches only Welcome, and a word no article holds
        // shows the empty-result message.
        steps("search:news");
        assertTrue(texts().contains("Headline"));
        assertFalse(texts().contains("Welcome"));
        steps("search:Sample");
        assertTrue(texts().toString(), texts().contains("Welcome"));
        assertFalse(texts().contains("Headline"));
        steps("search:zebra");
        assertTrue(texts().contains("No results found."));
    }

    @Test
    public void shareSendsTheFocusedArticle() throws Exception {
        openSample();
        steps("click:Welcome");
        // perform reports whether the step acted. The chooser is the next started activity, and
        // its wrapped intent carries the focused article's name as text.
        assertTrue(AppHost.perform("menu:Share"));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("welcome", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // The chooser reports the chosen app through the result sender: a broadcast of this app.
        for (String key : chooser.getExtras().keySet()) {
            // Every IntentSender extra is sent as if the user had picked a mail compose component;
            // the analytics log must then name welcome and mail.
            if (chooser.getExtras().get(key) instanceof IntentSender) {
                ((IntentSender) chooser.getExtras().get(key)).sendIntent(viewer(), 0,
                        new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("mail", "mail.Compose")), null, null);
            }
        }
        AppHost.settle();
        assertTrue(ShadowLog.getLogsForTag("Dps.ANALYTICS").stream().anyMatch(log -> log.msg.contains("socialShare: welcome to mail/")));
    }

    @Test
    public void refreshOffersAChangedVersionOfTheFocusedCollection() throws Exception {
        openSample();
        steps("click:Open the menu", "click:News");
        // News goes to version 2 and gains welcome after report, so applying the update adds a
        // third card.
        editData("collection/news.json", "\"version\": \"1\"", "\"version\": \"2\"");
        editData("collection/news.json", "\"article/report\"", "\"article/report\", \"article/welcome\"");
        // The update banner appears only after an explicit refresh.
        assertFalse(texts().contains("Update available"));
        steps("menu:Refresh");
        assertTrue(texts().contains("Update available"));
        steps("click:Update available");
        assertEquals("news", focus());
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Headline", "Quarterly report", "Welcome")));
    }

    @Test
    public void theInstallReferrerGoesToAnalyticsOncePerInstall() throws Exception {
        // A Play Store whose referrer service answers.
        PackageInfo store = new PackageInfo();
        // Registers an installed store package and a resolvable referrer service, so that binding
        // the referrer intent succeeds.
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE")
                .setComponent(new ComponentName(store.packageName, "com.google.android.finsky.externalreferrer.GetInstallReferrerService"));
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = store.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(bind, service);
        // A one-element array lets the anonymous stub count its calls.
        int[] asked = {0};
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        asked[0]++;
                        Bundle answer = new Bundle();
                        answer.putString("install_referrer", "utm_source=test");
                        return answer;
                    }
                });
        openSample();
        assertEquals("utm_source=test", Analytics.getInstallReferrer());
        // Recreating the activity must not ask the service again, so the count stays at 1.
        steps("recreate");
        assertEquals(1, asked[0]);
    }

    @Test
    public void navtoIntentsJumpToTheirElement() throws Exception {
        openSample();
        steps("navto:navto://welcome");
        assertEquals("welcome", focus());
        steps("navto:navto://article/headline");
        assertEquals(1, viewer().getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("headline", focus());
        // A relative link and a target that matches nothing both leave the focus on headline.
        steps("navto:navto://relative/current#2", "navto:navto://nothing");
        assertEquals("headline", focus());
        // A navto link tapped in an HTML article.
        WebView article = webView(viewer().getWindow().getDecorView());
        // The article's WebViewClient must take over navto URLs instead of loading them; the jump
        // happens once the main looper settles.
        assertTrue(shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, "navto://report"));
        AppHost.settle();
        assertEquals("report", focus());
    }
}
