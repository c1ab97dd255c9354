/*
 * Records each executed search as one event through the tracker, pairing the last search term set
 * with the collection searched.
 */
package com.draratro.digitalimaging.alibrary.analytics;

import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Search events: the current search term and each executed search.
 */
@Singleton
public class SearchEvents {
    private final AnalyticsTracker _tracker;
    private String _searchTerm;

    @Inject
    public SearchEvents(AnalyticsTracker tracker) {
        _tracker = tracker;
    }

    public void setSearchTerm(String searchTerm) {
        _searchTerm = searchTerm;
    }

    public void trackSearchExecution(CollectionElement searchedIn) {
        // The term persists between calls; before any setSearchTerm it appears as null.
        _tracker.trackEvent("search", "\"" + _searchTerm + "\" in " + AnalyticsTracker.nameOf(searchedIn));
    }
}
