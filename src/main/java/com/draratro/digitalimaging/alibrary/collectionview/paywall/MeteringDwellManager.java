package com.draratro.digitalimaging.alibrary.collectionview.paywall;

import android.os.SystemClock;

import com.draratro.digitalimaging.alibrary.collectionview.CollectionContext;
import com.draratro.digitalimaging.alibrary.collectionview.controller.CollectionScrollPositionManager;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.CollectionScrollPosition;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.signal.PropertyChange;
import com.draratro.digitalimaging.alibrary.signal.Signal;

/**
 * Measures how long the focus dwells on each element of one collection context, from the scroll
 * position changes; the metering that acts on those dwell times comes with the paywall offers.
 */
public class MeteringDwellManager {
    private final CollectionScrollPositionManager _scrollPositionManager;
    private CollectionElement _focusElement;
    private long _focusStart;

    private final Signal.Handler<PropertyChange<CollectionScrollPositionManager>> _positionChangedHandler = new Signal.Handler<PropertyChange<CollectionScrollPositionManager>>() {
        @Override
        public void onDispatch(PropertyChange<CollectionScrollPositionManager> change) {
            CollectionScrollPosition position = change.getNewValue();
            focusChanged(position != null ? position.getFocusElement() : null);
        }
    };

    public MeteringDwellManager(CollectionContext collectionContext, CollectionScrollPositionManager scrollPositionManager) {
        _scrollPositionManager = scrollPositionManager;
        focusChanged(collectionContext.getCollectionElementInFocus());
        scrollPositionManager.getPositionChangedSignal().add(_positionChangedHandler);
    }

    private synchronized void focusChanged(CollectionElement element) {
        long now = SystemClock.elapsedRealtime();
        if (_focusElement != null && _focusElement != element) {
            DpsLog.v(DpsLogCategory.VIEW_CONTROLLER, "Dwelled %d ms on element %d", now - _focusStart, _focusElement.getId());
        }
        if (_focusElement != element) {
            _focusElement = element;
            _focusStart = now;
        }
    }

    public void destroy() {
        _scrollPositionManager.getPositionChangedSignal().remove(_positionChangedHandler);
    }
}
