package com.draratro.digitalimaging.alibrary.analytics;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Banner analytics events, handed to the browse view controller.
 */
@Singleton
public class BannerEvents {

    @Inject
    public BannerEvents() {
    }
}
