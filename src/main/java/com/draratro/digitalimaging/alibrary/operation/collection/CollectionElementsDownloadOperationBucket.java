/*
 * Downloads the parts of one filtered collection as a bucket of three operations: the browse page,
 * the dynamic banners and the articles, which getItems returns in that order. Each item builds its
 * operation through the injected OperationFactory and starts it before returning it. Only the
 * article operation reports progress back to the bucket, through a shared handler that forwards it
 * to updateProgress. No initial download progress is supplied, and the success and failure hooks
 * do nothing.
 */
package com.draratro.digitalimaging.alibrary.operation.collection;

import com.draratro.digitalimaging.alibrary.model.FilteredCollection;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.operation.FileListDownloadOperation;
import com.draratro.digitalimaging.alibrary.operation.FileListDownloadProgress;
import com.draratro.digitalimaging.alibrary.operation.Operation;
import com.draratro.digitalimaging.alibrary.operation.OperationBucket;
import com.draratro.digitalimaging.alibrary.operation.OperationFactory;
import com.draratro.digitalimaging.alibrary.operation.OperationProgress;
import com.draratro.digitalimaging.alibrary.signal.Signal;

import javax.inject.Inject;

public class CollectionElementsDownloadOperationBucket extends OperationBucket {

    @Inject OperationFactory _operationFactory;

    /**
     * A single handler instance is reused. It casts the sender's progress to OperationProgress, so
     * an operation with any other progress type would throw ClassCastException here.
     */
    private final Signal.Handler<Operation> _progressHandler = new Signal.Handler<Operation>() {
        @Override
        public void onDispatch(final Operation operation) {
            updateProgress((OperationProgress) operation.getProgress());
        }
    };

    private final CollectionElement _collectionElement;
    private final FilteredCollection _collection;

    public CollectionElementsDownloadOperationBucket(final CollectionElement collectionElement, final FilteredCollection collection) {
        _collectionElement = collectionElement;
        _collection = collection;
    }

    @Override
    protected OperationBucketItem[] getItems() {

        final OperationBucketItem downloadBrowsePage = new OperationBucketItem() {
            @Override
            public boolean needsToPerformOperation() { //only if the browse page is not downloaded yet
                // Returns false once the browse-page part is recorded as downloaded, so a repeat
                // run can skip it. The other two items always return true.
                return !_collection.isDownloaded(FilteredCollection.DownloadPart.BROWSE_PAGE);
            }

            @Override
            public Operation submitOperation(final FileListDownloadOperation.DownloadTaskProgressListener listener) throws Exception {
                final Operation op = _operationFactory.createPinCollectionBrowsePageOperation(_collection, null);
                // Each item starts its operation before returning it, so the caller always
                // receives an operation that is already running.
                op.start();
                return op;
            }
        };

        final OperationBucketItem downloadDynamicBanners = new OperationBucketItem() {
            @Override
            public boolean needsToPerformOperation() { //always downloaded
                return true;
            }

            @Override
            public Operation submitOperation(final FileListDownloadOperation.DownloadTaskProgressListener listener) throws Exception {
                final Operation op = _operationFactory.createPinCollectionDynamicBannersOperationList(_collection);
                op.start();
                return op;
            }
        };

        final OperationBucketItem downloadArticles = new OperationBucketItem() {
            @Override
            public boolean needsToPerformOperation() { //always downloaded
                return true;
            }

            @Override
            public Operation submitOperation(final FileListDownloadOperation.DownloadTaskProgressListener listener) throws Exception {
                final Operation op = _operationFactory.createPinCollectionArticlesOperation(_collectionElement, _collection);
                // Subscribing before start means every progress dispatch from the first one onward
                // reaches the bucket.
                op.getProgressSignal().add(_progressHandler);
                op.start();
                return op;
            }
        };

        return new OperationBucketItem[]{ downloadBrowsePage, downloadDynamicBanners, downloadArticles };
    }

    @Override
    protected FileListDownloadProgress getInitialDownloadProgress() {
        return null;
    }

    @Override
    protected void onOperationSuccess() {
    }

    @Override
    protected void onOperationFailure() {
    }

    @Override
    public String getThreadDescription() {
        // Uses the collection's id, so every bucket built for the same collection reports the same
        // description.
        return _collection.getId();
    }
}
