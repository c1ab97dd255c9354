package com.draratro.digitalimaging.alibrary.collectionview.controller;

import com.draratro.digitalimaging.alibrary.analytics.ArticleEvents;
import com.draratro.digitalimaging.alibrary.analytics.CollectionEvents;
import com.draratro.digitalimaging.alibrary.articlemodel.Dimension;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionContext;
import com.draratro.digitalimaging.alibrary.collectionview.DynamicContentContext;
import com.draratro.digitalimaging.alibrary.content.LoadPriority;
import com.draratro.digitalimaging.alibrary.content.delegates.IContentLifecycle.LifecycleState;
import com.draratro.digitalimaging.alibrary.model.Tile;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a fit-to-screen PDF article: whole pages scaled to fit the screen, in the same two-axis
 * scroll view as a fit-width article. Each page is a tile whose load state its FixedLayoutTileHelper
 * keeps: loaded with its asset, or NONE, with nothing to release.
 */
public class FixedLayoutArticleContentViewController extends PdfFitWidthArticleContentViewController {
    private final List<FixedLayoutTileHelper> _tiles = new ArrayList<>();

    public FixedLayoutArticleContentViewController(CollectionContext collectionContext, DynamicContentContext dynamicContentContext,
                                                   int distanceFromFocusElement, boolean visibleToUser, SignalFactory signalFactory,
                                                   CollectionEvents collectionEvents, ArticleEvents articleEvents) {
        super(collectionContext, dynamicContentContext, distanceFromFocusElement, signalFactory, collectionEvents, articleEvents);
    }

    /** The scale at which the whole page fits the given size. */
    @Override
    protected float getFitScale(Dimension pageSize, int width, int height) {
        return pageSize == null ? 1f : Math.min(width / (float) pageSize.width, height / (float) pageSize.height);
    }

    @Override
    protected void loadPage(int page, LoadPriority priority, LifecycleState state) {
        super.loadPage(page, priority, state);
        tile(page).setLoadState(FixedLayoutTileHelper.TileLoadState.TILE_ASSETS_AND_OVERLAYS);
    }

    @Override
    protected void releasePage(int page) {
        if (tile(page).getLoadState() != FixedLayoutTileHelper.TileLoadState.NONE) {
            super.releasePage(page);
            tile(page).setLoadState(FixedLayoutTileHelper.TileLoadState.NONE);
        }
    }

    private FixedLayoutTileHelper tile(int page) {
        while (_tiles.size() <= page) {
            _tiles.add(new FixedLayoutTileHelper(new Tile()));
        }
        return _tiles.get(page);
    }
}
