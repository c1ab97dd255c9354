package com.draratro.digitalimaging.alibrary.analytics;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Article analytics events, handed to the article view controllers.
 */
@Singleton
public class ArticleEvents {

    @Inject
    public ArticleEvents() {
    }
}
