/*
 * Stands in for the MuPDF library's link to a page (0-based) of the same document.
 */
package com.adobe.mupdf;

public class LinkInfoInternal extends LinkInfo {
    public final int pageNumber;

    public LinkInfoInternal(float left, float top, float right, float bottom, int pageNumber) {
        super(left, top, right, bottom);
        this.pageNumber = pageNumber;
    }
}
