package com.draratro.digitalimaging.alibrary.analytics;

import com.draratro.digitalimaging.alibrary.analytics.metrics.ReferralMetrics;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Collection page-view events, with the referral of how the user got there.
 */
@Singleton
public class CollectionEvents {
    private final AnalyticsTracker _tracker;
    private final ReferralMetrics _referralMetrics;
    private boolean _ignoreNextView = false;

    @Inject
    public CollectionEvents(AnalyticsTracker tracker, ReferralMetrics referralMetrics) {
        _tracker = tracker;
        _referralMetrics = referralMetrics;
    }

    /**
     * The next view is not tracked (a search execution is tracked instead).
     */
    public synchronized void ignoreNextView() {
        _ignoreNextView = true;
    }

    public synchronized void trackView(CollectionElement element) {
        String referral = _referralMetrics.takeReferral();
        if (_ignoreNextView) {
            _ignoreNextView = false;
            return;
        }
        _tracker.trackEvent("collectionView", AnalyticsTracker.nameOf(element) + (referral == null ? "" : " via " + referral));
    }
}
