package com.draratro.digitalimaging.alibrary.model;

import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.signal.PropertyChange;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;
import com.draratro.digitalimaging.alibrary.signal.collection.ISignalingPagedChunk;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * The chunk list of a collection. A collection keeps all its elements in its leading chunk, so
 * the list has one chunk and never merges.
 */
public class CollectionChunks implements IChunkList {
    @Inject
    static SignalFactory _signalFactory;

    private final SignalFactory.SignalImpl<PropertyChange<IChunkList>> _chunkMergedSignal = _signalFactory.createSignal();
    private final List<PagedChunk> _chunks;

    CollectionChunks(PagedChunk leadingChunk) {
        _chunks = Collections.singletonList(leadingChunk);
    }

    @Override
    public Signal<PropertyChange<IChunkList>> getChunkMergedSignal() {
        return _chunkMergedSignal;
    }

    @Override
    public List<? extends ISignalingPagedChunk<CollectionElement>> getChunks() {
        return _chunks;
    }
}
