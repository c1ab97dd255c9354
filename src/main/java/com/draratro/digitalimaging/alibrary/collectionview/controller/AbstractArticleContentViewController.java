package com.draratro.digitalimaging.alibrary.collectionview.controller;

import android.view.View;

/**
 * Renders the content of one article (HTML or PDF) into a view that the article page holds.
 */
public abstract class AbstractArticleContentViewController {
    public abstract View getView();

    public abstract void destroy();
}
