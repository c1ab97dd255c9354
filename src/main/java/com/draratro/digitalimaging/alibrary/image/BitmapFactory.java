package com.draratro.digitalimaging.alibrary.image;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes the app's ref-counted bitmaps: decodes image files, and hands out mutable bitmaps for PDF
 * rendering, reusing released ones of the same size from a small pool.
 */
@Singleton
public class BitmapFactory {
    private static final int MAX_POOLED = 4;
    private final List<Bitmap> _pool = new ArrayList<>();

    @Inject
    public BitmapFactory() {
    }

    /** Decodes the whole file; null when it cannot be decoded. */
    public RefCountedBitmap decodeFile(String path) {
        Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path);
        return bitmap == null ? null : new RefCountedBitmap(bitmap, this);
    }

    /** A mutable ARGB_8888 bitmap of the given size; its old pixels are left for the renderer to cover. */
    public RefCountedPdfBitmap createPdfBitmap(int width, int height) {
        synchronized (_pool) {
            for (Iterator<Bitmap> it = _pool.iterator(); it.hasNext(); ) {
                Bitmap bitmap = it.next();
                if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
                    it.remove();
                    return new RefCountedPdfBitmap(bitmap, this);
                }
            }
        }
        return new RefCountedPdfBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), this);
    }

    /** Takes back a bitmap whose last reference is gone: pools it if mutable and there is room. */
    void recycle(Bitmap bitmap) {
        synchronized (_pool) {
            if (bitmap.isMutable() && !bitmap.isRecycled() && _pool.size() < MAX_POOLED) {
                _pool.add(bitmap);
                return;
            }
        }
        bitmap.recycle();
    }

    /** Frees the pooled bitmaps. */
    public void releaseResources() {
        synchronized (_pool) {
            for (Bitmap bitmap : _pool) {
                bitmap.recycle();
            }
            _pool.clear();
        }
    }
}
