/*
 * Estimates the memory a bitmap needs as width times height times bytes per pixel.
 */
package com.draratro.digitalimaging.alibrary.utils;

import android.graphics.Bitmap;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Bitmap size arithmetic.
 */
@Singleton
public class BitmapUtils {

    @Inject
    public BitmapUtils() {
    }

    /**
     * Configs that match no branch, such as ARGB_8888 or null, count as 4 bytes per pixel. For
     * example, 1080 x 1920 at ARGB_8888 gives 8,294,400 bytes, computed in int arithmetic.
     */
    public int getEstimatedBitmapSizeInBytes(int width, int height, Bitmap.Config config) {
        int bytesPerPixel;
        if (config == Bitmap.Config.ALPHA_8) {
            bytesPerPixel = 1;
        } else if (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444) {
            bytesPerPixel = 2;
        } else if (config == Bitmap.Config.RGBA_F16) {
            bytesPerPixel = 8;
        } else {
            bytesPerPixel = 4;
        }
        return width * height * bytesPerPixel;
    }
}
