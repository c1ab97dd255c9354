package com.draratro.digitalimaging.alibrary.chrome;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.draratro.digitalimaging.alibrary.utils.FontUtils;

/**
 * A text view that takes its colours from a chrome style.
 */
public class ChromeTextView extends TextView {
    public ChromeTextView(Context context) {
        super(context);
    }

    public ChromeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the style's primary colour for the text and its background colour behind it.
     */
    public void setCustomStyle(ChromeStyleDescriptor style, FontUtils fontUtils) {
        if (style == null) {
            return;
        }
        if (style.primaryColor != null) {
            setTextColor(style.primaryColor);
        }
        if (style.backgroundColor != null) {
            setBackgroundColor(style.backgroundColor);
        }
    }
}
