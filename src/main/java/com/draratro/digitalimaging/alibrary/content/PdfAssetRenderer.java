/*
 * Renders one page of a PDF asset, or a region of it, into a bitmap sized as the region times the
 * view's scale. The region comes from the constructor, or else from the asset's declared size.
 * When neither is known, render() reads the page size from the opened document. setScale decides
 * whether a new scale needs a new render. Each render() opens the document and closes it again, so
 * renders share no document state.
 */
package com.draratro.digitalimaging.alibrary.content;

import android.graphics.PointF;
import android.graphics.Rect;

import com.draratro.digitalimaging.alibrary.articlemodel.Dimension;
import com.draratro.digitalimaging.alibrary.articlemodel.PdfAsset;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.image.BitmapFactory;
import com.draratro.digitalimaging.alibrary.image.RefCountedBitmap;
import com.draratro.digitalimaging.alibrary.image.RefCountedPdfBitmap;
import com.draratro.digitalimaging.alibrary.pdf.PdfLibrary;
import com.draratro.digitalimaging.alibrary.pdf.PdfManager;
import com.draratro.digitalimaging.alibrary.utils.FileUtils;
import com.draratro.digitalimaging.alibrary.utils.concurrent.PrioritizedTaskScheduler;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;
import com.google.common.util.concurrent.ListenableFutureTask;

import java.io.IOException;

/**
 * Renders a PDF asset's page, or a sub-region of it, at the view's scale into a mutable bitmap,
 * and stores the page's hyperlinks in the asset on the first render.
 */
public class PdfAssetRenderer extends AbstractRenderer {
    private final PdfAsset _asset;
    private final PdfManager _pdfManager;
    private final BitmapFactory _bitmapFactory;
    private final boolean _scalable;
    /** In page points; null for the whole page. */
    private final Rect _subPageRegion;
    /** 0 until the view sets it; a non-scalable renderer keeps the first value. */
    private volatile float _scale;

    public PdfAssetRenderer(PdfAsset asset, PrioritizedTaskScheduler<LoadPriority, ListenableFutureTask<?>> scheduler,
            PdfManager pdfManager, boolean scalable, Rect subPageRegion, ThreadUtils threadUtils,
            BitmapFactory bitmapFactory, FileUtils fileUtils) {
        super(scheduler);
        _asset = asset;
        _pdfManager = pdfManager;
        _scalable = scalable;
        // Copies the caller's Rect, so later changes to it cannot move the region.
        _subPageRegion = subPageRegion == null ? null : new Rect(subPageRegion);
        _bitmapFactory = bitmapFactory;
    }

    /** The region shown, in page points: the given one, else the declared page, else empty. */
    public Rect getSubPageRegion() {
        if (_subPageRegion != null) {
            // Always returns a new Rect, because render() overwrites an empty result in place and
            // must not touch the field.
            return new Rect(_subPageRegion);
        }
        Dimension size = getContentDeclaredSize();
        return size == null ? new Rect() : new Rect(0, 0, size.width, size.height);
    }

    @Override
    Dimension getContentSize() {
        Rect region = getSubPageRegion();
        // A region of 0,0,612,792 gives 612x792. An empty region gives null, so AssetView measures
        // by the asset's size or the bitmap instead.
        return region.isEmpty() ? null : new Dimension(region.width(), region.height());
    }

    @Override
    boolean setScale(float scale) {
        // A non-scalable renderer accepts only its first scale: setScale(1.5) returns true, and a
        // later setScale(3) returns false and keeps 1.5. A scalable renderer returns true for any
        // changed value.
        if ((_scalable || _scale == 0) && scale != _scale) {
            _scale = scale;
            return true;
        }
        return false;
    }

    @Override
    public RefCountedBitmap render() {
        PdfLibrary.Document document = null;
        try {
            document = _pdfManager.getPdfLibrary().open(_asset.uri.getPath());
            Rect region = getSubPageRegion();
            // The region is empty when no sub-page region or declared size exists. The page size
            // from the document is then rounded to whole points.
            if (region.isEmpty()) {
                PointF page = document.getPageSize(_asset.pageIndex);
                region.set(0, 0, Math.round(page.x), Math.round(page.y));
            }
            // A scale never set (0) renders one pixel per point. A 612x792 region at scale 1.5
            // gives a 918x1188 bitmap, and Math.max keeps a tiny region from asking for a
            // zero-sized bitmap.
            float scale = _scale > 0 ? _scale : 1f;
            RefCountedPdfBitmap bitmap = _bitmapFactory.createPdfBitmap(Math.max(1, Math.round(region.width() * scale)),
                    Math.max(1, Math.round(region.height() * scale)));
            document.drawPage(_asset.pageIndex, bitmap.getBitmap(), scale, region.left, region.top);
            // PdfAssetView reads the links once, at the first bitmap it is posted.
            if (_asset.hyperLinks == null) {
                _asset.hyperLinks = document.getPageLinks(_asset.pageIndex);
            }
            return bitmap;
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.PDF, e, "Cannot render %s", _asset.uri);
            return null;
        } finally {
            // Runs on success and on failure alike, so each open is matched by a close.
            if (document != null) {
                document.close();
            }
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ", uri:" + _asset.uri + ", page:" + _asset.pageIndex;
    }
}
