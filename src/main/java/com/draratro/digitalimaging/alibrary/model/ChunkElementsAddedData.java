package com.draratro.digitalimaging.alibrary.model;

import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.signal.collection.ISignalingPagedChunk;

/**
 * Dispatched by a chunk after elements were added to its viewable elements.
 */
public class ChunkElementsAddedData {
    public final ISignalingPagedChunk<CollectionElement> chunk;

    public ChunkElementsAddedData(ISignalingPagedChunk<CollectionElement> chunk) {
        this.chunk = chunk;
    }
}
