/*
 * Wraps one named SharedPreferences file. Writes use apply, so they are queued and stored without
 * blocking the caller. Reads return the given default, false or null, when a key is absent.
 */
package com.draratro.digitalimaging.alibrary.utils;

import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's user preferences (one private preferences file). A null value removes the key.
 */
@Singleton
public class PreferencesService {
    public static final String PUSH_ENABLED_STATUS = "PushEnabledStatus";
    private static final String PREFERENCES_NAME = "dps_preferences";

    private final SharedPreferences _preferences;

    @Inject
    public PreferencesService(SharedPreferencesFactory factory) {
        // The factory is asked only once, so every call uses the same preferences object.
        _preferences = factory.getSharedPreferences(PREFERENCES_NAME);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return _preferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        _preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return _preferences.getString(key, null);
    }

    public void setString(String key, String value) {
        if (value == null) {
            // Removing the key makes a later getString return null again, rather than storing a
            // null.
            _preferences.edit().remove(key).apply();
        } else {
            _preferences.edit().putString(key, value).apply();
        }
    }
}
