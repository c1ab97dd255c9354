package com.draratro.digitalimaging.alibrary.collectionview.controller;

import android.view.ViewGroup;

import com.draratro.digitalimaging.alibrary.collectionview.CollectionContext;
import com.draratro.digitalimaging.alibrary.collectionview.DynamicContentContext;
import com.draratro.digitalimaging.alibrary.collectionview.view.ArticleView;
import com.draratro.digitalimaging.alibrary.collectionview.view.EntityView;
import com.draratro.digitalimaging.alibrary.model.Article;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;
import com.draratro.digitalimaging.alibrary.utils.DeviceUtils;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;
import com.draratro.digitalimaging.alibrary.utils.factories.ViewFactory;

/**
 * The page of an article: an ArticleView holding the view of the article's content controller
 * (HTML, fixed layout or PDF, as the controller factory picks).
 */
public class ArticleViewController extends AbstractEntityViewController {
    private final ArticleView _view;
    private final AbstractArticleContentViewController _contentController;

    public ArticleViewController(CollectionContext collectionContext, CollectionElement collectionElement, Article article,
                                 int distanceFromFocusElement, int viewControllerIndex, boolean visibleToUser, boolean preventNewDownloads,
                                 ViewFactory viewFactory, BackgroundExecutor executor, ThreadUtils threadUtils, DeviceUtils deviceUtils,
                                 SignalFactory signalFactory, ArticleViewUtils articleViewUtils) {
        super(collectionContext, collectionElement);
        _view = viewFactory.createArticleView(collectionContext.getActivity());
        DynamicContentContext dynamicContentContext = new DynamicContentContext(article);
        _contentController = collectionContext.getControllerFactory().createArticleContentViewController(collectionContext,
                dynamicContentContext, distanceFromFocusElement, visibleToUser);
        _view.addView(_contentController.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public EntityView getView() {
        return _view;
    }

    @Override
    public void destroy() {
        _contentController.destroy();
    }
}
