package com.draratro.digitalimaging.alibrary.utils.factories;

import android.content.Context;
import android.widget.OverScroller;

import javax.inject.Inject;

/**
 * Factory for the scrollers of the 2D scroll view; injected into ScrollView2D.
 */
public class ScrollerFactory {

    @Inject
    public ScrollerFactory() {
    }

    /** The scroller that animates a view's flings. */
    public OverScroller createScroller(Context context) {
        return new OverScroller(context);
    }
}
