/*
 * Defines nine fixed positions: the in-view slot plus a near and a far ring around it. Each
 * carries a lifecycle state, a signed distance from the centre and an order within its ring. Enum
 * constants are single shared instances, so the mutable state and enabled flag are global to the
 * process, and reset restores the state given at construction.
 */
package com.draratro.digitalimaging.alibrary.collectionview.controller;

import com.draratro.digitalimaging.alibrary.content.delegates.IContentLifecycle.LifecycleState;

public enum WindowLocation {
    /**
     * Distances are positive for right and down and negative for left and up, one step for NEAR
     * and two for FAR. Within the same ring, sub-priority orders right 0, down 1, left 2 and up 3.
     */
    IN_VIEW(LifecycleState.IN_VIEW, 0, 0, true),
    NEAR_RIGHT(LifecycleState.NEAR, 1, 0, true),
    NEAR_DOWN(LifecycleState.NEAR, 1, 1, true),
    NEAR_LEFT(LifecycleState.NEAR, -1, 2, true),
    NEAR_UP(LifecycleState.NEAR, -1, 3, true),
    FAR_RIGHT(LifecycleState.FAR, 2, 0, true),
    FAR_DOWN(LifecycleState.FAR, 2, 1, true),
    FAR_LEFT(LifecycleState.FAR, -2, 2, true),
    FAR_UP(LifecycleState.FAR, -2, 3, true);

    private final LifecycleState _initialState;
    private LifecycleState _state;
    private final int _distanceFromCenter;
    private final int _subPriorityWithinWindow;
    private volatile boolean _enabled;

    WindowLocation(final LifecycleState initialState, final int distanceFromCenter, final int subPriorityWithinWindow, final boolean enabled) {
        _initialState = initialState;
        _state = initialState;
        _distanceFromCenter = distanceFromCenter;
        _subPriorityWithinWindow = subPriorityWithinWindow;
        _enabled = enabled;
    }

    public LifecycleState getLifecycleState() {
        return _state;
    }

    public void setLifecycleState(LifecycleState lifecycleState) {
        _state = lifecycleState;
    }

    public int getDistanceFromInView() {
        return _distanceFromCenter;
    }

    public int getSubPriorityWithinWindow() {
        return _subPriorityWithinWindow;
    }

    public boolean isEnabled() {
        return _enabled;
    }

    public void setEnabled(boolean enabled) {
        _enabled = enabled;
    }

    public void reset() {
        _state = _initialState;
    }
}
