package com.draratro.digitalimaging.alibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.accessibility.AccessibilityManager;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.articlemodel.Dimension;
import com.draratro.digitalimaging.alibrary.model.enums.Orientation;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Device facts: orientation, usable screen size, app version, memory limits and system services.
 */
@Singleton
public class DeviceUtils {
    private final Context _context;
    private final PreferencesService _preferencesService;

    @Inject
    public DeviceUtils(Context context, PreferencesService preferencesService) {
        _context = context;
        _preferencesService = preferencesService;
    }

    public Orientation getCurrentOrientation() {
        return _context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
    }

    /**
     * The size of the area the activity's window can use.
     */
    public Dimension getUsableScreenDimensions(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return new Dimension(size.x, size.y);
    }

    /**
     * Applies the orientation the app allows to the activity: in Preflight, the orientation the
     * current project was opened in ("PreflightOrientation"); otherwise both, following the user.
     *
     * @return true when the activity is currently in an orientation it is not allowed.
     */
    public boolean setOrientation(Activity activity) {
        String locked = MainApplication.isPreflight() ? _preferencesService.getString("PreflightOrientation") : null;
        if (Orientation.LANDSCAPE.toString().equals(locked)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            return getCurrentOrientation() != Orientation.LANDSCAPE;
        } else if (Orientation.PORTRAIT.toString().equals(locked)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            return getCurrentOrientation() != Orientation.PORTRAIT;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        return false;
    }

    /**
     * The app's version name.
     */
    public String getMarketingVersion() {
        try {
            return _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The heap limit in MB, below 2048 so that callers can scale it to bytes in int arithmetic.
     */
    public int getMaxMemory() {
        return (int) Math.min(Runtime.getRuntime().maxMemory() / (1024 * 1024), 2047);
    }

    /**
     * Heap bytes in use.
     */
    public int getCurrentMemoryUsage() {
        Runtime runtime = Runtime.getRuntime();
        return (int) Math.min(runtime.totalMemory() - runtime.freeMemory(), Integer.MAX_VALUE);
    }

    public AccessibilityManager getAccessibilityManager() {
        return (AccessibilityManager) _context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }
}
