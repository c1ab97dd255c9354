/*
 * Builds and keeps one browse page of a collection. The constructor wires the card, end-of-list
 * and pill listeners, subscribes to the reference's latest-changed signal and to the leading
 * chunk's elements-added signal, and starts a background load when the collection has nothing
 * viewable or its images are not downloaded. Background work in load, loadMore and applyUpdate
 * runs on the BackgroundExecutor and hands its results to the UI thread through ThreadUtils. The
 * UI steps of load and of the two signal handlers check _destroyed first. destroy unsubscribes
 * both handlers, so the chunk and the reference stop calling into a page that is gone.
 */
package com.draratro.digitalimaging.alibrary.collectionview.controller;

import android.view.View;

import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.analytics.ArticleEvents;
import com.draratro.digitalimaging.alibrary.analytics.BannerEvents;
import com.draratro.digitalimaging.alibrary.analytics.CollectionEvents;
import com.draratro.digitalimaging.alibrary.analytics.SearchEvents;
import com.draratro.digitalimaging.alibrary.auth.AuthenticationModel;
import com.draratro.digitalimaging.alibrary.browseview.view.BrowseView;
import com.draratro.digitalimaging.alibrary.browseview.view.ImageCardView;
import com.draratro.digitalimaging.alibrary.chrome.ChromeCustomization;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionContext;
import com.draratro.digitalimaging.alibrary.collectionview.pinning.PinManager;
import com.draratro.digitalimaging.alibrary.collectionview.pinning.PinView;
import com.draratro.digitalimaging.alibrary.collectionview.view.EntityView;
import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.ChunkElementsAddedData;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.CollectionScrollPosition;
import com.draratro.digitalimaging.alibrary.model.FilteredCollection;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.model.joins.UnversionedReference;
import com.draratro.digitalimaging.alibrary.operation.collection.CollectionLoadMoreElementsOperation;
import com.draratro.digitalimaging.alibrary.operation.pinning.PinCollectionBrowsePageOperation;
import com.draratro.digitalimaging.alibrary.operation.pinning.PinCollectionDynamicBannersOperationList;
import com.draratro.digitalimaging.alibrary.operation.purge.PurgeManager;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;
import com.draratro.digitalimaging.alibrary.signal.collection.ISignalingPagedChunk;
import com.draratro.digitalimaging.alibrary.utils.DeviceUtils;
import com.draratro.digitalimaging.alibrary.utils.NetworkUtils;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;
import com.draratro.digitalimaging.alibrary.utils.factories.ViewFactory;

import java.util.ArrayList;

/**
 * The page of a collection element whose content is a collection: a browse view with one card per
 * element of that collection (loaded first if needed), and a pin button for pinnable collections.
 * A collection card opens that collection in a new fragment. An article card of the context's own
 * browse page opens the article in place; one of a sub-collection's page opens that collection in
 * a new fragment, focused on the article. When a refresh finds a newer version of the collection,
 * an update pill offers it: a tap makes it the version in use and reopens the collection.
 * Scrolled to its end, the page loads the collection's next page of elements; the cards follow
 * the elements added. Dynamic banners are downloaded with the card images.
 */
public class BrowseViewController extends AbstractEntityViewController implements BrowseView.OnCardClickListener {
    /**
     * Posts background results to the UI thread, where the views and the loading flags are read
     * and written.
     */
    private final ThreadUtils _threadUtils;
    private final EntityView _view;
    private final BrowseView _browseView;
    private final Collection _collection;
    /**
     * Set only when the constructor shows the spinner; it stays null otherwise.
     */
    private View _spinner;
    private final View _updatePill;
    /**
     * Set by destroy; callbacks already posted to the UI thread check it so they don't touch a
     * page that was torn down.
     */
    private volatile boolean _destroyed = false;
    /**
     * True while a next-page load is running; it is set and cleared on the UI thread, so at most
     * one such load runs at a time.
     */
    private boolean _loadingMore;
    /**
     * Set once a next-page load leaves the viewable size unchanged; loadMore never starts another
     * load after that, and nothing clears it.
     */
    private boolean _allLoaded;

    /**
     * preventNewDownloads stops both the spinner and any background load, so an unloaded page
     * stays blank until elements are added to its chunk.
     */
    public BrowseViewController(CollectionContext collectionContext, CollectionElement collectionElement, int distanceFromFocusElement,
                                int viewControllerIndex, boolean preventNewDownloads, ThreadUtils threadUtils, final BackgroundExecutor executor,
                                SettingsService settingsService, DeviceUtils deviceUtils, ViewFactory viewFactory, NetworkUtils networkUtils,
                                CollectionEvents collectionEvents, ArticleEvents articleEvents, BannerEvents bannerEvents,
                                SignalFactory signalFactory, PurgeManager purgeManager, AuthenticationModel authenticationModel,
                                SearchEvents searchEvents, PinManager pinManager, ChromeCustomization chromeCustomization) {
        super(collectionContext, collectionElement);
        // Only the page at distance 0 from the focus is tracked as a view.
        if (distanceFromFocusElement == 0) {
            collectionEvents.trackView(collectionElement);
        }
        _threadUtils = threadUtils;
        // The element's content is taken to be a collection; the cast throws ClassCastException
        // for any other content.
        _collection = (Collection) collectionElement.getContentElement();
        _view = viewFactory.createBrowseView(collectionContext.getActivity());
        _browseView = (BrowseView) _view.findViewById(R.id.browse_view);
        _browseView.setOnCardClickListener(this);
        // Reaching the end of the cards asks for the next page; loadMore's flags drop repeated
        // calls.
        _browseView.setOnEndReachedListener(new Runnable() {
            @Override
            public void run() {
                loadMore(executor);
            }
        });
        // Only filtered collections that are not a search get a pin button.
        if (_collection instanceof FilteredCollection && !_collection.isSearch()) {
            PinView pinView = viewFactory.createPinView(collectionContext.getActivity(), _view);
            pinView.bind(collectionElement, (FilteredCollection) _collection);
            _view.addView(pinView);
        }
        // The pill is always added; showUpdatePill sets its visibility right away from the
        // reference's current and latest versions.
        _updatePill = viewFactory.createUpdatePill(collectionContext.getActivity(), _view);
        _updatePill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyUpdate(executor);
            }
        });
        _view.addView(_updatePill);
        showUpdatePill();
        // Both subscriptions are removed in destroy. A newer version re-evaluates the pill, and
        // elements added to the leading chunk redraw the cards.
        collectionElement.getUnversionedReference().getLatestChangedSignal().add(_latestChangedHandler);
        _collection.getLeadingChunk().getElementsAddedSignal().add(_elementsAddedHandler);
        // loaded is computed once on the UI thread and passed to the background load, so a
        // collection that already has viewable elements is not loaded again.
        final boolean loaded = isLoaded();
        // Images are downloaded when either the browse-page part or the dynamic-banners part is
        // missing. The instanceof check also guards the FilteredCollection casts in load.
        final boolean downloadImages = _collection instanceof FilteredCollection
                && (!((FilteredCollection) _collection).isDownloaded(FilteredCollection.DownloadPart.BROWSE_PAGE)
                || !((FilteredCollection) _collection).isDownloaded(FilteredCollection.DownloadPart.DYNAMIC_BANNERS));
        // A loaded collection shows its cards at once, even while its images still need
        // downloading; the spinner appears only when there is nothing to show.
        if (loaded) {
            showCards();
        } else if (!preventNewDownloads) {
            _spinner = viewFactory.createSpinningWheelCardView(_view);
            _view.addView(_spinner);
        }
        // Example: loaded with both parts downloaded starts no work. Loaded with banners missing
        // runs load(true, true), which skips loadCollection and only downloads.
        if (!preventNewDownloads && (!loaded || downloadImages)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    load(loaded, downloadImages);
                }
            });
        }
    }

    /**
     * An empty leading chunk counts as not loaded, so an empty search result gets a spinner and
     * never triggers loadMore.
     */
    private boolean isLoaded() {
        return !_collection.isShell() && _collection.getLeadingChunk() != null && _collection.getLeadingChunk().currentViewableSize() > 0;
    }

    /** Loads the collection if needed, then downloads its card images and dynamic banners. */
    private void load(boolean loaded, boolean downloadImages) {
        try {
            // The short-circuit skips loadCollection for an already loaded collection. A false
            // result skips the downloads and leaves the cards unshown.
            loaded = loaded || CollectionViewUtils.loadCollection(_collection, new LoadAtTarget(null));
            if (loaded && downloadImages) {
                // Browse-page images are pinned before the banner list. An exception from the
                // first skips the second, and either is only logged.
                CollectionViewUtils.runOperation(new PinCollectionBrowsePageOperation((FilteredCollection) _collection, null));
                CollectionViewUtils.runOperation(new PinCollectionDynamicBannersOperationList((FilteredCollection) _collection));
            }
        } catch (Exception e) {
            DpsLog.e(DpsLogCategory.VIEW_CONTROLLER, e, "Could not load browse page %s", _collection.getId());
        }
        // If a download step threw, loaded is still true, so the cards are shown without their
        // images. If loadCollection threw, it stays false.
        final boolean show = loaded;
        _threadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page may have been destroyed while loading; its views must not be touched
                // then.
                if (_destroyed) {
                    return;
                }
                // The spinner is removed whether or not the load succeeded, so a failed load
                // leaves the page without cards.
                _view.removeView(_spinner);
                if (show) {
                    showCards();
                }
            }
        });
    }

    /** The cards; a search that found nothing says so. */
    private void showCards() {
        // The chunk can be null (see isLoaded), and an empty list is used then.
        ISignalingPagedChunk<CollectionElement> chunk = _collection.getLeadingChunk();
        // A copy goes to the view, so later additions to the chunk don't change the list it holds;
        // they arrive through the elements-added handler instead.
        ArrayList<CollectionElement> elements = chunk != null ? new ArrayList<>(chunk.getViewableElements()) : new ArrayList<CollectionElement>();
        _browseView.setElements(elements);
        // The empty message appears only for searches; an empty collection that is not a search
        // shows no message.
        _view.findViewById(R.id.browse_empty).setVisibility(_collection.isSearch() && elements.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Loads the next page of elements, once at a time, until a load adds none. */
    private void loadMore(BackgroundExecutor executor) {
        // Calls are dropped while a load runs, after a load added nothing, and before the
        // collection is loaded.
        if (_loadingMore || _allLoaded || !isLoaded()) {
            return;
        }
        _loadingMore = true;
        final ISignalingPagedChunk<CollectionElement> chunk = _collection.getLeadingChunk();
        // The size before the load tells afterwards whether anything was added. For example, 20
        // before and 20 after sets _allLoaded, while 20 then 40 allows another load.
        final int size = chunk.currentViewableSize();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CollectionViewUtils.runOperation(new CollectionLoadMoreElementsOperation(chunk, ISignalingPagedChunk.LoadMoreOption.NEXT_PAGE));
                } catch (Exception e) {
                    DpsLog.e(DpsLogCategory.VIEW_CONTROLLER, e, "Could not load more of %s", _collection.getId());
                }
                // The flags are updated on the UI thread, where loadMore reads them, even when the
                // operation failed. A failure that adds nothing therefore also ends further
                // loading.
                _threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _loadingMore = false;
                        _allLoaded = chunk.currentViewableSize() == size;
                    }
                });
            }
        });
    }

    @Override
    public void onCardClick(CollectionElement element, ImageCardView card) {
        // Any sub-collection opens in its own fragment, and the tapped card is passed to
        // navigateTo with the target.
        if (element.getContentElement() instanceof Collection) {
            _collectionContext.getActivity().navigateTo(new LoadAt(LoadAt.Type.LOAD_VIA_TOP_LEVEL_CONTENT, element.getId()), card);
            return;
        }
        // Ids are compared because this page may be the context's own element (its browse page) or
        // a sub-collection shown as a page inside it.
        if (_collectionElement.getId() == _collectionContext.getCollectionElement().getId()) {
            _collectionContext.getNavigationController().navTo(element, false);
            return;
        }
        // The article is stored as this element's focus and persisted. The new fragment's load
        // reads the element from the database and starts at that focus.
        _collectionElement.setScrollPosition(new CollectionScrollPosition(element.getContentElement().getName()),
                new NavigationController.ScrollDescriptor(this, false), false);
        _collectionElement.backgroundPersist();
        _collectionContext.getActivity().navigateTo(new LoadAt(LoadAt.Type.LOAD_VIA_TOP_LEVEL_CONTENT, _collectionElement.getId(), _collectionContext), card);
    }

    @Override
    public EntityView getView() {
        return _view;
    }

    @Override
    public void destroy() {
        // Set before unsubscribing, so callbacks already posted to the UI thread are ignored.
        _destroyed = true;
        _collectionElement.getUnversionedReference().getLatestChangedSignal().remove(_latestChangedHandler);
        _collection.getLeadingChunk().getElementsAddedSignal().remove(_elementsAddedHandler);
    }

    private void showUpdatePill() {
        UnversionedReference<?> reference = _collectionElement.getUnversionedReference();
        // This is an identity comparison: the pill shows whenever the latest version object is not
        // the one in use.
        _updatePill.setVisibility(reference.getLatest() != reference.getCurrent() ? View.VISIBLE : View.GONE);
    }

    /**
     * The pill is updated on the UI thread, whichever thread dispatches the signal.
     */
    private final Signal.Handler<UnversionedReference<?>> _latestChangedHandler = new Signal.Handler<UnversionedReference<?>>() {
        @Override
        public void onDispatch(UnversionedReference<?> reference) {
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!_destroyed) {
                        showUpdatePill();
                    }
                }
            });
        }
    };

    /**
     * Any addition to the leading chunk, including a next-page load, redraws every card from the
     * chunk's viewable elements.
     */
    private final Signal.Handler<ChunkElementsAddedData> _elementsAddedHandler = new Signal.Handler<ChunkElementsAddedData>() {
        @Override
        public void onDispatch(ChunkElementsAddedData data) {
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!_destroyed) {
                        showCards();
                    }
                }
            });
        }
    };

    /**
     * Makes the latest version the one in use, then reopens this context where it is (its browse
     * page, or the focused element's page).
     */
    private void applyUpdate(BackgroundExecutor executor) {
        // The pill is hidden at once so it can't be tapped twice. It stays hidden after a failed
        // update unless the latest-changed signal fires again.
        _updatePill.setVisibility(View.GONE);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UnversionedReference<?> reference = _collectionElement.getUnversionedReference();
                    // Blocks this background thread until the check completes; an exception is
                    // logged and nothing is reopened.
                    reference.checkForUpdate(true, true).waitForCompletion();
                } catch (Exception e) {
                    DpsLog.e(DpsLogCategory.VIEW_CONTROLLER, e, "Could not update %s", _collection.getId());
                    return;
                }
                _threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The id is the context's element, even when this page belongs to a
                        // sub-collection shown inside it.
                        int shown = _collectionContext.getCollectionElement().getId();
                        _collectionContext.getActivity().navigateTo(_collectionContext.getNavigationController().isBrowsePageShown()
                                ? new LoadAt(LoadAt.Type.LOAD_VIA_TOP_LEVEL_CONTENT, shown)
                                : new LoadAt(LoadAt.Type.LOAD_VIA_TOP_LEVEL_CONTENT, shown, _collectionContext), null, true);
                    }
                });
            }
        });
    }
}
