/*
 * Stands in for the MuPDF library's link record: the area of one hyperlink on a PDF page, in page
 * points with a top-left origin. Only the three subclasses exist.
 */
package com.adobe.mupdf;

import android.graphics.RectF;

public abstract class LinkInfo {
    public final RectF rect;
    /** rect scaled to the displaying view; set by the view. */
    public RectF scaledRect;

    protected LinkInfo(float left, float top, float right, float bottom) {
        rect = new RectF(left, top, right, bottom);
    }
}
