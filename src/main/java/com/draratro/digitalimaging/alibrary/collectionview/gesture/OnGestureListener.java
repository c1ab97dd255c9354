package com.draratro.digitalimaging.alibrary.collectionview.gesture;

import android.view.GestureDetector;

/**
 * Gesture and double-tap callbacks in one type, as delivered by DpsGestureListener.
 */
public interface OnGestureListener extends GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    /**
     * Consumes nothing; subclasses override the callbacks they need.
     */
    class SimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener implements OnGestureListener {
    }
}
