package com.draratro.digitalimaging.alibrary.operation.collection;

import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.vo.CollectionDescriptor;
import com.draratro.digitalimaging.alibrary.operation.Operation;
import com.draratro.digitalimaging.alibrary.operation.OperationProgress;

/**
 * Updates a shell IN PLACE with the new data.
 * If the collection or the data is not a shell, does nothing.
 */
public class CollectionShellInPlaceUpdateOperation extends Operation<OperationProgress> {

    private final Collection _collection;
    private final CollectionDescriptor _descriptor;

    public CollectionShellInPlaceUpdateOperation(final Collection collection, final CollectionDescriptor descriptor) {
        super(true);
        _collection = collection;
        _descriptor = descriptor;
    }

    @Override
    protected void doWork() throws Throwable {
        // Both must be shells, so a shell descriptor never replaces a full collection and a full
        // descriptor is not applied here. _descriptor must not be null.
        if (_descriptor.isShell && _collection.isShell()) { //don't overwrite data that is not a shell
            _collection.updateWith(_key, null, _descriptor, false);
        }
    }
}
