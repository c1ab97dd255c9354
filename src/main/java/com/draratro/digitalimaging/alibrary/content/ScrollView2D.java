package com.draratro.digitalimaging.alibrary.content;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.collectionview.gesture.DpsGestureDetector;
import com.draratro.digitalimaging.alibrary.collectionview.gesture.HasOnDoubleTapListener;
import com.draratro.digitalimaging.alibrary.collectionview.gesture.HasOnGestureListener;
import com.draratro.digitalimaging.alibrary.collectionview.gesture.OnGestureListener;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;
import com.draratro.digitalimaging.alibrary.utils.factories.ScrollerFactory;

import javax.inject.Inject;

/**
 * The container that scrolls and zooms its content (one child holding AssetViews) on two axes;
 * inflated from layout/view_scrollview2d, and injects itself. Pinches zoom the AssetViews between
 * their anchor (fit) scale and MAX_ZOOM times it, and a double tap toggles between the anchor and
 * DOUBLE_TAP_ZOOM. Pans, flings and double taps reach it through the app's gesture detector, which
 * the collection view feeds with every touch. It keeps the touches that start on it, so the pager
 * takes a horizontal drag only where it cannot scroll that way (canScrollHorizontally).
 */
public class ScrollView2D extends FrameLayout implements HasOnGestureListener, HasOnDoubleTapListener {
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;
    private static final long FRAME_MILLIS = 16;

    @Inject
    ThreadUtils _threadUtils;
    @Inject
    DpsGestureDetector _gestureDetector;
    @Inject
    ScrollerFactory _scrollerFactory;

    private final OverScroller _scroller;
    private final ScaleGestureDetector _scaleDetector;
    private float _zoom = 1f;
    /** Where a zoom puts the scroll once the content has its new size; null when none. */
    private PointF _zoomScroll;

    public ScrollView2D(Context context, AttributeSet attrs) {
        super(context, attrs);
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _scroller = _scrollerFactory.createScroller(context);
        _scaleDetector = new ScaleGestureDetector(context, _scaleListener);
        _scaleDetector.setQuickScaleEnabled(false);
    }

    @Override
    public OnGestureListener getOnGestureListener() {
        return _gestureListener;
    }

    @Override
    public GestureDetector.OnDoubleTapListener getOnDoubleTapListener() {
        return _gestureListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            _scroller.forceFinished(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && getParent() != null) {
            // A second finger makes a pinch, which the pager must not take for a swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        _scaleDetector.onTouchEvent(event);
        return true;
    }

    /** The content takes its own size on both axes, and at least this view's width, so it can centre narrower pages. */
    @Override
    protected void measureChildWithMargins(View child, int widthMeasureSpec, int widthUsed, int heightMeasureSpec, int heightUsed) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(unspecified, unspecified);
        if (child.getMeasuredWidth() < MeasureSpec.getSize(widthMeasureSpec)) {
            child.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), unspecified);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Within the content's new size.
        scrollTo(_zoomScroll != null ? Math.round(_zoomScroll.x) : getScrollX(), _zoomScroll != null ? Math.round(_zoomScroll.y) : getScrollY());
        _zoomScroll = null;
    }

    /** Scrolls within the content. */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(x, computeHorizontalScrollRange() - getWidth())),
                Math.max(0, Math.min(y, computeVerticalScrollRange() - getHeight())));
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return getChildCount() == 0 ? getWidth() : getChildAt(0).getWidth();
    }

    @Override
    protected int computeVerticalScrollRange() {
        return getChildCount() == 0 ? getHeight() : getChildAt(0).getHeight();
    }

    /**
     * Zooms to zoom times the anchor scale (1 to MAX_ZOOM), keeping the focus point (in this view's
     * coordinates) in place; the end of a gesture lets the pages render at the new scale.
     */
    void zoomTo(float zoom, float focusX, float focusY, boolean end) {
        zoom = Math.max(1f, Math.min(zoom, MAX_ZOOM));
        float ratio = zoom / _zoom;
        PointF scroll = _zoomScroll != null ? _zoomScroll : new PointF(getScrollX(), getScrollY());
        _zoomScroll = new PointF((scroll.x + focusX) * ratio - focusX, (scroll.y + focusY) * ratio - focusY);
        _zoom = zoom;
        scale(this, new Rect(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight()), end);
        requestLayout();
    }

    private void scale(View view, Rect viewport, boolean end) {
        if (view instanceof AssetView) {
            AssetView assetView = (AssetView) view;
            assetView.setScalingFactor(assetView._anchorScalingFactor, assetView._anchorScalingFactor * _zoom, viewport, end);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scale(((ViewGroup) view).getChildAt(i), viewport, end);
        }
    }

    private final Runnable _flingStep = new Runnable() {
        @Override
        public void run() {
            if (_scroller.computeScrollOffset()) {
                scrollTo(_scroller.getCurrX(), _scroller.getCurrY());
                _threadUtils.postOnUiThread(this, FRAME_MILLIS, true);
            }
        }
    };

    private final OnGestureListener.SimpleOnGestureListener _gestureListener = new OnGestureListener.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scrollBy(Math.round(distanceX), Math.round(distanceY));
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            _scroller.fling(getScrollX(), getScrollY(), -Math.round(velocityX), -Math.round(velocityY),
                    0, Math.max(0, computeHorizontalScrollRange() - getWidth()), 0, Math.max(0, computeVerticalScrollRange() - getHeight()));
            _threadUtils.postOnUiThread(_flingStep, 0, true);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            zoomTo(_zoom > 1f ? 1f : DOUBLE_TAP_ZOOM, e.getRawX() - location[0], e.getRawY() - location[1], true);
            return true;
        }
    };

    private final ScaleGestureDetector.SimpleOnScaleGestureListener _scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomTo(_zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), false);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            zoomTo(_zoom, detector.getFocusX(), detector.getFocusY(), true);
            // The app's detector saw the pinch as a drag: it must not fling when the last finger lifts.
            _gestureDetector.reset();
        }
    };
}
