package com.draratro.digitalimaging.alibrary.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.collectionview.gesture.DpsGestureDetector;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;
import com.draratro.digitalimaging.alibrary.utils.factories.ScrollerFactory;

import javax.inject.Inject;

/**
 * The container that scrolls and zooms an AssetView on two axes; inflated from
 * layout/view_scrollview2d, and injects itself.
 */
public class ScrollView2D extends FrameLayout {
    @Inject
    ThreadUtils _threadUtils;
    @Inject
    DpsGestureDetector _gestureDetector;
    @Inject
    ScrollerFactory _scrollerFactory;

    public ScrollView2D(Context context, AttributeSet attrs) {
        super(context, attrs);
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }
}
