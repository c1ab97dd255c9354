package com.draratro.digitalimaging.alibrary.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The stored kind of collection: its elements are filtered by what the reader may see, and it
 * records what of it is downloaded and pinned for offline reading. Part and state sets are stored
 * as bit masks by enum ordinal, so new constants go at the end.
 */
@DatabaseTable
public class FilteredCollection extends Collection {
    public enum DownloadPart {
        BROWSE_PAGE,
        DYNAMIC_BANNERS,
        ARTICLES
    }

    /**
     * Several states can be set at once, e.g. PINNED and PINNED_WITH_ERROR after a partial repin.
     */
    public enum PinState {
        PINNING,
        PINNED,
        PINNED_WITH_ERROR
    }

    @DatabaseField
    private int _downloadedParts;
    @DatabaseField
    private int _pinStates;

    public FilteredCollection() {
    }

    public synchronized boolean isDownloaded(DownloadPart part) {
        return (_downloadedParts & (1 << part.ordinal())) != 0;
    }

    public synchronized void setDownloaded(DownloadPart part, boolean downloaded) {
        _downloadedParts = downloaded ? _downloadedParts | (1 << part.ordinal()) : _downloadedParts & ~(1 << part.ordinal());
    }

    public synchronized boolean isPinStateSet(PinState state) {
        return (_pinStates & (1 << state.ordinal())) != 0;
    }

    public synchronized void setPinState(PinState state, boolean set) {
        _pinStates = set ? _pinStates | (1 << state.ordinal()) : _pinStates & ~(1 << state.ordinal());
    }
}
