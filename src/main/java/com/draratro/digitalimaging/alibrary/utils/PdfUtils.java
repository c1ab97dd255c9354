package com.draratro.digitalimaging.alibrary.utils;

import android.content.Context;

import javax.inject.Inject;

/**
 * PDF helpers; holds the application context, set by the graph's static injection.
 */
public final class PdfUtils {
    @Inject
    static Context _context;

    private PdfUtils() {
    }
}
