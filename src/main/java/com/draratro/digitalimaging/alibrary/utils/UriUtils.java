package com.draratro.digitalimaging.alibrary.utils;

import android.content.Context;

import javax.inject.Inject;

/**
 * URI helpers; holds the application context, set by the graph's static injection.
 */
public final class UriUtils {
    @Inject
    static Context _context;

    private UriUtils() {
    }
}
