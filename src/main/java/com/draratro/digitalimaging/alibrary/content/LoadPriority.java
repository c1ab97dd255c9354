package com.draratro.digitalimaging.alibrary.content;

import com.draratro.digitalimaging.alibrary.collectionview.controller.WindowLocation;

/**
 * The order in which content loads: the window nearest the page in view first, then the window's
 * sub-priority, then the content type in declaration order. Smaller compares first.
 */
public class LoadPriority implements Comparable<LoadPriority> {
    public enum ContentType {
        PDF,
        RASTER
    }

    private final WindowLocation _location;
    private final ContentType _contentType;

    public LoadPriority(WindowLocation location, ContentType contentType) {
        _location = location;
        _contentType = contentType;
    }

    @Override
    public int compareTo(LoadPriority other) {
        int result = Integer.compare(Math.abs(_location.getDistanceFromInView()),
                Math.abs(other._location.getDistanceFromInView()));
        if (result == 0) {
            result = Integer.compare(_location.getSubPriorityWithinWindow(), other._location.getSubPriorityWithinWindow());
        }
        return result != 0 ? result : _contentType.compareTo(other._contentType);
    }
}
