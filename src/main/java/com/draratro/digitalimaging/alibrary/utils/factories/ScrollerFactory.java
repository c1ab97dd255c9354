package com.draratro.digitalimaging.alibrary.utils.factories;

import javax.inject.Inject;

/**
 * Factory for the scrollers of the 2D scroll view; injected into ScrollView2D.
 */
public class ScrollerFactory {

    @Inject
    public ScrollerFactory() {
    }
}
