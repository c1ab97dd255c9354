package com.draratro.digitalimaging.alibrary.articlemodel;

import com.adobe.mupdf.LinkInfo;

/**
 * A PDF page asset: page pageIndex of the file at uri, plus its hyperlinks once a renderer has read them.
 */
public class PdfAsset extends Asset {
    /** 0-based. */
    public int pageIndex;
    /** Links of the page in page points (top-left origin); null until the first render reads them. */
    public volatile LinkInfo[] hyperLinks;
}
