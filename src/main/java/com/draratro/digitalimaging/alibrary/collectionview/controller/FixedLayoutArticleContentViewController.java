package com.draratro.digitalimaging.alibrary.collectionview.controller;

import com.draratro.digitalimaging.alibrary.analytics.ArticleEvents;
import com.draratro.digitalimaging.alibrary.analytics.CollectionEvents;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionContext;
import com.draratro.digitalimaging.alibrary.collectionview.DynamicContentContext;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;

/**
 * Shows a fit-to-screen PDF article: whole pages scaled to fit the screen, in the same two-axis
 * scroll view as a fit-width article, which will hold the article's tiles (see
 * FixedLayoutTileHelper).
 */
public class FixedLayoutArticleContentViewController extends PdfFitWidthArticleContentViewController {
    public FixedLayoutArticleContentViewController(CollectionContext collectionContext, DynamicContentContext dynamicContentContext,
                                                   int distanceFromFocusElement, boolean visibleToUser, SignalFactory signalFactory,
                                                   CollectionEvents collectionEvents, ArticleEvents articleEvents) {
        super(collectionContext, dynamicContentContext, distanceFromFocusElement, signalFactory, collectionEvents, articleEvents);
    }
}
