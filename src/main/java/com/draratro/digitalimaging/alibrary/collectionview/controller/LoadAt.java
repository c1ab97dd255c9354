package com.draratro.digitalimaging.alibrary.collectionview.controller;

import com.draratro.digitalimaging.alibrary.collectionview.CollectionContext;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;

import java.io.Serializable;

/**
 * Where a collection fragment opens: the collection element (by id) whose collection it shows,
 * focused at that element's persisted scroll position; or the results of a search query. It travels
 * in intents and fragment arguments, so it holds ids only.
 */
public class LoadAt implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum Type {
        LOAD_VIA_TOP_LEVEL_CONTENT,
        LOAD_VIA_SIDELOADING,
        LOAD_VIA_SEARCH
    }

    private final Type _type;
    private final int _id;
    /** Id of the element in focus where the navigation started, or -1. */
    private final int _sourceElementId;
    private final String _searchQuery;

    public LoadAt(Type type, int collectionElementId) {
        this(type, collectionElementId, null);
    }

    /**
     * @param context the context navigated away from, or null; only its focus element's id is kept
     */
    public LoadAt(Type type, int collectionElementId, CollectionContext context) {
        _type = type;
        _id = collectionElementId;
        CollectionElement source = context != null ? context.getCollectionElementInFocus() : null;
        _sourceElementId = source != null ? source.getId() : -1;
        _searchQuery = null;
    }

    /** The search results collection of query. */
    public LoadAt(String searchQuery) {
        _type = Type.LOAD_VIA_SEARCH;
        _id = -1;
        _sourceElementId = -1;
        _searchQuery = searchQuery;
    }

    public Type getType() {
        return _type;
    }

    public int getId() {
        return _id;
    }

    public int getSourceElementId() {
        return _sourceElementId;
    }

    /** The query of a search, else null. */
    public String getSearchQuery() {
        return _searchQuery;
    }

    @Override
    public String toString() {
        return "LoadAt{" + _type + ", id=" + _id + ", source=" + _sourceElementId + (_searchQuery != null ? ", query=" + _searchQuery : "") + "}";
    }
}
