package com.draratro.digitalimaging.alibrary.collectionview.gesture;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Routes each detected gesture first to the views under the touch point that implement
 * HasOnGestureListener / HasOnDoubleTapListener (topmost first), then, if none consumed it, to the
 * external listener. onDown always reaches the external listener, so it sees every gesture start.
 */
@Singleton
public class DpsGestureListener implements OnGestureListener {
    private interface Call<L> {
        boolean on(L listener);
    }

    private WeakReference<View> _root = new WeakReference<>(null);
    private OnGestureListener _external;

    @Inject
    public DpsGestureListener() {
    }

    public void setRoot(View root) {
        _root = new WeakReference<>(root);
    }

    public void setExternalOnGestureListener(OnGestureListener listener) {
        _external = listener;
    }

    /** The views under the event's screen point, topmost first. */
    private List<View> viewsAt(MotionEvent event) {
        List<View> result = new ArrayList<>();
        View root = _root.get();
        if (root != null && event != null) {
            collect(root, (int) event.getRawX(), (int) event.getRawY(), new Rect(), result);
        }
        Collections.reverse(result);
        return result;
    }

    private static void collect(View view, int x, int y, Rect rect, List<View> out) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(rect) || !rect.contains(x, y)) {
            return;
        }
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), x, y, rect, out);
            }
        }
    }

    private boolean gesture(MotionEvent at, boolean alwaysExternal, Call<GestureDetector.OnGestureListener> call) {
        boolean consumed = false;
        for (View view : viewsAt(at)) {
            if (view instanceof HasOnGestureListener) {
                OnGestureListener listener = ((HasOnGestureListener) view).getOnGestureListener();
                if (listener != null && call.on(listener)) {
                    consumed = true;
                    break;
                }
            }
        }
        if (_external != null && (alwaysExternal || !consumed)) {
            consumed |= call.on(_external);
        }
        return consumed;
    }

    private boolean doubleTap(MotionEvent at, Call<GestureDetector.OnDoubleTapListener> call) {
        for (View view : viewsAt(at)) {
            if (view instanceof HasOnDoubleTapListener) {
                GestureDetector.OnDoubleTapListener listener = ((HasOnDoubleTapListener) view).getOnDoubleTapListener();
                if (listener != null && call.on(listener)) {
                    return true;
                }
            }
        }
        return _external != null && call.on(_external);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return gesture(e, true, l -> l.onDown(e));
    }

    @Override
    public void onShowPress(MotionEvent e) {
        gesture(e, false, l -> {
            l.onShowPress(e);
            return false;
        });
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return gesture(e, false, l -> l.onSingleTapUp(e));
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return gesture(e1 != null ? e1 : e2, false, l -> l.onScroll(e1, e2, distanceX, distanceY));
    }

    @Override
    public void onLongPress(MotionEvent e) {
        gesture(e, false, l -> {
            l.onLongPress(e);
            return false;
        });
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return gesture(e1 != null ? e1 : e2, false, l -> l.onFling(e1, e2, velocityX, velocityY));
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return doubleTap(e, l -> l.onSingleTapConfirmed(e));
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return doubleTap(e, l -> l.onDoubleTap(e));
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return doubleTap(e, l -> l.onDoubleTapEvent(e));
    }
}
