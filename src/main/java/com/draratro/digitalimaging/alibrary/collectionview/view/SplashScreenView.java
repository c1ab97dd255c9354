package com.draratro.digitalimaging.alibrary.collectionview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Full-size loading view shown while a collection is being prepared.
 */
public class SplashScreenView extends FrameLayout {
    public SplashScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Readies the inflated view: it swallows touches so nothing underneath reacts while it shows.
     */
    public void postConstruct() {
        setClickable(true);
        setFocusable(true);
    }
}
