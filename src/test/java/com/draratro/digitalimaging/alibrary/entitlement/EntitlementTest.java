/*
 * Drives the app end to end through AppHost's scripted steps and checks which collections, paywall
 * texts and sign-in results a user sees in the Sample and Second publications. Each test first
 * signs in to the project list as the producer and opens one project by its card. The project's
 * own sign-in then happens through the menu, the paywall or the web page. Every assertion reads
 * the screen that the preceding steps left, so the order of steps is part of each check. The
 * pinning test pins collections directly in the viewer's model and then checks their pin state
 * after signing out.
 */
package com.draratro.digitalimaging.alibrary.entitlement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.draratro.digitalimaging.alibrary.AppHost;
import com.draratro.digitalimaging.alibrary.AppTestBase;
import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionActivity;
import com.draratro.digitalimaging.alibrary.model.FilteredCollection;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;

import java.util.List;

import org.junit.Test;

/**
 * Restricted content, the paywall with its offers, web sign-in, and the unpinning on sign-out, as
 * a user meets them in the projects of the Preflight sample.
 */
public class EntitlementTest extends AppTestBase {
    /**
     * The tests compare this with whole visible texts through List.contains, so it must equal the
     * shown string exactly; a part of the text will not match.
     */
    private static final String PAYWALL = "This content is available to subscribers.";
    /**
     * Alert text expected after the web sign-in page reports a failure. It follows the same
     * exact-match rule as PAYWALL.
     */
    private static final String WEB_ERROR = "Sign-in failed. Please try again.";

    /**
     * Signs in to the project list as the producer and opens the named project. The viewer starts
     * with the project's own sign-in not yet done.
     */
    private static void open(String project) throws Exception {
        AppHost.launch();
        steps("type:User ID=producer@example.com", "type:Password=preflight", "click:Sign in", "click:" + project);
    }

    /**
     * Tests call this again after every step instead of keeping the list, so each check sees the
     * screen as it stands then.
     */
    private static List<String> texts() {
        return AppHost.visibleTexts();
    }

    /**
     * Matches on the collection's name, not its shown title, and only among the viewable elements
     * of the focused fragment's leading chunk. A name outside that chunk fails the test with
     * AssertionError. The casts assume the viewer is showing and the element is a
     * FilteredCollection.
     */
    private static FilteredCollection topLevelCollection(String name) {
        CollectionActivity viewer = (CollectionActivity) AppHost.current();
        for (CollectionElement element : viewer.getFocusCollectionFragment().getCollectionContext().getCollection().getLeadingChunk().getViewableElements()) {
            if (element.getContentElement().getName().equals(name)) {
                return (FilteredCollection) element.getContentElement();
            }
        }
        throw new AssertionError(name + " not shown");
    }

    /**
     * Members stays hidden while signed out and after a failed sign-in, shows after a good one,
     * and hides again on sign-out.
     */
    @Test
    public void theRestrictedCollectionShowsOnlyWhileAnEntitledUserIsSignedIn() throws Exception {
        open("Sample Publication");
        steps("scroll"); // the last cards
        assertTrue(texts().contains("Photo"));
        assertFalse(texts().contains("Members"));
        // The wrong password's error shows in the sign-in dialog, still open.
        steps("click:Open the menu", "click:Sign in", "type:User ID=reader@example.com", "type:Password=wrong", "click:Sign in");
        // Passing texts() as the message puts the whole screen into the failure report.
        assertTrue(texts().toString(), texts().containsAll(List.of("reader@example.com", "The user ID or password is not correct.")));
        assertFalse(texts().contains("Members"));
        // Only the password is typed again; the user ID is still filled in from the failed
        // attempt.
        steps("type:Password=reader", "click:Sign in", "scroll");
        assertTrue(texts().toString(), texts().contains("Members"));
        steps("click:Members");
        assertTrue(texts().contains("Insider"));
        // Back leaves Members' page so the menu can be reached. The scroll brings the last cards
        // into view again for the checks.
        steps("back", "click:Open the menu", "click:Sign out", "scroll");
        assertTrue(texts().contains("Photo"));
        assertFalse(texts().contains("Members"));
    }

    @Test
    public void aPaidCollectionShowsThePaywallWithItsOffersUntilTheEntitledUserSignsIn() throws Exception {
        open("Sample Publication");
        steps("click:Premium");
        // The offer line joins the product name, the period and the price.
        assertTrue(texts().toString(), texts().containsAll(List.of(PAYWALL, "Sample Premium, one month: $4.99")));
        // Back closes the cancelable paywall over Premium's page; each element that takes the focus is metered.
        steps("back");
        assertFalse(texts().contains(PAYWALL));
        assertTrue(texts().toString(), texts().contains("Insider"));
        steps("click:Insider");
        assertTrue(texts().toString(), texts().contains(PAYWALL));
        steps("back", "back"); // the paywall, then the article: Premium's browse page takes the focus, and is metered
        assertTrue(texts().toString(), texts().containsAll(List.of(PAYWALL, "Insider")));
        // Signing in from the paywall's own button, without the menu, removes the paywall and
        // leaves the viewer on Premium's page.
        steps("click:Sign in", "type:User ID=reader@example.com", "type:Password=reader", "click:Sign in");
        assertFalse(texts().contains(PAYWALL));
        assertTrue(texts().toString(), texts().contains("Insider"));
        // The focused collection's internal name is lower case, unlike its shown title "Premium".
        assertEquals("premium", ((CollectionActivity) AppHost.current()).getFocusCollectionFragment().getCollectionContext().getCollection().getName());
    }

    @Test
    public void webSignInCompletesThroughTheServersPageAndItsErrorCodesShowTheirAlert() throws Exception {
        open("Second Publication");
        // A "web:" step submits these form fields to the sign-in web page; the wrong password
        // makes the page report an error, which shows WEB_ERROR.
        steps("click:Open the menu", "click:Sign in", "web:username=reader@example.com&password=wrong");
        assertTrue(texts().contains(WEB_ERROR));
        steps("click:OK", "click:Open the menu", "click:Sign in");
        // Reaches the WebView inside the authentication fragment so the test can hand its client a
        // callback URL directly.
        WebView page = (WebView) AppHost.current().getFragmentManager().findFragmentByTag("WebViewAuthenticationFragment")
                .getView().findViewById(R.id.authentication_view);
        // The callback URL with errorCode=user_cancelled is handled as a navigation. Unlike the
        // wrong password, it ends sign-in without the error alert.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "aemm://auth?errorCode=user_cancelled");
        AppHost.settle();
        assertFalse(texts().contains(WEB_ERROR));
        steps("click:Open the menu", "click:Sign in", "web:username=reader@example.com&password=reader", "click:Open the menu");
        assertTrue(texts().contains("Sign out"));
        // After "offline", Sign in shows the connection message instead of opening the page.
        steps("click:Sign out", "offline", "click:Open the menu", "click:Sign in");
        assertTrue(texts().contains("Signing in needs an internet connection. Please connect and try again."));
    }

    @Test
    public void signingOutUnpinsTheCollectionsTheUserIsNoLongerEntitledTo() throws Exception {
        open("Sample Publication");
        steps("click:Open the menu", "click:Sign in", "type:User ID=reader@example.com", "type:Password=reader", "click:Sign in");
        // members and premium need the signed-in user, and news is the control. Each collection is
        // persisted so that sign-out works on stored state.
        List<FilteredCollection> pinned = List.of(topLevelCollection("members"), topLevelCollection("premium"), topLevelCollection("news"));
        for (FilteredCollection collection : pinned) {
            collection.setPinState(FilteredCollection.PinState.PINNED, true);
            collection.persist();
        }
        steps("click:Open the menu", "click:Sign out");
        // Indexes follow the List.of order above: 0 (members) and 1 (premium) lose the pin, and 2
        // (news) keeps it.
        assertFalse(pinned.get(0).isPinStateSet(FilteredCollection.PinState.PINNED));
        assertFalse(pinned.get(1).isPinStateSet(FilteredCollection.PinState.PINNED));
        assertTrue(pinned.get(2).isPinStateSet(FilteredCollection.PinState.PINNED));
    }
}
