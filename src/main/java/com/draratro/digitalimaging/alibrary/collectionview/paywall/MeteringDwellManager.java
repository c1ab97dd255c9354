package com.draratro.digitalimaging.alibrary.collectionview.paywall;

import android.os.SystemClock;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionContext;
import com.draratro.digitalimaging.alibrary.collectionview.controller.CollectionScrollPositionManager;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementService;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.CollectionScrollPosition;
import com.draratro.digitalimaging.alibrary.model.ContentElement;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.signal.PropertyChange;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;

import java.io.IOException;
import java.sql.SQLException;

import javax.inject.Inject;

/**
 * Measures how long the focus dwells on each element of one collection context, from the scroll
 * position changes (the browse page, while it shows, holds the focus), and meters each element that
 * takes the focus: while the context's collection or the element in focus is content the reader is
 * not entitled to, the paywall shows over it.
 */
public class MeteringDwellManager {
    @Inject
    EntitlementService _entitlementService;
    @Inject
    BackgroundExecutor _executor;
    @Inject
    ThreadUtils _threadUtils;

    private final CollectionContext _collectionContext;
    private final CollectionScrollPositionManager _scrollPositionManager;
    private CollectionElement _focusElement;
    private long _focusStart;
    private volatile boolean _destroyed;

    private final Signal.Handler<PropertyChange<CollectionScrollPositionManager>> _positionChangedHandler = new Signal.Handler<PropertyChange<CollectionScrollPositionManager>>() {
        @Override
        public void onDispatch(PropertyChange<CollectionScrollPositionManager> change) {
            CollectionScrollPosition position = change.getNewValue();
            if (!_collectionContext.getNavigationController().isBrowsePageShown()) {
                focusChanged(position != null ? position.getFocusElement() : null);
            }
        }
    };

    private final Signal.Handler<Boolean> _browsePageHandler = new Signal.Handler<Boolean>() {
        @Override
        public void onDispatch(Boolean browsePage) {
            focusChanged(browsePage ? null : _scrollPositionManager.getScrollPosition().getFocusElement());
        }
    };

    public MeteringDwellManager(CollectionContext collectionContext, CollectionScrollPositionManager scrollPositionManager) {
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _collectionContext = collectionContext;
        _scrollPositionManager = scrollPositionManager;
        _focusElement = collectionContext.getNavigationController().isBrowsePageShown() ? null : collectionContext.getCollectionElementInFocus();
        _focusStart = SystemClock.elapsedRealtime();
        meter(_focusElement);
        scrollPositionManager.getPositionChangedSignal().add(_positionChangedHandler);
        collectionContext.getNavigationController().getBrowsePageSignal().add(_browsePageHandler);
    }

    private synchronized void focusChanged(CollectionElement element) {
        long now = SystemClock.elapsedRealtime();
        if (_focusElement != null && _focusElement != element) {
            DpsLog.v(DpsLogCategory.VIEW_CONTROLLER, "Dwelled %d ms on element %d", now - _focusStart, _focusElement.getId());
        }
        if (_focusElement != element) {
            _focusElement = element;
            _focusStart = now;
            meter(element);
        }
    }

    /**
     * Checks, in the background, the entitlement to the context's collection and to the element's
     * content, and shows the paywall (for the collection refused) when one is refused.
     */
    private void meter(final CollectionElement element) {
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                final Collection collection = _collectionContext.getCollection();
                final ContentElement<?> content = element != null ? element.getContentElement() : null;
                Collection refused;
                try {
                    refused = !_entitlementService.isEntitled(collection) ? collection
                            : content != null && !_entitlementService.isEntitled(content) ? (content instanceof Collection ? (Collection) content : collection) : null;
                } catch (IOException | SQLException e) {
                    DpsLog.w(DpsLogCategory.ENTITLEMENT, e, "Entitlement to %s unknown", collection.getId());
                    refused = collection.getProductIds().isEmpty() ? null : collection;
                }
                final Collection paywalled = refused;
                if (paywalled != null) {
                    _threadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!_destroyed) {
                                PaywallDialogFragment.showDialog(_collectionContext.getActivity(), paywalled);
                            }
                        }
                    });
                }
            }
        });
    }

    public void destroy() {
        _destroyed = true;
        _scrollPositionManager.getPositionChangedSignal().remove(_positionChangedHandler);
        _collectionContext.getNavigationController().getBrowsePageSignal().remove(_browsePageHandler);
    }
}
