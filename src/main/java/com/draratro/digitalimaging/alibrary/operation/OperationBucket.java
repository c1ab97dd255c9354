package com.draratro.digitalimaging.alibrary.operation;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a group of operations side by side: each item that needs it submits (and starts) its
 * operation, the bucket waits for all of them and succeeds only if every one completed; otherwise
 * it fails with the first failure's throwable. Cancelling the bucket cancels its operations.
 */
public abstract class OperationBucket extends Operation<OperationProgress> {

    /**
     * One entry of a bucket.
     */
    public interface OperationBucketItem {
        boolean needsToPerformOperation();

        /**
         * Creates and starts the operation. The listener receives per-file download progress
         * where the operation downloads files; it may be ignored.
         */
        Operation submitOperation(FileListDownloadOperation.DownloadTaskProgressListener listener) throws Exception;
    }

    protected OperationBucket() {
        super(false);
        _isCancelable = true;
    }

    protected abstract OperationBucketItem[] getItems();

    /**
     * The progress reported before any item runs; may be null.
     */
    protected abstract FileListDownloadProgress getInitialDownloadProgress();

    protected abstract void onOperationSuccess();

    protected abstract void onOperationFailure();

    protected void updateProgress(final OperationProgress progress) {
        setProgress(progress);
    }

    @Override
    protected void doWork() throws Throwable {
        final FileListDownloadProgress initial = getInitialDownloadProgress();
        if (initial != null) {
            updateProgress(initial);
        }
        final List<Operation<?>> operations = new ArrayList<>();
        Throwable failure = null;
        try {
            for (final OperationBucketItem item : getItems()) {
                if (item.needsToPerformOperation()) {
                    operations.add(item.submitOperation(null));
                }
            }
        } catch (Exception e) {
            failure = e;
        }
        // Waits for every started operation, even after a failure, so none outlives the bucket.
        for (final Operation<?> operation : operations) {
            try {
                waitForSuccess(operation);
            } catch (InterruptedException e) {
                for (final Operation<?> other : operations) {
                    other.cancel();
                }
                throw e;
            } catch (Throwable t) {
                failure = failure == null ? t : failure;
            }
        }
        if (failure != null) {
            onOperationFailure();
            throw failure;
        }
        onOperationSuccess();
    }
}
