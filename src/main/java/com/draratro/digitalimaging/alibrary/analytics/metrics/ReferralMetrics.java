package com.draratro.digitalimaging.alibrary.analytics.metrics;

import com.draratro.digitalimaging.alibrary.analytics.AnalyticsTracker;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;

/**
 * Remembers how the user left an element (Up or Back), so the next view event carries it as its
 * referral. Provided by ApplicationModule as a singleton.
 */
public class ReferralMetrics {

    public enum GestureType {
        UP,
        BACK
    }

    private String _referral;

    public synchronized void setMetrics(CollectionElement from, GestureType gesture) {
        _referral = gesture + " from " + AnalyticsTracker.nameOf(from);
    }

    /**
     * Returns the pending referral, if any, and clears it.
     */
    public synchronized String takeReferral() {
        String referral = _referral;
        _referral = null;
        return referral;
    }
}
