/*
 * Stand-in for the PDF reader library's application holder: it keeps the application context that
 * the library works with, set by the object graph's static injection.
 */
package com.adobe.reader;

import android.content.Context;

import javax.inject.Inject;

public final class ARApp {
    @Inject
    static Context _appContext;

    private ARApp() {
    }
}
