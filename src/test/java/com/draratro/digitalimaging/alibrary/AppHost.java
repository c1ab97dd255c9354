/*
 * The host for the README's start command (not a test): starts the replacement server, then,
 * under Robolectric, starts the app the way Android would (MainApplication first, then the
 * launcher activity), runs the main looper while background work completes, launches the
 * activities the app starts and finishes, runs the services it starts, and prints the texts of the
 * views on the screen and the page of each web view there ("web page: <url>") (then the notifications
 * shown) and writes its PNG screenshot to target/screens/.
 * Optional steps act as a user would: "click:<text>" taps the view showing that text (a list row
 * as a list item), "type:<hint>=<text>" types into a field, "back" presses Back, "scroll" scrolls
 * the shown list to its end;
 * "tap" and "swipe:left|right|down|up" touch the middle of the screen, "tap:<x>,<y>" that point,
 * "doubletap" taps the middle twice, "pinch:out|in" spreads or closes two fingers about it, "menu:<title>" picks a menu item,
 * "search:<query>" submits a search, "navto:<uri>" sends a deep link, "wait:<seconds>" pauses,
 * "recents:<activity>" brings that activity's task to the front, "recreate" rebuilds the activity,
 * "web:<field>=<value>&..." submits the form of the shown web page (its other fields as the page
 * sets them) to the server and hands the redirect to the web view's client, "offline" turns the
 * device's network off, "server:stop" and "server:start" stop and start the
 * replacement server, "restart" ends the app's process and starts the app again on the same data
 * folder. Steps act on the topmost dialog still showing, else on the activity; field
 * errors print as "error: <text>".
 */
package com.draratro.digitalimaging.alibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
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
import android.webkit.WebView;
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

import com.draratro.digitalimaging.alibrary.persistence.ApplicationOpenHelper;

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
        if (_server != null) {
            _server.stop();
        }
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
            if (current() != null) { // a frame is drawn in each window (the activity's under a dialog too), as a display would: scroll animations move on
                View activity = current().getWindow().getDecorView();
                for (View root : root() == activity ? List.of(activity) : List.of(activity, root())) {
                    root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
                }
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
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        String serviceName = service == null || service.getComponent() == null ? "" : service.getComponent().getClassName();
        if (serviceName.startsWith(RuntimeEnvironment.getApplication().getPackageName())) { // runs as Android runs an app's started service
            Robolectric.buildService(Class.forName(serviceName).asSubclass(Service.class), service).create().startCommand(0, 1);
            return true;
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
     * Performs one step: "click:<text>", "type:<hint>=<text>", "back", "scroll", "tap", "tap:<x>,<y>", "doubletap",
     * "pinch:out|in", "swipe:left|right|down|up",
     * "menu:<item title>", "search:<query>", "navto:<uri>", "wait:<seconds>", "recents:<activity>", "recreate",
     * "web:<field>=<value>&...", "offline", "server:stop", "server:start" or "restart".
     */
    public static boolean perform(String step) throws Exception {
        if (step.equals("back")) { // the Back key, to the window that has the focus: the topmost dialog, else the activity
            Dialog dialog = topDialog();
            android.view.Window.Callback focused = dialog != null ? dialog : current();
            focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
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
        if (step.startsWith("tap") || step.equals("doubletap") || step.startsWith("swipe:")) { // a finger across the middle of the screen, or at a point
            View root = root();
            boolean pull = step.endsWith("down") || step.endsWith("up"); // "swipe:down" pulls from the top down (pull-to-refresh)
            String[] point = step.startsWith("tap:") ? text.split(",") : new String[] {"" + root.getWidth() / 2f, "" + root.getHeight() / 2f};
            float y = Float.parseFloat(point[1]), size = pull ? root.getHeight() : root.getWidth();
            float from = step.startsWith("swipe:") ? size * (step.endsWith("left") || step.endsWith("up") ? 0.8f : 0.2f) : Float.parseFloat(point[0]);
            float to = step.startsWith("swipe:") ? size - from : from;
            for (int tap = 0; tap < (step.equals("doubletap") ? 2 : 1); tap++) { // the second tap of a double tap 150 ms after the first
                long down = SystemClock.uptimeMillis() + tap * 150;
                for (int i = 0; i <= 6; i++) {
                    int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                    float at = from + (to - from) * Math.max(0, i - 1) / 4;
                    root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, pull ? root.getWidth() / 2f : at, pull ? at : y, 0));
                }
            }
            if (step.endsWith("down")) { // Robolectric never calls View.onAnimationEnd, where a pulled SwipeRefreshLayout calls its listener
                notifyRefresh(root);
            }
            return true;
        }
        if (step.startsWith("pinch:")) { // two fingers, above and below the middle, move apart ("out") or together ("in")
            View root = root();
            float from = step.endsWith("out") ? 180 : 400, to = 580 - from; // spans, above the minimum scaling span
            long down = SystemClock.uptimeMillis();
            for (int i = 0; i <= 7; i++) { // first finger down, second down, four moves, second up, first up
                int fingers = i == 0 || i == 7 ? 1 : 2, second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_POINTER_DOWN | second
                        : i == 6 ? MotionEvent.ACTION_POINTER_UP | second : i == 7 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
                MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
                for (int finger = 0; finger < fingers; finger++) {
                    properties[finger] = new MotionEvent.PointerProperties();
                    properties[finger].id = finger;
                    coords[finger] = new MotionEvent.PointerCoords();
                    coords[finger].x = root.getWidth() / 2f;
                    coords[finger].y = root.getHeight() / 2f + (finger == 0 ? -1 : 1) * (from + (to - from) * Math.min(4, Math.max(0, i - 1)) / 4) / 2;
                }
                root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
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
        if (step.equals("server:stop") || step.equals("server:start")) { // the replacement server goes away, or comes back
            if (step.endsWith("stop")) {
                _server.stop();
                _server = null;
            } else {
                startServer();
            }
            return true;
        }
        if (step.equals("restart")) { // the process ends (its activities with it); the app starts again on its data folder
            for (int i = STACK.size() - 1; i >= 0; i--) {
                (i == STACK.size() - 1 ? STACK.get(i).pause().stop() : STACK.get(i)).destroy();
            }
            MainApplication.getApplication().getApplicationGraph().get(ApplicationOpenHelper.class).close();
            java.lang.reflect.Field count = ApplicationOpenHelper.class.getDeclaredField("_instanceCount");
            count.setAccessible(true);
            ((java.util.concurrent.atomic.AtomicInteger) count.get(null)).set(0);
            RuntimeEnvironment.getApplication().onCreate();
            launch();
            return true;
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
        if (step.startsWith("web:")) { // what a browser does with the page's form: post it, then follow the redirect
            WebView webView = first(root(), WebView.class);
            if (webView != null) {
                shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, submitForm(shadowOf(webView).getLastLoadedUrl(), text));
            }
            return webView != null;
        }
        if (step.equals("offline")) { // the device loses its network (the server keeps running)
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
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

    /** Posts the page's form with its fields, those given replaced; the redirect's location. */
    private static String submitForm(String pageUrl, String given) throws IOException {
        String page;
        try (java.io.InputStream in = new java.net.URL(pageUrl).openStream()) {
            page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        java.util.Map<String, String> fields = new java.util.LinkedHashMap<>();
        java.util.regex.Matcher input = java.util.regex.Pattern.compile("<input[^>]*?name='([^']*)'(?:[^>]*?value='([^']*)')?").matcher(page);
        while (input.find()) {
            fields.put(input.group(1), input.group(2) == null ? "" : input.group(2).replace("&#39;", "'").replace("&lt;", "<").replace("&amp;", "&"));
        }
        for (String pair : given.split("&")) {
            fields.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        StringBuilder body = new StringBuilder();
        fields.forEach((name, value) -> body.append(body.length() == 0 ? "" : "&").append(java.net.URLEncoder.encode(name, java.nio.charset.StandardCharsets.UTF_8))
                .append('=').append(java.net.URLEncoder.encode(value, java.nio.charset.StandardCharsets.UTF_8)));
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(pageUrl).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.getOutputStream().write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String location = post.getHeaderField("Location");
        post.disconnect();
        return location;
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

    /** The topmost dialog of the current activity still showing, else the activity. */
    private static View root() {
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    /** The topmost dialog of the current activity still showing, or null. */
    private static Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == current())) {
                return dialog;
            }
        }
        return null;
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

    /** The texts of the shown text views on the screen, and the page of each web view there ("web page: <url>"), dialog first. */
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
        // Hidden, or all of it beside the screen (Robolectric lays a web view out at 0x0: its parent tells)
        if (!view.isShown() || !(view instanceof WebView ? (View) view.getParent() : view).getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof WebView) { // Robolectric draws no web page
            texts.add("web page: " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof TextView && ((TextView) view).getError() != null) {
            texts.add("error: " + ((TextView) view).getError());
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
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Application.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("   notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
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
