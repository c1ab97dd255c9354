package com.draratro.digitalimaging.alibrary.browseview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.model.ContentElement;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;

/**
 * A browse-page card for one collection element. Its transition view is the shared element that
 * moves into the collection fragment the card opens.
 */
public class ImageCardView extends FrameLayout {
    private TextView _title;
    private View _transitionView;

    public ImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        _title = (TextView) findViewById(R.id.card_title);
        _transitionView = findViewById(R.id.card_transition_view);
    }

    /** Shows element's title; the transition view is named after the element. */
    public void bind(CollectionElement element) {
        ContentElement content = element.getContentElement();
        _title.setText(content.getTitle() != null ? content.getTitle() : content.getName());
        _transitionView.setTransitionName("card_" + element.getId());
    }

    public View getTransitionView() {
        return _transitionView;
    }

    public void showTransitionView() {
        _transitionView.setVisibility(View.VISIBLE);
    }

    public void hideTransitionView() {
        _transitionView.setVisibility(View.GONE);
    }
}
