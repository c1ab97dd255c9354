package com.draratro.digitalimaging.alibrary.signal.collection;

import com.draratro.digitalimaging.alibrary.model.ChunkElementsAddedData;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.utils.ModificationKey;

import java.util.List;

/**
 * A chunk of collection elements that is loaded page by page. Only the viewable elements (the
 * loaded window) are shown; elements-added is dispatched after the window grows.
 */
public interface ISignalingPagedChunk<T extends CollectionElement> {
    enum LoadMoreOption {
        NEXT_PAGE,
        ALL
    }

    void loadMore(ModificationKey key, LoadMoreOption option) throws Exception;

    Signal<ChunkElementsAddedData> getElementsAddedSignal();

    /**
     * A snapshot of the viewable elements.
     */
    List<T> getViewableElements();

    T getViewableElement(int index);

    int currentViewableSize();

    /**
     * A snapshot of all elements, viewable or not.
     */
    CollectionElement[] getElementsClone();
}
