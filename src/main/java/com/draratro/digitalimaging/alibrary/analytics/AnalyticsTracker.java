/*
 * Decides whether usage events are recorded and stores the user's answer. The privacy status lives
 * in the preferences as optedIn or optedOut. The constructor and setPrivacyStatus combine it with
 * the settings' opt-in requirement into the cached flag that trackEvent reads. The prompt's
 * buttons feed setPrivacyStatus, and every recorded event carries the device id, created on first
 * use and then kept in the preferences.
 */
package com.draratro.digitalimaging.alibrary.analytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.utils.PreferencesService;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Local usage tracking: a persistent device id, the user's opt-in (privacy status) kept in the
 * preferences, the opt-in prompt, and event recording to the log while tracking is allowed.
 */
@Singleton
public class AnalyticsTracker {
    private static final String DEVICE_ID_KEY = "AnalyticsDeviceId";
    private static final String PRIVACY_STATUS_KEY = "AnalyticsPrivacyStatus";

    private final PreferencesService _preferencesService;
    private final SettingsService _settingsService;
    private AlertDialog _promptDialog;
    /**
     * Volatile, so a change made by a dialog click is seen by trackEvent on other threads. Only
     * the constructor and setPrivacyStatus refresh it.
     */
    private volatile boolean _trackingEnabled;

    @Inject
    public AnalyticsTracker(PreferencesService preferencesService, SettingsService settingsService) {
        _preferencesService = preferencesService;
        _settingsService = settingsService;
        _trackingEnabled = isTrackingAllowed();
    }

    /**
     * Synchronized so two first calls cannot each store a different random UUID; later calls
     * return the stored one.
     */
    public synchronized String getDeviceId() {
        String id = _preferencesService.getString(DEVICE_ID_KEY);
        if (id == null) {
            id = UUID.randomUUID().toString();
            _preferencesService.setString(DEVICE_ID_KEY, id);
        }
        return id;
    }

    /**
     * True when the settings require an opt-in and the user has not answered yet.
     */
    public boolean isOptInDialogRequired() {
        return _settingsService.isAnalyticsOptInRequired() && _preferencesService.getString(PRIVACY_STATUS_KEY) == null;
    }

    /**
     * Any earlier prompt is dismissed first. The dialog cannot be cancelled, so it closes only
     * through a button: the positive button stores optedIn and the negative one stores optedOut.
     */
    public void showEnableUsageTrackerPrompt(Activity activity) {
        dismissEnableUsageTrackerPrompt();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setPrivacyStatus(which == DialogInterface.BUTTON_POSITIVE);
            }
        };
        _promptDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.usage_tracking_prompt_title)
                .setMessage(R.string.usage_tracking_prompt_message)
                .setPositiveButton(R.string.usage_tracking_accept, listener)
                .setNegativeButton(R.string.usage_tracking_decline, listener)
                .setCancelable(false)
                .create();
        _promptDialog.show();
    }

    public void dismissEnableUsageTrackerPrompt() {
        if (_promptDialog != null) {
            if (_promptDialog.isShowing()) {
                _promptDialog.dismiss();
            }
            _promptDialog = null;
        }
    }

    /**
     * Stores the user's answer, or with null applies the stored status.
     */
    public void setPrivacyStatus(Boolean optedIn) {
        if (optedIn != null) {
            _preferencesService.setString(PRIVACY_STATUS_KEY, optedIn ? "optedIn" : "optedOut");
        }
        // Recomputed even when optedIn is null, so a status written to the preferences elsewhere
        // takes effect here.
        _trackingEnabled = isTrackingAllowed();
    }

    /**
     * Records an event while tracking is allowed.
     */
    public void trackEvent(String name, String detail) {
        if (_trackingEnabled) {
            DpsLog.i(DpsLogCategory.ANALYTICS, "event %s: %s (device %s)", name, detail, getDeviceId());
        }
    }

    /**
     * The name of the element's content for event details.
     */
    public static String nameOf(CollectionElement element) {
        return element == null || element.getContentElement() == null ? "none" : element.getContentElement().getName();
    }

    /**
     * With no stored status, tracking is allowed unless the settings require an opt-in; a stored
     * status allows it only if it is exactly optedIn. For example, opt-in required with nothing
     * stored gives false, and optedOut gives false whatever the settings say.
     */
    private boolean isTrackingAllowed() {
        String status = _preferencesService.getString(PRIVACY_STATUS_KEY);
        return status == null ? !_settingsService.isAnalyticsOptInRequired() : "optedIn".equals(status);
    }
}
