package com.draratro.digitalimaging.alibrary.content;

import android.graphics.Bitmap;
import android.view.accessibility.AccessibilityManager;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.collectionview.controller.WindowLocation;
import com.draratro.digitalimaging.alibrary.content.delegates.IContentLifecycle;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;
import com.draratro.digitalimaging.alibrary.utils.BitmapUtils;
import com.draratro.digitalimaging.alibrary.utils.DeviceUtils;
import com.draratro.digitalimaging.alibrary.utils.PreferencesService;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * This class manages the memory usage for an entire application.
 * <p/>
 * The memory manager is responsible for tracking the amount of memory being
 * used and providing refresh signals to the windows when the memory used has
 * been invalidated.
 */

@Singleton
public class MemoryManager {

    @Inject
    PreferencesService _preferencesService;
    @Inject
    ThreadUtils _threadUtils;
    @Inject
    DeviceUtils _deviceUtils;
    @Inject
    BitmapUtils _bitmapUtils;

    /**
     * Shared by every instance. While accessibility is on, every window location except IN_VIEW is
     * disabled; turning it off enables them again.
     */
    private static final AccessibilityManager.AccessibilityStateChangeListener _accessibilityStateChangeListener = new AccessibilityManager.AccessibilityStateChangeListener() {
        @SuppressWarnings("deprecation")
        @Override
        public void onAccessibilityStateChanged(boolean enabled) {
            for (WindowLocation location : WindowLocation.values()) {
                if (location != WindowLocation.IN_VIEW) {
                    location.setEnabled(!enabled);
                }
            }
        }
    };

    private boolean _memoryUpdateActive;
    private boolean _loadWindowsDecreased;

    private int _reservedMemory;
    private final int _maxDeviceMemory;
    private final int _maxReservedMemory;
    private final int _maxInUseMemory;
    private boolean _inViewContentCanFit = true;

    private final List<Bitmap> _simulateLowMemoryList = new ArrayList<>();

    // Keep track which content has reported out of memory error. The is used to avoid reporting out of memory that
    // has no consecutive impacts.

    private final Set<Object> _outOfMemoryContent = new HashSet<>();

    /**
     * This signal is sent when the controller needs to be refreshed. This signal will likely require all windows to be
     * refreshed.
     */
    private final SignalFactory.SignalImpl<Void> _invalidateReservedMemorySignal;
    private final SignalFactory.SignalImpl<Void> _outOfMemorySignal;
    private final SignalFactory.SignalImpl<Void> _lowMemorySignal;

    @Inject
    public MemoryManager(final SignalFactory signalFactory) {
        // Must run before the memory limits below, which read _deviceUtils; until this line the
        // injected fields are still null.
        MainApplication.getApplication().getApplicationGraph().inject(this);

        // create the signals
        _invalidateReservedMemorySignal = signalFactory.createSignal();
        _outOfMemorySignal = signalFactory.createSignal();
        _lowMemorySignal = signalFactory.createSignal();

        // Scales getMaxMemory() by 1024 * 1024 in int arithmetic, e.g. 256 gives 268,435,456
        // bytes. The product fits in an int only while getMaxMemory() is below 2048.
        _maxDeviceMemory = 1024 * 1024 * _deviceUtils.getMaxMemory();
        // Ceiling for the summed content estimates: 40% of the device limit, e.g. 256 gives about
        // 107,374,182 bytes.
        _maxReservedMemory = (int) (_maxDeviceMemory * .40f);
        // Threshold for actual usage in isLowMemory(): 80% of the device limit, e.g. 256 gives
        // about 214.7 million bytes.
        _maxInUseMemory = (int) (1024 * 1024 * _deviceUtils.getMaxMemory() * .80f);

        final AccessibilityManager am = _deviceUtils.getAccessibilityManager();

        // With no accessibility manager, no listener is registered and the windows keep their
        // enabled state.
        if (am != null) {
            am.addAccessibilityStateChangeListener(_accessibilityStateChangeListener);
            // Apply the current state now, because the listener only reports later changes.
            _accessibilityStateChangeListener.onAccessibilityStateChanged(am.isEnabled());
        }
    }

    public Signal<Void> getInvalidateReservedMemorySignal() {
        return _invalidateReservedMemorySignal;
    }

    public Signal<Void> getOutOfMemorySignal() {
        return _outOfMemorySignal;
    }

    public Signal<Void> getLowMemorySignal() {
        return _lowMemorySignal;
    }

    /**
     * Start of memory pass. This will start the pass to rebuild the memory usage. addContent and removeContent should
     * be used to maintain the estimates.
     * <p/>
     * endMemoryPass must be called to complete the pass.
     */
    public synchronized void startMemoryPass() {
        // Passes cannot nest; each start must be matched by endMemoryPass().
        if (_memoryUpdateActive) {
            throw new IllegalStateException("Cannot start a memory pass until the previous pass completes");
        }

        DpsLog.d(DpsLogCategory.MEMORY, "### Beginning memory update pass ###");
        // The total is rebuilt from zero each pass, so every live content has to be added again
        // through addContent.
        _reservedMemory = 0;
        _inViewContentCanFit = true;
        _memoryUpdateActive = true;
    }

    /**
     * Add the specific content and lifecycle state to the total estimated memory usage. If addContent is used then
     * removeContent should also be used if this content is being destroyed.
     *
     * @param content        content to be added
     * @param windowLocation the location this is for
     * @param requestedState the lifecycle state being requested
     * @return true if the content fit into the memory manager's requirements
     */
    public boolean addContent(final IContent content, final WindowLocation windowLocation, final IContentLifecycle.LifecycleState requestedState) {
        boolean successfulLoad = false;

        // After an IN_VIEW item has overflowed in this pass, only IN_VIEW items may still be
        // added. Any other state throws until the next startMemoryPass().
        if (_inViewContentCanFit || requestedState == IContentLifecycle.LifecycleState.IN_VIEW) {
            final int contentMemoryEstimate = content.getMemoryEstimate(requestedState);

            // The estimate is counted even when it does not fit, so items added later see a total
            // already above the ceiling.
            _reservedMemory += contentMemoryEstimate;
            DpsLog.v(DpsLogCategory.MEMORY, "Estimate %d/%d - %s:%s %s - Added %d", _reservedMemory, _maxReservedMemory,
                    windowLocation, requestedState, content.getClass().getSimpleName(), contentMemoryEstimate);

            // A total exactly equal to the ceiling still fits.
            if (_reservedMemory <= _maxReservedMemory) {
                successfulLoad = true;
            } else if (requestedState == IContentLifecycle.LifecycleState.IN_VIEW) {
                _inViewContentCanFit = false;
                successfulLoad = false;
            }
        } else {
            throw new IllegalStateException(
                    "We should not be adding additional content when the IN_VIEW content could not fit");
        }

        return successfulLoad;
    }

    /**
     * Remove the estimated usage for the specified content and lifecycle state. This is probably for when the content
     * is being destroyed.
     *
     * @param content        content being removed
     * @param windowLocation the location this content is for
     * @param requestedState the lifecycle state being removed
     */
    public void removeContent(final IContent content, final WindowLocation windowLocation,
                              final IContentLifecycle.LifecycleState requestedState) {
        // Pass the same state used in addContent; a different state subtracts a different estimate
        // and the total drifts.
        final int contentMemoryEstimate = content.getMemoryEstimate(requestedState);

        _reservedMemory -= contentMemoryEstimate;
        DpsLog.v(DpsLogCategory.MEMORY, "Estimate %d/%d - %s:%s %s - Removed %d", _reservedMemory, _maxReservedMemory,
                windowLocation, requestedState, content.getClass().getSimpleName(), contentMemoryEstimate);
    }

    /**
     * Memory pass completed. At this point all content would have been added via addContent and the memory manager can
     * use this data for performing content clean up.
     */
    public synchronized void endMemoryPass() {
        if (_memoryUpdateActive) {
            DpsLog.d(DpsLogCategory.MEMORY, "### Completed memory update pass ### Estimate %d/%d", _reservedMemory,
                    _maxReservedMemory);
            _memoryUpdateActive = false;

            // Low memory is checked once, at the end of each pass, against actual usage rather
            // than the estimate.
            if (isLowMemory()) {
                DpsLog.w(DpsLogCategory.MEMORY, "Low memory signal is dispatched.");
                _threadUtils.postOnUiThread(_lowMemoryRunnable, 0, true);
            }
        } else {
            throw new IllegalStateException("Cannot end memory pass. Memory pass was not started.");
        }
    }

    /**
     * Returns true if a memory pass is active.
     *
     * @return true if memory pass active
     */
    public synchronized boolean isMemoryPassActive() {
        return _memoryUpdateActive;
    }

    /**
     * @return true if it predicts low on memory.
     */
    public boolean isLowMemory() {
        // current memory usage
        final int inUseMemory = _deviceUtils.getCurrentMemoryUsage();

        // Compares real usage against the 80% threshold, independent of the reserved estimate.
        return inUseMemory >= _maxInUseMemory;
    }

    /**
     * This method must be called when out of memory happens. It does stuff accordingly.
     *
     * @param content        content that encounters out of memory issue
     * @param requestedState the lifecycle state being requested
     */
    public synchronized void onOutOfMemory(final Object content, final IContentLifecycle.LifecycleState requestedState) {

        // Each content object is handled once until onLifecycleWindowsInvalidated() clears the
        // set. Matching follows the object's equals and hashCode.
        if (_outOfMemoryContent.contains(content)) {

            // no need to handle this for the same content.

            DpsLog.d(DpsLogCategory.MEMORY,
                    "OutOfMemory encountered on %s %s. Ignoring because we already receive an out of memory for this content.",
                    requestedState, content);
        } else {
            _outOfMemoryContent.add(content);

            // The first out-of-memory shrinks the windows and signals at once. Later ones only
            // schedule a retry, and only for IN_VIEW content.
            if (_loadWindowsDecreased) {
                // This means we've previously detected an issue and request that the
                // refresh cycles reduce the load window.

                if (requestedState == IContentLifecycle.LifecycleState.IN_VIEW) {

                    // if out of memory happens with in view already, then worth to retry.

                    DpsLog.w(DpsLogCategory.MEMORY,
                            "OutOfMemory error encountered on %s %s. Retrying load in %d milliseconds.",
                            requestedState, content.getClass().getSimpleName(), 3000);
                    // Waits 3000 ms before signalling so memory can be freed before the retry.
                    _threadUtils.postOnUiThread(_outOfMemoryRunnable, 3000L, true);
                } else {
                    DpsLog.d(DpsLogCategory.MEMORY, "OutOfMemory encountered on %s %s. Ignoring because not IN_VIEW",
                            requestedState, content);
                }
            } else {
                DpsLog.w(DpsLogCategory.MEMORY,
                        "OutOfMemory error encountered on %s %s. Decreasing the loading windows.", requestedState,
                        content);
                // Set before the loop, so any further reports take the branch above until the
                // windows are reset.
                _loadWindowsDecreased = true;
                for (final WindowLocation location : WindowLocation.values()) {
                    if (location != WindowLocation.IN_VIEW) {

                        // if not in view, decrease to outside for memory consumption reduction.

                        location.setLifecycleState(IContentLifecycle.LifecycleState.OUTSIDE);
                    }
                }

                _threadUtils.postOnUiThread(_outOfMemoryRunnable, 0, true);
            }
        }
    }

    /**
     * Signal to the memory manager that the current memory has been invalidated. This will cause another pass to happen
     * and the memory manager can enable the content windows to be refreshed.
     */
    public synchronized void onLifecycleWindowsInvalidated() {

        // if this is the case, just reset

        for (final WindowLocation location : WindowLocation.values()) {
            // Resets every location, IN_VIEW included, which undoes the OUTSIDE demotion done in
            // onOutOfMemory.
            location.reset();
        }

        // Together with clearing the set, this makes the next out-of-memory shrink the windows
        // again.
        _loadWindowsDecreased = false;

        // clear

        _outOfMemoryContent.clear();

        DpsLog.d(DpsLogCategory.MEMORY, "onLifecycleWindowsInvalidated");

        // signal

        _threadUtils.postOnUiThread(_invalidateReservedMemoryRunnable, 0, true);
    }

    private final Runnable _invalidateReservedMemoryRunnable = new Runnable() {

        @Override
        public void run() {
            _invalidateReservedMemorySignal.dispatch(null);
        }
    };

    private final Runnable _lowMemoryRunnable = new Runnable() {

        @Override
        public void run() {
            _lowMemorySignal.dispatch(null);
        }
    };

    private final Runnable _outOfMemoryRunnable = new Runnable() {

        @Override
        public void run() {
            _outOfMemorySignal.dispatch(null);
        }
    };

    /**
     * Method to simulate low memory condition.
     *
     * @param enabled enabled to allocate memory to simulate low memory condition
     */
    public void simulateLowMemoryCondition(final boolean enabled) {
        if (enabled) {

            // allocate small images in memory until the estimated in-use memory
            // reaches the limit given by _maxInUseMemory.

            final int bitmapWidth = 500;
            final int bitmapHeight = 500;
            final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

            // Bytes left before the low-memory threshold. When usage is already at or above it,
            // nothing is allocated.
            int remaining = _maxInUseMemory
                    - _deviceUtils.getCurrentMemoryUsage();
            // At 4 bytes per pixel for ARGB_8888, a 500 x 500 bitmap is about 1,000,000 bytes.
            int bitmapSize = _bitmapUtils.getEstimatedBitmapSizeInBytes(bitmapWidth, bitmapHeight,
                    bitmapConfig);

            while (remaining > 0) {
                // The list keeps each bitmap reachable. The last one can overshoot the threshold
                // by up to one bitmap.
                _simulateLowMemoryList.add(Bitmap.createBitmap(bitmapWidth, bitmapHeight, bitmapConfig));

                remaining -= bitmapSize;
            }
        } else {
            // Only drops the references. The memory comes back once the bitmaps are collected.
            _simulateLowMemoryList.clear();
        }
    }
}
