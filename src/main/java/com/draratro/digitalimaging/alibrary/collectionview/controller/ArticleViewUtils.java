package com.draratro.digitalimaging.alibrary.collectionview.controller;

import com.draratro.digitalimaging.alibrary.model.DynamicContent;

import javax.inject.Inject;

/**
 * What kind an article's content is: as the model says, an article whose files include index.html
 * is HTML; any other is rendered from its PDF pages or image.
 */
public class ArticleViewUtils {
    public static final String HTML_ENTRY_FILE = "index.html";

    @Inject
    public ArticleViewUtils() {
    }

    public boolean isHtmlArticle(DynamicContent<?> content) {
        return content.getContentFiles().containsKey(HTML_ENTRY_FILE);
    }
}
