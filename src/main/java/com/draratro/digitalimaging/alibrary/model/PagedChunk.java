/*
 * Holds one collection's loaded elements and how many of them, counted from the start, are
 * viewable. setElements replaces the elements and clamps that count. showElement and loadMore
 * raise it through growTo. The added signal is dispatched only when the count grows, and only
 * after the lock is released.
 */
package com.draratro.digitalimaging.alibrary.model;

import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;
import com.draratro.digitalimaging.alibrary.signal.collection.ISignalingPagedChunk;
import com.draratro.digitalimaging.alibrary.utils.ModificationKey;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * A collection's elements, of which a leading window (whole pages of PAGE_SIZE) is viewable;
 * loadMore widens the window (fetching further pages from the service as needed) and signals the
 * added elements.
 */
public class PagedChunk implements ISignalingPagedChunk<CollectionElement> {
    static final int PAGE_SIZE = 20;

    @Inject
    static SignalFactory _signalFactory;

    /**
     * The initializer reads the static factory, so static injection must run before any chunk is
     * built.
     */
    private final SignalFactory.SignalImpl<ChunkElementsAddedData> _elementsAddedSignal = _signalFactory.createSignal();
    private final Collection _collection;
    private final List<CollectionElement> _elements = new ArrayList<>();
    private int _viewableSize;

    PagedChunk(Collection collection) {
        _collection = collection;
    }

    /**
     * Replaces the elements, keeping the window at least one page wide.
     */
    void setElements(List<CollectionElement> elements) {
        boolean added;
        synchronized (this) {
            int oldSize = _viewableSize;
            _elements.clear();
            _elements.addAll(elements);
            // With a window of 0 and 45 elements this gives min(45, max(0, 20)) = 20. With a
            // window of 40 and 30 elements it gives 30, so the window shrinks.
            _viewableSize = Math.min(_elements.size(), Math.max(oldSize, PAGE_SIZE));
            // Only growth is signalled. A window that shrinks or stays the same dispatches
            // nothing.
            added = _viewableSize > oldSize;
        }
        // Listeners run after the lock is released.
        if (added) {
            _elementsAddedSignal.dispatch(new ChunkElementsAddedData(this));
        }
    }

    /**
     * Widens the window to the page holding the named element and the one after it.
     */
    void showElement(String name) {
        int index = -1;
        synchronized (this) {
            // Stops at the first element whose content name matches. Elements without content are
            // skipped.
            for (int i = 0; i < _elements.size() && index < 0; i++) {
                ContentElement<?> content = _elements.get(i).getContentElement();
                if (content != null && name.equals(content.getName())) {
                    index = i;
                }
            }
        }
        if (index >= 0) {
            // Index 5 gives (6/20 + 1) * 20 = 20, and index 19 gives (20/20 + 1) * 20 = 40.
            growTo(((index + 1) / PAGE_SIZE + 1) * PAGE_SIZE);
        }
    }

    /**
     * Fetches further pages of the collection's elements from the service while the window would
     * reach past the loaded ones.
     */
    @Override
    public void loadMore(ModificationKey key, LoadMoreOption option) throws Exception {
        // ALL asks for Integer.MAX_VALUE, so pages are fetched until the collection has no more.
        // Otherwise the target is one page past the window, e.g. 20 becomes 40.
        int size = option == LoadMoreOption.ALL ? Integer.MAX_VALUE : currentViewableSize() + PAGE_SIZE;
        // The count is re-read on each pass. No page is fetched once enough elements are loaded.
        while (getElementsClone().length < size && _collection.loadNextElementsPage()) {
            DpsLog.d(DpsLogCategory.MODEL, "Loaded a page of the elements of %s", _collection.getName());
        }
        // growTo clamps the target to the loaded count, so Integer.MAX_VALUE becomes the element
        // count.
        growTo(size);
    }

    private void growTo(int size) {
        synchronized (this) {
            // The window never reaches past the loaded elements, and a target at or below it
            // changes nothing and dispatches nothing.
            size = Math.min(size, _elements.size());
            if (size <= _viewableSize) {
                return;
            }
            _viewableSize = size;
        }
        _elementsAddedSignal.dispatch(new ChunkElementsAddedData(this));
    }

    @Override
    public Signal<ChunkElementsAddedData> getElementsAddedSignal() {
        return _elementsAddedSignal;
    }

    @Override
    public synchronized List<CollectionElement> getViewableElements() {
        // A copy of the window only, not the elements loaded beyond it.
        return new ArrayList<>(_elements.subList(0, _viewableSize));
    }

    @Override
    public synchronized CollectionElement getViewableElement(int index) {
        // Only the upper bound is checked here. A negative index fails in List.get.
        if (index >= _viewableSize) {
            throw new IndexOutOfBoundsException("Viewable element " + index + " of " + _viewableSize);
        }
        return _elements.get(index);
    }

    @Override
    public synchronized int currentViewableSize() {
        return _viewableSize;
    }

    @Override
    public synchronized CollectionElement[] getElementsClone() {
        // Every loaded element, including those beyond the window.
        return _elements.toArray(new CollectionElement[0]);
    }
}
