/*
 * Turns a list of shared-resource references into bucket items, one per reference. When the bucket
 * submits an item, it logs, builds a check through its creator and starts it. Every item reports
 * that it needs to run, no initial download progress is supplied, and the success and failure
 * hooks are empty. Outcome handling is therefore left to whoever waits on the bucket.
 */
package com.draratro.digitalimaging.alibrary.operation.update;

import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.SharedResource;
import com.draratro.digitalimaging.alibrary.model.joins.UnversionedReference;
import com.draratro.digitalimaging.alibrary.operation.FileListDownloadOperation;
import com.draratro.digitalimaging.alibrary.operation.FileListDownloadProgress;
import com.draratro.digitalimaging.alibrary.operation.Operation;
import com.draratro.digitalimaging.alibrary.operation.OperationBucket;
import com.draratro.digitalimaging.alibrary.operation.OperationCreator;
import com.draratro.digitalimaging.alibrary.operation.OperationFactory;

import java.util.List;

import javax.inject.Inject;

/**
 * The update checks of a collection's shared resources, side by side: one item per resource, whose
 * SharedResourceUpdateCheckOperationCreator builds the check when the bucket runs.
 */
public class CollectionSharedResourceUpdateCheckOperationBucket extends OperationBucket {
    @Inject
    OperationFactory _operationFactory;

    /**
     * Read by getItems, where its order becomes the item order.
     */
    private final List<UnversionedReference<SharedResource>> _references;
    private final Collection _collection;

    public CollectionSharedResourceUpdateCheckOperationBucket(final List<UnversionedReference<SharedResource>> references,
                                                              final Collection collection) {
        _references = references;
        _collection = collection;
    }

    @Override
    protected OperationBucketItem[] getItems() {
        // An empty reference list yields an empty array.
        final OperationBucketItem[] items = new OperationBucketItem[_references.size()];
        for (int i = 0; i < items.length; i++) {
            // Creators are built when getItems runs, each bound to one reference, the collection
            // and the factory. The check operation itself is created only on submit.
            final OperationCreator creator = new SharedResourceUpdateCheckOperationCreator(_references.get(i), _collection, _operationFactory);
            items[i] = new OperationBucketItem() {
                @Override
                public boolean needsToPerformOperation() {
                    // Always true, so no resource's check is skipped.
                    return true;
                }

                @Override
                public Operation submitOperation(final FileListDownloadOperation.DownloadTaskProgressListener listener) throws Exception {
                    DpsLog.v(DpsLogCategory.SHARED_RESOURCE, "Checking shared resource %s", creator.getStringForLogging());
                    final Operation operation = creator.create();
                    operation.start();
                    return operation;
                }
            };
        }
        return items;
    }

    @Override
    protected FileListDownloadProgress getInitialDownloadProgress() {
        // No initial download progress is supplied for these checks.
        return null;
    }

    @Override
    protected void onOperationSuccess() {
    }

    @Override
    protected void onOperationFailure() {
    }
}
