package com.draratro.digitalimaging.alibrary.image;

import android.graphics.Bitmap;

/**
 * A RefCountedBitmap holding a mutable rendering of (part of) a PDF page.
 */
public class RefCountedPdfBitmap extends RefCountedBitmap {
    RefCountedPdfBitmap(Bitmap bitmap, BitmapFactory factory) {
        super(bitmap, factory);
    }
}
