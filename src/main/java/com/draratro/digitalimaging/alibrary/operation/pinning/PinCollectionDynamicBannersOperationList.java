/*
 * Pins a collection's dynamic banners by narrowing PinContentOperation's filter to DynamicBanner
 * instances, so that success marks the DYNAMIC_BANNERS part.
 */
package com.draratro.digitalimaging.alibrary.operation.pinning;

import com.draratro.digitalimaging.alibrary.model.ContentElement;
import com.draratro.digitalimaging.alibrary.model.DynamicBanner;
import com.draratro.digitalimaging.alibrary.model.FilteredCollection;

/**
 * Loads every dynamic banner of a pinned collection for offline reading.
 */
public class PinCollectionDynamicBannersOperationList extends PinContentOperation {

    public PinCollectionDynamicBannersOperationList(final FilteredCollection collection) {
        super(collection, FilteredCollection.DownloadPart.DYNAMIC_BANNERS);
    }

    @Override
    protected boolean isPinned(final ContentElement<?> content) {
        // Null content is filtered out before this call, and instanceof would be false for it
        // anyway.
        return content instanceof DynamicBanner;
    }
}
