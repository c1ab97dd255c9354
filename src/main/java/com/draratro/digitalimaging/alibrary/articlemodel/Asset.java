package com.draratro.digitalimaging.alibrary.articlemodel;

import android.net.Uri;

/**
 * A piece of article content backed by a local file: its location and its declared size.
 */
public abstract class Asset {
    /** The asset's file. */
    public Uri uri;
    /** The size the article declares for the asset; may be null. */
    public Dimension size;
}
