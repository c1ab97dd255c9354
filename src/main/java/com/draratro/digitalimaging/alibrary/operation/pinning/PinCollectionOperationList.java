package com.draratro.digitalimaging.alibrary.operation.pinning;

import com.draratro.digitalimaging.alibrary.model.FilteredCollection;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.operation.Operation;
import com.draratro.digitalimaging.alibrary.operation.OperationProgress;
import com.draratro.digitalimaging.alibrary.operation.collection.CollectionElementsDownloadOperationBucket;
import com.draratro.digitalimaging.alibrary.signal.Signal;

/**
 * Pins a collection for offline reading: downloads its browse page, dynamic banners and articles
 * (one {@link CollectionElementsDownloadOperationBucket}) and fails with the download's own error,
 * e.g. a DistributionException NETWORK_UNAVAILABLE when offline. Cancelling it cancels the downloads.
 */
public class PinCollectionOperationList extends Operation<OperationProgress> {
    private final CollectionElement _collectionElement;
    private final FilteredCollection _collection;

    public PinCollectionOperationList(final CollectionElement collectionElement, final FilteredCollection collection) {
        super(false);
        _collectionElement = collectionElement;
        _collection = collection;
        _isCancelable = true;
    }

    @Override
    protected void doWork() throws Throwable {
        final CollectionElementsDownloadOperationBucket bucket = new CollectionElementsDownloadOperationBucket(_collectionElement, _collection);
        bucket.getProgressSignal().add(new Signal.Handler<Operation<OperationProgress>>() {
            @Override
            public void onDispatch(final Operation<OperationProgress> operation) {
                setProgress(operation.getProgress());
            }
        });
        bucket.start();
        waitForSuccess(bucket);
    }

    @Override
    public String getThreadDescription() {
        return "Pin " + _collection.getId();
    }
}
