/*
 * Fills an article's page off the UI thread. The constructor adds a spinner and runs a background
 * task that refreshes a shell article, downloads and parses its dynamic content, then moves back
 * to the UI thread. There, unless destroy has run, the spinner is removed. Only on a successful
 * download does showContent ask the controller factory for a content controller and add its view
 * filling the page. Screen enter and exit calls are recorded in _inView and forwarded to that
 * controller when it listens for them.
 */
package com.draratro.digitalimaging.alibrary.collectionview.controller;

import android.view.View;
import android.view.ViewGroup;

import com.draratro.digitalimaging.alibrary.collectionview.CollectionContext;
import com.draratro.digitalimaging.alibrary.collectionview.DynamicContentContext;
import com.draratro.digitalimaging.alibrary.collectionview.view.ArticleView;
import com.draratro.digitalimaging.alibrary.collectionview.view.EntityView;
import com.draratro.digitalimaging.alibrary.content.OnImmediateScreenChangeListener;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.Article;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.operation.download.DynamicContentDownloadAndParseOperation;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;
import com.draratro.digitalimaging.alibrary.utils.DeviceUtils;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;
import com.draratro.digitalimaging.alibrary.utils.factories.ViewFactory;

/**
 * The page of an article: an ArticleView holding the view of the article's content controller
 * (HTML, fixed layout or PDF, as the controller factory picks), made once the article is loaded
 * in full and its content files are downloaded; a spinner shows meanwhile. It tells the content
 * controller when the page enters and leaves the screen.
 */
public class ArticleViewController extends AbstractEntityViewController implements OnImmediateScreenChangeListener {
    private final ArticleView _view;
    private AbstractArticleContentViewController _contentController;
    /**
     * Set by destroy and checked on the UI thread before the page is filled, so a page destroyed
     * during its download never creates a content controller.
     */
    private volatile boolean _destroyed = false;
    /**
     * Remembers screen enter and exit calls that arrive before the content exists, so showContent
     * can replay an enter.
     */
    private boolean _inView;

    public ArticleViewController(CollectionContext collectionContext, final CollectionElement collectionElement, final Article article,
                                 final int distanceFromFocusElement, int viewControllerIndex, final boolean visibleToUser, final boolean preventNewDownloads,
                                 ViewFactory viewFactory, BackgroundExecutor executor, final ThreadUtils threadUtils, DeviceUtils deviceUtils,
                                 SignalFactory signalFactory, ArticleViewUtils articleViewUtils) {
        super(collectionContext, collectionElement);
        _view = viewFactory.createArticleView(collectionContext.getActivity());
        final View spinner = viewFactory.createSpinningWheelCardView(_view);
        _view.addView(spinner);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean downloaded = false;
                try {
                    // With preventNewDownloads set, nothing is refreshed or downloaded. downloaded
                    // stays false and the page ends empty once the spinner goes.
                    if (!preventNewDownloads && article.isShell()) {
                        article.refresh().waitForCompletion();
                    }
                    // The shell check is repeated after the refresh. An article that is still a
                    // shell, or a false result from runOperation, leaves nothing to show.
                    downloaded = !preventNewDownloads && !article.isShell() && CollectionViewUtils.runOperation(
                            new DynamicContentDownloadAndParseOperation(article, collectionElement.getCollection(), null));
                } catch (Exception e) {
                    // Any failure in the refresh or download is only logged, and the spinner is
                    // still removed below.
                    DpsLog.e(DpsLogCategory.VIEW_CONTROLLER, e, "Could not download article %s", article.getId());
                }
                final boolean show = downloaded;
                threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // destroy does not stop the background task; this check drops its result
                        // instead.
                        if (!_destroyed) {
                            _view.removeView(spinner);
                            if (show) {
                                showContent(new DynamicContentContext(article), distanceFromFocusElement, visibleToUser);
                            }
                        }
                    }
                });
            }
        });
    }

    private void showContent(DynamicContentContext dynamicContentContext, int distanceFromFocusElement, boolean visibleToUser) {
        _contentController = _collectionContext.getControllerFactory().createArticleContentViewController(_collectionContext,
                dynamicContentContext, distanceFromFocusElement, visibleToUser);
        _view.addView(_contentController.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Example: the page scrolls onto the screen during the download. That enter found no
        // controller and only set _inView, so it is replayed here.
        if (_inView) {
            onImmediateScreenEnter();
        }
    }

    @Override
    public void onImmediateScreenEnter() {
        _inView = true;
        // A null controller fails instanceof, so calls made before the content exists are only
        // recorded.
        if (_contentController instanceof OnImmediateScreenChangeListener) {
            ((OnImmediateScreenChangeListener) _contentController).onImmediateScreenEnter();
        }
    }

    @Override
    public void onImmediateScreenExit() {
        _inView = false;
        if (_contentController instanceof OnImmediateScreenChangeListener) {
            ((OnImmediateScreenChangeListener) _contentController).onImmediateScreenExit();
        }
    }

    @Override
    public EntityView getView() {
        return _view;
    }

    @Override
    public void destroy() {
        // Marked first so a pending UI step skips the page. _contentController is still null if
        // the content was never shown.
        _destroyed = true;
        if (_contentController != null) {
            _contentController.destroy();
        }
    }
}
