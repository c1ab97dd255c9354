package com.draratro.digitalimaging.alibrary.utils.concurrent;

import android.os.Handler;
import android.os.Looper;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs work on the UI (main looper) thread.
 */
@Singleton
public class ThreadUtils {
    private final Handler _handler = new Handler(Looper.getMainLooper());

    @Inject
    public ThreadUtils() {
    }

    private boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the runnable now when called on the UI thread, otherwise posts it there.
     */
    public void runOnUiThread(Runnable runnable) {
        if (isUiThread()) {
            runnable.run();
        } else {
            _handler.post(runnable);
        }
    }

    /**
     * Always posts, even from the UI thread. With removePending, a not yet run earlier post of the
     * same runnable is dropped first, so a reused runnable is queued at most once.
     */
    public void postOnUiThread(Runnable runnable, long delayMillis, boolean removePending) {
        if (removePending) {
            _handler.removeCallbacks(runnable);
        }
        _handler.postDelayed(runnable, delayMillis);
    }
}
