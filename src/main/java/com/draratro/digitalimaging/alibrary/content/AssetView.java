package com.draratro.digitalimaging.alibrary.content;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.articlemodel.Asset;
import com.draratro.digitalimaging.alibrary.articlemodel.Dimension;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionContext;
import com.draratro.digitalimaging.alibrary.image.RefCountedBitmap;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;

/**
 * Shows the bitmap its renderer made for an asset, sized as the content times the scaling factor.
 * Also the view for raster assets.
 */
public class AssetView extends View {
    protected final CollectionContext _context;
    /** View pixels per unit of the rendered content (PDF page points, or bitmap pixels). */
    protected float _scalingFactor;
    private final AbstractRenderer _renderer;
    private final float _scalingFactorAdjuster;
    private final Paint _paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect _drawRect = new Rect();
    /** Touched on the UI thread only. */
    private RefCountedBitmap _bitmap;

    public AssetView(CollectionContext context, Asset asset, AbstractRenderer renderer,
            LoadPriority.ContentType contentType, float anchorScalingFactor, float scalingFactorAdjuster,
            SignalFactory signalFactory) {
        super(context.getActivity());
        // Subclasses read their injected fields as soon as this constructor returns.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _context = context;
        _renderer = renderer;
        _scalingFactorAdjuster = scalingFactorAdjuster;
        _scalingFactor = anchorScalingFactor * scalingFactorAdjuster;
        _renderer.setScale(_scalingFactor);
    }

    /** Rescales the view; when the gesture ends, later renders use the new scale. */
    public void setScalingFactor(float anchorScalingFactor, float currentScalingFactor, Rect viewport,
            boolean onScaleEnd) {
        _scalingFactor = currentScalingFactor * _scalingFactorAdjuster;
        if (onScaleEnd) {
            _renderer.setScale(_scalingFactor);
        }
        requestLayout();
        invalidate();
    }

    /** Hands a rendered bitmap (from any thread) to the UI thread, which shows it and releases the previous one. */
    protected void postBitmap(final RefCountedBitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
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
        Dimension size = _renderer.getContentSize();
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
