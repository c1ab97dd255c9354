/*
 * Tests PDF and image articles in native graphics mode, so that pages are really rendered and
 * their pixels can be read. Helpers find the visible ScrollView2D, its AssetView pages in order,
 * the page under the middle of the screen, and each page's rendered bitmap, which is read through
 * reflection on a private field. tap turns page points into screen pixels using the page's scaling
 * factor. The tests cover fit-to-screen and fit-width layouts, zoom limits, double-tap, link
 * actions, the photo's pixels, and how memory passes and low-memory signals free the bitmaps of
 * pages away from the view.
 */
package com.draratro.digitalimaging.alibrary.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.draratro.digitalimaging.alibrary.AppHost;
import com.draratro.digitalimaging.alibrary.AppTestBase;
import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionActivity;
import com.draratro.digitalimaging.alibrary.content.delegates.IContentLifecycle;
import com.draratro.digitalimaging.alibrary.image.RefCountedBitmap;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * PDF and image articles, opened as a user does: the sample report (three pages: portrait,
 * landscape, portrait; links on each) and the photo.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfArticleTest extends AppTestBase {
    private static CollectionActivity open(String article) throws Exception {
        AppHost.launch();
        steps("type:User ID=producer@example.com", "type:Password=preflight", "click:Sign in", "click:Sample Publication", "click:" + article);
        return (CollectionActivity) AppHost.current();
    }

    /** Taps the point (in page points) of the page, and waits until the tap is confirmed. */
    private static void tap(AssetView page, float x, float y) throws Exception {
        // Gets the page's top-left corner on screen; a point x in page points lands at at[0] + x ×
        // scaling factor, so 100 points at factor 2 is 200 pixels in.
        int[] at = new int[2];
        page.getLocationOnScreen(at);
        assertTrue(AppHost.perform("tap:" + (at[0] + x * page._scalingFactor) + "," + (at[1] + y * page._scalingFactor)));
        // Moves the main looper's clock on by 500 ms, so that delayed work for the tap runs before
        // the caller checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String focus() {
        return ((CollectionActivity) AppHost.current()).getFocusCollectionFragment().getCollectionContext()
                .getCollectionElementInFocus().getContentElement().getName();
    }

    /** The scroll view of the article in view. */
    private static ScrollView2D scrollView(View view) {
        // getGlobalVisibleRect is true only if part of the view is on screen, which skips the
        // scroll views of offscreen articles.
        if (view instanceof ScrollView2D && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return (ScrollView2D) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ScrollView2D found = scrollView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ScrollView2D scrollView() {
        return scrollView(AppHost.current().getWindow().getDecorView());
    }

    private static List<AssetView> pages() {
        // The scroll view's first child holds one AssetView per page, in page order.
        ViewGroup content = (ViewGroup) scrollView().getChildAt(0);
        List<AssetView> pages = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            pages.add((AssetView) content.getChildAt(i));
        }
        return pages;
    }

    /** The page under the middle of the screen. */
    private static int pageInView() {
        // Steps down until a page's bottom passes the middle line; with the middle at 1500 and
        // pages ending at 1200 and 2400, the result is page 1. The middle must lie above the last
        // page's bottom.
        int middle = scrollView().getScrollY() + scrollView().getHeight() / 2, page = 0;
        while (pages().get(page).getBottom() <= middle) {
            page++;
        }
        return page;
    }

    private static Bitmap bitmap(AssetView view) throws Exception {
        // _bitmap is private, so reflection reads it; a null RefCountedBitmap means the page holds
        // no rendering.
        Field field = AssetView.class.getDeclaredField("_bitmap");
        field.setAccessible(true);
        RefCountedBitmap bitmap = (RefCountedBitmap) field.get(view);
        return bitmap == null ? null : bitmap.getBitmap();
    }

    private static void assertHeld(List<AssetView> pages, boolean... held) throws Exception {
        for (int page = 0; page < held.length; page++) {
            // held[i] says whether page i should hold a bitmap; pages beyond the array are not
            // checked.
            assertEquals("page " + page, held[page], bitmap(pages.get(page)) != null);
        }
    }

    private static Bitmap drawn(View view) {
        // Draws the view into a new ARGB bitmap of the same size, so its pixels can be read as
        // they are shown.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void reportShowsItsPagesFittedToTheScreen() throws Exception {
        open("Quarterly report");
        List<AssetView> pages = pages();
        assertEquals(3, pages.size());
        ScrollView2D scrollView = scrollView();
        // Portrait pages fit the screen height and the landscape page fits the width, each to
        // within 1 pixel.
        assertEquals(scrollView.getHeight(), pages.get(0).getHeight(), 1);
        assertEquals(scrollView.getWidth(), pages.get(1).getWidth(), 1);
        assertTrue(pages.get(0).getWidth() < scrollView.getWidth() && pages.get(1).getHeight() < scrollView.getHeight());
        assertEquals(pages.get(0).getWidth(), pages.get(2).getWidth());
        Bitmap shown = drawn(pages.get(0));
        int dark = 0;
        // Counts dark pixels along the row 45 page points down, scaled to pixels.
        for (int x = 0; x < shown.getWidth(); x++) {
            dark += Color.red(shown.getPixel(x, Math.round(45 * pages.get(0)._scalingFactor))) < 128 ? 1 : 0; // through "Quarterly report"
        }
        assertTrue(dark > 20);
        // The middle of the first page is blank white paper.
        assertEquals(Color.WHITE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void fitWidthArticleScalesPagesToTheScreenWidth() throws Exception {
        File report = new File(dataDir, "delivery/article/report.json");
        // Turning off fit-to-screen in the delivered article makes every page as wide as the
        // scroll view, so the portrait first page is taller than the screen.
        Files.writeString(report.toPath(), Files.readString(report.toPath()).replace("\"isFitToScreen\": true", "\"isFitToScreen\": false"));
        open("Quarterly report");
        for (AssetView page : pages()) {
            assertEquals(scrollView().getWidth(), page.getWidth());
        }
        assertTrue(pages().get(0).getHeight() > scrollView().getHeight());
    }

    @Test
    public void reportZoomsAndScrolls() throws Exception {
        CollectionActivity viewer = open("Quarterly report");
        steps("tap"); // a tap over the page still toggles the HUD
        assertFalse(viewer.getSupportActionBar().isShowing());
        ScrollView2D scrollView = scrollView();
        AssetView first = pages().get(0);
        float fit = first._scalingFactor;
        steps("pinch:out");
        // Pinching out must raise the scale above 1.5 times the fit, and the page bitmap is
        // rendered again at the new width.
        assertTrue(first._scalingFactor > 1.5f * fit);
        assertEquals(first.getWidth(), bitmap(first).getWidth(), 1); // rendered again at the new scale
        assertTrue(scrollView.canScrollHorizontally(1));
        steps("swipe:left"); // the zoomed page keeps the drag from the pager
        assertEquals("report", focus());
        assertTrue(scrollView.getScrollX() > 0);
        steps("pinch:in");
        assertEquals(fit, first._scalingFactor, 0.001f); // not below the fit
        assertFalse(scrollView.canScrollHorizontally(1) || scrollView.canScrollHorizontally(-1));
        steps("doubletap");
        // A double-tap zooms to twice the fit, and a second double-tap returns to the fit.
        assertEquals(2 * fit, first._scalingFactor, 0.001f);
        steps("doubletap");
        assertEquals(fit, first._scalingFactor, 0.001f);
        steps("swipe:up");
        // At fit size an upward swipe scrolls through the pages, and a left swipe then moves on to
        // the photo.
        assertTrue(scrollView.getScrollY() > 0);
        steps("swipe:left");
        assertEquals("photo", focus());
    }

    @Test
    public void reportLinksMoveToTheirPageOpenTheirElementOrLeaveTheApp() throws Exception {
        CollectionActivity viewer = open("Quarterly report");
        steps("tap"); // hides the HUD first, so the page does not move under the tap
        List<AssetView> pages = pages();
        tap(pages.get(0), 100, 268); // "Go to page 3": a GoTo action
        assertEquals(2, pageInView());
        tap(pages.get(2), 112, 348); // "Appendix (other file)": a GoToR action, only logged
        assertTrue(ShadowLog.getLogsForTag("Dps.PDF_HYPER_LINK").stream().anyMatch(log -> log.msg.contains("appendix.pdf 0")));
        assertEquals(2, pageInView());
        AppHost.settle();
        if (viewer.getSupportActionBar().isShowing()) { // the tap that no link took went to the HUD
            steps("tap");
        }
        tap(pages.get(1), 100, 248); // "Back to page 1": a Dest
        assertEquals(0, pageInView());
        tap(pages.get(0), 100, 348); // "Visit example.com"
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(view);
        // A web link starts a view intent for its address rather than moving within the app.
        assertEquals("https://example.com/report", view.getDataString());
        tap(pages.get(0), 100, 308); // "Open Welcome": navto://welcome
        AppHost.settle();
        assertEquals("welcome", focus());
    }

    @Test
    public void photoShowsItsPicture() throws Exception {
        open("Photo");
        AssetView photo = pages().get(0);
        assertEquals(AssetView.class, photo.getClass());
        assertEquals(scrollView().getWidth(), photo.getWidth());
        // The photo fills the width and keeps the 64 by 48 ratio; with integer division, 1080 wide
        // gives 810 high.
        assertEquals(photo.getWidth() * 48 / 64, photo.getHeight());
        assertEquals(Color.rgb(80, 160, 200), drawn(photo).getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void memoryPassesKeepThePageInViewAndItsNeighboursOnly() throws Exception {
        open("Quarterly report");
        List<AssetView> pages = pages();
        assertHeld(pages, true, true, false); // in view, near, far
        scrollView().scrollTo(0, pages.get(2).getTop());
        AppHost.settle();
        assertHeld(pages, false, true, true);
        MemoryManager memoryManager = MainApplication.getApplication().getApplicationGraph().get(MemoryManager.class);
        ((SignalFactory.SignalImpl<Void>) memoryManager.getLowMemorySignal()).dispatch(null); // as a pass ends with memory low
        assertHeld(pages, false, false, true);
        scrollView().scrollTo(0, pages.get(1).getTop());
        AppHost.settle();
        // With page 1 in view, both of its neighbours load their bitmaps again.
        assertHeld(pages, true, true, true);
        memoryManager.onOutOfMemory(pages.get(1), IContentLifecycle.LifecycleState.IN_VIEW); // shrinks the windows
        AppHost.settle();
        // After the out-of-memory call, only the page in view keeps its bitmap.
        assertHeld(pages, false, true, false);
        steps("swipe:left"); // to the photo: the report leaves the screen
        assertEquals("photo", focus());
        // Once the report leaves the screen, none of its pages holds a bitmap.
        assertHeld(pages, false, false, false);
    }
}
