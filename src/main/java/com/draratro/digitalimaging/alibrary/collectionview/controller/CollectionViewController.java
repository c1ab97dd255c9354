/*
 * Opens a collection fragment in three stages. The constructor either reuses the fragment's stored
 * context or shows a splash and runs load on the BackgroundExecutor. load resolves the element
 * from a search query, an id or the publication's top-level content, then loads its collection.
 * show and showContext build the context on the UI thread, attach the pager adapter and subscribe
 * to the context's signals. _elements is the list the adapter pages over; it is replaced only on
 * the UI thread and followed by notifyDataSetChanged. Posted callbacks check _destroyed and
 * _context, since signals can arrive before a context exists or after destroy, which removes every
 * listener added here.
 */
package com.draratro.digitalimaging.alibrary.collectionview.controller;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.auth.AuthenticationModel;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionActivity;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionContext;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionFragment;
import com.draratro.digitalimaging.alibrary.collectionview.paywall.MeteringDwellManager;
import com.draratro.digitalimaging.alibrary.collectionview.pinning.PinManager;
import com.draratro.digitalimaging.alibrary.collectionview.view.CollectionView;
import com.draratro.digitalimaging.alibrary.collectionview.view.SplashScreenView;
import com.draratro.digitalimaging.alibrary.content.MediaPlaybackManager;
import com.draratro.digitalimaging.alibrary.content.MemoryManager;
import com.draratro.digitalimaging.alibrary.content.OnImmediateScreenChangeListener;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementService;
import com.draratro.digitalimaging.alibrary.model.Article;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.CollectionScrollPosition;
import com.draratro.digitalimaging.alibrary.model.FilteredCollection;
import com.draratro.digitalimaging.alibrary.model.Publication;
import com.draratro.digitalimaging.alibrary.model.factory.EntityFactory;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.model.joins.UnversionedReference;
import com.draratro.digitalimaging.alibrary.model.vo.CollectionDescriptor;
import com.draratro.digitalimaging.alibrary.operation.Operation;
import com.draratro.digitalimaging.alibrary.operation.OperationFactory;
import com.draratro.digitalimaging.alibrary.operation.OperationManager;
import com.draratro.digitalimaging.alibrary.operation.download.ApplicationDownloadManager;
import com.draratro.digitalimaging.alibrary.operation.update.CollectionSharedResourceUpdateCheckOperation;
import com.draratro.digitalimaging.alibrary.placeholder.peekaboo.PeekabooManager;
import com.draratro.digitalimaging.alibrary.signal.PropertyChange;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.utils.NetworkUtils;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;
import com.draratro.digitalimaging.alibrary.utils.factories.ViewFactory;
import com.draratro.digitalimaging.alibrary.webview.DpsCordovaWebViewFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Drives one collection fragment: resolves its LoadAt to a collection element, loads that
 * collection in the background, creates the CollectionContext and shows either the collection's
 * browse page or its viewable elements as horizontal pages (one entity view controller per page),
 * as the NavigationController says (banners are cards only, not pages). Swipes move the scroll
 * position; position changes made elsewhere (navigation, new elements) move the pager. A splash
 * screen covers the fragment while its collection loads; the collection's shared resources are
 * checked for updates once it is loaded. A MeteringDwellManager puts the paywall over content the
 * reader is not entitled to; a sign-in reopens the collection, whose restricted elements and
 * entitlement may have changed.
 */
public class CollectionViewController {
    /**
     * These fields are filled by the application graph in the constructor; none is usable before
     * that call.
     */
    @Inject BackgroundExecutor _executor;
    @Inject EntityFactory _entityFactory;
    @Inject ViewFactory _viewFactory;
    @Inject ViewControllerFactory _controllerFactory;
    @Inject MemoryManager _memoryManager;
    @Inject ThreadUtils _threadUtils;
    @Inject MediaPlaybackManager _mediaManager;
    @Inject PeekabooManager _peekabooManager;
    @Inject NetworkUtils _networkUtils;
    @Inject EntitlementService _entitlementService;
    @Inject CollectionViewUtils _collectionViewUtils;
    @Inject ApplicationDownloadManager _applicationDownloadManager;
    @Inject AuthenticationModel _authenticationModel;
    @Inject DpsCordovaWebViewFactory _webViewFactory;
    @Inject PinManager _pinManager;
    @Inject OperationManager _operationManager;
    @Inject OperationFactory _operationFactory;

    private final CollectionActivity _activity;
    private final HudViewController _hudViewController;
    private final CollectionFragment _fragment;
    private final CollectionView _view;
    private final LoadAt _loadAt;
    /**
     * Null until showContext runs, which happens once the collection is loaded or when the
     * fragment already holds a context.
     */
    private CollectionContext _context;
    /**
     * Created with the context in showContext; destroy releases it only when a context exists.
     */
    private MeteringDwellManager _meteringDwellManager;
    /**
     * The pages shown by the pager; it starts empty, so the adapter reports no pages before a
     * context exists.
     */
    private List<CollectionElement> _elements = new ArrayList<>();
    /**
     * Set only when the constructor has to load.
     */
    private SplashScreenView _splash;
    /**
     * Set by destroy and checked by the UI steps that follow background work or signals.
     */
    private volatile boolean _destroyed = false;

    public CollectionViewController(CollectionActivity activity, HudViewController hudViewController, CollectionFragment fragment,
                                    CollectionView view, LoadAt loadAt) {
        // The factory passes no services, so the controller injects its own fields.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _activity = activity;
        _hudViewController = hudViewController;
        _fragment = fragment;
        _view = view;
        _loadAt = loadAt;
        // The page listener and the sign-in handler are attached before any context exists; both
        // check _context before acting.
        _view.getPager().addOnPageChangeListener(_pageChangeListener);
        _authenticationModel.getChangedSignal().add(_authenticationChangedHandler);
        // A fragment whose view is rebuilt (back from the back stack) keeps its loaded context.
        if (fragment.getCollectionContext() != null) {
            // A stored context skips the splash and the background load entirely.
            showContext(fragment.getCollectionContext());
        } else {
            _splash = _viewFactory.createSplashScreenView(activity, view);
            view.addView(_splash);
            _executor.execute(new Runnable() {
                @Override
                public void run() {
                    load();
                }
            });
        }
    }

    /** Background part: find the element and load its collection. */
    private void load() {
        try {
            // A search query wins over the id. With no LoadAt, or no element found, the
            // publication's top-level content is used.
            CollectionElement element = _loadAt == null ? null
                    : _loadAt.getSearchQuery() != null ? createSearchElement(_loadAt.getSearchQuery()) : findElement(_loadAt.getId());
            UnversionedReference<Publication> publication = MainApplication.getPublication();
            if (element == null && publication != null) {
                // A publication not loaded yet: wait for its update check (started when it was set).
                Operation<?> check = publication.getCurrent().getTopLevelContent() == null ? publication.checkForUpdate(false, true) : null;
                if (check != null) {
                    check.waitForCompletion();
                }
                element = publication.getCurrent().getTopLevelContent();
            }
            // Content that is not a collection is not opened, and the splash then stays up.
            if (element == null || !(element.getContentElement() instanceof Collection)) {
                DpsLog.e(DpsLogCategory.VIEW_CONTROLLER, "Nothing to show for %s", _loadAt);
                return;
            }
            // A negative source id means no source element. A found one becomes resumeBack, and
            // whether it exists also sets show's last argument.
            final CollectionElement resumeBack = _loadAt != null && _loadAt.getSourceElementId() >= 0 ? findElement(_loadAt.getSourceElementId()) : null;
            // The element's stored focus, such as the one a browse page writes before opening a
            // sub-collection, becomes the load target.
            String focusName = element.getScrollPosition() instanceof CollectionScrollPosition
                    ? ((CollectionScrollPosition) element.getScrollPosition()).getFocusEntityName() : null;
            // A false result from loadCollection leaves the splash up and shows nothing.
            if (!CollectionViewUtils.loadCollection((Collection) element.getContentElement(), new LoadAtTarget(focusName))) {
                return;
            }
            // The shared-resource update check runs only once the collection has loaded.
            new CollectionSharedResourceUpdateCheckOperation((Collection) element.getContentElement()).start();
            // Copied into a final local because element is reassigned above and can't be captured
            // by the runnable.
            final CollectionElement shown = element;
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    show(shown, resumeBack);
                }
            });
        } catch (Exception e) {
            // Any failure is only logged, and the splash stays up.
            DpsLog.e(DpsLogCategory.VIEW_CONTROLLER, e, "Could not open %s", _loadAt);
        }
    }

    /**
     * The search results collection of query, loaded afresh from the delivery service, with an
     * element (without parent) to show it.
     */
    private CollectionElement createSearchElement(String query) throws Exception {
        // Id and name derive from the trimmed, lower-cased query, while selfHref keeps its case.
        // Example: "  Cats " gives "search-cats" and "/search/Cats", so queries differing only in
        // case or surrounding spaces share one id. Locale.ROOT keeps the lower-casing independent
        // of the device language.
        CollectionDescriptor desc = new CollectionDescriptor();
        desc.type = "collection";
        desc.entityId = desc.name = "search-" + query.trim().toLowerCase(Locale.ROOT);
        desc.version = "1";
        desc.isShell = true;
        desc.isSearch = true;
        desc.selfHref = "/search/" + Uri.encode(query.trim());
        FilteredCollection collection = _entityFactory.getOrCreateFilteredCollection(desc);
        // The refresh is waited for, so the results are fetched before loadCollection runs on this
        // element.
        collection.refresh().waitForCompletion();
        return new CollectionElement(null, _entityFactory.getOrCreateUnversionedReference(desc.entityId, collection));
    }

    private static CollectionElement findElement(int id) throws Exception {
        // Lookups are serialized on the shared lock that guards CollectionElement database access.
        synchronized (CollectionElement.DATABASE_LOCK) {
            return CollectionElement.getDao().queryForId(id);
        }
    }

    /** UI part: create the context, then the pages. */
    private void show(CollectionElement element, CollectionElement resumeBack) {
        // load may finish after the fragment's view was torn down.
        if (_destroyed) {
            return;
        }
        // A LoadAt made from a context opens directly at the element's stored focus.
        showContext(_controllerFactory.createCollectionContext(_activity, _hudViewController, element, MainApplication.getPublication(),
                resumeBack, _fragment, _applicationDownloadManager, resumeBack != null));
    }

    /**
     * Called with either a new context or the fragment's stored one. It subscribes, builds the
     * paywall manager, attaches the adapter and lays out the pages, then stores the context on the
     * fragment.
     */
    private void showContext(CollectionContext context) {
        // When the context came from the fragment, no splash was created.
        _view.removeView(_splash);
        _context = context;
        _context.getScrollPositionManager().getPositionChangedSignal().add(_positionChangedHandler);
        _context.getNavigationController().getBrowsePageSignal().add(_browsePageHandler);
        _meteringDwellManager = _controllerFactory.createMeteringDwellManager(_context, _context.getScrollPositionManager());
        _view.getPager().setAdapter(_pagerAdapter);
        showPages();
        _fragment.setCollectionContext(_context);
        // The publication is loaded now: the HUD sets up search and share from it.
        _activity.supportInvalidateOptionsMenu();
    }

    /** The browse page alone (the page of the context's own element), or the elements at the focus. */
    private void showPages() {
        CollectionScrollPosition position = _context.getScrollPositionManager().getScrollPosition();
        // Example: with viewable elements article, banner and collection, the pages are the
        // article and the collection. While browsing there is one page, the context's own element.
        _elements = browsing() ? Collections.singletonList(_context.getCollectionElement()) : pages(position.getViewableElements());
        // The adapter is notified before setCurrentItem so the pager knows the new count.
        _pagerAdapter.notifyDataSetChanged();
        // Laying out pages afresh jumps to the focus without animation.
        _view.getPager().setCurrentItem(focusIndex(), false);
    }

    private boolean browsing() {
        return _context.getNavigationController().isBrowsePageShown();
    }

    /** Drops the pages; the context stays with the fragment. */
    public void destroy() {
        // Set first, so callbacks already posted stop.
        _destroyed = true;
        _view.getPager().removeOnPageChangeListener(_pageChangeListener);
        _authenticationModel.getChangedSignal().remove(_authenticationChangedHandler);
        // Dropping the adapter destroys the remaining pages through destroyItem.
        _view.getPager().setAdapter(null);
        // Without a context (still loading), no context handlers or paywall manager were created.
        if (_context != null) {
            _context.getScrollPositionManager().getPositionChangedSignal().remove(_positionChangedHandler);
            _context.getNavigationController().getBrowsePageSignal().remove(_browsePageHandler);
            _meteringDwellManager.destroy();
        }
    }

    private int focusIndex() {
        // A focus element that is not among the pages (a banner, or none) gives index -1, which is
        // clamped to the first page.
        return browsing() ? 0 : Math.max(0, _elements.indexOf(_context.getScrollPositionManager().getScrollPosition().getFocusElement()));
    }

    /** The articles and collections among the elements: the pages. */
    private static List<CollectionElement> pages(List<CollectionElement> elements) {
        List<CollectionElement> pages = new ArrayList<>();
        for (CollectionElement element : elements) {
            // Banners and any other content types are left out, so page indices differ from
            // indices into the viewable elements.
            if (element.getContentElement() instanceof Article || element.getContentElement() instanceof Collection) {
                pages.add(element);
            }
        }
        return pages;
    }

    private final PagerAdapter _pagerAdapter = new PagerAdapter() {
        // The controller last made primary, so exit and enter are each sent once per change of
        // page.
        private Object _primary;

        @Override
        public int getCount() {
            return _elements.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets its distance from the focus page; for example, with a focus of 3,
            // pages 2 and 4 both get 1.
            int focus = focusIndex();
            AbstractEntityViewController controller = _controllerFactory.createEntityViewController(_context, _elements.get(position),
                    Math.abs(position - focus), position, position == focus, false);
            // The controller is returned as the page's key; isViewFromObject matches it to this
            // view.
            container.addView(controller.getView());
            return controller;
        }

        /** The page in view: its controller is told when it enters and leaves the screen. */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (object != _primary) {
                if (_primary instanceof OnImmediateScreenChangeListener) {
                    ((OnImmediateScreenChangeListener) _primary).onImmediateScreenExit();
                }
                _primary = object;
                if (object instanceof OnImmediateScreenChangeListener) {
                    ((OnImmediateScreenChangeListener) object).onImmediateScreenEnter();
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The primary is forgotten if it is the one destroyed, so no exit is later sent to a
            // destroyed controller.
            _primary = object == _primary ? null : _primary;
            AbstractEntityViewController controller = (AbstractEntityViewController) object;
            container.removeView(controller.getView());
            controller.destroy();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((AbstractEntityViewController) object).getView() == view;
        }

        @Override
        public int getItemPosition(Object object) {
            // A controller whose element is still among the pages moves to its new index. Any
            // other returns POSITION_NONE, and the pager then destroys it after
            // notifyDataSetChanged.
            int index = _elements.indexOf(((AbstractEntityViewController) object).getCollectionElement());
            return index >= 0 ? index : POSITION_NONE;
        }
    };

    /** A swipe makes the new page the focus. */
    private final ViewPager.SimpleOnPageChangeListener _pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Ignored before a context exists, while browsing, or when the page already is the
            // focus, as when code moves the pager to focusIndex.
            if (_context != null && !browsing() && position < _elements.size() && position != focusIndex()) {
                // This controller is the descriptor's source, so the position-changed handler can
                // tell its own swipes apart and not move the pager again.
                _context.getScrollPositionManager().setScrollPosition(_elements.get(position),
                        new NavigationController.ScrollDescriptor(CollectionViewController.this, false), false);
            }
        }
    };

    /** Stores every new position; follows focus changes made by others, and elements added to the collection. */
    private final Signal.Handler<PropertyChange<CollectionScrollPositionManager>> _positionChangedHandler = new Signal.Handler<PropertyChange<CollectionScrollPositionManager>>() {
        @Override
        public void onDispatch(final PropertyChange<CollectionScrollPositionManager> change) {
            // Every change is persisted, including this controller's own swipes, on the thread
            // that dispatched it and before the source check.
            _context.getCollectionElement().backgroundPersist();
            final Object cause = change.getCause();
            // This controller's own swipes already match the pager.
            if (cause instanceof NavigationController.ScrollDescriptor && ((NavigationController.ScrollDescriptor) cause).getSource() == CollectionViewController.this) {
                return;
            }
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (_destroyed || _context == null || browsing()) {
                        return;
                    }
                    CollectionScrollPosition position = _context.getScrollPositionManager().getScrollPosition();
                    // The pages are rebuilt only when their count differs, as when a next page of
                    // elements adds articles.
                    if (position.getViewableElements() != null && pages(position.getViewableElements()).size() != _elements.size()) {
                        _elements = pages(position.getViewableElements());
                        _pagerAdapter.notifyDataSetChanged();
                    }
                    // Animation follows the cause's descriptor; any other cause moves the pager
                    // without animation.
                    boolean animate = cause instanceof NavigationController.ScrollDescriptor && ((NavigationController.ScrollDescriptor) cause).isAnimated();
                    _view.getPager().setCurrentItem(focusIndex(), animate);
                }
            });
        }
    };

    /** A sign-in reopens the shown collection (as the update pill does). */
    private final Signal.Handler<List<PropertyChange<AuthenticationModel>>> _authenticationChangedHandler = new Signal.Handler<List<PropertyChange<AuthenticationModel>>>() {
        @Override
        public void onDispatch(List<PropertyChange<AuthenticationModel>> changes) {
            for (PropertyChange<AuthenticationModel> change : changes) {
                // Only a change of isSignedIn to true reopens; signing out does nothing here.
                if (change.getPropertyName().equals("isSignedIn") && Boolean.TRUE.equals(change.getNewValue())) {
                    _threadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!_destroyed && _context != null) {
                                _activity.navigateTo(new LoadAt(LoadAt.Type.LOAD_VIA_TOP_LEVEL_CONTENT, _context.getCollectionElement().getId()), null, true);
                            }
                        }
                    });
                }
            }
        }
    };

    /** Switches between the browse page and the element pages. */
    private final Signal.Handler<Boolean> _browsePageHandler = new Signal.Handler<Boolean>() {
        @Override
        public void onDispatch(Boolean browsePage) {
            // The dispatched value is not used; showPages asks the NavigationController for the
            // current state.
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!_destroyed && _context != null) {
                        showPages();
                    }
                }
            });
        }
    };
}
