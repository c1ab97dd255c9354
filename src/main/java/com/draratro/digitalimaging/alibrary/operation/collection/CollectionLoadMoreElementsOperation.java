/*
 * Asks a paged chunk to load more elements using the given option, as one Operation.
 */
package com.draratro.digitalimaging.alibrary.operation.collection;

import com.draratro.digitalimaging.alibrary.operation.Operation;
import com.draratro.digitalimaging.alibrary.signal.collection.ISignalingPagedChunk;

public class CollectionLoadMoreElementsOperation extends Operation<Void> {

    private final ISignalingPagedChunk _elements;
    private final ISignalingPagedChunk.LoadMoreOption _option;

    public CollectionLoadMoreElementsOperation(final ISignalingPagedChunk elements, final ISignalingPagedChunk.LoadMoreOption option) {
        super(true);
        _elements = elements;
        _option = option;
    }

    @Override
    protected void doWork() throws Throwable {
        // Passes the inherited _key from the operation together with the option when it calls the
        // chunk.
        _elements.loadMore(_key, _option);
    }
}
