package com.draratro.digitalimaging.alibrary.collectionview.controller;

import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.analytics.ArticleEvents;
import com.draratro.digitalimaging.alibrary.analytics.CollectionEvents;
import com.draratro.digitalimaging.alibrary.articlemodel.Asset;
import com.draratro.digitalimaging.alibrary.articlemodel.Dimension;
import com.draratro.digitalimaging.alibrary.articlemodel.PdfAsset;
import com.draratro.digitalimaging.alibrary.articlemodel.RasterAsset;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionContext;
import com.draratro.digitalimaging.alibrary.collectionview.DynamicContentContext;
import com.draratro.digitalimaging.alibrary.content.AssetView;
import com.draratro.digitalimaging.alibrary.content.LoadPriority;
import com.draratro.digitalimaging.alibrary.content.MemoryManager;
import com.draratro.digitalimaging.alibrary.content.OnImmediateScreenChangeListener;
import com.draratro.digitalimaging.alibrary.content.PdfAssetRenderer;
import com.draratro.digitalimaging.alibrary.content.PdfAssetView;
import com.draratro.digitalimaging.alibrary.content.RendererFactory;
import com.draratro.digitalimaging.alibrary.content.ScrollView2D;
import com.draratro.digitalimaging.alibrary.content.delegates.IContentLifecycle.LifecycleState;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.DynamicContent;
import com.draratro.digitalimaging.alibrary.pdf.PdfLibrary;
import com.draratro.digitalimaging.alibrary.pdf.PdfManager;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;
import com.draratro.digitalimaging.alibrary.utils.FileUtils;
import com.draratro.digitalimaging.alibrary.utils.factories.ViewFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Shows a PDF or image article: an asset per PDF page (or per image) in a two-axis scroll view,
 * each page view scaled to the screen width. The views are made once the scroll view has its size.
 * While the article is the page in view, a memory pass runs each time the page in the middle of
 * the screen changes: that page and its neighbours (NEAR) hold their bitmaps, pages further away
 * release theirs. It also moves to the page that a link of the article asks for.
 */
public class PdfFitWidthArticleContentViewController extends AbstractArticleContentViewController
        implements OnImmediateScreenChangeListener {
    private static final String IMAGE_FILE = ".*\\.(png|jpe?g|gif|webp)";

    @Inject
    ViewFactory _viewFactory;
    @Inject
    RendererFactory _rendererFactory;
    @Inject
    PdfManager _pdfManager;
    @Inject
    MemoryManager _memoryManager;
    @Inject
    FileUtils _fileUtils;

    private final CollectionContext _collectionContext;
    private final SignalFactory _signalFactory;
    private final ScrollView2D _scrollView;
    private final LinearLayout _pagesView;
    private final List<Asset> _assets = new ArrayList<>();
    private final List<AssetView> _views = new ArrayList<>();
    private int _focusPage;
    private boolean _inView;

    public PdfFitWidthArticleContentViewController(CollectionContext collectionContext, DynamicContentContext dynamicContentContext,
                                                   int distanceFromFocusElement, SignalFactory signalFactory,
                                                   CollectionEvents collectionEvents, ArticleEvents articleEvents) {
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _collectionContext = collectionContext;
        _signalFactory = signalFactory;
        _scrollView = _viewFactory.createScrollView(collectionContext.getActivity());
        _pagesView = new LinearLayout(collectionContext.getActivity());
        _pagesView.setOrientation(LinearLayout.VERTICAL);
        _pagesView.setGravity(Gravity.CENTER_HORIZONTAL);
        _scrollView.addView(_pagesView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        DynamicContent<?> content = dynamicContentContext.getDynamicContent();
        for (String path : content.getContentFiles().keySet()) {
            addAssets(new File(_fileUtils.getContentDirectory(content), path));
        }
        _scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!_views.isEmpty()) {
                    updateFocusPage();
                } else if (right > left) {
                    // Not in the middle of this layout pass.
                    final int width = right - left;
                    final int height = bottom - top;
                    _scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            createPageViews(width, height);
                        }
                    });
                }
            }
        });
        _scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updateFocusPage();
            }
        });
        _memoryManager.getInvalidateReservedMemorySignal().add(_memoryPassHandler);
        _memoryManager.getOutOfMemorySignal().add(_memoryPassHandler);
        _memoryManager.getLowMemorySignal().add(_lowMemoryHandler);
    }

    /** The assets of one content file: a PdfAsset per page of a PDF, a RasterAsset for an image. */
    private void addAssets(File file) {
        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf")) {
            try {
                PdfLibrary.Document document = _pdfManager.getPdfLibrary().open(file.getPath());
                try {
                    for (int page = 0; page < document.getPageCount(); page++) {
                        PdfAsset asset = new PdfAsset();
                        asset.uri = Uri.fromFile(file);
                        asset.pageIndex = page;
                        asset.size = new Dimension(Math.round(document.getPageSize(page).x), Math.round(document.getPageSize(page).y));
                        _assets.add(asset);
                        DpsLog.d(DpsLogCategory.PDF, "%s page %d: %s", file.getName(), page, asset.size);
                    }
                } finally {
                    document.close();
                }
            } catch (IOException e) {
                DpsLog.e(DpsLogCategory.PDF, e, "Cannot open %s", file);
            }
        } else if (file.getName().toLowerCase(Locale.ROOT).matches(IMAGE_FILE)) {
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(file.getPath(), options);
            RasterAsset asset = new RasterAsset();
            asset.uri = Uri.fromFile(file);
            asset.size = options.outWidth > 0 ? new Dimension(options.outWidth, options.outHeight) : null;
            _assets.add(asset);
        }
    }

    /** The scale at which a page of that size fits the given width. */
    protected float getFitScale(Dimension pageSize, int width, int height) {
        return pageSize == null ? 1f : width / (float) pageSize.width;
    }

    private void createPageViews(int width, int height) {
        if (!_views.isEmpty()) {
            return;
        }
        for (Asset asset : _assets) {
            float scale = getFitScale(asset.size, width, height);
            AssetView view = asset instanceof PdfAsset
                    ? new PdfAssetView(_collectionContext, (PdfAsset) asset, (PdfAssetRenderer) _rendererFactory.rendererForPdfAsset((PdfAsset) asset, true, null),
                            LoadPriority.ContentType.PDF, scale, 1f, _signalFactory)
                    : new AssetView(_collectionContext, asset, _rendererFactory.rendererForAsset(asset), LoadPriority.ContentType.RASTER, scale, 1f, _signalFactory);
            _views.add(view);
            _pagesView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        runMemoryPass();
    }

    /** The page under the middle of the screen; a new one runs a memory pass. */
    private void updateFocusPage() {
        int middle = _scrollView.getScrollY() + _scrollView.getHeight() / 2;
        int page = 0;
        while (page < _views.size() - 1 && middle >= _views.get(page).getBottom()) {
            page++;
        }
        if (page != _focusPage) {
            _focusPage = page;
            runMemoryPass();
        }
    }

    /**
     * Gives each page its window location by its distance from the focus page, the page in view
     * first: pages IN_VIEW and NEAR that the memory manager fits load their bitmaps; the others,
     * and all pages when the article is not in view, release them.
     */
    private void runMemoryPass() {
        if (!_inView) {
            for (int page = 0; page < _views.size(); page++) {
                releasePage(page);
            }
            return;
        }
        _memoryManager.startMemoryPass();
        boolean fits = true;
        for (int i = 0; i < 2 * _views.size(); i++) {
            int offset = (i + 1) / 2 * (i % 2 == 0 ? -1 : 1); // 0, 1, -1, 2, -2...
            int page = _focusPage + offset;
            if (page < 0 || page >= _views.size()) {
                continue;
            }
            WindowLocation location = offset == 0 ? WindowLocation.IN_VIEW : offset == 1 ? WindowLocation.NEAR_DOWN : offset == -1 ? WindowLocation.NEAR_UP
                    : offset == 2 ? WindowLocation.FAR_DOWN : offset == -2 ? WindowLocation.FAR_UP : null;
            LifecycleState state = location != null && location.isEnabled() ? location.getLifecycleState() : LifecycleState.OUTSIDE;
            boolean load = fits && (state == LifecycleState.IN_VIEW || state == LifecycleState.NEAR);
            if (load) {
                // Once one does not fit, the pages further away are not offered.
                fits = _memoryManager.addContent(_views.get(page), location, state);
                load = fits || state == LifecycleState.IN_VIEW;
            }
            DpsLog.d(DpsLogCategory.MEMORY, "Page %d at %s: %s", page, location, load ? "loads" : "released");
            if (load) {
                loadPage(page, new LoadPriority(location, _views.get(page) instanceof PdfAssetView ? LoadPriority.ContentType.PDF
                        : LoadPriority.ContentType.RASTER), state);
            } else {
                releasePage(page);
            }
        }
        _memoryManager.endMemoryPass();
    }

    protected void loadPage(int page, LoadPriority priority, LifecycleState state) {
        _views.get(page).load(priority, state);
    }

    protected void releasePage(int page) {
        _views.get(page).release();
    }

    @Override
    public void onImmediateScreenEnter() {
        _inView = true;
        _collectionContext.getNavigationController().getPageNavigationSignal().add(_pageNavigationHandler);
        // Restores the load windows after an out-of-memory; its signal runs the pass.
        _memoryManager.onLifecycleWindowsInvalidated();
    }

    @Override
    public void onImmediateScreenExit() {
        _inView = false;
        _collectionContext.getNavigationController().getPageNavigationSignal().remove(_pageNavigationHandler);
        runMemoryPass();
    }

    /** Runs a pass again: the windows were reset, or shrunk after an out-of-memory. */
    private final Signal.Handler<Void> _memoryPassHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(Void data) {
            if (_inView) {
                runMemoryPass();
            }
        }
    };

    /** Memory is short: only the page in view keeps its bitmap. */
    private final Signal.Handler<Void> _lowMemoryHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(Void data) {
            for (int page = 0; page < _views.size(); page++) {
                if (page != _focusPage || !_inView) {
                    releasePage(page);
                }
            }
        }
    };

    /** Scrolls to the top of the page (0-based) that a link asks for. */
    private final Signal.Handler<Integer> _pageNavigationHandler = new Signal.Handler<Integer>() {
        @Override
        public void onDispatch(Integer page) {
            if (page >= 0 && page < _views.size()) {
                _scrollView.scrollTo(_scrollView.getScrollX(), _views.get(page).getTop());
            }
        }
    };

    @Override
    public View getView() {
        return _scrollView;
    }

    @Override
    public void destroy() {
        onImmediateScreenExit();
        _memoryManager.getInvalidateReservedMemorySignal().remove(_memoryPassHandler);
        _memoryManager.getOutOfMemorySignal().remove(_memoryPassHandler);
        _memoryManager.getLowMemorySignal().remove(_lowMemoryHandler);
        _scrollView.removeAllViews();
    }
}
