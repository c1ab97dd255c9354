package com.draratro.digitalimaging.alibrary.collectionview.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Base recycler view of the viewer's lists (drawer, offers).
 */
public class DpsRecyclerView extends RecyclerView {
    public DpsRecyclerView(Context context) {
        super(context);
    }

    public DpsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
