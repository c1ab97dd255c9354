/*
 * Pairs a Tile with a mutable load state that starts at NONE; callers read and set it freely, with
 * no transition checks or synchronization here.
 */
package com.draratro.digitalimaging.alibrary.collectionview.controller;

import com.draratro.digitalimaging.alibrary.model.Tile;

public class FixedLayoutTileHelper {
    private TileLoadState _loadState = TileLoadState.NONE;
    public final Tile tile;

    public enum TileLoadState {
        NONE,
        TILE_ASSETS_AND_OVERLAYS
    }

    public FixedLayoutTileHelper(Tile tile) {
        this.tile = tile;
    }

    public TileLoadState getLoadState() {
        return this._loadState;
    }

    public void setLoadState(TileLoadState loadState) {
        this._loadState = loadState;
    }
}
