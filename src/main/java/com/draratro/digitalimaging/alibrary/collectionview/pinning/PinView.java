/*
 * postConstruct must run before the view is attached, since attaching uses the PinManager; bind
 * sets the collection and the tap handler. While the view is attached, a handler on the
 * PinManager's pin-state signal relabels the button when its collection changes. The handler moves
 * the work to the UI thread because the signal fires on whatever thread made the change.
 */
package com.draratro.digitalimaging.alibrary.collectionview.pinning;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.analytics.CollectionEvents;
import com.draratro.digitalimaging.alibrary.chrome.ChromeStyleDescriptor;
import com.draratro.digitalimaging.alibrary.model.FilteredCollection;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.operation.OperationState;
import com.draratro.digitalimaging.alibrary.operation.pinning.PinCollectionOperationList;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;

/**
 * The pin button of a browse page. Tapping it pins the collection for offline reading; when the
 * collection is already pinned, being pinned or failed, it asks first (PinCollectionDialogFragment).
 * While shown, its label follows the collection's pin state: not saved, saving, saved or failed.
 */
public class PinView extends TextView {
    private PinManager _pinManager;
    private ThreadUtils _threadUtils;
    private FilteredCollection _collection;

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands the button its services and styles it like the navigation bar. */
    public void postConstruct(PinManager pinManager, ThreadUtils threadUtils, CollectionEvents collectionEvents, ChromeStyleDescriptor navBarStyle) {
        _pinManager = pinManager;
        _threadUtils = threadUtils;
        // A missing style or colour leaves the colour set by the layout.
        if (navBarStyle != null) {
            if (navBarStyle.backgroundColor != null) {
                setBackgroundColor(navBarStyle.backgroundColor);
            }
            if (navBarStyle.primaryColor != null) {
                setTextColor(navBarStyle.primaryColor);
            }
        }
    }

    /** Shows and acts on the pin state of collection, shown as element. */
    public void bind(final CollectionElement element, final FilteredCollection collection) {
        // Labelled at once, because the signal fires only on the next change.
        _collection = collection;
        updateLabel();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the dialog instead of pinning when PINNED or PINNED_WITH_ERROR is set, or
                // when PinManager keeps an operation, whether running or failed.
                if (collection.isPinStateSet(FilteredCollection.PinState.PINNED)
                        || collection.isPinStateSet(FilteredCollection.PinState.PINNED_WITH_ERROR)
                        || _pinManager.getPinOperation(collection) != null) {
                    PinCollectionDialogFragment.showDialog(findActivity(), element, collection);
                } else {
                    // false means the reader asked; PinManager only logs it.
                    _pinManager.pinCollection(element, collection, false);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The handler is registered only while attached, so the singleton PinManager's signal does
        // not reach detached views; relabelling here picks up changes made while detached.
        _pinManager.getPinStateChangedSignal().add(_pinStateChangedHandler);
        updateLabel();
    }

    @Override
    protected void onDetachedFromWindow() {
        _pinManager.getPinStateChangedSignal().remove(_pinStateChangedHandler);
        super.onDetachedFromWindow();
    }

    private final Signal.Handler<FilteredCollection> _pinStateChangedHandler = new Signal.Handler<FilteredCollection>() {
        @Override
        public void onDispatch(FilteredCollection changed) {
            // Compared by id because PinManager dispatches the object it changed, which need not
            // be this instance; dispatches for other ids are ignored.
            if (_collection != null && changed.getId().equals(_collection.getId())) {
                _threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateLabel();
                    }
                });
            }
        }
    };

    /** A repin of a saved collection reads "saving"; a failed pin (kept or stored) "failed". */
    private void updateLabel() {
        if (_collection == null) {
            return;
        }
        PinCollectionOperationList operation = _pinManager.getPinOperation(_collection);
        // Order matters: PINNING, or a kept operation that has not failed (even one not started),
        // wins over PINNED, so a repin reads saving. Trace for a first pin that failed
        // temporarily: PINNING is cleared, PINNED_WITH_ERROR and PINNED are unset and the
        // operation is kept as FAILED. The third branch then shows failed because operation !=
        // null.
        if (_collection.isPinStateSet(FilteredCollection.PinState.PINNING) || operation != null && operation.getState() != OperationState.FAILED) {
            setText(R.string.pinning_collection);
        } else if (_collection.isPinStateSet(FilteredCollection.PinState.PINNED)) {
            setText(R.string.pinned_collection);
        } else if (_collection.isPinStateSet(FilteredCollection.PinState.PINNED_WITH_ERROR) || operation != null) {
            setText(R.string.pin_collection_failed);
        } else {
            setText(R.string.pin_collection);
        }
    }

    /**
     * Unwraps the context as the paywall does and returns null when no Activity is found.
     */
    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
