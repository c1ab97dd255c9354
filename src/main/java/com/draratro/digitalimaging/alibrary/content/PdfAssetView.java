package com.draratro.digitalimaging.alibrary.content;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.adobe.mupdf.LinkInfo;
import com.adobe.mupdf.LinkInfoExternal;
import com.adobe.mupdf.LinkInfoInternal;
import com.adobe.mupdf.LinkInfoRemote;
import com.draratro.digitalimaging.alibrary.articlemodel.PdfAsset;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionContext;
import com.draratro.digitalimaging.alibrary.collectionview.gesture.HasOnDoubleTapListener;
import com.draratro.digitalimaging.alibrary.collectionview.gesture.HasOnGestureListener;
import com.draratro.digitalimaging.alibrary.collectionview.gesture.OnGestureListener;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.image.RefCountedBitmap;
import com.draratro.digitalimaging.alibrary.image.RefCountedPdfBitmap;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;
import com.draratro.digitalimaging.alibrary.utils.PreferencesService;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Display view for PdfAssets that also handles taps on the pdf's hyperlinks
 * within the renderer's sub-page region.
 */
public class PdfAssetView extends AssetView implements HasOnDoubleTapListener, HasOnGestureListener {
    /**
     * Read in the constructor, so it must already hold a value by the time the super constructor
     * returns.
     */
    @Inject
    PreferencesService _preferencesService;

    private final PdfAsset _pdfAsset;
    /**
     * Fixed at construction. Link rects are clipped to this region and shifted so that its
     * top-left corner becomes the origin.
     */
    private final RectF _subPageRegion;
    private final boolean _hyperlinkOutlinerEnabled;
    private boolean _firstPostBitmap = true;
    /**
     * Stays null until the first bitmap is posted, and stays null if the asset has no hyperlinks.
     * Every reader checks for null.
     */
    private ArrayList<LinkInfo> _hyperLinksInSubPageRegion = null;

    /**
     * Instantiates a pdf asset view complete with renderer
     */
    public PdfAssetView(CollectionContext context, PdfAsset asset, PdfAssetRenderer renderer,
            LoadPriority.ContentType contentType, float anchorScalingFactor, float scalingFactorAdjuster,
            SignalFactory signalFactory) {
        super(context, asset, renderer, contentType, anchorScalingFactor, scalingFactorAdjuster, signalFactory);
        _pdfAsset = asset;
        _subPageRegion = new RectF(renderer.getSubPageRegion());

        // Read once. Changing the preference later has no effect on an existing view.
        _hyperlinkOutlinerEnabled = _preferencesService.getBoolean("EnablePdfHyperlinkOutliner", false);
    }

    @Override
    public OnGestureListener getOnGestureListener() {
        return _gestureListener;
    }

    @Override
    public GestureDetector.OnDoubleTapListener getOnDoubleTapListener() {
        return _gestureListener;
    }

    @Override
    public void setScalingFactor(float anchorScalingFactor, float currentScalingFactor, Rect viewport,
            boolean onScaleEnd) {
        // The super call comes first so that updateHyperLinks reads _scalingFactor only after the
        // base update.
        super.setScalingFactor(anchorScalingFactor, currentScalingFactor, viewport, onScaleEnd);

        // Rescale the hyperlink rects to the current scaling factor.
        updateHyperLinks();
    }

    /**
     * Fetches hyperlinks on the first bitmap and optionally outlines them before posting.
     */
    @Override
    protected synchronized void postBitmap(RefCountedBitmap bitmap) {
        // If this is the first postBitmap, we are going to fetch Pdf hyperlinks.
        if (_firstPostBitmap) {
            // Cleared before fetching and under the method's lock, so links are fetched at most
            // once per view, even when that fetch finds none.
            _firstPostBitmap = false;
            // Runs before outlining so the very first bitmap already carries outlines.
            fetchAndUpdateHyperLinks();
        }
        // The bitmap comes from a PdfAssetRenderer and is always a RefCountedPdfBitmap.
        RefCountedPdfBitmap pdfBitmap = (RefCountedPdfBitmap) bitmap;

        // Draw blue outline for hyperlinks.
        if (_hyperlinkOutlinerEnabled) {
            // Draws straight into the posted bitmap's pixels, so that bitmap must be mutable;
            // Canvas throws on an immutable one.
            outlinePdfHyperlink(pdfBitmap);
        }
        super.postBitmap(pdfBitmap);
    }

    /** Fetch Hyperlink and filter those hyperlinks in Sub-Page Region */
    private void fetchAndUpdateHyperLinks() {
        // there is nothing to handle if we don't have
        // a _pdfAsset or a list of hyperLinks from the asset.
        if (_pdfAsset != null && _pdfAsset.hyperLinks != null) {
            _hyperLinksInSubPageRegion = new ArrayList<LinkInfo>();
            LinkInfo[] hyperLinksInPage = _pdfAsset.hyperLinks;
            // Filter out Hyperlinks that are not in Sub-page region, and shift x/y to make the top-left of Sub-page
            // region as origin.
            for (int i = 0; i < hyperLinksInPage.length; ++i) {
                LinkInfo link = hyperLinksInPage[i];
                RectF rect = new RectF(link.rect);
                // intersect clips the rect to the region and returns false when they don't
                // overlap. Example: region (100,200,500,600) and link (50,250,150,300) give
                // (100,250,150,300), which the offset turns into (0,50,50,100).
                if (rect.intersect(_subPageRegion)) {
                    rect.offset(-_subPageRegion.left, -_subPageRegion.top);
                    // A new LinkInfo holds the clipped rect; the asset's own LinkInfo objects are
                    // left unchanged.
                    _hyperLinksInSubPageRegion.add(copyLinkInfoWithNewRect(link, rect));
                }
            }
            updateHyperLinks();
        }
    }

    /** Update Hyperlinks by current Scaling Factor */
    private void updateHyperLinks() {
        if (_hyperLinksInSubPageRegion != null && !_hyperLinksInSubPageRegion.isEmpty()) {
            for (int i = 0; i < _hyperLinksInSubPageRegion.size(); ++i) {
                LinkInfo link = _hyperLinksInSubPageRegion.get(i);
                // Scaling always starts from the unscaled rect, so repeated calls don't compound.
                // Example: (0,50,50,100) at factor 2 becomes (0,100,100,200).
                RectF origRect = link.rect;
                RectF adjRect = new RectF(origRect.left * _scalingFactor, origRect.top * _scalingFactor, origRect.right
                        * _scalingFactor, origRect.bottom * _scalingFactor);
                link.scaledRect = adjRect;
            }
        }
    }

    /**
     * Draw Blue rectangle for each Hyperlink.
     *
     * @param pdfBitmap
     *            Pdf Bitmap
     */
    private void outlinePdfHyperlink(RefCountedPdfBitmap pdfBitmap) {
        // Does nothing before links are fetched, when none fall in the region, or for a null
        // bitmap.
        if (_hyperLinksInSubPageRegion != null && !_hyperLinksInSubPageRegion.isEmpty() && pdfBitmap != null) {
            Bitmap bitmap = pdfBitmap.getBitmap();
            Canvas canvas = new Canvas(bitmap);
            for (int i = 0; i < _hyperLinksInSubPageRegion.size(); ++i) {
                LinkInfo link = _hyperLinksInSubPageRegion.get(i);
                if (link.scaledRect != null) {
                    Paint paint = new Paint();
                    paint.setColor(Color.BLUE);
                    paint.setStrokeWidth(2);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(link.scaledRect.left, link.scaledRect.top, link.scaledRect.right,
                            link.scaledRect.bottom, paint);
                }
            }
        }
    }

    /**
     * Helper function to re-create a LinkInfo
     *
     * @param oldLinkInfo
     *            LinkInfo
     * @param newRect
     *            Bound Rect for New LinkInfo
     * @return LinkInfo Class of new LinkInfo
     */
    private LinkInfo copyLinkInfoWithNewRect(LinkInfo oldLinkInfo, RectF newRect) {
        // Returns null for any LinkInfo type other than external, internal or remote.
        LinkInfo linkInfo = null;
        if (oldLinkInfo instanceof LinkInfoExternal) {
            linkInfo = new LinkInfoExternal(newRect.left, newRect.top, newRect.right, newRect.bottom,
                    ((LinkInfoExternal) oldLinkInfo).url);
        } else if (oldLinkInfo instanceof LinkInfoInternal) {
            linkInfo = new LinkInfoInternal(newRect.left, newRect.top, newRect.right, newRect.bottom,
                    ((LinkInfoInternal) oldLinkInfo).pageNumber);
        } else if (oldLinkInfo instanceof LinkInfoRemote) {
            linkInfo = new LinkInfoRemote(newRect.left, newRect.top, newRect.right, newRect.bottom,
                    ((LinkInfoRemote) oldLinkInfo).fileSpec, ((LinkInfoRemote) oldLinkInfo).pageNumber,
                    ((LinkInfoRemote) oldLinkInfo).newWindow);
        } else {
            DpsLog.e(DpsLogCategory.PDF_HYPER_LINK, "Invalid LinkInfo");
        }
        return linkInfo;
    }

    private final OnGestureListener.SimpleOnGestureListener _gestureListener = new OnGestureListener.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Always consume onDown.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            boolean ret = false;

            if (_hyperLinksInSubPageRegion != null && !_hyperLinksInSubPageRegion.isEmpty()) {
                // Hit test user press against rects of hyperlinks
                int[] viewLocation = new int[2];
                PdfAssetView.this.getLocationOnScreen(viewLocation);
                PointF userPress = new PointF();
                // Raw screen coordinates minus the view's screen position give view-local
                // coordinates, the same space as scaledRect. Example: view at (40,300) and tap at
                // (140,420) give (100,120).
                userPress.x = e.getRawX() - viewLocation[0];
                userPress.y = e.getRawY() - viewLocation[1];

                // There is no break, so a tap inside overlapping links acts on each of them.
                for (int i = 0; i < _hyperLinksInSubPageRegion.size(); ++i) {
                    LinkInfo link = _hyperLinksInSubPageRegion.get(i);
                    RectF rect = link.scaledRect;
                    if (rect != null && rect.contains(userPress.x, userPress.y)) {
                        // User press on this hyperlink, we should launch it.
                        // External hyperlinks contain a url, internal ones a page number.
                        // Remote hyperlinks are only logged.
                        if (link instanceof LinkInfoExternal) {
                            DpsLog.v(DpsLogCategory.PDF_HYPER_LINK, "ExternalHyperlink: %s is tapped.",
                                    ((LinkInfoExternal) link).url);
                            Uri uri = Uri.parse(((LinkInfoExternal) link).url);
                            // navto links are handled as navigation, all others as general uris.
                            if (uri.toString().startsWith("navto")) {
                                _context.getNavigationController().handleNavToUri(uri);
                            } else {
                                _context.getNavigationController().handleUri(null, uri, true);
                            }
                            ret = true;
                        } else if (link instanceof LinkInfoInternal) {
                            // The page number of an internal hyperlink is converted to a navto uri
                            DpsLog.v(DpsLogCategory.PDF_HYPER_LINK, "InternalHyperlink: %d is tapped.",
                                    ((LinkInfoInternal) link).pageNumber);
                            String navUrl = "navto://relative/current#"
                                    + Integer.toString(((LinkInfoInternal) link).pageNumber);
                            _context.getNavigationController().handleNavToUri(Uri.parse(navUrl));
                            ret = true;
                        } else if (link instanceof LinkInfoRemote) {
                            DpsLog.v(DpsLogCategory.PDF_HYPER_LINK, "RemoteHyperlink: %s %d is tapped.",
                                    ((LinkInfoRemote) link).fileSpec, ((LinkInfoRemote) link).pageNumber);
                        } else {
                            DpsLog.e(DpsLogCategory.PDF_HYPER_LINK, "Unknown Hyperlink is tapped: %s" + link.toString());
                        }
                    }
                }
            }
            // True only when an external or internal link was hit. Remote or unknown links leave
            // the tap unconsumed.
            return ret;
        }
    };
}
