/*
 * Pins the ARTICLES download part of a filtered collection and uses isPinned to select content by
 * type.
 */
package com.draratro.digitalimaging.alibrary.operation.pinning;

import com.draratro.digitalimaging.alibrary.model.Article;
import com.draratro.digitalimaging.alibrary.model.ContentElement;
import com.draratro.digitalimaging.alibrary.model.FilteredCollection;

/**
 * Loads every article of a pinned collection for offline reading.
 */
public class PinCollectionArticlesOperation extends PinContentOperation {

    public PinCollectionArticlesOperation(final FilteredCollection collection) {
        super(collection, FilteredCollection.DownloadPart.ARTICLES);
    }

    @Override
    protected boolean isPinned(final ContentElement<?> content) {
        // instanceof is false for null and true for any Article subclass.
        return content instanceof Article;
    }
}
