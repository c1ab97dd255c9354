package com.draratro.digitalimaging.alibrary.collectionview.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.draratro.digitalimaging.alibrary.R;

/**
 * Root of a collection fragment: the horizontal pager of the collection's pages, plus the view that
 * carries the shared-element transition while the fragment enters or leaves.
 */
public class CollectionView extends FrameLayout {
    private ViewPager _pager;
    private View _transitionView;

    public CollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
