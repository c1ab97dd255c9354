package com.draratro.digitalimaging.alibrary.model;

import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.signal.PropertyChange;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.signal.collection.ISignalingPagedChunk;

import java.util.List;

/**
 * The chunks a collection's elements are loaded in. When two chunks merge, the merged signal
 * carries the chunk merged away as old value and the surviving chunk as new value.
 */
public interface IChunkList {
    Signal<PropertyChange<IChunkList>> getChunkMergedSignal();

    List<? extends ISignalingPagedChunk<CollectionElement>> getChunks();
}
