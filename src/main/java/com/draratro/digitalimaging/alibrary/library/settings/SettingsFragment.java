/*
 * Builds the settings screen in code rather than from XML: a push notification switch whose state
 * lives in PreferencesService, and an entry that opens AcknowledgementActivity.
 */
package com.draratro.digitalimaging.alibrary.library.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.utils.PreferencesService;

import javax.inject.Inject;

/**
 * The settings list: the push notifications switch, whose state CollectionActivity hands to the
 * push service at each start, and the way to the acknowledgements.
 */
public class SettingsFragment extends PreferenceFragment {
    /**
     * Must be injected before onCreate runs, because the switch reads its starting state from it
     * there.
     */
    @Inject
    PreferencesService _preferencesService;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getActivity();
        final PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        final SwitchPreference push = new SwitchPreference(context);
        push.setTitle(R.string.push_notifications);
        // The switch does not store its own value; PUSH_ENABLED_STATUS in PreferencesService holds
        // it, read on the next line and written back in the listener.
        push.setPersistent(false);
        push.setChecked(_preferencesService.getBoolean(PreferencesService.PUSH_ENABLED_STATUS));
        push.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object enabled) {
                _preferencesService.setBoolean(PreferencesService.PUSH_ENABLED_STATUS, (Boolean) enabled);
                // Returning true accepts the change so the switch shows its new state; false would
                // leave it unchanged.
                return true;
            }
        });
        screen.addPreference(push);
        final Preference acknowledgements = new Preference(context);
        acknowledgements.setTitle(R.string.acknowledgements);
        // A preference with an intent and no click listener starts that intent when tapped, so no
        // handler is needed.
        acknowledgements.setIntent(new Intent(context, AcknowledgementActivity.class));
        screen.addPreference(acknowledgements);
        setPreferenceScreen(screen);
    }
}
