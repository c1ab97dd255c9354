package com.draratro.digitalimaging.alibrary.collectionview;

import com.draratro.digitalimaging.alibrary.model.DynamicContent;

/**
 * What the content controller of one article page renders: the article's dynamic content.
 */
public class DynamicContentContext {
    private final DynamicContent _dynamicContent;

    public DynamicContentContext(DynamicContent dynamicContent) {
        _dynamicContent = dynamicContent;
    }

    public DynamicContent getDynamicContent() {
        return _dynamicContent;
    }
}
