package com.draratro.digitalimaging.alibrary.collectionview.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.collectionview.gesture.DpsGestureDetector;

/**
 * Root of a collection fragment: the horizontal pager of the collection's pages, plus the view that
 * carries the shared-element transition while the fragment enters or leaves. Every touch on it also
 * goes to the app's gesture detector (HUD taps), whatever page view consumes it.
 */
public class CollectionView extends FrameLayout {
    private ViewPager _pager;
    private View _transitionView;
    private final DpsGestureDetector _gestureDetector;

    public CollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _gestureDetector = MainApplication.getApplication().getApplicationGraph().get(DpsGestureDetector.class);
    }

    /** Always consumes, so the activity does not feed the same touches to the detector again. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        _gestureDetector.onTouchEvent(event);
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        _pager = (ViewPager) findViewById(R.id.collection_pager);
        _transitionView = findViewById(R.id.collection_transition_view);
    }

    public ViewPager getPager() {
        return _pager;
    }

    public View getTransitionView() {
        return _transitionView;
    }
}
