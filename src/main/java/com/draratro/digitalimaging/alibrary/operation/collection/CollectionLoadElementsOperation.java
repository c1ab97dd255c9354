/*
 * Loads a collection's elements at the given target and then persists the collection, all as one
 * Operation.
 */
package com.draratro.digitalimaging.alibrary.operation.collection;

import com.draratro.digitalimaging.alibrary.collectionview.controller.LoadAtTarget;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.operation.Operation;

public class CollectionLoadElementsOperation extends Operation<Void> {

    private final Collection _collection;
    private final LoadAtTarget _loadAtTarget;

    public CollectionLoadElementsOperation(final Collection collection, final LoadAtTarget loadAtTarget) {
        super(true);
        _collection = collection;
        _loadAtTarget = loadAtTarget;
    }

    @Override
    protected void doWork() throws Throwable {
        _collection.loadAtSync(_loadAtTarget);
        // Persisting after the load stores the newly loaded state. If loadAtSync throws, persist
        // is never reached.
        _collection.persist();
    }
}
