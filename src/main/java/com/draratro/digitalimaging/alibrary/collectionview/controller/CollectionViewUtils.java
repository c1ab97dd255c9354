package com.draratro.digitalimaging.alibrary.collectionview.controller;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.operation.Operation;
import com.draratro.digitalimaging.alibrary.operation.OperationState;
import com.draratro.digitalimaging.alibrary.operation.collection.CollectionLoadElementsOperation;

import java.io.Serializable;

import javax.inject.Inject;

/**
 * Reads the viewer's navigation requests out of intents: the "navto" deep link and the "load_at"
 * LoadAt; and loads collections before they are shown.
 */
public class CollectionViewUtils {
    public static final String EXTRA_NAVTO = "navto";
    public static final String EXTRA_LOAD_AT = "load_at";

    /** The app's context; its class loader reads the LoadAt back out of intent extras. */
    @Inject
    static Context s_context;

    @Inject
    public CollectionViewUtils() {
    }

    /**
     * The navto link of the intent: the "navto" extra, else a data URI with the navto scheme, else
     * null.
     */
    public String getNavToFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        String navTo = intent.getStringExtra(EXTRA_NAVTO);
        if (navTo == null) {
            Uri data = intent.getData();
            if (data != null && "navto".equals(data.getScheme())) {
                navTo = data.toString();
            }
        }
        return navTo;
    }

    /**
     * The search results of an ACTION_SEARCH intent's query, else the LoadAt carried as the "load_at"
     * extra, or null.
     */
    public LoadAt getLoadAtFromIntent(Intent intent) {
        if (intent != null && Intent.ACTION_SEARCH.equals(intent.getAction()) && intent.getStringExtra(SearchManager.QUERY) != null) {
            return new LoadAt(intent.getStringExtra(SearchManager.QUERY));
        }
        if (intent == null || !intent.hasExtra(EXTRA_LOAD_AT)) {
            return null;
        }
        if (s_context != null) {
            intent.setExtrasClassLoader(s_context.getClassLoader());
        }
        Serializable loadAt = intent.getSerializableExtra(EXTRA_LOAD_AT);
        return loadAt instanceof LoadAt ? (LoadAt) loadAt : null;
    }

    /**
     * Makes collection ready to show: a shell is refreshed into the full collection and the
     * elements around target are loaded. Blocks, so it must run off the UI thread. True on success.
     */
    public static boolean loadCollection(Collection collection, LoadAtTarget target) throws Exception {
        return runOperation(new CollectionLoadElementsOperation(collection, target));
    }

    /**
     * Runs operation and waits for it; off the UI thread only. True when it completed.
     */
    public static boolean runOperation(Operation<?> operation) throws Exception {
        operation.start();
        operation.waitForCompletion();
        if (operation.getState() != OperationState.COMPLETED) {
            DpsLog.e(DpsLogCategory.VIEW_CONTROLLER, operation.getThrowable(), "%s failed", operation.getThreadDescription());
            return false;
        }
        return true;
    }
}
