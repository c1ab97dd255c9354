package com.draratro.digitalimaging.alibrary.collectionview.controller;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.draratro.digitalimaging.alibrary.collectionview.CollectionContext;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.CollectionScrollPosition;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * Moves the focus inside one collection context (in-place navigation) and keeps the history of
 * those moves, which hardware Back walks back through before the fragment back stack.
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

    private final CollectionContext _context;
    private final Deque<CollectionElement> _history = new ArrayDeque<>();

    public NavigationController(CollectionContext context) {
        _context = context;
    }

    /**
     * Focuses element if it is one of this context's viewable elements; the element left behind
     * goes on the history. horizControllers animates the move between horizontal pages.
     */
    public void navTo(CollectionElement element, boolean horizControllers) {
        CollectionElement target = findViewable(element.getId());
        if (target == null) {
            DpsLog.w(DpsLogCategory.NAVIGATION_CONTROLLER, "navTo: element %d is not in collection %s", element.getId(), _context.getCollection().getId());
            return;
        }
        CollectionElement current = _context.getCollectionElementInFocus();
        if (current != null && current.getId() != target.getId()) {
            _history.push(current);
        }
        _context.getScrollPositionManager().setScrollPosition(target, new ScrollDescriptor(this, horizControllers), false);
    }

    public void clearBackStack() {
        _history.clear();
    }

    /**
     * Returns to the element focused before the last in-place move; false when there is none.
     */
    public boolean handleBackNavigation() {
        while (!_history.isEmpty()) {
            CollectionElement previous = findViewable(_history.pop().getId());
            if (previous != null) {
                _context.getScrollPositionManager().setScrollPosition(previous, new ScrollDescriptor(this, true), false);
                return true;
            }
        }
        return false;
    }

    /**
     * Handles navto://&lt;kind&gt;/&lt;entity name&gt; by focusing the element of that name in this
     * context. navto://relative/current#N (page N of the current article) needs page navigation
     * from the content and is only logged for now.
     */
    public void handleNavToUri(Uri uri) {
        DpsLog.d(DpsLogCategory.NAVIGATION_CONTROLLER, "handleNavToUri %s", uri);
        String name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : uri.getHost();
        if ("current".equals(name)) {
            DpsLog.w(DpsLogCategory.NAVIGATION_CONTROLLER, "Page navigation is not supported by the current content: %s", uri);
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
        DpsLog.w(DpsLogCategory.NAVIGATION_CONTROLLER, "No element named %s in the current collection", name);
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
