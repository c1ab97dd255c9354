package com.draratro.digitalimaging.alibrary.collectionview.controller;

/**
 * What a collection must have loaded before it is shown: the element named focusEntityName (null
 * for the start of the collection) and its neighbours.
 */
public class LoadAtTarget {
    private final String _focusEntityName;

    public LoadAtTarget(String focusEntityName) {
        _focusEntityName = focusEntityName;
    }

    public String getFocusEntityName() {
        return _focusEntityName;
    }
}
