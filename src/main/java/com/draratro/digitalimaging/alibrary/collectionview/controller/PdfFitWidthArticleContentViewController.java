package com.draratro.digitalimaging.alibrary.collectionview.controller;

import android.view.View;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.analytics.ArticleEvents;
import com.draratro.digitalimaging.alibrary.analytics.CollectionEvents;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionContext;
import com.draratro.digitalimaging.alibrary.collectionview.DynamicContentContext;
import com.draratro.digitalimaging.alibrary.content.ScrollView2D;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;
import com.draratro.digitalimaging.alibrary.utils.factories.ViewFactory;

import javax.inject.Inject;

/**
 * Shows a PDF article scaled to the screen width, in a two-axis scroll view that will hold the
 * article's page views.
 */
public class PdfFitWidthArticleContentViewController extends AbstractArticleContentViewController {
    @Inject
    ViewFactory _viewFactory;

    private final ScrollView2D _scrollView;

    public PdfFitWidthArticleContentViewController(CollectionContext collectionContext, DynamicContentContext dynamicContentContext,
                                                   int distanceFromFocusElement, SignalFactory signalFactory,
                                                   CollectionEvents collectionEvents, ArticleEvents articleEvents) {
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _scrollView = _viewFactory.createScrollView(collectionContext.getActivity());
    }

    @Override
    public View getView() {
        return _scrollView;
    }

    @Override
    public void destroy() {
        _scrollView.removeAllViews();
    }
}
