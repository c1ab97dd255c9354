/*
 * Starts the preflight screens from a current activity. The login, drawer and profile helpers go
 * through launchActivity, which turns NavigationDetails values into intent flags, starts the
 * target and may then finish the caller. goToCollectionActivity builds its own intent carrying a
 * publication id and an orientation. goToDrawerActivity picks its details by whether the caller is
 * a CollectionActivity and whether it is in multi-window mode.
 */
package com.draratro.digitalimaging.alibrary.preflightview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.draratro.digitalimaging.alibrary.collectionview.CollectionActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Utility for navigating Preflight-related screens
 */

public class PreflightNavigator {

    private static void launchActivity(Activity currentActivity, Class<?> activityClass, NavigationDetails... navigationDetails) {
        // The intent is built from the application context and always suppresses the transition
        // animation.
        Context context = currentActivity.getApplicationContext();
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        List<NavigationDetails> details = Arrays.asList(navigationDetails);
        if (details.contains(NavigationDetails.CLEAR_TOP)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (details.contains(NavigationDetails.NEW_TASK)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // FLAG_ACTIVITY_LAUNCH_ADJACENT exists only from API 24, so below that ADJACENT adds no
        // flag.
        if (details.contains(NavigationDetails.ADJACENT) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
        }
        currentActivity.startActivity(intent);
        // Finishing happens after startActivity. Below API 21, FINISH_AND_REMOVE_TASK falls back
        // to a plain finish.
        if (details.contains(NavigationDetails.FINISH) || details.contains(NavigationDetails.FINISH_AND_REMOVE_TASK)) {
            if (details.contains(NavigationDetails.FINISH_AND_REMOVE_TASK) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                currentActivity.finishAndRemoveTask();
            } else {
                currentActivity.finish();
            }
        }
    }

    public static void goToLoginActivity(Activity currentActivity) {
        launchActivity(currentActivity, PreflightLoginActivity.class, NavigationDetails.CLEAR_TOP, NavigationDetails.FINISH);
    }

    public static void goToDrawerActivity(Activity currentActivity) {
        // A CollectionActivity caller also has its task removed, and in multi-window mode on API
        // 24 or later the drawer opens in the adjacent window.
        if (currentActivity instanceof CollectionActivity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && currentActivity.isInMultiWindowMode()) {
                launchActivity(currentActivity, PreflightDrawerActivity.class, NavigationDetails.CLEAR_TOP, NavigationDetails.FINISH_AND_REMOVE_TASK,
                        NavigationDetails.ADJACENT);
            } else {
                launchActivity(currentActivity, PreflightDrawerActivity.class, NavigationDetails.CLEAR_TOP, NavigationDetails.FINISH_AND_REMOVE_TASK);
            }
        } else {
            launchActivity(currentActivity, PreflightDrawerActivity.class, NavigationDetails.CLEAR_TOP, NavigationDetails.FINISH);
        }
    }

    public static void goToProfileActivity(Activity currentActivity) {
        // No details are passed, so no extra flags are set and the caller stays on the back stack
        // under the profile screen.
        launchActivity(currentActivity, PreflightProfileActivity.class);
    }

    public static void goToCollectionActivity(Activity currentActivity, String projectId, String orientation) {
        Intent intent = new Intent(currentActivity, CollectionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Always opens in a new task, and on API 24 or later in the adjacent window when the
        // system allows it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
        }
        // These extra keys are the same names that showRevokeAccessPrompt clears from preferences.
        intent.putExtra("PreflightPublication", projectId);
        intent.putExtra("PreflightOrientation", orientation);
        currentActivity.startActivity(intent);
    }

    // Defines what flags to add to the intent before launching.
    public enum NavigationDetails {
        /**
         * FINISH and FINISH_AND_REMOVE_TASK add no intent flag; they act on the current activity
         * once the target has started.
         */
        FINISH,
        FINISH_AND_REMOVE_TASK,
        CLEAR_TOP,
        NEW_TASK,
        ADJACENT
    }
}
