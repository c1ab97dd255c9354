package com.draratro.digitalimaging.alibrary.collectionview.gesture;

import android.content.Context;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app-wide gesture detector: touch events fed to it from the activity and the content views are
 * turned into gestures for the shared DpsGestureListener.
 */
@Singleton
public class DpsGestureDetector {
    private final Context _context;
    private final DpsGestureListener _listener;
    private GestureDetector _detector;

    @Inject
    public DpsGestureDetector(Context context, DpsGestureListener listener) {
        _context = context;
        _listener = listener;
    }

    /** Created on first use, on the UI thread, because GestureDetector binds to the caller's looper. */
    private GestureDetector detector() {
        if (_detector == null) {
            _detector = new GestureDetector(_context, _listener);
            _detector.setOnDoubleTapListener(_listener);
        }
        return _detector;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector().onTouchEvent(event);
    }

    /**
     * Drops any gesture in progress (pending taps, long presses and double-tap tracking).
     */
    public void reset() {
        if (_detector != null) {
            long now = SystemClock.uptimeMillis();
            MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            _detector.onTouchEvent(cancel);
            cancel.recycle();
        }
    }
}
