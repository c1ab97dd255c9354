/*
 * Chooses and builds the renderer for an article asset: pdf assets get a PdfAssetRenderer and
 * raster assets a RasterAssetRenderer. The factory keeps one scheduler per renderer kind and
 * passes it to every renderer it creates. As a result, all pdf renderers from one factory share a
 * queue, and all raster renderers share another. The injected collaborators arrive after
 * construction, so the constructor may use only the executor.
 */
package com.draratro.digitalimaging.alibrary.content;

import android.graphics.Rect;

import com.google.common.util.concurrent.ListenableFutureTask;
import com.draratro.digitalimaging.alibrary.articlemodel.Asset;
import com.draratro.digitalimaging.alibrary.articlemodel.PdfAsset;
import com.draratro.digitalimaging.alibrary.articlemodel.RasterAsset;
import com.draratro.digitalimaging.alibrary.image.BitmapFactory;
import com.draratro.digitalimaging.alibrary.pdf.PdfLibrary;
import com.draratro.digitalimaging.alibrary.pdf.PdfManager;
import com.draratro.digitalimaging.alibrary.utils.FileUtils;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;
import com.draratro.digitalimaging.alibrary.utils.concurrent.PrioritizedTaskScheduler;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Factory for creating renderers
 */
@Singleton
public class RendererFactory {
    @Inject PdfManager _pdfManager;
    @Inject BitmapFactory _bitmapFactory;
    @Inject ThreadUtils _threadUtils;
    @Inject FileUtils _fileUtils;


    private final BackgroundExecutor _executor;
    private final PrioritizedTaskScheduler<LoadPriority, ListenableFutureTask<?>> _rasterScheduler;
    private final PrioritizedTaskScheduler<LoadPriority, ListenableFutureTask<?>> _pdfScheduler;

    /*
     * @param executor Executor that tasks are distributed to.
     */
    @Inject
    public RendererFactory(BackgroundExecutor executor) {
        _executor = executor;
        // one shared scheduler each for pdf and raster renderers
        _pdfScheduler = new PrioritizedTaskScheduler<LoadPriority, ListenableFutureTask<?>>(_executor, 1);
        _rasterScheduler = new PrioritizedTaskScheduler<LoadPriority, ListenableFutureTask<?>>(_executor, 1);
    }

    public AbstractRenderer rendererForAsset(Asset asset) {
        AbstractRenderer r;
        if (asset instanceof PdfAsset) {
            // This generic path renders the pdf as not scalable and passes a null sub-page region.
            // The asset's declared size is copied onto pdf renderers only; raster renderers get
            // none here.
            r = new PdfAssetRenderer((PdfAsset)asset, _pdfScheduler, _pdfManager, false, null,
                    _threadUtils, _bitmapFactory, _fileUtils);
            r.setContentDeclaredSize(asset.size);
        } else if (asset instanceof RasterAsset) {
            r = new RasterAssetRenderer((RasterAsset)asset, _rasterScheduler, _bitmapFactory);
        } else {
            // Any other Asset subclass is rejected. A null asset fails both instanceof checks and
            // then throws NullPointerException at getClass.
            throw new IllegalArgumentException("Invalid asset type: "+asset.getClass().getName());
        }
        return r;
    }

    /**
     * Returns renderer to display a pdf, optionally limited to a sub-page region
     */
    public AbstractRenderer rendererForPdfAsset(PdfAsset asset, boolean scalable, Rect subPageRegion) {
        // Unlike rendererForAsset, this lets the caller choose scalability and the sub-page
        // region. PdfAssetView clips hyperlinks to the region the renderer reports back.
        AbstractRenderer r = new PdfAssetRenderer(asset, _pdfScheduler, _pdfManager, scalable, subPageRegion,
                _threadUtils, _bitmapFactory, _fileUtils);
        r.setContentDeclaredSize(asset.size);
        return r;
    }

    /**
     * Logs resource information from the pdf library
     */
    public void logResourceInformation() {
        PdfLibrary pdfLibrary = _pdfManager.getPdfLibrary();
        pdfLibrary.logResourceInformation();
    }
}
