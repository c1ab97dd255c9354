/*
 * Decodes a raster asset's image file into a reference-counted bitmap when the renderer is run.
 * The asset and the decoder are fixed at construction.
 */
package com.draratro.digitalimaging.alibrary.content;

import com.google.common.util.concurrent.ListenableFutureTask;
import com.draratro.digitalimaging.alibrary.articlemodel.RasterAsset;
import com.draratro.digitalimaging.alibrary.image.BitmapFactory;
import com.draratro.digitalimaging.alibrary.image.RefCountedBitmap;
import com.draratro.digitalimaging.alibrary.utils.concurrent.PrioritizedTaskScheduler;

/**
 * Renderer that decodes the file of a raster asset into a bitmap.
 */
public class RasterAssetRenderer extends AbstractRenderer {
    private final RasterAsset _asset;
    private final BitmapFactory _bitmapFactory;

    /**
     * Creates raster asset renderer
     */
    public RasterAssetRenderer(RasterAsset asset, PrioritizedTaskScheduler<LoadPriority, ListenableFutureTask<?>> scheduler,
            BitmapFactory bitmapFactory) {
        super(scheduler);
        _asset = asset;
        _bitmapFactory = bitmapFactory;
    }

    @Override
    public RefCountedBitmap render() {
        return doRender();
    }

    /**
     * Passes the local path of the asset's uri to the shared BitmapFactory with no region or
     * sample size, so the whole image is decoded every time.
     */
    private RefCountedBitmap doRender() {
        // always decode the full bitmap
        return _bitmapFactory.decodeFile(_asset.uri.getPath());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName()+", uri:"+_asset.uri;
    }
}
