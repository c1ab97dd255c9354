package com.draratro.digitalimaging.alibrary.library.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.draratro.digitalimaging.alibrary.R;

/**
 * The settings list; it leads to the acknowledgements.
 */
public class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getActivity();
        final PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        final Preference acknowledgements = new Preference(context);
        acknowledgements.setTitle(R.string.acknowledgements);
        acknowledgements.setIntent(new Intent(context, AcknowledgementActivity.class));
        screen.addPreference(acknowledgements);
        setPreferenceScreen(screen);
    }
}
