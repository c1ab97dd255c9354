/*
 * Holds, for one open collection, the collection itself, a flag for downloading around the current
 * position, the scroll position manager and a signal factory, all final and set once in the
 * constructor.
 */
package com.draratro.digitalimaging.alibrary.operation.download;

import com.draratro.digitalimaging.alibrary.collectionview.controller.CollectionScrollPositionManager;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;

/**
 * Download manager of one open collection, tied to its scroll position manager.
 */
public class CollectionDownloadManager {
    private final Collection _collection;
    /**
     * True means downloads should follow the position reported by the scroll position manager.
     */
    private final boolean _downloadAroundPosition;
    private final CollectionScrollPositionManager _scrollPositionManager;
    private final SignalFactory _signalFactory;

    /**
     * No argument is checked for null; each is stored as given.
     */
    public CollectionDownloadManager(final Collection collection, final boolean downloadAroundPosition,
                                     final CollectionScrollPositionManager scrollPositionManager, final SignalFactory signalFactory) {
        _collection = collection;
        _downloadAroundPosition = downloadAroundPosition;
        _scrollPositionManager = scrollPositionManager;
        _signalFactory = signalFactory;
    }
}
