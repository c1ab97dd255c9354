/*
 * Keeps process-wide static state: start times in a map keyed by the caller's key, and finished
 * metric lines in a list. The public methods that touch this state are synchronized. A metric is
 * only produced when a start and its end both fall while isPerformanceLogEnabled is true. Lines
 * stay in memory until writePerformanceMetricToFile appends them to the file.
 */
package com.draratro.digitalimaging.alibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Performance-build instrumentation: while enabled, start/end time stamps per key become duration
 * metrics, which can be written to (and deleted from) a file in the app's files folder.
 */
public final class PerformanceLogger {
    private static final String METRIC_FILE = "performance_metrics.txt";
    private static final String NETWORK_LOG_FILE = "network_log.txt";

    public static boolean isPerformanceLogEnabled = false;

    private static final Map<String, Long> _startTimes = new HashMap<>();
    private static final List<String> _metrics = new ArrayList<>();

    private PerformanceLogger() {
    }

    public static synchronized void startTimeStamp(String key, String description) {
        if (isPerformanceLogEnabled) {
            // Starting a key again before it ends replaces the earlier start time.
            _startTimes.put(key, System.currentTimeMillis());
        }
    }

    public static synchronized void endTimeStamp(String key, String description) {
        // The start time is removed even when logging is off, so a stale start cannot pair with a
        // later end.
        Long start = _startTimes.remove(key);
        if (isPerformanceLogEnabled && start != null) {
            // Example: a start at 1000 ms and an end at 1250 ms give "key<TAB>description<TAB>250
            // ms".
            String metric = key + "\t" + description + "\t" + (System.currentTimeMillis() - start) + " ms";
            _metrics.add(metric);
            DpsLog.d(DpsLogCategory.PERFORMANCE, "%s", metric);
        }
    }

    /**
     * Appends the collected metrics to the metric file and clears them.
     */
    public static synchronized void writePerformanceMetricToFile() {
        StringBuilder text = new StringBuilder();
        for (String metric : _metrics) {
            text.append(metric).append('\n');
        }
        // Metrics are cleared only after a successful write, so a failed write keeps them for the
        // next call. With no metrics, the file is still opened, and created if missing.
        if (append(METRIC_FILE, text.toString())) {
            _metrics.clear();
        }
    }

    public static void deletePerformanceMetricFile() {
        File file = getFile(METRIC_FILE);
        // A missing file is not an error; only a failed delete is logged.
        if (file.exists() && !file.delete()) {
            DpsLog.w(DpsLogCategory.PERFORMANCE, "Could not delete %s", file);
        }
    }

    /**
     * Appends the current connectivity state to the network log file.
     */
    public static void writeNetworkLog() {
        ConnectivityManager cm = (ConnectivityManager) MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Each line is the current epoch milliseconds, a tab, then the network type name with its
        // connected flag, or "no active network".
        append(NETWORK_LOG_FILE, System.currentTimeMillis() + "\t" + (info == null ? "no active network"
                : info.getTypeName() + " connected=" + info.isConnected()) + '\n');
    }

    private static File getFile(String name) {
        return new File(MainApplication.getAppContext().getFilesDir(), name);
    }

    private static boolean append(String name, String text) {
        // The true argument opens the file in append mode, so earlier entries stay; a write
        // failure is logged and reported as false.
        try (FileWriter writer = new FileWriter(getFile(name), true)) {
            writer.write(text);
            return true;
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.PERFORMANCE, e, "Could not write %s", name);
            return false;
        }
    }
}
