package com.draratro.digitalimaging.alibrary.browseview.view;

import android.widget.FrameLayout;

/**
 * A browse-page card whose content is HTML, laid out inside a browse view.
 */
public class HtmlCardView extends FrameLayout {
    public HtmlCardView(BrowseView browseView) {
        super(browseView.getContext());
    }
}
