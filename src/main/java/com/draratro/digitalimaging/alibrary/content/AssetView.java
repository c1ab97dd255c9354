package com.draratro.digitalimaging.alibrary.content;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.articlemodel.Asset;
import com.draratro.digitalimaging.alibrary.articlemodel.Dimension;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionContext;
import com.draratro.digitalimaging.alibrary.content.delegates.IContentLifecycle.LifecycleState;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.image.RefCountedBitmap;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;
import com.draratro.digitalimaging.alibrary.utils.BitmapUtils;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.MoreExecutors;

import javax.inject.Inject;

/**
 * Shows the bitmap its renderer made for an asset, sized as the content times the scaling factor.
 * Also the view for raster assets. Its controller's memory passes load it (render on the renderer's
 * scheduler) and release its bitmap.
 */
public class AssetView extends View implements IContent {
    @Inject
    MemoryManager _memoryManager;
    @Inject
    BitmapUtils _bitmapUtils;

    protected final CollectionContext _context;
    /** View pixels per unit of the rendered content (PDF page points, or bitmap pixels). */
    protected float _scalingFactor;
    /** The scaling factor at which the content fits its place (zoom 1). */
    final float _anchorScalingFactor;
    private final Asset _asset;
    private final AbstractRenderer _renderer;
    private final float _scalingFactorAdjuster;
    private final Paint _paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect _drawRect = new Rect();
    /** The fields below are touched on the UI thread only. */
    private RefCountedBitmap _bitmap;
    /** The last load's priority; null while released. */
    private LoadPriority _priority;
    private LifecycleState _state = LifecycleState.OUTSIDE;
    private ListenableFutureTask<RefCountedBitmap> _task;

    public AssetView(CollectionContext context, Asset asset, AbstractRenderer renderer,
            LoadPriority.ContentType contentType, float anchorScalingFactor, float scalingFactorAdjuster,
            SignalFactory signalFactory) {
        super(context.getActivity());
        // Subclasses read their injected fields as soon as this constructor returns.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _context = context;
        _asset = asset;
        _renderer = renderer;
        _anchorScalingFactor = anchorScalingFactor;
        _scalingFactorAdjuster = scalingFactorAdjuster;
        _scalingFactor = anchorScalingFactor * scalingFactorAdjuster;
        _renderer.setScale(_scalingFactor);
    }

    /** Rescales the view; when the gesture ends, a loaded view renders again if its renderer scales. */
    public void setScalingFactor(float anchorScalingFactor, float currentScalingFactor, Rect viewport,
            boolean onScaleEnd) {
        _scalingFactor = currentScalingFactor * _scalingFactorAdjuster;
        if (onScaleEnd && _renderer.setScale(_scalingFactor) && _priority != null) {
            render();
        }
        requestLayout();
        invalidate();
    }

    /** Asks for the bitmap at the given priority, unless it is held or on its way. */
    public void load(LoadPriority priority, LifecycleState state) {
        _priority = priority;
        _state = state;
        if (_bitmap == null && _task == null) {
            render();
        }
    }

    /** Drops the bitmap, or the render on its way. */
    public void release() {
        _priority = null;
        _state = LifecycleState.OUTSIDE;
        if (_task != null) {
            _renderer.cancel(_task);
            _task = null;
        }
        if (_bitmap != null) {
            DpsLog.d(DpsLogCategory.MEMORY, "Released the bitmap of %s", _renderer);
            _bitmap.release();
            _bitmap = null;
            invalidate();
        }
    }

    private void render() {
        _task = _renderer.schedule(_priority);
        Futures.addCallback(_task, new FutureCallback<RefCountedBitmap>() {
            @Override
            public void onSuccess(RefCountedBitmap bitmap) {
                postBitmap(bitmap);
            }

            @Override
            public void onFailure(Throwable t) {
                if (t instanceof OutOfMemoryError) {
                    _memoryManager.onOutOfMemory(AssetView.this, _state);
                }
            }
        }, MoreExecutors.directExecutor());
    }

    /** Bytes of the bitmap held in the state: rendered at the scaling factor, or a raster's own size. */
    @Override
    public int getMemoryEstimate(LifecycleState state) {
        Dimension size = _renderer.getContentSize();
        float scale = size != null ? _scalingFactor : 1f;
        size = size != null ? size : _asset.size;
        if (size == null || (state != LifecycleState.IN_VIEW && state != LifecycleState.NEAR)) {
            return 0;
        }
        return _bitmapUtils.getEstimatedBitmapSizeInBytes(Math.round(size.width * scale), Math.round(size.height * scale),
                Bitmap.Config.ARGB_8888);
    }

    /**
     * Hands a rendered bitmap (from any thread) to the UI thread, which shows it and releases the
     * previous one, or releases it if the view was released meanwhile.
     */
    protected void postBitmap(final RefCountedBitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                _task = null;
                if (_priority == null) {
                    bitmap.release();
                    return;
                }
                RefCountedBitmap previous = _bitmap;
                _bitmap = bitmap;
                if (previous != null && previous != bitmap) {
                    previous.release();
                }
                requestLayout();
                invalidate();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Dimension size = _renderer.getContentSize() != null ? _renderer.getContentSize() : _asset.size;
        float width = 0;
        float height = 0;
        if (size != null) {
            width = size.width;
            height = size.height;
        } else if (_bitmap != null) {
            width = _bitmap.getBitmap().getWidth();
            height = _bitmap.getBitmap().getHeight();
        }
        setMeasuredDimension(resolveSize(Math.round(width * _scalingFactor), widthMeasureSpec),
                resolveSize(Math.round(height * _scalingFactor), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (_bitmap != null) {
            _drawRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(_bitmap.getBitmap(), null, _drawRect, _paint);
        }
    }
}
