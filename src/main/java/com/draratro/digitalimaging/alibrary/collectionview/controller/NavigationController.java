package com.draratro.digitalimaging.alibrary.collectionview.controller;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionContext;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.CollectionScrollPosition;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;

import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import javax.inject.Inject;

/**
 * Moves the focus inside one collection context (in-place navigation) and keeps the history of
 * those moves, which hardware Back walks back through before the fragment back stack. The context
 * shows either its collection's browse page (its cards) or the page of the focused element; in the
 * history the context's own element stands for the browse page.
 */
public class NavigationController {

    /**
     * The cause attached to a scroll position change, so listeners can tell who moved the focus.
     */
    public static class ScrollDescriptor {
        private final Object _source;
        private final boolean _animate;

        public ScrollDescriptor(Object source, boolean animate) {
            _source = source;
            _animate = animate;
        }

        public Object getSource() {
            return _source;
        }

        /** Whether the views should animate to the new position. */
        public boolean isAnimated() {
            return _animate;
        }
    }

    @Inject
    SignalFactory _signalFactory;

    private final CollectionContext _context;
    private final Deque<CollectionElement> _history = new ArrayDeque<>();
    private boolean _browsePage;
    private final SignalFactory.SignalImpl<Boolean> _browsePageSignal;
    private final SignalFactory.SignalImpl<Integer> _pageNavigationSignal;

    public NavigationController(CollectionContext context, boolean browsePage) {
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _context = context;
        _browsePage = browsePage;
        _browsePageSignal = _signalFactory.createSignal();
        _pageNavigationSignal = _signalFactory.createSignal();
    }

    public boolean isBrowsePageShown() {
        return _browsePage;
    }

    /** Dispatches whether the browse page shows, each time that changes. */
    public Signal<Boolean> getBrowsePageSignal() {
        return _browsePageSignal;
    }

    /** Dispatches the page (0-based) asked of the article in view, which listens while it is in view. */
    public Signal<Integer> getPageNavigationSignal() {
        return _pageNavigationSignal;
    }

    private void showBrowsePage(boolean browsePage) {
        if (_browsePage != browsePage) {
            _browsePage = browsePage;
            _browsePageSignal.dispatch(browsePage);
        }
    }

    /**
     * Focuses element if it is one of this context's viewable elements and shows its page; the
     * page left behind goes on the history. horizontalNavigationEnabled animates the move between pages.
     */
    public void navTo(CollectionElement element, boolean horizontalNavigationEnabled) {
        CollectionElement target = findViewable(element.getId());
        if (target == null) {
            DpsLog.w(DpsLogCategory.NAVIGATION_CONTROLLER, "navTo: element %d is not in collection %s", element.getId(), _context.getCollection().getId());
            return;
        }
        CollectionElement current = _browsePage ? _context.getCollectionElement() : _context.getCollectionElementInFocus();
        if (current != null && current.getId() != target.getId()) {
            _history.push(current);
        }
        _context.getScrollPositionManager().setScrollPosition(target, new ScrollDescriptor(this, horizontalNavigationEnabled && !_browsePage), false);
        showBrowsePage(false);
    }

    public void clearBackStack() {
        _history.clear();
    }

    /**
     * Returns to the page shown before the last in-place move; false when there is none.
     */
    public boolean handleBackNavigation() {
        while (!_history.isEmpty()) {
            CollectionElement previous = _history.pop();
            if (previous.getId() == _context.getCollectionElement().getId()) {
                showBrowsePage(true);
                return true;
            }
            previous = findViewable(previous.getId());
            if (previous != null) {
                _context.getScrollPositionManager().setScrollPosition(previous, new ScrollDescriptor(this, true), false);
                return true;
            }
        }
        return false;
    }

    /**
     * Handles navto://&lt;entity name&gt; and navto://&lt;kind&gt;/&lt;entity name&gt;: focuses the
     * element of that name in this context, else opens its parent collection at it in a new
     * fragment. navto://relative/current#N moves the article in view to its page N (0-based).
     */
    public void handleNavToUri(Uri uri) {
        DpsLog.d(DpsLogCategory.NAVIGATION_CONTROLLER, "handleNavToUri %s", uri);
        String name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : uri.getHost();
        if ("current".equals(name)) {
            if (uri.getFragment() != null && uri.getFragment().matches("\\d+")) {
                _pageNavigationSignal.dispatch(Integer.valueOf(uri.getFragment()));
            } else {
                DpsLog.w(DpsLogCategory.NAVIGATION_CONTROLLER, "No page in %s", uri);
            }
            return;
        }
        List<CollectionElement> elements = viewableElements();
        if (name != null && elements != null) {
            for (CollectionElement element : elements) {
                if (name.equals(element.getContentElement().getName())) {
                    navTo(element, true);
                    return;
                }
            }
        }
        try {
            if (name != null && openInParent(name)) {
                return;
            }
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.NAVIGATION_CONTROLLER, e, "Could not look up %s", name);
        }
        DpsLog.w(DpsLogCategory.NAVIGATION_CONTROLLER, "No element named %s", name);
    }

    /**
     * Opens the collection holding the element named name (through that collection's own element),
     * focused on it. False when no stored element has that name.
     */
    private boolean openInParent(String name) throws SQLException {
        for (CollectionElement element : elementsNamed(name)) {
            List<CollectionElement> parents = element.getCollection() != null ? elementsNamed(element.getCollection().getEntityId()) : null;
            if (parents != null && !parents.isEmpty()) {
                CollectionElement parent = parents.get(0);
                parent.setScrollPosition(new CollectionScrollPosition(name), new ScrollDescriptor(this, false), false);
                parent.backgroundPersist();
                _context.getActivity().navigateTo(new LoadAt(LoadAt.Type.LOAD_VIA_TOP_LEVEL_CONTENT, parent.getId(), _context), null);
                return true;
            }
        }
        return false;
    }

    private static List<CollectionElement> elementsNamed(String entityId) throws SQLException {
        synchronized (CollectionElement.DATABASE_LOCK) {
            return CollectionElement.getDao().queryForEq("_entityId", entityId);
        }
    }

    /**
     * Follows a link: navto links navigate in place; other links open in the app that handles them
     * when allowExternal is set.
     *
     * @param source the object the link came from, for logging; may be null
     */
    public void handleUri(Object source, Uri uri, boolean allowExternal) {
        if ("navto".equals(uri.getScheme())) {
            handleNavToUri(uri);
        } else if (allowExternal) {
            try {
                _context.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                DpsLog.w(DpsLogCategory.NAVIGATION_CONTROLLER, "No app can open %s", uri);
            }
        } else {
            DpsLog.d(DpsLogCategory.NAVIGATION_CONTROLLER, "Ignoring link %s from %s", uri, source);
        }
    }

    private List<CollectionElement> viewableElements() {
        CollectionScrollPosition position = _context.getScrollPositionManager().getScrollPosition();
        return position != null ? position.getViewableElements() : null;
    }

    private CollectionElement findViewable(int id) {
        List<CollectionElement> elements = viewableElements();
        if (elements != null) {
            for (CollectionElement element : elements) {
                if (element.getId() == id) {
                    return element;
                }
            }
        }
        return null;
    }
}
