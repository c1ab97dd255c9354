/*
 * Holds one shared set of injected services and hands subsets of them to the controllers and
 * helpers it builds, so callers supply only per-view values such as the context, element, position
 * and visibility. Two methods pick a concrete class from the content: createEntityViewController
 * by the runtime type of the element's content, and createArticleContentViewController by whether
 * the content is HTML, a fit-to-screen article or neither. The remaining methods construct one
 * object each without branching. Every method that passes injected fields on relies on injection
 * having filled them first, and createCollectionContext also hands this factory to the context it
 * builds.
 */
package com.draratro.digitalimaging.alibrary.collectionview.controller;

import com.draratro.digitalimaging.alibrary.analytics.ArticleEvents;
import com.draratro.digitalimaging.alibrary.analytics.BannerEvents;
import com.draratro.digitalimaging.alibrary.analytics.CollectionEvents;
import com.draratro.digitalimaging.alibrary.analytics.SearchEvents;
import com.draratro.digitalimaging.alibrary.analytics.metrics.ReferralMetrics;
import com.draratro.digitalimaging.alibrary.auth.AuthenticationModel;
import com.draratro.digitalimaging.alibrary.chrome.ChromeCustomization;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionActivity;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionContext;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionFragment;
import com.draratro.digitalimaging.alibrary.collectionview.DynamicContentContext;
import com.draratro.digitalimaging.alibrary.collectionview.paywall.MeteringDwellManager;
import com.draratro.digitalimaging.alibrary.collectionview.pinning.PinManager;
import com.draratro.digitalimaging.alibrary.collectionview.view.CollectionView;
import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.content.overlays.binding.OverlayBindingActionService;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementService;
import com.draratro.digitalimaging.alibrary.model.Article;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.ContentElement;
import com.draratro.digitalimaging.alibrary.model.DynamicContent;
import com.draratro.digitalimaging.alibrary.model.Publication;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.model.joins.UnversionedReference;
import com.draratro.digitalimaging.alibrary.operation.download.ApplicationDownloadManager;
import com.draratro.digitalimaging.alibrary.operation.download.CollectionDownloadManager;
import com.draratro.digitalimaging.alibrary.operation.purge.PurgeManager;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;
import com.draratro.digitalimaging.alibrary.utils.DeviceUtils;
import com.draratro.digitalimaging.alibrary.utils.FontUtils;
import com.draratro.digitalimaging.alibrary.utils.NetworkUtils;
import com.draratro.digitalimaging.alibrary.utils.PreferencesService;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;
import com.draratro.digitalimaging.alibrary.utils.factories.ViewFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ViewControllerFactory {

    /**
     * These fields are package-private and not final because they are assigned from outside after
     * construction. Each is null until injection completes, and the factory methods below pass
     * them on as they stand.
     */
    @Inject
    EntitlementService _entitlementService;
    @Inject
    NetworkUtils _networkUtils;
    @Inject
    ThreadUtils _threadUtils;
    @Inject
    CollectionEvents _collectionEvents;
    @Inject
    ArticleEvents _articleEvents;
    @Inject
    BannerEvents _bannerEvents;
    @Inject
    SearchEvents _searchEvents;
    @Inject
    ReferralMetrics _referralMetrics;
    @Inject
    ViewFactory _viewFactory;
    @Inject
    AuthenticationModel _authenticationModel;
    @Inject
    PreferencesService _preferencesService;
    @Inject
    BackgroundExecutor _executor;
    @Inject
    DeviceUtils _deviceUtils;
    @Inject
    SettingsService _settingsService;
    @Inject
    ArticleViewUtils _articleViewUtils;
    @Inject
    SignalFactory _signalFactory;
    @Inject
    PurgeManager _purgeManager;
    @Inject
    PinManager _pinManager;
    @Inject
    FontUtils _fontUtils;
    @Inject
    ChromeCustomization _chromeCustomization;

    /**
     * The constructor is empty because every dependency is set into a field afterwards, so no code
     * placed here could use one.
     */
    @Inject
    public ViewControllerFactory() {
    }

    /**
     * Creates an {@link AbstractEntityViewController} based on the type of {@link CollectionElement} being displayed.
     *
     * @param collectionContext           The {@link CollectionContext}.
     * @param collectionElement           The {@link CollectionElement}.
     * @param distanceFromFocusElement    The distance, in pages, of this view from the current  focus view.
     * @param viewControllerIndex         The index assigned to the {@link AbstractEntityViewController}.
     * @param visibleToUser               A flag which indicates whether the view is currently visible to the user.
     * @param preventNewDownloads         A flag which indicates whether this view must not start downloading new
     *                                    elements.
     * @return                            The {@link AbstractEntityViewController}.
     */
    @SuppressWarnings({ "boxing", "rawtypes", "unchecked" })
    public AbstractEntityViewController createEntityViewController(CollectionContext collectionContext,
                                                                   CollectionElement collectionElement,
                                                                   int distanceFromFocusElement,
                                                                   int viewControllerIndex,
                                                                   boolean visibleToUser,
                                                                   boolean preventNewDownloads) {
        // The controller class follows the runtime type of the content element, not of the
        // collection element. Article is tested first, so content that is both an Article and a
        // Collection gets the article controller.
        ContentElement contentElement = collectionElement.getContentElement();
        AbstractEntityViewController viewControllerToCreate;
        if (contentElement instanceof Article) {
            // Only the article controller receives visibleToUser; the browse controller gets the
            // distance, index and preventNewDownloads but no visibility flag.
            viewControllerToCreate = new ArticleViewController(collectionContext, collectionElement,
                    (Article) contentElement, distanceFromFocusElement, viewControllerIndex, visibleToUser, preventNewDownloads,
                    _viewFactory, _executor, _threadUtils, _deviceUtils, _signalFactory, _articleViewUtils);
        } else if (contentElement instanceof Collection) {
            viewControllerToCreate = new BrowseViewController(collectionContext, collectionElement, distanceFromFocusElement,
                    viewControllerIndex, preventNewDownloads, _threadUtils, _executor, _settingsService,
                    _deviceUtils, _viewFactory, _networkUtils, _collectionEvents, _articleEvents,
                    _bannerEvents, _signalFactory, _purgeManager, _authenticationModel, _searchEvents,
                    _pinManager, _chromeCustomization);
        } else {
            // Any other content type is rejected, with its simple class name in the message. A
            // null content element fails both instanceof tests and then throws
            // NullPointerException from getClass instead.
            throw new IllegalArgumentException("Unhandled collection element type: " + contentElement.getClass().getSimpleName());
        }
        return viewControllerToCreate;
    }

    /**
     * Creates a {@link AbstractArticleContentViewController}.
     *
     * @param collectionContext           The {@link CollectionContext}.
     * @param dynamicContentContext       The {@link DynamicContentContext}.
     * @param distanceFromFocusElement    The distance, in pages, of this view from the current focus view.
     * @param visibleToUser               A flag which indicates whether the view is currently visible to the user.
     * @return                            The {@link AbstractArticleContentViewController}.
     */
    public AbstractArticleContentViewController createArticleContentViewController(CollectionContext collectionContext, DynamicContentContext dynamicContentContext, int distanceFromFocusElement, boolean visibleToUser) {
        DynamicContent dynamicContent = dynamicContentContext.getDynamicContent();
        AbstractArticleContentViewController articleContentViewController;
        // The order of checks sets precedence: HTML content takes the HTML controller even when it
        // is an Article marked fit-to-screen, and fit-to-screen is only considered for Article
        // instances. For example, a non-HTML Article whose isFitToScreen is false falls through to
        // the PDF fit-width controller, as does any non-HTML content that is not an Article.
        if (_articleViewUtils.isHtmlArticle(dynamicContent)) {
            articleContentViewController = new HtmlArticleContentViewController(collectionContext, dynamicContentContext,
                    distanceFromFocusElement,
                    _signalFactory, _collectionEvents, _articleEvents);
        } else if (dynamicContent instanceof Article && ((Article) dynamicContent).isFitToScreen()) {
            // Only this branch uses visibleToUser; the HTML and PDF fit-width controllers are
            // built without it.
            articleContentViewController = new FixedLayoutArticleContentViewController(collectionContext, dynamicContentContext,
                    distanceFromFocusElement, visibleToUser, _signalFactory, _collectionEvents, _articleEvents);
        } else {
            articleContentViewController = new PdfFitWidthArticleContentViewController(collectionContext, dynamicContentContext,
                    distanceFromFocusElement, _signalFactory, _collectionEvents, _articleEvents);
        }
        return articleContentViewController;
    }

    public CollectionViewController createCollectionViewController(CollectionActivity collectionActivity,
                                                                   HudViewController hudViewController,
                                                                   CollectionFragment collectionFragment,
                                                                   CollectionView collectionView,
                                                                   LoadAt loadAt) {
        // Unlike the other controllers, this one gets no injected service and is built purely from
        // the caller's activity, HUD controller, fragment, view and load position.
        return new CollectionViewController(collectionActivity, hudViewController, collectionFragment, collectionView, loadAt);
    }

    public HudViewController createHudViewController(CollectionActivity collectionActivity) {
        // The HUD controller gets its own subset of services, including referral metrics,
        // entitlement, preferences and font utilities, which no other method here passes on.
        return new HudViewController(collectionActivity, _threadUtils, _referralMetrics, _executor, _networkUtils,
                                     _entitlementService, _authenticationModel, _viewFactory, _preferencesService,
                                     _deviceUtils, _searchEvents, _fontUtils, _chromeCustomization);
    }

    /**
     * Factory method for creating a new {@link CollectionContext}
     */
    public CollectionContext createCollectionContext(CollectionActivity collectionActivity,
                                                     HudViewController hudViewController,
                                                     CollectionElement collectionElement,
                                                     UnversionedReference<Publication> sourcePublication,
                                                     CollectionElement resumeBackElement,
                                                     CollectionFragment collectionFragment,
                                                     ApplicationDownloadManager applicationDownloadManager,
                                                     boolean isDirectOpenTo) {
        // The factory passes itself into the new context next to the caller's values, so the
        // context is bound to this singleton instance.
        return new CollectionContext(collectionActivity, hudViewController, collectionElement, sourcePublication, resumeBackElement,
                collectionFragment, applicationDownloadManager, this, isDirectOpenTo);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public OverlayBindingActionService createOverlayBindingActionService(final CollectionFragment collectionFragment) {
        // Only the background executor comes from injection; the fragment is the caller's.
        return new OverlayBindingActionService(_executor, collectionFragment);
    }

    /**
     * Helper method for creating a new {@link CollectionDownloadManager}.
     */
    public CollectionDownloadManager createCollectionDownloadManager(final Collection collection,
                                                                     final CollectionScrollPositionManager scrollPositionManager) {
        // The second argument is always the literal true for download managers made here, and the
        // signal factory is the only injected service passed.
        return new CollectionDownloadManager(collection, true, scrollPositionManager, _signalFactory);
    }

    public MeteringDwellManager createMeteringDwellManager(final CollectionContext collectionContext, final CollectionScrollPositionManager scrollPositionManager) {
        // Built only from the caller's context and scroll position manager, with no injected
        // service.
        return new MeteringDwellManager(collectionContext, scrollPositionManager);
    }

    public CollectionScrollPositionManager createCollectionScrollPositionManager(final CollectionElement collectionElement, final Collection collection,
                                                                                final CollectionScrollPositionManager.ScrollPositionManagerMode scrollPositionManagerMode,
                                                                                final boolean isDirectOpenTo) {
        // The signal factory is the only injected service passed; the element, collection, mode
        // and direct-open flag come from the caller and are forwarded unchanged.
        return new CollectionScrollPositionManager(collectionElement, collection, scrollPositionManagerMode, _signalFactory, isDirectOpenTo);
    }

}
