package com.draratro.digitalimaging.alibrary.collectionview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The page of one collection element (a browse page or an article) inside the collection pager.
 */
public class EntityView extends FrameLayout {
    public EntityView(Context context) {
        super(context);
    }

    public EntityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
