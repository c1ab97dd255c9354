/*
 * Opens SharedPreferences files by name through the injected Context, always in private mode, so
 * callers choose only the file name.
 */
package com.draratro.digitalimaging.alibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hands out the app's named, private SharedPreferences files.
 */
@Singleton
public class SharedPreferencesFactory {
    private final Context _context;

    @Inject
    public SharedPreferencesFactory(Context context) {
        _context = context;
    }

    public SharedPreferences getSharedPreferences(String name) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return _context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
