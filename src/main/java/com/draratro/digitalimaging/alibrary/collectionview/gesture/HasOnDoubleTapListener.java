package com.draratro.digitalimaging.alibrary.collectionview.gesture;

import android.view.GestureDetector;

/**
 * A view that wants the taps and double taps made over it.
 */
public interface HasOnDoubleTapListener {
    GestureDetector.OnDoubleTapListener getOnDoubleTapListener();
}
