/*
 * Keeps one collection view's scroll position in step with its paged chunks and its collection
 * element. The constructor picks a starting chunk and focus index, subscribes to chunk merges and
 * to element additions on that chunk, and then, by mode, either pushes the position into the
 * element or listens to the element's changes. Handlers and setters replace the shared position
 * under this object's monitor, then dispatch a scrollPosition change on the position-changed
 * signal outside it. Rebuilt positions keep the window around the element named by the focus
 * entity name.
 */
package com.draratro.digitalimaging.alibrary.collectionview.controller;

import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.ChunkElementsAddedData;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.CollectionScrollPosition;
import com.draratro.digitalimaging.alibrary.model.IChunkList;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.signal.PropertyChange;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;
import com.draratro.digitalimaging.alibrary.signal.collection.ISignalingPagedChunk;

import java.util.ArrayList;
import java.util.List;

public class CollectionScrollPositionManager {
    /**
     * Shared by every instance. When a fragment-mode constructor would reset saved positions, a
     * true value is cleared instead and the reset is skipped, so one set to true skips exactly one
     * reset.
     */
    public static boolean IS_ROTATING = false;
    /**
     * Read and replaced only while holding this object's monitor; onDestroy unsubscribes from the
     * chunk it points at.
     */
    private CollectionScrollPosition _scrollPosition;
    private final Signal.Handler<PropertyChange<IChunkList>> _chunkMergedHandler;
    private final CollectionElement _collectionElement;
    private final Signal.Handler<ChunkElementsAddedData> _elementsAddedHandler;
    private final ScrollPositionManagerMode _managerMode;
    private final Signal.Handler<List<PropertyChange<CollectionElement>>> _scrollPositionChangeHandler;
    /**
     * Listeners get a PropertyChange named scrollPosition carrying old and new positions and a
     * ScrollDescriptor as cause.
     */
    private final SignalFactory.SignalImpl<PropertyChange<CollectionScrollPositionManager>> _scrollChangedSignal;

    /**
     * Moves the elements-added listener and the position to the merged chunk when the current
     * chunk is merged away.
     */
    class ChunkMergedHandler implements Signal.Handler<PropertyChange<IChunkList>> {
        /**
         * The chunk test is by identity, so a merge of any other chunk is ignored. On a match the
         * subscription moves to the merged chunk, and the position is rebuilt around the same
         * focus name over a copy of that chunk's viewable elements. No change is dispatched here.
         */
        @Override
        public void onDispatch(PropertyChange<IChunkList> change) {
            ISignalingPagedChunk oldChunk = change.getOldValue();
            ISignalingPagedChunk newChunk = change.getNewValue();
            synchronized (CollectionScrollPositionManager.this) {
                CollectionScrollPosition oldPosition = _scrollPosition;
                if (oldPosition.getChunk() == oldChunk) {
                    oldPosition.getChunk().getElementsAddedSignal().remove(_elementsAddedHandler);
                    newChunk.getElementsAddedSignal().add(_elementsAddedHandler);
                    _scrollPosition = getUpdatedScrollPositionWithFocusEntityName(oldPosition, newChunk, new ArrayList<>(newChunk.getViewableElements()));
                }
            }
        }
    }

    /**
     * Rebuilds the position over a fresh copy of the chunk's viewable elements, keeping the focus
     * name in view. It logs and dispatches with a non-forced descriptor after leaving the monitor,
     * so listeners run without this manager's lock.
     */
    class ElementsAddedHandler implements Signal.Handler<ChunkElementsAddedData> {
        @Override
        public void onDispatch(ChunkElementsAddedData data) {
            CollectionScrollPosition oldPosition;
            CollectionScrollPosition newPosition;
            synchronized (CollectionScrollPositionManager.this) {
                oldPosition = _scrollPosition;
                newPosition = getUpdatedScrollPositionWithFocusEntityName(oldPosition, data.chunk, new ArrayList<>(data.chunk.getViewableElements()));
                _scrollPosition = newPosition;
            }
            DpsLog.d(DpsLogCategory.VIEW_CONTROLLER, "Elements added to the chunk. Updating scroll position from %s <<< TO >>> %s.", oldPosition, newPosition);
            _scrollChangedSignal.dispatch(new PropertyChange<>(CollectionScrollPositionManager.this, "scrollPosition", oldPosition, newPosition, new NavigationController.ScrollDescriptor(CollectionScrollPositionManager.this, false)));
        }
    }

    /**
     * In pinning mode, follows scroll position changes made on the collection element.
     */
    class ScrollPositionChangeHandler implements Signal.Handler<List<PropertyChange<CollectionElement>>> {
        /**
         * Only entries named scrollPosition are applied, each replacing the position and
         * dispatching in list order. A new position whose viewable elements are null ends handling
         * of the whole list, so later entries are not applied.
         */
        @Override
        public void onDispatch(List<PropertyChange<CollectionElement>> changes) {
            for (PropertyChange<CollectionElement> change : changes) {
                if ("scrollPosition".equals(change.getPropertyName())) {
                    CollectionScrollPosition newPosition = change.getNewValue();
                    if (newPosition.getViewableElements() == null) {
                        return;
                    }
                    CollectionScrollPosition oldPosition;
                    synchronized (CollectionScrollPositionManager.this) {
                        oldPosition = _scrollPosition;
                        _scrollPosition = newPosition;
                    }
                    _scrollChangedSignal.dispatch(new PropertyChange<>(CollectionScrollPositionManager.this, "scrollPosition", oldPosition, newPosition, new NavigationController.ScrollDescriptor(CollectionScrollPositionManager.this, false)));
                }
            }
        }
    }

    /**
     * Every setter throws IllegalStateException in PINNING, which only mirrors the element's
     * position. COLLECTION_FRAGMENT owns the position and writes it back to the element.
     */
    public enum ScrollPositionManagerMode {
        COLLECTION_FRAGMENT,
        PINNING
    }

    /**
     * Steps: read a saved focus name, reset saved positions if asked, search all chunks for that
     * name, fall back to the leading chunk at index 0, subscribe, then apply the mode. Example: a
     * name found at index 4 of the second chunk gives window 4..4 focused at 4 on that chunk.
     */
    public CollectionScrollPositionManager(CollectionElement collectionElement, Collection collection, ScrollPositionManagerMode managerMode, SignalFactory signalFactory, boolean isDirectOpenTo) {
        _chunkMergedHandler = new ChunkMergedHandler();
        _elementsAddedHandler = new ElementsAddedHandler();
        _scrollPositionChangeHandler = new ScrollPositionChangeHandler();
        _collectionElement = collectionElement;
        _managerMode = managerMode;
        _scrollChangedSignal = signalFactory.createSignal();
        String focusEntityName = null;
        IChunkList chunkList = collection.getChunks();
        chunkList.getChunkMergedSignal().add(_chunkMergedHandler);
        ISignalingPagedChunk defaultChunk = null;
        ArrayList<CollectionElement> elements = null;
        int defaultIndex = 0;
        // instanceof is false for null, so an element with no saved position leaves the focus name
        // null.
        if (_collectionElement.getScrollPosition() instanceof CollectionScrollPosition) {
            focusEntityName = ((CollectionScrollPosition) _collectionElement.getScrollPosition()).getFocusEntityName();
        }
        // Fragment mode resets when the reading position is RESET or the element has no
        // collection.
        if (_managerMode == ScrollPositionManagerMode.COLLECTION_FRAGMENT && (Collection.ReadingPosition.RESET.equals(collection.getReadingPosition()) || _collectionElement.getCollection() == null)) {
            if (IS_ROTATING) {
                IS_ROTATING = false;
            } else {
                for (ISignalingPagedChunk chunk : chunkList.getChunks()) {
                    for (CollectionElement element : chunk.getElementsClone()) {
                        element.resetScrollPosition();
                    }
                }
            }
            // The saved name is dropped only for a nested collection that opens to CONTENT_VIEW
            // without a direct open-to.
            if (!(collectionElement.isTopLevelCollection() || collection == null || collection.getOpenTo() != Collection.OpenTo.CONTENT_VIEW || isDirectOpenTo)) {
                focusEntityName = null;
            }
        }
        if (focusEntityName != null) {
            boolean found = false;
            // The first chunk with a match wins, at its first matching index; its copied list
            // becomes the position's elements, so index and list agree.
            for (ISignalingPagedChunk chunk : chunkList.getChunks()) {
                ArrayList<CollectionElement> viewableElements = new ArrayList<>(chunk.getViewableElements());
                for (int i = 0; i < viewableElements.size(); i++) {
                    if (focusEntityName.equals(viewableElements.get(i).getContentElement().getName())) {
                        defaultIndex = i;
                        found = true;
                        break;
                    }
                }
                if (found) {
                    defaultChunk = chunk;
                    elements = viewableElements;
                    break;
                }
            }
        }
        // No name or no match starts at the leading chunk's index 0 with its first element's name.
        // On an empty leading chunk the focus name stays as it was, possibly one that was not
        // found.
        if (defaultChunk == null) {
            DpsLog.d(DpsLogCategory.VIEW_CONTROLLER, "Setting scroll position to beginning for content name %s and collection %s", focusEntityName, collection.getId());
            defaultChunk = collection.getLeadingChunk();
            elements = new ArrayList<>(defaultChunk.getViewableElements());
            if (defaultChunk.currentViewableSize() > 0) {
                focusEntityName = defaultChunk.getViewableElement(0).getContentElement().getName();
            }
            defaultIndex = 0;
        }
        // Elements added between the snapshot above and this subscription would be missed; the
        // size check below rebuilds from a fresh copy when the chunk grew.
        defaultChunk.getElementsAddedSignal().add(_elementsAddedHandler);
        _scrollPosition = new CollectionScrollPosition(defaultIndex, defaultIndex, defaultIndex, focusEntityName, defaultChunk, elements);
        if (defaultChunk.getViewableElements().size() > elements.size()) {
            _scrollPosition = getUpdatedScrollPositionWithFocusEntityName(_scrollPosition, defaultChunk, new ArrayList<>(defaultChunk.getViewableElements()));
        }
        if (_managerMode == ScrollPositionManagerMode.PINNING) {
            _collectionElement.getChangedSignal().add(_scrollPositionChangeHandler);
        } else {
            // Fragment mode writes the start position to the element without forced dispatch and
            // persists it in the background.
            _collectionElement.setScrollPosition(_scrollPosition, new NavigationController.ScrollDescriptor(this, false), false);
            _collectionElement.backgroundPersist();
        }
    }

    /**
     * Unless forced, the new position must carry the very list instance the current one holds;
     * otherwise it is rebuilt over the current chunk and list by focus name. A position differing
     * only outside its index window is stored silently. The element is updated and listeners hear
     * of it only when the window changed or a force flag is set.
     */
    public void setScrollPosition(CollectionScrollPosition scrollPosition, NavigationController.ScrollDescriptor cause, boolean forceSignalDispatch, boolean forceSetToNewScrollPosition) {
        if (_managerMode == ScrollPositionManagerMode.PINNING) {
            throw new IllegalStateException("Setting the scroll position is unsupported when in pinning mode.");
        }
        boolean changed = false;
        CollectionScrollPosition oldPosition;
        synchronized (this) {
            oldPosition = _scrollPosition;
            if (!(forceSetToNewScrollPosition || oldPosition.getViewableElements() == scrollPosition.getViewableElements())) {
                DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "Attempted to set a scroll position using an old set of viewable elements.");
                scrollPosition = getUpdatedScrollPositionWithFocusEntityName(scrollPosition, oldPosition.getChunk(), oldPosition.getViewableElements());
            }
            if (!oldPosition.equals(scrollPosition) || forceSetToNewScrollPosition) {
                if (!oldPosition.equalsIntervalIndexWindow(scrollPosition)) {
                    changed = true;
                }
                _scrollPosition = scrollPosition;
            }
        }
        if (changed || forceSignalDispatch || forceSetToNewScrollPosition) {
            _collectionElement.setScrollPosition(scrollPosition, null, forceSignalDispatch);
            _scrollChangedSignal.dispatch(new PropertyChange<>(this, "scrollPosition", oldPosition, _scrollPosition, cause));
        }
    }

    public synchronized CollectionScrollPosition getScrollPosition() {
        return _scrollPosition;
    }

    /**
     * Collapses the window onto the named element in the current list. An unknown name logs and
     * changes nothing. A new object is built on every path reaching the reference test below, so
     * it always passes and the change is always written and dispatched.
     */
    void setScrollPosition(String contentElementId, NavigationController.ScrollDescriptor cause) {
        if (_managerMode == ScrollPositionManagerMode.PINNING) {
            throw new IllegalStateException("Setting the scroll position is unsupported when in pinning mode.");
        }
        CollectionScrollPosition oldPosition;
        CollectionScrollPosition newPosition;
        synchronized (this) {
            oldPosition = _scrollPosition;
            int position = oldPosition.getViewablePosition(contentElementId);
            if (position == -1) {
                DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "Failed to scroll to element. Element not found %s", contentElementId);
                return;
            }
            _scrollPosition = new CollectionScrollPosition(position, position, position, contentElementId, oldPosition.getChunk(), oldPosition.getViewableElements());
            newPosition = _scrollPosition;
        }
        if (oldPosition != newPosition) {
            _collectionElement.setScrollPosition(newPosition, null, false);
            _scrollChangedSignal.dispatch(new PropertyChange<>(this, "scrollPosition", oldPosition, newPosition, cause));
        }
    }

    /**
     * Named elements go through the name lookup, which ignores forceSignalDispatch; unnamed ones
     * are placed at their own index over the current chunk and list, without forcing.
     */
    public void setScrollPosition(CollectionElement element, NavigationController.ScrollDescriptor cause, boolean forceSignalDispatch) {
        if (_managerMode == ScrollPositionManagerMode.PINNING) {
            throw new IllegalStateException("Setting the scroll position is unsupported when in pinning mode.");
        }
        String contentElementId = element.getContentElement().getName();
        if (contentElementId == null) {
            CollectionScrollPosition newScrollPosition;
            int index = element.getIndex();
            synchronized (this) {
                CollectionScrollPosition oldPosition = _scrollPosition;
                newScrollPosition = new CollectionScrollPosition(index, index, index, null, oldPosition.getChunk(), oldPosition.getViewableElements());
            }
            setScrollPosition(newScrollPosition, cause, forceSignalDispatch, false);
            return;
        }
        setScrollPosition(contentElementId, cause);
    }

    public Signal<PropertyChange<CollectionScrollPositionManager>> getPositionChangedSignal() {
        return _scrollChangedSignal;
    }

    /**
     * Moves the window to where the focus name now sits, keeping its widths on both sides.
     * Example: left 3, focus 5, right 8 with the name at index 10 gives left 8, right 13, focus
     * 10. A null or missing name resets to index 0 with a null name. Shifted edges are not clamped
     * to the list.
     */
    protected CollectionScrollPosition getUpdatedScrollPositionWithFocusEntityName(CollectionScrollPosition oldPosition, ISignalingPagedChunk pagedChunk, List<CollectionElement> newViewableElements) {
        CollectionScrollPosition newPosition;
        int focusIndex;
        String focusEntityName = oldPosition.getFocusEntityName();
        if (focusEntityName == null) {
            DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "Previous scroll position did not contain a content element id. Resetting scroll position.");
            newPosition = new CollectionScrollPosition(0, 0, 0, null, pagedChunk, newViewableElements);
        } else {
            focusIndex = getViewablePosition(focusEntityName, newViewableElements);
            if (focusIndex < 0 || focusIndex >= newViewableElements.size()) {
                DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "Viewable position is outside the bounds of the chunk. Resetting scroll position.");
                focusIndex = 0;
                newPosition = new CollectionScrollPosition(0, 0, focusIndex, null, pagedChunk, newViewableElements);
            } else {
                int indexWindowWidthBefore = oldPosition.getFocusIndex() - oldPosition.getLeftIndex();
                newPosition = new CollectionScrollPosition(focusIndex - indexWindowWidthBefore, (oldPosition.getRightIndex() - oldPosition.getFocusIndex()) + focusIndex, focusIndex, oldPosition.getFocusEntityName(), pagedChunk, newViewableElements);
            }
        }
        return newPosition;
    }

    /**
     * Returns the first index whose element name equals the given one, or -1; the name must be
     * non-null, since equals is called on it.
     */
    protected int getViewablePosition(String focusEntityName, List<CollectionElement> viewableElements) {
        int index = 0;
        for (CollectionElement element : viewableElements) {
            if (focusEntityName.equals(element.getContentElement().getName())) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Unsubscribes every handler. The elements-added handler is removed from the chunk the current
     * position points at, because that chunk holds the subscription.
     */
    public synchronized void onDestroy() {
        ((Collection) _collectionElement.getContentElement()).getChunks().getChunkMergedSignal().remove(_chunkMergedHandler);
        _scrollPosition.getChunk().getElementsAddedSignal().remove(_elementsAddedHandler);
        // Runs in both modes, though only pinning mode added this handler.
        _collectionElement.getChangedSignal().remove(_scrollPositionChangeHandler);
    }
}
