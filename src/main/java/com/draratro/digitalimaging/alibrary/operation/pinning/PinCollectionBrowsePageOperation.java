package com.draratro.digitalimaging.alibrary.operation.pinning;

import com.draratro.digitalimaging.alibrary.model.FilteredCollection;
import com.draratro.digitalimaging.alibrary.operation.Operation;
import com.draratro.digitalimaging.alibrary.operation.OperationProgress;

/**
 * Loads a pinned collection's browse page for offline reading: the collection in full with its
 * layout and elements; then marks the browse page downloaded.
 */
public class PinCollectionBrowsePageOperation extends Operation<OperationProgress> {
    private final FilteredCollection _collection;

    public PinCollectionBrowsePageOperation(final FilteredCollection collection) {
        super(false);
        _collection = collection;
        _isCancelable = true;
    }

    @Override
    protected void doWork() throws Throwable {
        _collection.loadAtSync(null);
        _collection.setDownloaded(FilteredCollection.DownloadPart.BROWSE_PAGE, true);
        _collection.persist();
    }

    @Override
    public String getThreadDescription() {
        return "PinCollectionBrowsePageOperation " + _collection.getId();
    }
}
