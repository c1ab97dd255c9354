/*
 * Wraps each MuPDF core in an anonymous Document that forwards page count, size, drawing and
 * links, and updates three atomic counters shared by all documents. The open count rises only
 * after the core is built, so a failing open is not counted. close lowers the count once, guarded
 * by a synchronized flag. logResourceInformation reads each counter separately, so the three
 * numbers can come from slightly different moments.
 */
package com.draratro.digitalimaging.alibrary.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.adobe.mupdf.LinkInfo;
import com.adobe.mupdf.MuPDFCore;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Inject;

/**
 * The PdfLibrary on the MuPDF core. Counts open documents and drawn pages and pixels for the
 * resource log.
 */
public class MuPdfLibrary implements PdfLibrary {
    /** Handed to the core when a document opens; set by injectStatics. */
    @Inject
    static Context _context;

    /**
     * Shared by every document this library opens. Atomics keep the counts right when documents
     * are used from several threads.
     */
    private final AtomicInteger _openDocuments = new AtomicInteger();
    private final AtomicLong _pagesDrawn = new AtomicLong();
    private final AtomicLong _pixelsDrawn = new AtomicLong();

    @Override
    public Document open(String path) throws IOException {
        final MuPDFCore core = new MuPDFCore(_context, path);
        _openDocuments.incrementAndGet();
        return new Document() {
            private boolean _closed;

            @Override
            public int getPageCount() {
                return core.countPages();
            }

            @Override
            public PointF getPageSize(int page) {
                return core.getPageSize(page);
            }

            @Override
            public void drawPage(int page, Bitmap bitmap, float scale, float left, float top) {
                core.drawPage(bitmap, page, scale, left, top);
                _pagesDrawn.incrementAndGet();
                // Widened to long before multiplying so a large bitmap does not overflow int. For
                // example, 50000 by 50000 is 2.5 billion pixels.
                _pixelsDrawn.addAndGet((long) bitmap.getWidth() * bitmap.getHeight());
            }

            @Override
            public LinkInfo[] getPageLinks(int page) {
                return core.getPageLinks(page);
            }

            @Override
            public synchronized void close() {
                // A second or later close does nothing, so the open count is lowered once per
                // document.
                if (!_closed) {
                    _closed = true;
                    core.onDestroy();
                    _openDocuments.decrementAndGet();
                }
            }
        };
    }

    @Override
    public void logResourceInformation() {
        DpsLog.d(DpsLogCategory.MEMORY, "PDF library: %d open documents, %d pages drawn, %d pixels drawn",
                _openDocuments.get(), _pagesDrawn.get(), _pixelsDrawn.get());
    }
}
