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
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;

/**
 * The pin button of a browse page. Tapping it pins the collection for offline reading; when the
 * collection is already pinned, being pinned or failed, it asks first (PinCollectionDialogFragment).
 */
public class PinView extends TextView {
    private PinManager _pinManager;

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands the button its services and styles it like the navigation bar. */
    public void postConstruct(PinManager pinManager, ThreadUtils threadUtils, CollectionEvents collectionEvents, ChromeStyleDescriptor navBarStyle) {
        _pinManager = pinManager;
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
        updateLabel(collection);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collection.isPinStateSet(FilteredCollection.PinState.PINNED)
                        || collection.isPinStateSet(FilteredCollection.PinState.PINNED_WITH_ERROR)
                        || _pinManager.getPinOperation(collection) != null) {
                    PinCollectionDialogFragment.showDialog(findActivity(), element, collection);
                } else {
                    _pinManager.pinCollection(element, collection, false);
                }
                updateLabel(collection);
            }
        });
    }

    private void updateLabel(FilteredCollection collection) {
        boolean pinned = collection.isPinStateSet(FilteredCollection.PinState.PINNED) || _pinManager.getPinOperation(collection) != null;
        setText(pinned ? R.string.pinned_collection : R.string.pin_collection);
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
