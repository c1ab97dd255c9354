package com.draratro.digitalimaging.alibrary.collectionview.view;

import android.content.Context;

/**
 * The page of an article; it holds the view of the article's content controller.
 */
public class ArticleView extends EntityView {
    public ArticleView(Context context) {
        super(context);
    }
}
