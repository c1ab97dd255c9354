package com.draratro.digitalimaging.alibrary.utils;

import android.support.v7.app.AppCompatActivity;

import com.draratro.digitalimaging.alibrary.configuration.SettingsService;

import javax.inject.Inject;

/**
 * Base of the app's activities: tracks whether the activity is stopped or resumed.
 */
public class DpsActivity extends AppCompatActivity {
    @Inject
    static SettingsService _settingsService;

    private boolean _activityStopped = false;
    private boolean _activityResumed = false;

    @Override
    protected void onStart() {
        super.onStart();
        _activityStopped = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        _activityResumed = true;
    }

    @Override
    protected void onPause() {
        _activityResumed = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        _activityStopped = true;
        super.onStop();
    }

    /**
     * True between onStop and the next onStart.
     */
    public boolean isActivityStopped() {
        return _activityStopped;
    }

    /**
     * True between onResume and onPause.
     */
    public boolean isActivityResumed() {
        return _activityResumed;
    }
}
