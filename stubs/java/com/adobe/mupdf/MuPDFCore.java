/*
 * Stands in for the native MuPDF core: one open PDF file whose pages it measures, draws and reads
 * links from, using the platform's android.graphics.pdf.PdfRenderer. Pages are 0-based; sizes and
 * rects are in page points with a top-left origin. Calls are serialised, as the platform renderer
 * draws one page at a time.
 */
package com.adobe.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.graphics.pdf.content.PdfPageGotoLinkContent;
import android.graphics.pdf.content.PdfPageLinkContent;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MuPDFCore {
    private final ParcelFileDescriptor _file;
    private final PdfRenderer _renderer;

    /** Opens the file; the context is what the native core initialises with and is not needed here. */
    public MuPDFCore(Context context, String path) throws IOException {
        _file = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        try {
            _renderer = new PdfRenderer(_file);
        } catch (IOException | RuntimeException e) {
            _file.close();
            throw e;
        }
    }

    public synchronized PointF getPageSize(int page) {
        try (PdfRenderer.Page p = _renderer.openPage(page)) {
            return new PointF(p.getWidth(), p.getHeight());
        }
    }

    /** Draws the page on white at scale, with page point (left, top) at the bitmap's origin. */
    public synchronized void drawPage(Bitmap bitmap, int page, float scale, float left, float top) {
        try (PdfRenderer.Page p = _renderer.openPage(page)) {
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(-left * scale, -top * scale);
            bitmap.eraseColor(Color.WHITE);
            p.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        }
    }

    /** URL and page links, one per link area; the platform reports them from API 35 on. */
    public synchronized LinkInfo[] getPageLinks(int page) {
        List<LinkInfo> links = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 35) {
            try (PdfRenderer.Page p = _renderer.openPage(page)) {
                for (PdfPageLinkContent link : p.getLinkContents()) {
                    for (RectF r : link.getBounds()) {
                        links.add(new LinkInfoExternal(r.left, r.top, r.right, r.bottom, link.getUri().toString()));
                    }
                }
                for (PdfPageGotoLinkContent link : p.getGotoLinks()) {
                    for (RectF r : link.getBounds()) {
                        links.add(new LinkInfoInternal(r.left, r.top, r.right, r.bottom,
                                link.getDestination().getPageNumber()));
                    }
                }
            }
        }
        return links.toArray(new LinkInfo[0]);
    }

    public synchronized void onDestroy() {
        _renderer.close();
        try {
            _file.close();
        } catch (IOException ignored) {
            // the descriptor is gone either way
        }
    }
}
