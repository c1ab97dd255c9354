package com.draratro.digitalimaging.alibrary.collectionview.controller;

import com.draratro.digitalimaging.alibrary.collectionview.CollectionContext;
import com.draratro.digitalimaging.alibrary.collectionview.view.EntityView;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;

/**
 * Controls the page of one collection element inside the collection pager.
 */
public abstract class AbstractEntityViewController {
    protected final CollectionContext _collectionContext;
    protected final CollectionElement _collectionElement;

    protected AbstractEntityViewController(CollectionContext collectionContext, CollectionElement collectionElement) {
        _collectionContext = collectionContext;
        _collectionElement = collectionElement;
    }

    public CollectionElement getCollectionElement() {
        return _collectionElement;
    }

    public abstract EntityView getView();

    /** Releases what the page holds; the page is not shown again. */
    public abstract void destroy();
}
