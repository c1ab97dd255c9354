package com.draratro.digitalimaging.alibrary.content.overlays.binding;

import com.draratro.digitalimaging.alibrary.collectionview.CollectionFragment;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;

/**
 * Will run the actions bound to the overlays of one collection fragment's content on the
 * background executor; the overlay actions come with the content overlays.
 */
public class OverlayBindingActionService {
    private final BackgroundExecutor _executor;
    private final CollectionFragment _fragment;

    public OverlayBindingActionService(BackgroundExecutor executor, CollectionFragment fragment) {
        _executor = executor;
        _fragment = fragment;
    }
}
