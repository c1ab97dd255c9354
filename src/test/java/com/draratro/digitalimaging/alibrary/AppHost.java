/*
 * The host for the README's start command (not a test): starts the replacement server, then,
 * under Robolectric, starts the app the way Android would (MainApplication first, then the
 * launcher activity), runs the main looper while background work completes, launches the
 * activities the app starts and finishes, and prints the visible texts of each screen and writes
 * its PNG screenshot to target/screens/. Optional steps act as a user would: "click:<text>"
 * taps the view showing that text (a list row as a list item), "type:<hint>=<text>" types into a
 * field, "back" presses Back, "scroll" scrolls the shown list to its end;
 * "tap" and "swipe:left|right|down" touch the middle of the screen, "menu:<title>" picks a menu item,
 * "search:<query>" submits a search, "navto:<uri>" sends a deep link, "wait:<seconds>" pauses,
 * "recents:<activity>" brings that activity's task to the front, "recreate" rebuilds the activity.
 */
package com.draratro.digitalimaging.alibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import replacementserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private static final List<ActivityController<? extends Activity>> STACK = new ArrayList<>();
    private static ReplacementServer _server;
    private static int _screenCount;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppHost.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void startServer() throws IOException {
        _server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT, new File("stubs/server-data"));
    }

    @AfterClass
    public static void stopServer() {
        _server.stop();
    }

    @Test
    public void run() throws Exception {
        launch();
        print();
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            if (step.isBlank()) {
                continue;
            }
            System.out.println("-- step: " + step.trim());
            if (!perform(step.trim())) {
                System.out.println("   (no view shows that text)");
            }
            settle();
            print();
        }
    }

    /** Starts the launcher activity as Android would and lets the app settle. */
    public static Activity launch() throws Exception {
        STACK.clear();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        STACK.add(Robolectric.buildActivity(activityClass(intent), intent).setup());
        settle();
        return current();
    }

    public static Activity current() {
        return STACK.isEmpty() ? null : STACK.get(STACK.size() - 1).get();
    }

    /** Runs the main looper and the activity changes the app asks for until the screen is still. */
    public static void settle() throws Exception {
        String last = null;
        int still = 0;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && still < 15; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the clock moves: delayed posts run
            boolean changed = applyActivityChanges();
            if (current() != null) { // a frame is drawn, as a display would: scroll animations move on
                View root = root();
                root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
            }
            String now = String.join("|", visibleTexts());
            still = changed || !now.equals(last) ? 0 : still + 1;
            last = now;
            Thread.sleep(100);
        }
    }

    private static boolean applyActivityChanges() throws Exception {
        boolean changed = false;
        for (int i = STACK.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = STACK.get(i);
            if (controller.get().isFinishing()) {
                STACK.remove(i);
                controller.pause().stop().destroy();
                if (i == STACK.size() && !STACK.isEmpty()) {
                    STACK.get(i - 1).restart().resume();
                }
                changed = true;
            }
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return changed;
        }
        Class<? extends Activity> type = activityClass(next);
        if (type == null) {
            System.out.println("   (leaves the app: " + next + ")");
            return true;
        }
        boolean clearTask = (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        for (int i = STACK.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = STACK.get(i);
            if (controller.get().getClass() == type && !clearTask) {
                while (STACK.size() > i + 1) {
                    STACK.remove(STACK.size() - 1).pause().stop().destroy();
                }
                controller.newIntent(next).resume();
                return true;
            }
        }
        ActivityController<? extends Activity> previous = STACK.isEmpty() ? null : STACK.get(STACK.size() - 1);
        if (previous != null) {
            previous.pause();
        }
        STACK.add(Robolectric.buildActivity(type, next).setup());
        if (clearTask) {
            while (STACK.size() > 1) {
                STACK.remove(0).stop().destroy();
            }
        } else if (previous != null) {
            previous.stop();
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : info != null ? info.activityInfo.name : null;
        return name == null || !name.startsWith(app.getPackageName()) ? null
                : (Class<? extends Activity>) Class.forName(name);
    }

    /**
     * Performs one step: "click:<text>", "type:<hint>=<text>", "back", "scroll", "tap", "swipe:left|right|down",
     * "menu:<item title>", "search:<query>", "navto:<uri>", "wait:<seconds>", "recents:<activity>" or "recreate".
     */
    public static boolean perform(String step) {
        if (step.equals("back")) { // the Back key
            current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return true;
        }
        if (step.equals("scroll")) { // the shown list, scrolled to its last item
            android.support.v7.widget.RecyclerView list = first(root(), android.support.v7.widget.RecyclerView.class);
            if (list != null) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            return list != null;
        }
        String text = step.substring(step.indexOf(':') + 1);
        if (step.equals("tap") || step.startsWith("swipe:")) { // a finger across the middle of the screen
            View root = root();
            boolean pull = step.endsWith("down"); // "swipe:down" pulls from the top down (pull-to-refresh)
            float y = root.getHeight() / 2f, size = pull ? root.getHeight() : root.getWidth();
            float from = size * (step.endsWith("left") ? 0.8f : step.endsWith("right") || pull ? 0.2f : 0.5f), to = size - from;
            long down = SystemClock.uptimeMillis();
            for (int i = 0; i <= 6; i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                float at = from + (to - from) * Math.max(0, i - 1) / 4;
                root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, pull ? root.getWidth() / 2f : at, pull ? at : y, 0));
            }
            if (pull) { // Robolectric never calls View.onAnimationEnd, where a pulled SwipeRefreshLayout calls its listener
                notifyRefresh(root);
            }
            return true;
        }
        if (step.startsWith("menu:") || step.startsWith("search:")) { // an options menu item; a search query submitted
            android.view.Menu menu = toolbar(root()).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.isVisible() && (step.startsWith("menu:") ? text.contentEquals(item.getTitle())
                        : item.getActionView() instanceof android.support.v7.widget.SearchView)) {
                    if (step.startsWith("menu:")) {
                        return menu.performIdentifierAction(item.getItemId(), 0);
                    }
                    item.expandActionView();
                    ((android.support.v7.widget.SearchView) item.getActionView()).setQuery(text, true);
                    // What Android's search framework then does (Robolectric has no searchable info).
                    current().startActivity(new Intent(Intent.ACTION_SEARCH).setClass(current(), current().getClass())
                            .putExtra(android.app.SearchManager.QUERY, text));
                    return true;
                }
            }
            return false;
        }
        if (step.equals("recreate")) { // the system rebuilds the activity from its saved state (as after a process restore)
            STACK.get(STACK.size() - 1).recreate();
            return true;
        }
        if (step.startsWith("navto:")) { // a deep link sent to the app
            RuntimeEnvironment.getApplication().startActivity(new Intent("dps.action.NAVTO", android.net.Uri.parse(text))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }
        if (step.startsWith("type:")) { // "type:<hint>=<text>" types into the field with that hint
            View field = find(root(), text.substring(0, text.indexOf('=')));
            if (field instanceof TextView) {
                ((TextView) field).setText(text.substring(text.indexOf('=') + 1));
            }
            return field instanceof TextView;
        }
        if (step.startsWith("wait:")) { // "wait:<seconds>": the app runs on meanwhile (time to change the server's data)
            java.util.concurrent.locks.LockSupport.parkNanos(Long.parseLong(text) * 1_000_000_000L);
            return true;
        }
        if (step.startsWith("recents:")) { // "recents:<activity>": Recents brings that activity's task to the front
            for (ActivityController<? extends Activity> controller : STACK) {
                if (controller.get().getClass().getSimpleName().equals(text) && controller.get() != current()) {
                    STACK.get(STACK.size() - 1).pause().stop();
                    STACK.remove(controller);
                    STACK.add(controller);
                    controller.restart().resume();
                    return true;
                }
            }
            return false;
        }
        View view = find(root(), text);
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof android.widget.AbsListView) { // a list row is clicked as a list item
                android.widget.AbsListView list = (android.widget.AbsListView) view.getParent();
                int position = list.getPositionForView(view);
                return list.performItemClick(view, position, list.getItemIdAtPosition(position));
            }
            view = (View) view.getParent();
        }
        return view != null && view.performClick();
    }

    private static void notifyRefresh(View view) {
        if (view instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) view).isRefreshing()) {
            try {
                java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
                listener.setAccessible(true);
                ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            notifyRefresh(((ViewGroup) view).getChildAt(i));
        }
    }

    private static android.support.v7.widget.Toolbar toolbar(View view) {
        return first(view, android.support.v7.widget.Toolbar.class);
    }

    /** The first view of that type, depth first (the content before a closed drawer). */
    public static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : current().getWindow().getDecorView();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        CharSequence hint = view instanceof TextView ? ((TextView) view).getHint() : null;
        if (shown != null && text.contentEquals(shown) || hint != null && text.contentEquals(hint)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) { // the topmost first (an open drawer over the content)
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown text views, dialog first. */
    public static List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        if (current() != null) {
            collect(root(), texts);
            if (root() != current().getWindow().getDecorView()) {
                collect(current().getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void print() throws IOException {
        Activity activity = current();
        String name = activity == null ? "none" : activity.getClass().getSimpleName();
        System.out.println("== screen " + (++_screenCount) + ": " + name);
        for (String text : visibleTexts()) {
            System.out.println("   " + text);
        }
        if (activity != null) {
            File file = new File(System.getProperty("screens", "target/screens"),
                    String.format("%02d-%s.png", _screenCount, name));
            screenshot(root(), file);
            System.out.println("   screenshot: " + file);
        }
    }

    public static void screenshot(View view, File file) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
