package com.draratro.digitalimaging.alibrary.model;

import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.signal.collection.ISignalingPagedChunk;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Where a collection is scrolled to: a window of viewable-element indices (left, right) around the
 * focus element, within a chunk's viewable elements at the time. Only the indices and the focus
 * name are stored; chunk and element list are in-memory only.
 */
public class CollectionScrollPosition implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int _leftIndex;
    private final int _rightIndex;
    private final int _focusIndex;
    private final String _focusEntityName;
    private final transient ISignalingPagedChunk<CollectionElement> _chunk;
    private final transient List<CollectionElement> _viewableElements;

    public CollectionScrollPosition(int leftIndex, int rightIndex, int focusIndex, String focusEntityName,
                                    ISignalingPagedChunk<CollectionElement> chunk, List<CollectionElement> viewableElements) {
        _leftIndex = leftIndex;
        _rightIndex = rightIndex;
        _focusIndex = focusIndex;
        _focusEntityName = focusEntityName;
        _chunk = chunk;
        _viewableElements = viewableElements;
    }

    /**
     * A position known only by the name of its focus element.
     */
    public CollectionScrollPosition(String focusEntityName) {
        this(0, 0, 0, focusEntityName, null, null);
    }

    public int getLeftIndex() {
        return _leftIndex;
    }

    public int getRightIndex() {
        return _rightIndex;
    }

    public int getFocusIndex() {
        return _focusIndex;
    }

    public String getFocusEntityName() {
        return _focusEntityName;
    }

    public ISignalingPagedChunk<CollectionElement> getChunk() {
        return _chunk;
    }

    /**
     * May be null for a position that was stored or built from a name.
     */
    public List<CollectionElement> getViewableElements() {
        return _viewableElements;
    }

    /**
     * The element at the focus index, or null when there is none.
     */
    public CollectionElement getFocusElement() {
        return _viewableElements != null && _focusIndex >= 0 && _focusIndex < _viewableElements.size()
                ? _viewableElements.get(_focusIndex) : null;
    }

    /**
     * Index of the first viewable element whose content has that name, or -1.
     */
    public int getViewablePosition(String name) {
        if (_viewableElements != null) {
            for (int i = 0; i < _viewableElements.size(); i++) {
                ContentElement<?> content = _viewableElements.get(i).getContentElement();
                if (content != null && Objects.equals(name, content.getName())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public boolean equalsIntervalIndexWindow(CollectionScrollPosition other) {
        return other != null && _leftIndex == other._leftIndex && _rightIndex == other._rightIndex && _focusIndex == other._focusIndex;
    }

    /**
     * Equal window and focus name over the same chunk and element list (compared by identity).
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CollectionScrollPosition)) {
            return false;
        }
        CollectionScrollPosition other = (CollectionScrollPosition) o;
        return equalsIntervalIndexWindow(other) && Objects.equals(_focusEntityName, other._focusEntityName)
                && _chunk == other._chunk && _viewableElements == other._viewableElements;
    }

    @Override
    public int hashCode() {
        return Objects.hash(_leftIndex, _rightIndex, _focusIndex, _focusEntityName);
    }

    @Override
    public String toString() {
        return "[" + _leftIndex + ".." + _rightIndex + ", focus " + _focusIndex + " " + _focusEntityName + "]";
    }
}
