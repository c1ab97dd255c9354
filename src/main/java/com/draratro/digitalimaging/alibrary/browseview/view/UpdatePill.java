package com.draratro.digitalimaging.alibrary.browseview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "update available" pill shown over a browse page; styled as UPDATE_PILL_STYLE.
 */
public class UpdatePill extends TextView {
    public UpdatePill(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
