package com.draratro.digitalimaging.alibrary.pdf;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.adobe.mupdf.LinkInfo;

import java.io.IOException;

/**
 * The PDF engine behind the renderers: opens documents and reports the resources it holds.
 */
public interface PdfLibrary {
    Document open(String path) throws IOException;

    void logResourceInformation();

    /**
     * One open PDF file. Pages are 0-based; sizes and link rects are in page points with a
     * top-left origin. Close it when done.
     */
    interface Document {
        int getPageCount();

        PointF getPageSize(int page);

        /** Draws the page at scale into bitmap, with page point (left, top) at the bitmap's origin. */
        void drawPage(int page, Bitmap bitmap, float scale, float left, float top);

        LinkInfo[] getPageLinks(int page);

        void close();
    }
}
