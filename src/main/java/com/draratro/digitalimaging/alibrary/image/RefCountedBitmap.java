package com.draratro.digitalimaging.alibrary.image;

import android.graphics.Bitmap;

/**
 * A bitmap shared by reference count. It starts with one reference, held by whoever made it; the
 * last release hands the bitmap back to its BitmapFactory.
 */
public class RefCountedBitmap {
    private final Bitmap _bitmap;
    private final BitmapFactory _factory;
    private int _refCount = 1;

    RefCountedBitmap(Bitmap bitmap, BitmapFactory factory) {
        _bitmap = bitmap;
        _factory = factory;
    }

    public Bitmap getBitmap() {
        return _bitmap;
    }

    public void release() {
        synchronized (this) {
            if (_refCount == 0 || --_refCount > 0) {
                return;
            }
        }
        _factory.recycle(_bitmap);
    }
}
