package com.draratro.digitalimaging.alibrary.collectionview.gesture;

/**
 * A view that wants the gestures made over it.
 */
public interface HasOnGestureListener {
    OnGestureListener getOnGestureListener();
}
