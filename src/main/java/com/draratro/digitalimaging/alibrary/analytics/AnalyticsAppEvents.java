package com.draratro.digitalimaging.alibrary.analytics;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Application lifecycle analytics events (install, upgrade), used by the database upgrade.
 */
@Singleton
public class AnalyticsAppEvents {

    @Inject
    public AnalyticsAppEvents() {
    }
}
