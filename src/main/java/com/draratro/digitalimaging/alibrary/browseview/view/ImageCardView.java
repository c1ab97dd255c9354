package com.draratro.digitalimaging.alibrary.browseview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.model.ContentElement;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.utils.FileUtils;

import java.io.File;

import javax.inject.Inject;

/**
 * A browse-page card for one collection element: its title over its downloaded card image. Its
 * transition view is the shared element that moves into the collection fragment the card opens.
 */
public class ImageCardView extends FrameLayout {
    @Inject
    FileUtils _fileUtils;

    private TextView _title;
    private ImageView _image;
    private View _transitionView;

    public ImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        _title = (TextView) findViewById(R.id.card_title);
        _image = (ImageView) findViewById(R.id.card_image);
        _transitionView = findViewById(R.id.card_transition_view);
    }

    /** Shows element's title and card image, if downloaded; the transition view is named after the element. */
    public void bind(CollectionElement element) {
        ContentElement<?> content = element.getContentElement();
        _title.setText(content.getTitle() != null ? content.getTitle() : content.getName());
        File thumbnail = _fileUtils.getThumbnailFile(content);
        if (thumbnail != null && thumbnail.isFile()) {
            Glide.with(getContext()).load(thumbnail).into(_image);
        } else {
            Glide.clear(_image);
        }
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
