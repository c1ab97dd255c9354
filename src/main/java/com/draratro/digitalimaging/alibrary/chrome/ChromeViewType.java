package com.draratro.digitalimaging.alibrary.chrome;

/**
 * The parts of the viewer chrome that can carry a customized style.
 */
public enum ChromeViewType {
    ARTICLE,
    STATUS_BAR_STYLE,
    NAVIGATION_BAR_STYLE,
    SETTINGS,
    UPDATE_PILL_STYLE
}
